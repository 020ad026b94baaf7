package com.g3.libstoryui.callback

import com.g3.libstoryui.network.DataPhotoObject
import com.g3.libstoryui.network.PhotoObject

interface IStoryHomeContentListener {
    /**
     * A template was chosen. unlock marks the template's category unlocked; the listener runs it
     * once the template has been paid for.
     */
    fun onSelect(position: Int, dataPhotoObject: DataPhotoObject, photoObject: PhotoObject, unlock: () -> Unit)
}
