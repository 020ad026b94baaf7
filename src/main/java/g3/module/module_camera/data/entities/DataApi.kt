package g3.module.module_camera.data.entities

/**
 * The camera stickers' JSON: links are startLink + rootFolder + "%2F" + path + endLink; each
 * category holds items, and each item the face stickers drawn on it.
 */
class DataApi {
    class Example(
        val startLink: String? = null,
        val endLink: String? = null,
        val rootFolder: String? = null,
        val listCate: ArrayList<Cate>? = null
    )

    class Cate(
        val nameVi: String? = null,
        val nameEn: String? = null,
        val nameFolder: String? = null,
        val listItem: ArrayList<Item>? = null
    )

    class Item(
        val folder: String? = null,
        val iconItem: String? = null,
        val data: ArrayList<ItemData>? = null
    )

    /**
     * ratioFace is "face/duplicate"; the points are x, y pairs.
     */
    class ItemData(
        val ratioFace: String? = null,
        val linkBitmap: String? = null,
        val sizeMask: SizeMask? = null,
        val pointMask: ArrayList<Float>? = null,
        val line: Line? = null,
        val pointDraw: ArrayList<Float>? = null
    )

    class SizeMask(val with: Int? = null, val height: Int? = null)

    class Line(val type: Int? = null, val point: ArrayList<Float>? = null)
}
