package com.example.apiimage.data.entities

/**
 * One overlay folder with its overlays; title is the folder name.
 */
class BackgroundDataSprialApi(
    val title: String,
    val nameVi: String,
    val nameEn: String,
    val listImage: ArrayList<BgImageSprialApi>
)
