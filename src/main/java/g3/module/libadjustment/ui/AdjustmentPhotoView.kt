/*
 * A custom FrameLayout that lets the user tune brightness, contrast, exposure, hue and saturation
 * of a photo with one shared seek bar and a live preview. setBitmap stores the full-size image and
 * builds a half-size preview, a mutable copy of it and a Canvas on that copy. Each seek bar change
 * goes to checkTab, which writes the value into the field for the active tab and then calls
 * drawView to repaint the preview through the Paint that AdjustmentView builds from all five
 * fields. The tick button applies the same Paint to a copy of the full-size image and hands it to
 * the AdjustmentListener, so setBitmap must run before it.
 */
package g3.module.libadjustment.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import g3.module.libadjustment.R
import g3.module.libadjustment.ui.customview.AdjustmentView
import kotlinx.android.synthetic.main.layout_adjustment.view.*

class AdjustmentPhotoView : FrameLayout {

    // Created in the constructor, so the !! on it in drawView and drawViewSave holds.
    private var adjustmentView: AdjustmentView? = null
    private var view: View? = null

    // bitmapOrigin is the full-size source; bitmapSuccess holds the latest rendered result, which
    // the tick button sends to the listener.
    private var bitmapOrigin: Bitmap? = null
    private var bitmapSuccess: Bitmap? = null

    private var progressBrightness = 50f
    private var progressContrast: Double = 50.0
    private var progressExposure: Double = 50.0
    private var progressHue: Int = 100
    private var progressSaturation: Int = 100
    // Selects which field the seek bar writes: 2 brightness, 3 contrast, 4 exposure, 5 hue, 6
    // saturation; 1 writes none of them.
    private var tabId = 2

    // Raw seek bar positions for contrast and exposure, kept because the fields above hold derived
    // factors; they restore the seek bar when those tabs are selected again.
    private var progressContrasts = 50
    private var progressExposures = 50

    private var adjustmentListener: AdjustmentListener? = null

    // bitmaps is the mutable target shown on screen; bitmapsPreview is the unchanged half-size
    // source that every redraw paints from.
    var bitmaps: Bitmap? = null
    var bitmapsPreview: Bitmap? = null

