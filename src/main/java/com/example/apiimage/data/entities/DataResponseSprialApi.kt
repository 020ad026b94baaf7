package com.example.apiimage.data.entities

/**
 * The overlay list: image links are start_link + root_folder/nameFolder/image_folder/(backend or
 * frontend)N.png + end_link, thumbnails root_folder/nameFolder/thumb_folder/N.png.
 */
class DataResponseSprialApi(
    val start_link: String = "",
    val end_link: String = "",
    val root_folder: String = "",
    val frontend: String = "",
    val backend: String = "",
    val dataList: ArrayList<DataDetailSprialApi> = arrayListOf()
)
