package com.g3.libstoryui.network

import java.io.Serializable

/**
 * A category of story templates: its folder, its type (as DataPhotoObject.type), the colour name
 * of its badges and its templates.
 */
class PhotoObject : Serializable {
    var folderName: String? = null
    var type: Int = 0
    var colorTypeList: String? = null
    var listDataPhoto: List<DataPhotoObject>? = null
}
