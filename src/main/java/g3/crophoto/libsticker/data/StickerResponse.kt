package g3.crophoto.libsticker.data

/**
 * The sticker manifest: sticker n of a folder is start_link + root_folder + "%2F" + folder + "%2F"
 * + n + ".png" + end_link, and its thumbnail has "%2Ficon" after the folder.
 */
data class StickerResponse(
    val start_link: String,
    val end_link: String,
    val root_folder: String,
    val dataList: ArrayList<StickerFolder>
)

/**
 * One sticker folder: total_file stickers; watch_video folders open after a video.
 */
data class StickerFolder(
    val name_folder: String,
    val name_en: String,
    val name_vi: String,
    val total_file: Int,
    val watch_video: Boolean
)
