package com.g3.libstoryui.adapter

import com.g3.libstoryui.network.DataPhotoObject
import com.g3.libstoryui.network.PhotoObject

interface OnStoryPhotoListener {
    /**
     * A template was chosen; unlock marks its category unlocked once it has been paid for.
     */
    fun onSelectPhoto(position: Int, dataPhotoObject: DataPhotoObject, photoObject: PhotoObject, unlock: () -> Unit)

    /**
     * The show-all tile of a category was tapped.
     */
    fun onSelectShowAll(listPhotoStory: MutableList<DataPhotoObject>, folderName: String, photoObject: PhotoObject)
}