    var canvas: Canvas? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflated and attached before initProgress and listener, which reach views of this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_adjustment, this, true)

        adjustmentView = AdjustmentView()
        initProgress()

        listener()
    }


    fun setBitmap(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        bitmapSuccess = bitmap
        // Halves both sides, e.g. 4000x3000 becomes 2000x1500; if a half comes out as 0,
        // getResizedBitmap returns the bitmap unscaled.
        bitmapsPreview = getResizedBitmap(bitmap,bitmap.width/2,bitmapOrigin!!.height/2)
        // Copied as mutable because a Canvas can only draw into a mutable bitmap.
        bitmaps = bitmapsPreview?.copy(bitmapsPreview!!.config, true)
        canvas = Canvas(bitmaps!!)
        tabId = 2
        // Moving the seek bar back to 50 here can fire its listener, which writes brightness
        // (tabId is 2) and redraws.
        resetDefault() // Reset data -------------------------------------------------------------- <<
        imgDataAjBrightness.setImageBitmap(bitmaps)

        tabId = 2 // Check tab brightness

    }

    // Scales with a Matrix whose factors are new size over old, e.g. 2000 / 4000 = 0.5; returns
    // null for a null bitmap.
    fun getResizedBitmap(bm: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        var bm = bm ?: return null
        if (newHeight <= 0 || newWidth <= 0) return bm

        val width = bm.width
        val height = bm.height
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(newWidth / width.toFloat(), newHeight / height.toFloat())

        // "RECREATE" THE NEW BITMAP
        bm = Bitmap.createBitmap(
            bm,
            0,
            0,
            width,
            height,
            matrix,
            true
        )
        return bm
    }

    fun resetDefault() {
        progressBrightness = 50f
        // 1.0 and 0.0 are what checkTab derives from position 50 (50 / 50 and (50 - 50) / 50), so
        // the factors match the raw positions set below.
        progressContrast = 1.0
        progressExposure = 0.0
        progressContrasts = 50
        progressExposures = 50
        progressHue = 100
        progressSaturation = 100

        // Only the seek bar and label are moved here; they show the brightness value.
        seekBarOverlay.progress = progressBrightness.toInt()
        txtSizeOverlay.text = progressBrightness.toInt().toString()
    }

    // Paints the half-size preview into bitmaps with the current adjustment Paint and shows the
    // result.
    private fun drawView() {
        val paint = adjustmentView!!.getAdjustmentFull(
            progressBrightness,
            progressContrast,
            progressExposure,
            progressHue,
            progressSaturation
        )

        // Recreated from bitmaps when missing; stays null if there is no bitmap, and the draw
        // below is then skipped.
        if (canvas == null) {
            canvas = bitmaps?.let { Canvas(it) }
        }
        if (bitmapsPreview != null) {
            canvas?.drawBitmap(bitmapsPreview!!, 0f, 0f, paint)
        }
        if (bitmaps != null){
            imgDataAjBrightness.setImageBitmap(bitmaps)
            // Until the tick button is pressed, bitmapSuccess points at the half-size result.
            bitmapSuccess = bitmaps
        }

    }

    private fun drawViewSave() {
        // Works on a mutable copy of the full-size original, so the saved result keeps full
        // resolution and the original stays untouched.
        val bitmap = bitmapOrigin?.copy(bitmapOrigin!!.config, true)
        val canvas = if (bitmap != null) Canvas(bitmap) else null

        val paint = adjustmentView!!.getAdjustmentFull(
            progressBrightness,
            progressContrast,
            progressExposure,
            progressHue,
            progressSaturation
        )

        // Throws if setBitmap was never called, since both the copy and the original are then
        // null.
        canvas!!.drawBitmap(bitmapOrigin!!, 0f, 0f, paint)

        imgDataAjBrightness.setImageBitmap(bitmap)

        bitmapSuccess = bitmap
    }

    private fun listener() {

        imgTickCartoon.setOnClickListener {
            drawViewSave()

            // The full-size render must finish before the listener is called, since it replaces
            // bitmapSuccess.
            adjustmentListener?.onUpdateBitmap(bitmapSuccess!!)
        }

        imgDataAjBrightness.setOnClickListener {

            print(false)
        }

        imgBackCartoon.setOnClickListener {
            // Uses !!, so a listener must be set before this button is pressed.
            adjustmentListener!!.onBackAdjustment()
        }

        imgAjNone.setOnClickListener {
            // No branch of checkTab matches 1, so seek bar moves on this tab only redraw.
            tabId = 1
        }

        imgAjBrightness.setOnClickListener {
            tabId = 2

            // Moving the seek bar to the stored value can fire onProgressChanged, which writes the
            // same value back and redraws.
            seekBarOverlay.setProgress(progressBrightness.toInt())
            txtSizeOverlay.text = progressBrightness.toInt().toString()

            setSelectItem(
                imgBri, imgCon, imgExpo, imgHueS, imgSatu,
                R.drawable.ic_brightness,
                R.drawable.ic_contrast_un,
                R.drawable.ic_exposure_un, R.drawable.ic_hue_un, R.drawable.ic_saturation_un,
                txtBri, txtCon, txtExpo, txtHue, txtSatu
            )
        }

        imgAjContrast.setOnClickListener {
            tabId = 3

            // Restores the raw position rather than the derived factor held in progressContrast.
            seekBarOverlay.setProgress(progressContrasts)
            txtSizeOverlay.text = progressContrasts.toString()

            setSelectItem(
                imgCon, imgBri, imgExpo, imgHueS, imgSatu,
                R.drawable.ic_contrast,
                R.drawable.ic_brightness_un,
                R.drawable.ic_exposure_un, R.drawable.ic_hue_un, R.drawable.ic_saturation_un,
                txtCon, txtBri, txtExpo, txtHue, txtSatu
            )
        }

        imgExposure.setOnClickListener {
            tabId = 4

            seekBarOverlay.setProgress(progressExposures)
            txtSizeOverlay.text = progressExposures.toString()

            setSelectItem(
                imgExpo, imgCon, imgBri, imgHueS, imgSatu,
                R.drawable.ic_exposure,
                R.drawable.ic_contrast_un,
                R.drawable.ic_brightness_un, R.drawable.ic_hue_un, R.drawable.ic_saturation_un,
                txtExpo, txtCon, txtBri, txtHue, txtSatu
            )
        }

        imgHue.setOnClickListener {
            tabId = 5

            seekBarOverlay.setProgress(progressHue)
            txtSizeOverlay.text = progressHue.toString()

            setSelectItem(
                imgHueS, imgExpo, imgCon, imgBri, imgSatu,
                R.drawable.ic_hue,
                R.drawable.ic_exposure_un,
                R.drawable.ic_contrast_un, R.drawable.ic_brightness_un, R.drawable.ic_saturation_un,
                txtHue, txtExpo, txtCon, txtBri, txtSatu
            )
        }

        imgSaturation.setOnClickListener {
            tabId = 6

            seekBarOverlay.setProgress(progressSaturation)
            txtSizeOverlay.text = progressSaturation.toString()

            setSelectItem(
                imgSatu, imgHueS, imgExpo, imgCon, imgBri,
                R.drawable.ic_saturation,
                R.drawable.ic_hue_un,
                R.drawable.ic_exposure_un,
                R.drawable.ic_contrast_un, R.drawable.ic_brightness_un,
                txtSatu, txtHue, txtExpo, txtCon, txtBri
            )
        }
    }

    // The first image and text are shown as selected, the other four as unselected; callers pass
    // icons in the same order as the image views.
    private fun setSelectItem(
        imgViewSelect: ImageView,
        imgViewUnSelect1: ImageView,
        imgViewUnSelect2: ImageView,
        imgViewUnSelect3: ImageView,
        imgViewUnSelect4: ImageView,
        resSelect: Int,
        resUnSelect1: Int,
        resUnSelect2: Int,
        resUnSelect3: Int,
        resUnSelect4: Int,

        textViewSelect: TextView,
        textViewUnSelect1: TextView,
        textViewUnSelect2: TextView,
        textViewUnSelect3: TextView,
        textViewUnSelect4: TextView
    ) {

        imgViewSelect.setImageDrawable(context.resources.getDrawable(resSelect))

        imgViewUnSelect1.setImageDrawable(context.resources.getDrawable(resUnSelect1))
        imgViewUnSelect2.setImageDrawable(context.resources.getDrawable(resUnSelect2))
        imgViewUnSelect3.setImageDrawable(context.resources.getDrawable(resUnSelect3))
        imgViewUnSelect4.setImageDrawable(context.resources.getDrawable(resUnSelect4))

        textViewSelect.setTextColor(context.resources.getColor(R.color.color_512967))

        textViewUnSelect2.setTextColor(context.resources.getColor(R.color.color_85919B))
        textViewUnSelect3.setTextColor(context.resources.getColor(R.color.color_85919B))
        textViewUnSelect4.setTextColor(context.resources.getColor(R.color.color_85919B))
        textViewUnSelect1.setTextColor(context.resources.getColor(R.color.color_85919B))
    }

    private fun initProgress() {

        // fromUser is not checked, so changes made in code also update the active field, the label
        // and the preview.
        seekBarOverlay.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                checkTab(progress)
                txtSizeOverlay.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    // Converts the position for the active tab: contrast 75 gives 75 / 50 = 1.5, exposure 75 gives
    // (75 - 50) / 50 = 0.5 and exposure 25 gives -0.5; brightness, hue and saturation keep the raw
    // value.
    private fun checkTab(progress: Int) {
        when (tabId) {
            2 -> progressBrightness = progress.toFloat()
            3 -> {
                progressContrast = progress.toDouble() / 50
                progressContrasts = progress
            }
            4 -> {
                progressExposure = (progress - 50.0) / 50.0
                progressExposures = progress
            }
            5 -> progressHue = progress
            6 -> progressSaturation = progress
        }
        // Runs for every tab, including 1, where no field changed.
        drawView()
    }

    fun setAdjustmentListener(callback: AdjustmentListener) {
        this.adjustmentListener = callback
    }

    // onUpdateBitmap receives the full-size result from the tick button; onBackAdjustment is
    // called from the back button.
    interface AdjustmentListener {
        fun onUpdateBitmap(bitmap: Bitmap)
        fun onBackAdjustment()
    }
}
