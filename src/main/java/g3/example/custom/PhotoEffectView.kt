/*
 * Subclasses supply the effect and what cancel and apply do; setBitmap runs the effect once, on
 * the calling thread, and keeps the result that apply later passes on.
 */
package g3.example.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import g3.example.R

/**
 * A full-screen preview of an effect computed from a photo, with cancel and apply: apply hands the
 * result on, cancel leaves the photo as it was.
 */
abstract class PhotoEffectView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imgEffect = ImageView(context)
    private var bitmapEffect: Bitmap? = null

    init {
        setBackgroundColor(Color.BLACK)
        // Clickable so taps on the overlay stop here instead of reaching the screen beneath.
        isClickable = true
        imgEffect.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(imgEffect, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The bar is added after the image, so it draws over it along the bottom edge.
        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER
        bar.addView(button(R.string.cancel) { onClose() })
        // Apply does nothing while no result is held.
        bar.addView(button(R.string.sketch_apply) { bitmapEffect?.let { onApply(it) } })
        addView(bar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    private fun button(text: Int, onClick: () -> Unit): TextView {
        val button = TextView(context)
        button.setText(text)
        button.setTextColor(Color.WHITE)
        // Padding is in raw pixels, not dp.
        button.setPadding(PADDING, PADDING, PADDING, PADDING)
        button.setOnClickListener { onClick() }
        return button
    }

    fun setBitmap(bitmap: Bitmap?) {
        // A null photo clears both the result and the preview.
        bitmapEffect = bitmap?.let { effect(it) }
        imgEffect.setImageBitmap(bitmapEffect)
    }

    protected abstract fun effect(bitmap: Bitmap): Bitmap

    protected abstract fun onApply(bitmap: Bitmap)

    protected abstract fun onClose()

    companion object {
        private const val PADDING = 32
    }
}
