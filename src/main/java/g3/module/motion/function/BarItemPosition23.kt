package g3.module.motion.function

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import g3.module.motion.`object`.TranslationObject
import g3.module.motion.module.MotionModule

/**
 * Tabs 2 and 3 of the motion editor: a fixed number of copies of the cut-out person behind it, in
 * a row that leaves the person at an angle, spacingValue pixels apart. The rotate bar turns each
 * copy a little more than the one before while it moves, and sets the row's angle when it is
 * released. The views are the ones MotionModule keeps in its companion.
 */
class BarItemPosition23(private val context: Context) {

    var listImageMotion: ArrayList<TranslationObject>? = arrayListOf()

    /** Size of a copy in percent of the person. */
    var sizeValue = 100
    /** Turn in degrees between the person and the last copy. */
    var rotateValue = 0
    /** Distance in pixels between two copies. */
    var spacingValue = 30
    /** Opacity of the nearest copy in percent. */
    var opacityValue = 70

    private var angle = 0

    /**
     * count copies of bitmapCutted: 3 on tab 2, 4 on tab 3.
     */
    fun turnOn(count: Int, bitmapCutted: Bitmap) {
        for (i in 0 until count) {
            val imageView = ImageView(context)
            imageView.setImageBitmap(bitmapCutted)
            MotionModule.layoutImage.addView(imageView, MotionModule.layoutImage.indexOfChild(MotionModule.imgMain))
            MotionModule.setCenterParam(imageView)
            listImageMotion!!.add(TranslationObject(imageView))
        }
        sizeControl(sizeValue)
        opacityChange(opacityValue)
        rotateChange(rotateValue)
        placeMotion()
    }

    fun cleanView() {
        listImageMotion!!.forEach { MotionModule.layoutImage.removeView(it.imageView) }
        listImageMotion!!.clear()
    }

    fun sizeControl(value: Int) {
        val scale = value.coerceAtLeast(10) / 100f
        listImageMotion!!.forEach {
            it.imageView!!.scaleX = scale
            it.imageView!!.scaleY = scale
        }
    }

    fun opacityChange(value: Int) {
        val size = listImageMotion!!.size
        listImageMotion!!.forEachIndexed { i, item ->
            item.imageView!!.alpha = value / 100f * (size - i) / size
        }
    }

    fun rotateChange(value: Int) {
        val size = listImageMotion!!.size
        listImageMotion!!.forEachIndexed { i, item ->
            item.imageView!!.rotation = value.toFloat() * (i + 1) / size
        }
    }

    /**
     * The row leaves the person at this angle, in degrees.
     */
    fun loadAngle(value: Int) {
        angle = value
        placeMotion()
    }

    fun spacingChange(value: Int) {
        placeMotion()
    }

    fun motionStatus(status: String) {
        val visibility = if (status == "GONE") View.GONE else View.VISIBLE
        listImageMotion!!.forEach { it.imageView!!.visibility = visibility }
    }

    private fun placeMotion() {
        val radians = Math.toRadians(angle.toDouble())
        listImageMotion!!.forEachIndexed { i, item ->
            val distance = spacingValue * (i + 1)
            item.imageView!!.translationX = (distance * Math.cos(radians)).toFloat()
            item.imageView!!.translationY = (distance * Math.sin(radians)).toFloat()
        }
    }
}
