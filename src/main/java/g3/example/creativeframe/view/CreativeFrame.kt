/*
 * Lays out a single CreativeFrameView inside this LinearLayout and forwards every call to it. Each
 * method looks the child up again with findViewById instead of keeping a field. Size and ratio go
 * in through setSize, images through the bitmap setters, and the composed or people bitmap comes
 * back through the getters.
 */
package g3.example.creativeframe.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout

import g3.example.R
import g3.example.creativeframe.customview.CreativeFrameView
import g3.example.creativeframe.data.entities.DataModeFrame

class CreativeFrame : LinearLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attaching to this layout makes the inflated content a child of this LinearLayout, so the
        // findViewById calls below can find the frame view.
        LayoutInflater.from(context).inflate(R.layout.layout_creative_frame, this, true)
        // The frame view draws into an off-screen hardware layer from the moment it is built.
        findViewById<CreativeFrameView>(R.id.creativeFrameView).setLayerType(
            LAYER_TYPE_HARDWARE, null
        )
    }

    fun setSize(with: Float, height: Float) {
        findViewById<CreativeFrameView>(R.id.creativeFrameView).setSizeView(with, height)
        Log.d("LOC_NV", "1sssss=" + getWidth() + ",,," + height)
        // The ratio is width divided by height, for example 1080 by 1920 gives 0.5625; a height of
        // zero gives an infinite or NaN ratio.
        findViewById<CreativeFrameView>(R.id.creativeFrameView).setRatio(with / height)
    }

    fun setBitmap(
        bmBackground: Bitmap, bmMask: Bitmap, bmOverlay: Bitmap,
        updateSize: (Int, Int, Bitmap) -> Unit
    ) {
        // Resize the frame view to the reported size before passing it on
        findViewById<CreativeFrameView>(R.id.creativeFrameView).setBitmap(
            bmBackground, bmMask, bmOverlay
        ) { width: Int, height: Int, bitmap: Bitmap ->
            findViewById<CreativeFrameView>(R.id.creativeFrameView).layoutParams.width = width
            // The new layout params are stored on the frame view before the caller's updateSize
            // runs, so the caller sees them already set.
            findViewById<CreativeFrameView>(R.id.creativeFrameView).layoutParams.height = height
            updateSize.invoke(width, height, bitmap)
        }
    }


    fun setListBitmap(listData: List<DataModeFrame>) {
        findViewById<CreativeFrameView>(R.id.creativeFrameView).setListBitmap(listData)
    }

    fun setBitmapPeopleView(bitmap: Bitmap) {
        findViewById<CreativeFrameView>(R.id.creativeFrameView).setBitmapPeople(bitmap)
    }

    /**
     * Returns the frame view's canvas rendered to a bitmap, or null when saveCanvasToBitmap yields
     * none.
     */
    fun getBitmap(): Bitmap? =
        findViewById<CreativeFrameView>(R.id.creativeFrameView).saveCanvasToBitmap()

    fun getBitmapPeople(): Bitmap? = findViewById<CreativeFrameView>(R.id.creativeFrameView).getBitmapPeople()


    fun setMode(mode : PorterDuff.Mode){
        findViewById<CreativeFrameView>(R.id.creativeFrameView).setModeSky(mode)
    }

    fun setProgress(process: Int) {
        findViewById<CreativeFrameView>(R.id.creativeFrameView).setProgressModeSky(process)
    }

    fun setSaveFileBitmap() {
    }
}
