package com.g3.libstoryui.callback

import android.view.View

import com.g3.libstoryui.network.DataPhotoObject
import com.g3.libstoryui.network.PhotoObject

/**
 * The story home's content: its buttons, and the templates of its lists. A listener overrides the
 * ones its screen shows.
 */
interface IStoryHomeContentListener {
    /**
     * A template was chosen. unlock marks the template's category unlocked; the listener runs it
     * once the template has been paid for.
     */
    fun onSelect(position: Int, dataPhotoObject: DataPhotoObject, photoObject: PhotoObject, unlock: () -> Unit) {}

    fun onMyStoryClick(view: View) {}

    fun onCreateStoryClick(view: View) {}

    fun onPhotoEditorClick(view: View) {}

    fun onPIPClick(view: View) {}

    fun onFramesClick(view: View) {}

    fun onCollageClick(view: View) {}
}
