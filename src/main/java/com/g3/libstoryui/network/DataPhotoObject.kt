package com.g3.libstoryui.network

import java.io.Serializable

/**
 * A story template: its folder (folderName) inside its category's folder (category), its
 * thumbnail and layers. type 0 is free, 1 needs a rewarded video or premium, 2 needs premium.
 * fullUrl caches the thumbnail's link and colorType the badge colour of the category.
 */
class DataPhotoObject : Serializable {
    var folderName: String? = null
    var category: String? = null
    var type: Int = 0
    var thumbnailImage: String? = null
    var fullUrl: String? = null
    var colorType: String? = null
    var isFavourite: Boolean = false
    var listLayer: List<LayerObject>? = null
}
