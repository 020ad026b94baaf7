package com.g3.libstoryui.event

import com.g3.libstoryui.network.DataPhotoObject
import com.g3.libstoryui.network.PhotoObject

/**
 * Posted when a template has been unlocked: type is how it was unlocked (1 video, 2 premium, 0
 * it was free).
 */
class StoryUIUpdateItemEvent {
    var type: Int = 0
    var dataPhotoObject: DataPhotoObject? = null
    var photoObject: PhotoObject? = null
}
