package g3.module.motion.function

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import g3.module.motion.R
import g3.module.motion.`object`.TranslationObject
import g3.module.motion.module.MotionModule

/**
 * Tabs 0 and 1 of the motion editor: a trail of copies of the cut-out person laid along the line
 * the user drags from the person. Copy i of n sits at (i + 1) / n of the drag, so the last copy is
 * where the finger stops, and the copies fade out along the trail. Tab 0 puts the trail behind the
 * person; on tab 1 the label of btnBoth picks the layer: background (behind), foreground (in front)
 * or both (copies alternate). The views are the ones MotionModule keeps in its companion.
 */
class BarItemPosition01(private val context: Context) {

    var listImageMotion: ArrayList<TranslationObject>? = arrayListOf()

    /** Size of a copy in percent of the person. */
    var sizeValue = 100
    /** Number of copies. */
    var densityValue = 6
    /** Opacity of the nearest copy in percent. */
    var opacityValue = 70

    private var bitmap: Bitmap? = null
    private var tab = 0
    private var offsetX = 0f
    private var offsetY = 0f
    private var lastOffsetX = 0f
    private var lastOffsetY = 0f

    fun turnOn(bitmapCutted: Bitmap, tabSelected: Int) {
        bitmap = bitmapCutted
        tab = tabSelected
        if (tab == 1) {
            MotionModule.btnBoth.setOnClickListener { changeLayer() }
        }
        createMotion()
    }

    fun cleanView() {
        listImageMotion!!.forEach { MotionModule.layoutImage.removeView(it.imageView) }
        listImageMotion!!.clear()
    }

    /**
     * The drag since the finger went down, added to where the previous drag ended.
     */
    fun actionMove(moveX: Float, moveY: Float) {
        offsetX = lastOffsetX + moveX
        offsetY = lastOffsetY + moveY
        placeMotion()
    }

    fun actionUp() {
        lastOffsetX = offsetX
        lastOffsetY = offsetY
    }

    fun densityChange(value: Int) {
        // The number of copies changes, so the trail is built again over the same drag.
        if (bitmap == null) return
        cleanView()
        createMotion()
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

    fun backendStatus(status: String) {
        setStatus(status, false)
    }

    fun frontendStatus(status: String) {
        setStatus(status, true)
    }

    private fun setStatus(status: String, isFront: Boolean) {
        val visibility = if (status == "GONE") View.GONE else View.VISIBLE
        listImageMotion!!.filter { it.isFront == isFront }.forEach { it.imageView!!.visibility = visibility }
    }

    /**
     * Tab 1 only: background, then foreground, then both.
     */
    private fun changeLayer() {
        val txtBoth = MotionModule.txtBoth
        txtBoth.text = when (txtBoth.text) {
            context.getString(R.string.background) -> context.getString(R.string.foreground)
            context.getString(R.string.foreground) -> context.getString(R.string.both)
            else -> context.getString(R.string.background)
        }
        cleanView()
        createMotion()
    }

    private fun isFront(i: Int): Boolean {
        if (tab == 0) return false
        return when (MotionModule.txtBoth.text) {
            context.getString(R.string.background) -> false
            context.getString(R.string.foreground) -> true
            else -> i % 2 == 1
        }
    }

    private fun createMotion() {
        val count = densityValue.coerceAtLeast(1)
        for (i in 0 until count) {
            val front = isFront(i)
            val imageView = ImageView(context)
            imageView.setImageBitmap(bitmap)
            if (front) {
                MotionModule.layoutImage.addView(imageView)
            } else {
                MotionModule.layoutImage.addView(imageView, MotionModule.layoutImage.indexOfChild(MotionModule.imgMain))
            }
            MotionModule.setCenterParam(imageView)
            listImageMotion!!.add(TranslationObject(imageView, front))
        }
        sizeControl(sizeValue)
        opacityChange(opacityValue)
        placeMotion()
    }

    private fun placeMotion() {
        val size = listImageMotion!!.size
        listImageMotion!!.forEachIndexed { i, item ->
            item.imageView!!.translationX = offsetX * (i + 1) / size
            item.imageView!!.translationY = offsetY * (i + 1) / size
        }
    }
}
