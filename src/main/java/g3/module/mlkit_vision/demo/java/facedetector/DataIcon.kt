package g3.module.mlkit_vision.demo.java.facedetector

/**
 * One face sticker: its links, the face ratio it is drawn at (face/duplicate), the mask's size and
 * points, and the line and points it is drawn along (x, y pairs).
 */
data class DataIcon(
    val drawableId: String,
    val face: String,
    val duplicate: String,
    val linkIcon: String,
    val linkIconDown: String,
    val linkBitmap: String,
    val data: String,
    val sizeMaskWith: Int,
    val sizeMaskHeight: Int,
    val pointMask: ArrayList<Float>,
    val TypeLine: Int,
    val pointLine: ArrayList<Float>,
    val pointDraw: ArrayList<Float>,
    val nameMask: String
)
