package com.example.apiimage.data.entities

/**
 * One overlay: the layer drawn behind the person, the layer drawn in front of it, and the
 * thumbnail.
 */
class BgImageSprialApi(
    val uriBackend: String,
    val uriFrontend: String,
    val uriThumb: String,
    val nameFolder: String,
    val nameEn: String,
    val nameVi: String
)
