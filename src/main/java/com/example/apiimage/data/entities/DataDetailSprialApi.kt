package com.example.apiimage.data.entities

/**
 * One overlay folder of the list, with images 1..total.
 */
class DataDetailSprialApi(
    val nameFolder: String = "",
    val nameEn: String = "",
    val nameVi: String = "",
    val image_folder: String = "",
    val thumb_folder: String = "",
    val total: Int = 0
)
