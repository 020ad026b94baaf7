/*
 * Shows a full-screen editor dialog that previews a double-exposure blend of a photo and an
 * overlay over a blurred backdrop, lets the user change the overlay opacity with a seek bar, and
 * saves the rendered preview to a file. setData prepares the preview: it sizes the preview
 * containers to fit the screen, scales the photo to that size and seeds both the preview view and
 * the seek bar with 178. The share and editor buttons both go through clickShareOrEditor. It
 * snapshots the sized container, saves it, dismisses the dialog and passes the file path to
 * onShare or onSuccess.
 */
package g3.modulefastdoubleexposure.dialog

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import g3.modulefastdoubleexposure.R
import g3.modulefastdoubleexposure.customview.FDEDoubleExposureView
import g3.modulefastdoubleexposure.entities.FDEDataMode
import g3.modulefastdoubleexposure.utils.FDEBaseRx
import g3.modulefastdoubleexposure.utils.FDEUtilsView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.blurry.Blurry

class FDEEditorDialog(
    context: Activity,
    private val onListenerDismissDialog: () -> Unit,
    internal val onShare: (String) -> Unit,
    internal val onSuccess: (String) -> Unit
) : Dialog(context, R.style.FDEThemeDialogEditor) {

    private lateinit var mBitmapOrigin: Bitmap
    private lateinit var mBitmapOverlay: Bitmap
    private lateinit var mBitmapOriginScaled: Bitmap
    private lateinit var dataMode: FDEDataMode

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.fde_dialog_editor)
        // Applied after setContentView so the theme's default dialog size is replaced and the
        // editor covers the whole screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<FrameLayout>(R.id.fde_dialog_editor_layout_cancel).setOnClickListener {
            FDEUtilsView.scale(findViewById<FrameLayout>(R.id.fde_dialog_editor_layout_cancel))
            // Dismissing triggers the listener set at the end of init, so cancelling also reaches
            // onListenerDismissDialog.
            this.dismiss()
        }
        findViewById<LinearLayout>(R.id.fde_dialog_editor_layout_share).setOnClickListener {
            FDEUtilsView.scale(findViewById<LinearLayout>(R.id.fde_dialog_editor_layout_share))
            // false routes the saved path to onShare, true (below) to onSuccess.
            clickShareOrEditor(context, false)
        }
        findViewById<LinearLayout>(R.id.fde_dialog_editor_layout_editor).setOnClickListener {
            FDEUtilsView.scale(findViewById<LinearLayout>(R.id.fde_dialog_editor_layout_editor))
            clickShareOrEditor(context, true)
        }
        findViewById<SeekBar>(R.id.fde_dialog_editor_seek_bar_opacity).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                // Also fires when setData assigns progress = 178 and that changes the value, so
                // the view receives the initial alpha twice.
                findViewById<FDEDoubleExposureView>(R.id.fde_dialog_editor_view_demo).setValueAlpha(progress)
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                val color = ContextCompat.getColor(context, R.color.c_fde_FF9F95)
                // Masking drops the alpha byte so parseColor gets a #RRGGBB string, e.g.
                // 0xFF123456 becomes "123456" and then "#123456".
                val hex = Integer.toHexString(color and 0xffffff)
                val colorHex = "#$hex"
                changeSeekBarColor(findViewById(R.id.fde_dialog_editor_seek_bar_opacity), colorHex)
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                // The seek bar is reset to black when the drag ends.
                changeSeekBarColor(findViewById(R.id.fde_dialog_editor_seek_bar_opacity), "#000000")
            }
        })
        // Runs for every dismissal, whether from cancel, a successful save or the system.
        setOnDismissListener { onListenerDismissDialog.invoke() }
    }

    fun setData(bitmapBlur: Bitmap?, bitmapOrigin: Bitmap, bitmapOverlay: Bitmap, data: FDEDataMode) {
        Blurry.with(context).from(bitmapBlur).into(findViewById(R.id.fde_dialog_editor_img_blur))
        mBitmapOrigin = bitmapOrigin
        // These are the full system display metrics, not the dialog window's size.
        val width = Resources.getSystem().displayMetrics.widthPixels
        val height = Resources.getSystem().displayMetrics.heightPixels
        // The width budget is the screen width minus 44sdp, and the height cap (next line) is 70%
        // of the screen height.
        val widthScaled = (width - context.resources.getDimension(R.dimen._44sdp)).toInt()
        val heightScaled = (height * 0.7f).toInt()
        // This is the height the photo would have if scaled to widthScaled with its aspect ratio
        // kept. For example, a 1000x2000 photo with widthScaled 1000 gives 2000.
        val heightRIntercept = (mBitmapOrigin.height * (widthScaled / mBitmapOrigin.width.toFloat())).toInt()
        var heightR = 0
        var widthR = 0
        // If that height is over the cap, the height is clamped and the width shrinks by the same
        // ratio. With a cap of 1400 the example gives heightR 1400 and widthR 1000*1400/2000 =
        // 700. Otherwise the full width is used.
        if (heightRIntercept > heightScaled) {
            heightR = heightScaled
            widthR = (widthScaled * (heightR * 1.0f / heightRIntercept)).toInt()
        } else {
            widthR = widthScaled
            heightR = heightRIntercept
        }
        mBitmapOriginScaled = Bitmap.createScaledBitmap(mBitmapOrigin, widthR, heightR, true)
        mBitmapOverlay = bitmapOverlay
        // The parent keeps the full width budget, while the inner container that saveImage
        // captures matches the scaled bitmap exactly.
        findViewById<LinearLayout>(R.id.fde_dialog_editor_layout_photo_parent).layoutParams.width = widthScaled
        findViewById<LinearLayout>(R.id.fde_dialog_editor_layout_photo_parent).layoutParams.height = heightR
        findViewById<LinearLayout>(R.id.fde_dialog_editor_layout_photo_take_picture).layoutParams.width = widthR
        findViewById<LinearLayout>(R.id.fde_dialog_editor_layout_photo_take_picture).layoutParams.height =
            heightR
        this.dataMode = data
        val demo = findViewById<FDEDoubleExposureView>(R.id.fde_dialog_editor_view_demo)
        demo?.setOnTouch(demo)
        // Uses the same 178 as the seek bar below so the slider and the preview start in sync.
        demo.setDefault(
            this.mBitmapOriginScaled,
            this.mBitmapOverlay,
            dataMode.typeMode,
            178,
            dataMode.isApplyMode
        )
        findViewById<SeekBar>(R.id.fde_dialog_editor_seek_bar_opacity).progress = 178
        findViewById<TextView>(R.id.fde_dialog_editor_tv_title).text = dataMode.nameMode
    }

    /**
     * Tints both the progress layer and the thumb with SRC_ATOP. The color must be parseable by
     * Color.parseColor, and the progress drawable must be a LayerDrawable holding an
     * android.R.id.progress layer.
     */
    fun changeSeekBarColor(mSeekBar: SeekBar, color: String) {
        val progressColor = Color.parseColor(color)
        val thumbColor = Color.parseColor(color)
        val mode = PorterDuff.Mode.SRC_ATOP
        val progressDrawable: LayerDrawable = mSeekBar?.progressDrawable as LayerDrawable
        val progress: Drawable = progressDrawable.findDrawableByLayerId(android.R.id.progress)
        val thumb = mSeekBar!!.thumb
        progress?.setColorFilter(progressColor, mode)
        thumb?.setColorFilter(thumbColor, mode)
        progressDrawable.setDrawableByLayerId(android.R.id.progress, progress)
    }

    // Saves the preview, then dismisses and hands the file path to the editor or share callback
    private fun clickShareOrEditor(context: Activity, isEditor: Boolean) {
        // subscribeOn(mainThread) runs saveImage on the UI thread, where the view is drawn.
        // observeOn(io) moves the result off it, hence runOnUiThread. A failed save shows the
        // save error, leaves the dialog open and calls neither callback.
        FDEBaseRx().composite.add(
            io.reactivex.Observable.create<String> { emitter ->
                emitter.onNext(saveImage())
                // Exactly one path is emitted per click. An exception thrown by saveImage inside
                // create reaches the error handler instead.
                emitter.onComplete()
            }.observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ filePathEditor ->
                    context.runOnUiThread {
                        dismiss()
                        if (isEditor) {
                            onSuccess.invoke(filePathEditor)
                        } else {
                            onShare.invoke(filePathEditor)
                        }
                    }
                }, {
                    // The error callback is also on the io scheduler, so the toast is posted back
                    // to the UI thread.
                    context.runOnUiThread {
                        Toast.makeText(context, context.getString(R.string.fde_txt_save_error), Toast.LENGTH_SHORT).show()
                    }
                })
        )

    }

    /**
     * Captures only the container sized in setData, so the file matches the preview's scaled
     * dimensions. It returns whatever path saveImageToInternalStorage gives.
     */
    private fun saveImage(): String {
        val view = findViewById<LinearLayout>(R.id.fde_dialog_editor_layout_photo_take_picture)
        val bitmap = FDEUtilsView.takeScreenshotOfView(context, view)
        return FDEUtilsView.saveImageToInternalStorage(context, bitmap)
    }

}
