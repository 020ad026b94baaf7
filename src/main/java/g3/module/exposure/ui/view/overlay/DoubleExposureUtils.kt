package g3.module.exposure.ui.view.overlay

import android.app.Activity
import android.graphics.Bitmap

import g3.module.exposure.ui.customview.DoubleExposureView

/**
 * Hands the processed photo and the chosen overlay to the screen's DoubleExposureView. An overlay
 * chosen before the photo is ready is kept and used when the photo arrives.
 */
class DoubleExposureUtils(private val activity: Activity) {
    private var doubleExposureView: DoubleExposureView? = null
    private var bitmapMask: Bitmap? = null

    fun createExposure(bitmap: Bitmap, mask: Bitmap?, view: DoubleExposureView) {
        doubleExposureView = view
        if (mask != null) bitmapMask = mask
        view.setBitmap(bitmap, bitmapMask)
    }

    fun setBitmapMask(mask: Bitmap?) {
        if (mask == null) return
        bitmapMask = mask
        doubleExposureView?.setBitmapMask(mask)
    }
}
