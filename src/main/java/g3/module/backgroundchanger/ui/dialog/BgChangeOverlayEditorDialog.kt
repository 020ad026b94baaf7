/*
 * Shows a full-screen dialog that blends a photo with a downloaded overlay effect, lets the user
 * choose among six blend modes and an opacity, and saves or shares the result. The host calls
 * initDialog first, because setData reads the isFavorite flag it stores; setData then sizes the
 * preview, loads the effect twice and fills the views. Filter buttons, the opacity seek bar and
 * the effect loads all end in applyModeFilter, which redraws the scaled preview. The share and
 * editor buttons blend the full-size bitmaps in setBitmapSave, then saveImage composites and
 * stores the file off the main thread and hands its path to the callbacks. On dismiss, a changed
 * heart state is reported back to the activity.
 */
package g3.module.backgroundchanger.ui.dialog

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.dustscratchfilter.utils.BaseRx
import g3.dustscratchfilter.utils.UtilsView
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.core.bitmapConfig
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.ui.BackgroundChangerActivity
import g3.module.backgroundchanger.utils.StorageUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.blurry.Blurry

import kotlin.jvm.internal.Ref

import mylibsutil.util.UtilLib

/**
 * onClickEditor receives the item data, the selected filter position and the saved file path;
 * onClickShare receives the path only. Either path is an empty string when nothing was saved or
 * the save failed.
 */
class BgChangeOverlayEditorDialog(
    private var activity: BackgroundChangerActivity,
    private val onClickEditor: (itemBgChange: DataSuccess, positionFilter: Int, pathFileSave: String)-> Unit,
    private val onClickShare: (pathFileSave: String) -> Unit,
) : Dialog(activity) {

    /**
     * Type, position and item come from initDialog and are passed back unchanged to the activity's
     * like handler when the dialog closes.
     */
    private var mCurrentPosition = -1
    private var mCurrentType = -1

    private var mCurrentItem: Any? = null

    /**
     * Mode and position must stay paired: the position is the index of the matching button in
     * mArrayFilter, 0 for SCREEN through 5 for DARKEN. setData replaces both starting values
     * before anything is drawn.
     */
    private var mModeFilter: PorterDuff.Mode = PorterDuff.Mode.SCREEN
    private var mPositionFilter = 2
    private lateinit var mIntentDataSuccess: DataSuccess
    private var mIntentPosition = 0
    /**
     * Holds the original photo after setData, the full-size blended photo after setBitmapSave, and
     * a copy resized to the object's width once saveImageBitmapOrigin runs.
     */
    private var mBitmapOut: Bitmap? = null
    internal var mBitmapOutEffect: Bitmap? = null

    /**
     * ORIGIN
     * SCALE: img effect and img photo
     */
    private var mBitmapOutOrigin: Bitmap? = null
    /**
     * Assigned in setData only when the photo is non-null; applyModeFilter checks isInitialized
     * before it reads this or the scaled effect.
     */
    private lateinit var mBitmapOriginScale: Bitmap
    private var mBitmapObject: Bitmap? = null
    /**
     * Set by the first effect load in setData, at the same size as mBitmapOriginScale, so the two
     * can be blended pixel for pixel.
     */
    private lateinit var mBitmapOriginScaleEffect: Bitmap

    private var mArrayFilter: ArrayList<TextView> = ArrayList()

    /**
     * Opacity handed to setBitmapFilterMode; it is overwritten with the seek bar's progress on
     * every change.
     */
    internal var mAlphaOpacity = 100
    private var animFilter: Animation? = null

    /**
     * Like state at the time the data arrived; the dismiss listener compares it with the heart
     * button's selection.
     */
    private var prevStatusLike = false

    /**
     * When set, setData takes the first entry of array_mode as the starting mode instead of the
     * one at the given position.
     */
    private var isFavorite = false

    /**
     * false hides the heart and share rows and shows the save tick text; true does the reverse. It
     * looks the views up each time, so call it only after the constructor has set the content
     * view.
     */
    fun setCheckSave(keySave: Boolean) {
        Log.d("setKeySave", "boolean=$keySave")
        if (!keySave) {
            Log.d("setKeySave", "1")
            findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_heart).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_share).visibility =
                View.GONE
            findViewById<TextView>(R.id.txtTickSave).visibility =
                View.VISIBLE
        } else {
            Log.d("setKeySave", "2")
            findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_heart).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_share).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.txtTickSave).visibility =
                View.GONE
        }
    }

    /**
     * Draws the source, then the second bitmap with DST_IN, which keeps the source pixels and
     * multiplies their alpha by the second bitmap's alpha. A pixel with alpha 255 over a mask
     * pixel with alpha 0 becomes transparent; over alpha 255 it stays as it was. The result has
     * the source's size, and the mask is drawn at the origin without scaling.
     */
    fun getRealObjectOrigin(bitmapSrc: Bitmap,bitmapDst: Bitmap): Bitmap {
        val bmResult: Bitmap =
            Bitmap.createBitmap(bitmapSrc.width, bitmapSrc.height, bitmapSrc.bitmapConfig())
        val canvas = Canvas(bmResult)
        val paint = Paint()
        canvas.drawBitmap(bitmapSrc, 0f, 0f, null)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(bitmapDst, 0f, 0f, paint)
        return bmResult
    }

    /**
     * Returns null unless both the photo and the object bitmap are present. The output takes the
     * object's size: the photo is scaled to the object's width and drawn first, then the object is
     * drawn over it.
     */
    private fun saveImageBitmapOrigin(): Bitmap?{
        if( mBitmapOut == null || mBitmapObject == null) return null
        val bitmapEditorOutCurrent: Bitmap? = mBitmapObject

        val bmResult = Bitmap.createBitmap(
            bitmapEditorOutCurrent!!.width,
            bitmapEditorOutCurrent.height,
            bitmapEditorOutCurrent.bitmapConfig(),
        )

        val paint = Paint()

        val canvas = Canvas(bmResult)

        // The height keeps the photo's aspect ratio at the object's width, with integer division.
        // An object 1080 wide and a 2160 x 2880 photo give 1080 * 2880 / 2160 = 1440. Rows of the
        // photo below the object's height are clipped by the canvas.
        mBitmapOut =  UtilLib.getInstance().getResizedBitmap(
            mBitmapOut, (bitmapEditorOutCurrent.width * mBitmapOut!!.height) / mBitmapOut!!.width, bitmapEditorOutCurrent.width)

        canvas.drawBitmap(mBitmapOut!!, 0f, 0f, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)

        canvas.drawBitmap(bitmapEditorOutCurrent, 0f, 0f, paint)

        // Detaches the canvas from bmResult before the bitmap is returned.
        canvas.setBitmap(null)
        Log.e("GIOI", "mBitmapOut =  " + mBitmapOut!!.width)
        Log.e("GIOI", "mBitmapObject =  " + bitmapEditorOutCurrent.width)
        return bmResult
    }

    /**
     * Builds and stores the final image on the io scheduler, then runs the callback for the button
     * type and dismisses on the main thread. A null bitmap and an exception both reach the
     * callbacks as an empty path.
     */
    private fun saveImage(
        viewGroupImageWithMask: ViewGroup,
        type: BGChangeNormalDialog.ETypeButtonClick,
    ) {
        val baseRx = BaseRx()
        baseRx.composite.add(Observable.create<String> { emitter: ObservableEmitter<String> ->
            val bitmapFinal = saveImageBitmapOrigin()
            if (bitmapFinal != null) {
                val fileName = StorageUtils.saveImageToInternalStorage(context, bitmapFinal)
                emitter.onNext(fileName)
            } else {
                // No bitmap to save: callers get an empty path rather than an error.
                emitter.onNext("")
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ obj: String ->
                activity.runOnUiThread {
                    if (BGChangeNormalDialog.ETypeButtonClick.SHARE == type) {
                        onClickShare.invoke(obj)
                    }else {
                        onClickEditor.invoke(mIntentDataSuccess,mPositionFilter, obj)
                    }
                    // Dismissing here triggers the dismiss listener, which may report a changed
                    // like state.
                    dismiss()
                }
            }, { _: Throwable ->
                activity.runOnUiThread {
                    // Errors from saving take the same route as success, only with an empty path.
                    if (BGChangeNormalDialog.ETypeButtonClick.SHARE == type) {
                        onClickShare.invoke("")
                    }else {
                        onClickEditor.invoke(mIntentDataSuccess,mPositionFilter, "")
                    }
                    dismiss()
                }
            }))
    }

    /**
     * Discards the Boolean result from hideDialog.
     */
    fun hideDialogShareEdit(type: Int, position: Int, item: Any?, statusLike: Boolean) {
        hideDialog(type, position, item, statusLike)
    }

    /**
     * Calls the activity's like handler when the heart view is missing or its selection differs
     * from statusLike. The dismiss listener passes prevStatusLike only after seeing such a
     * difference, so on that path the handler always runs. The result is always true.
     */
    fun hideDialog(type: Int, position: Int, item: Any?, statusLike: Boolean): Boolean {
        if (!(findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_heart) != null && statusLike == findViewById<LinearLayout>(
                R.id.bgchange_dialog_editor_layout_heart
            ).isSelected)
        ) {
            activity?.likeDialogClick(type, position, item, mIntentDataSuccess, statusLike)
        }
        return true
    }


    /**
     * The add order fixes each button's index and must match both mode mappings below: screen 0,
     * overlay 1, lighten 2, add 3, multiply 4, darken 5.
     */
    private fun setArrayFilter() {

        mArrayFilter.add(findViewById(R.id.bgchange_dialog_editor_btn_screen))
        mArrayFilter.add(findViewById(R.id.bgchange_dialog_editor_btn_overlay))
        mArrayFilter.add(findViewById(R.id.bgchange_dialog_editor_btn_lighten))
        mArrayFilter.add(findViewById(R.id.bgchange_dialog_editor_btn_add))
        mArrayFilter.add(findViewById(R.id.bgchange_dialog_editor_btn_multiply))
        mArrayFilter.add(findViewById(R.id.bgchange_dialog_editor_btn_darken))
    }

    private fun clickArrayFilter() {

        // pos is the same as the index, and each listener captures its own value. A click sets the
        // position, highlights that button, derives the mode from it and redraws the preview.
        for ((pos, _) in mArrayFilter.indices.withIndex()) {
            mArrayFilter[pos].setOnClickListener {
                UtilsView.scale(mArrayFilter[pos])
                this.mPositionFilter = pos
                clearAndSetColorBtnFilter(pos)
                setModeFilterByPositionFilter(mPositionFilter)
                applyModeFilter()
            }
        }
    }


    /**
     * Resets every button to black and then colours only the chosen one, so exactly one button is
     * highlighted at a time.
     */
    private fun clearAndSetColorBtnFilter(pos: Int) {
        for (i in mArrayFilter.indices) {
            mArrayFilter[i].setTextColor(context.resources.getColor(R.color.c_mdsf_black))
        }

        mArrayFilter[pos].setTextColor(context.resources.getColor(R.color.c_mdsf_FF9F95))
    }

    /**
     * Five modes map to their button index. Any other value, null included, falls back to DARKEN
     * at position 5.
     */
    private fun setModeFilterAndPositionFilterDefault(mode: PorterDuff.Mode?) {
        when (mode) {
            PorterDuff.Mode.SCREEN -> {
                mModeFilter = PorterDuff.Mode.SCREEN
                mPositionFilter = 0
            }
            PorterDuff.Mode.OVERLAY -> {
                mModeFilter = PorterDuff.Mode.OVERLAY
                mPositionFilter = 1
            }
            PorterDuff.Mode.LIGHTEN -> {
                mModeFilter = PorterDuff.Mode.LIGHTEN
                mPositionFilter = 2
            }
            PorterDuff.Mode.ADD -> {
                mModeFilter = PorterDuff.Mode.ADD
                mPositionFilter = 3
            }
            PorterDuff.Mode.MULTIPLY -> {
                mModeFilter = PorterDuff.Mode.MULTIPLY
                mPositionFilter = 4
            }
            else -> {
                mModeFilter = PorterDuff.Mode.DARKEN
                mPositionFilter = 5
            }
        }
    }

    /**
     * Positions 0 to 4 give their own mode; every other position, negative ones included, gives
     * DARKEN.
     */
    private fun setModeFilterByPositionFilter(pos: Int) {
        when (pos) {
            0 -> mModeFilter = PorterDuff.Mode.SCREEN
            1 -> mModeFilter = PorterDuff.Mode.OVERLAY
            2 -> mModeFilter = PorterDuff.Mode.LIGHTEN
            3 -> mModeFilter = PorterDuff.Mode.ADD
            4 -> mModeFilter = PorterDuff.Mode.MULTIPLY
            else -> mModeFilter = PorterDuff.Mode.DARKEN
        }
    }

    /**
     * Stores the bitmaps, picks the starting mode, sizes the preview area, and starts the effect
     * loads. mBitmapOutOrigin keeps the untouched photo, because mBitmapOut is later overwritten
     * by setBitmapSave. The photo view and the effect name stay hidden, with loading animations
     * shown, until applyModeFilter has a blended preview.
     */
    fun setData(
        bitmapOrigin: Bitmap?, bitmapObject: Bitmap?, dataSuccess: DataSuccess, dataUrl: DataUrl, positionFilter: Int,
        bitmapBlur: Bitmap,
    ) {
        prevStatusLike = dataUrl.isLiked()
        mBitmapOut = bitmapOrigin
        mBitmapOutOrigin = bitmapOrigin
        mBitmapObject = bitmapObject
        mIntentDataSuccess = dataSuccess
        mIntentPosition = positionFilter
        UtilsView.setNameFolder(
            findViewById<View>(R.id.bgchange_dialog_editor_tv_title) as TextView,
            dataSuccess
        )
        findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo).visibility = View.INVISIBLE
        findViewById<LottieAnimationView>(R.id.bgchange_dialog_editor_loading_filter).visibility =
            View.VISIBLE
        findViewById<RoundedImageView>(R.id.bgchange_dialog_editor_img_filter).visibility =
            View.INVISIBLE
        findViewById<LottieAnimationView>(R.id.bgchange_dialog_editor_loading_effect).visibility =
            View.VISIBLE
        findViewById<TextView>(R.id.bgchange_dialog_editor_tv_name_effect).visibility =
            View.INVISIBLE

        // The mode comes from the item's mode array, indexed either by 0 or by the position the
        // caller supplied.
        if(isFavorite) {
            setModeFilterAndPositionFilterDefault( dataSuccess.array_mode[0] as PorterDuff.Mode)
        }
        else {
            setModeFilterAndPositionFilterDefault( dataSuccess.array_mode[positionFilter] as PorterDuff.Mode)
        }

        // Highlights the button that matches the position chosen just above.
        clearAndSetColorBtnFilter(mPositionFilter)

        Blurry.with(context).from(
            bitmapBlur
        ).into(findViewById<ImageView>(R.id.bgchange_dialog_editor_img_blur))
        // Bounds start from the full display: the width less the mdsf_40 dimension, and 67% of the
        // height. A 1080 x 2340 display and a 120 px dimension give 960 x 1567.8.
        val realScreenWidth = Resources.getSystem().displayMetrics.widthPixels
        val realScreenHeight = Resources.getSystem().displayMetrics.heightPixels
        val MAX_IMG_WIDTH = Ref.FloatRef()
        MAX_IMG_WIDTH.element = realScreenWidth - context.resources.getDimension(R.dimen.mdsf_40)
        val MAX_IMG_HEIGHT = Ref.FloatRef()
        MAX_IMG_HEIGHT.element = realScreenHeight * 0.67f
        // The callback overwrites both bounds with the fitted size, which then drives the scaled
        // bitmap and all four view sizes below. With no photo, the bounds remain the screen-based
        // values.
        mBitmapOut?.let {
            UtilsView.getSizeOfBitmapForEditorDialog(
                it, MAX_IMG_WIDTH.element.toFloat() , MAX_IMG_HEIGHT.element.toFloat()
            ) { width, height ->
                // fitted size for the editor area
                MAX_IMG_WIDTH.element = width.toFloat()
                MAX_IMG_HEIGHT.element = height.toFloat()
            }
        }
        // Scaling with filtering off uses nearest-neighbour sampling; toInt drops the fraction, so
        // 1567.8 becomes 1567.
        mBitmapOut?.let { bmOut ->
            mBitmapOriginScale = Bitmap.createScaledBitmap(
                bmOut,
                MAX_IMG_WIDTH.element.toInt(),
                MAX_IMG_HEIGHT.element.toInt(),
                false
            )
        }

        // The layout, the blended preview, the object view and the comparison view all get the
        // same size so that they line up.
        findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_photo).layoutParams.width =
            MAX_IMG_WIDTH.element.toInt()
        findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_photo).layoutParams.height =
            MAX_IMG_HEIGHT.element.toInt()
        findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo).layoutParams.width =
            MAX_IMG_WIDTH.element.toInt()
        findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo).layoutParams.height =
            MAX_IMG_HEIGHT.element.toInt()
        findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo_object).layoutParams.width =
            MAX_IMG_WIDTH.element.toInt()
        findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo_object).layoutParams.height =
            MAX_IMG_HEIGHT.element.toInt()
        findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo_origin).layoutParams.width =
            MAX_IMG_WIDTH.element.toInt()
        findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo_origin).layoutParams.height =
            MAX_IMG_HEIGHT.element.toInt()

        // The comparison view shows the scaled photo without the effect.
        findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo_origin).setImageBitmap(
            mBitmapOriginScale
        )


        if (findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_heart) != null) {
            // Each tap flips the heart's selection, and nothing else happens at that moment; the
            // change is reported when the dialog closes.
            findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_heart).setOnClickListener {
                findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_heart)?.run {
                    this.isSelected =
                        !findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_heart).isSelected
                }
            }
        }

        // Two loads of the same effect. The first is sized to mBitmapOriginScale and used for the
        // on-screen preview and the 60-unit thumbnail. The nested one matches mBitmapOutOrigin's
        // full size and is kept in mBitmapOutEffect for saving. applyModeFilter runs only after
        // both have arrived.
        UtilsView.loadBitmapFilter(
            context, dataUrl.link_icon, UtilsView.getSize(
                mBitmapOriginScale.width,
                mBitmapOriginScale.height
            )
        ) { bitmap ->
            mBitmapOriginScaleEffect = bitmap
            // A square thumbnail of the effect, as wide and tall as the mdsf_60 dimension, shown
            // in the filter icon view.
            val bmFilterIcon = Bitmap.createScaledBitmap(
                mBitmapOriginScaleEffect,
                context.resources.getDimension(R.dimen.mdsf_60).toInt(),
                context.resources.getDimension(R.dimen.mdsf_60).toInt(),
                false
            )
            findViewById<RoundedImageView>(R.id.bgchange_dialog_editor_img_filter).visibility =
                View.VISIBLE
            findViewById<RoundedImageView>(R.id.bgchange_dialog_editor_img_filter).setImageBitmap(
                bmFilterIcon
            )

            findViewById<LottieAnimationView>(R.id.bgchange_dialog_editor_loading_effect).visibility =
                View.GONE
            // The full-size load starts only after the preview-size effect has arrived, and only
            // when an original photo exists.
            mBitmapOutOrigin?.let {
                UtilsView.loadBitmapFilter(
                    context, dataUrl.link_icon, UtilsView.getSize(
                        it.width,
                        it.height
                    )
                ) { bmEffect ->
                    // full-size effect, used when saving
                    mBitmapOutEffect = bmEffect
                    applyModeFilter()
                }
            }
        }
    }


    fun <T> initDialog(type: Int, position: Int = -1, item: T, isFavorite: Boolean) {
        this.isFavorite = isFavorite
        mCurrentType = type
        mCurrentPosition = position
        mCurrentItem = item
        if (BGChangeType.TYPE_OVERLAY.ordinal == type) {
            if (item is DataUrl) {
                prevStatusLike = item.isLiked()
                if (findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_heart) != null) {
                    findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_heart).isSelected =
                        item.isLiked()
                }
            }
        }
    }

    /**
     * Any failure here shows a toast and closes the dialog. Before setData has filled
     * mBitmapOriginScale and mBitmapOriginScaleEffect, for example when the seek bar moves first,
     * it returns without changes.
     */
    internal fun applyModeFilter() {
        try {
            // Covers calls that come before setData has produced both scaled bitmaps, such as a
            // filter click or seek bar move during loading.
            if (!::mBitmapOriginScale.isInitialized || !::mBitmapOriginScaleEffect.isInitialized) return
            // Each call blends the unchanged scaled photo and effect again, so changes of mode or
            // opacity never stack.
            val bmFilterPhoto = UtilsView.setBitmapFilterMode(
                mBitmapOriginScale, mBitmapOriginScaleEffect, mModeFilter,
                mAlphaOpacity
            )


            findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo).setImageBitmap(
                bmFilterPhoto
            )
            findViewById<LottieAnimationView>(R.id.bgchange_dialog_editor_loading_filter).visibility =
                View.GONE
            findViewById<TextView>(R.id.bgchange_dialog_editor_tv_name_effect).text = UtilsView.setNameFilter(
                mIntentDataSuccess,
                mPositionFilter
            )
            findViewById<TextView>(R.id.bgchange_dialog_editor_tv_name_effect).visibility =
                View.VISIBLE


            // The object bitmap is loaded into its own view on every redraw; when it is null,
            // Glide receives a null model.
            val mImageView = findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo_object)
            if (mImageView != null) {
                Glide.with(activity)
                    .asBitmap()
                    .load(mBitmapObject)
                    .into(mImageView)
            }
        } catch (e: Exception) {
            // Any failure while blending or updating views shows an error toast and closes the
            // dialog.
            Toast.makeText(context, context.resources.getString(R.string.mdsf_image_error), Toast.LENGTH_SHORT).show()
            dismiss()
        }

    }

    /**
     * Tints the progress layer and the thumb with SRC_ATOP, which keeps each drawable's alpha
     * while replacing its colour. The progress drawable must be a LayerDrawable with an
     * android.R.id.progress layer, otherwise the cast or the lookup fails.
     */
    fun changeSeekBarColor(mSeekBar: SeekBar, color: String) {
        val colorCode = Color.parseColor(color)
        val mode = PorterDuff.Mode.SRC_ATOP
        val progressDrawable = mSeekBar.progressDrawable as LayerDrawable
        val progress = progressDrawable.findDrawableByLayerId(android.R.id.progress)
        val thumb = mSeekBar.thumb
        progress.setColorFilter(colorCode, mode)
        thumb.setColorFilter(colorCode, mode)
        // Puts the tinted layer back under the same id.
        progressDrawable.setDrawableByLayerId(android.R.id.progress, progress)
    }

    /**
     * Blends the full-size photo with the full-size effect using the current mode and opacity, and
     * stores the result in mBitmapOut. If either input is missing, mBitmapOut becomes null and the
     * share and editor buttons skip saving. Each call starts again from the original photo in
     * mBitmapOutOrigin.
     */
    fun setBitmapSave() {
        // Reads both fields into locals so that the null check and the use see the same values.
        val bitmapOut = mBitmapOutOrigin
        val bitmapOutEffect = mBitmapOutEffect
        mBitmapOut = if (bitmapOut != null && bitmapOutEffect != null) {
            UtilsView.setBitmapFilterMode(
                    bitmapOut, bitmapOutEffect, mModeFilter,
                    mAlphaOpacity
            )
        } else {
            null
        }
    }

    init {
        if (this.window != null) {
            this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // The window feature must be requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        context.setTheme(R.style.ThemeDialogEditor)
        setContentView(R.layout.bgchange_overlay_editor_dialog)
        if (this.window != null) {
            // Stretches the window to fill the screen; the transparent background set above lets
            // the layout draw its own background.
            this.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        animFilter = AnimationUtils.loadAnimation(context, g3.dustscratchfilter.R.anim.anim_fade_in)

        setArrayFilter()
        clickArrayFilter()


        findViewById<FrameLayout>(R.id.bgchange_dialog_editor_layout_cancel).setOnClickListener {
            UtilsView.scale(findViewById<FrameLayout>(R.id.bgchange_dialog_editor_layout_cancel))
            dismiss()
        }

        // Blends at full size first, and starts the save only if that produced a bitmap; otherwise
        // the tap does nothing more. The dialog closes from the save callback.
        findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_share).setOnClickListener {
            setBitmapSave()
            UtilsView.scale(findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_share))
            if (mBitmapOut != null) {
                findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo).setImageBitmap(mBitmapOut)
                saveImage(
                    findViewById<FrameLayout>(R.id.bgchangeframeLayoutSave),
                    BGChangeNormalDialog.ETypeButtonClick.SHARE
                )
            }
        }

        // Same steps as share, but the save reports through onClickEditor with the selected filter
        // position.
        findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_editor).setOnClickListener {
            setBitmapSave()
            UtilsView.scale(findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_editor))
            if (mBitmapOut != null) {
                findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo).setImageBitmap(mBitmapOut)
                saveImage(
                    findViewById<FrameLayout>(R.id.bgchangeframeLayoutSave),
                    BGChangeNormalDialog.ETypeButtonClick.EDIT
                )
            }
            // Unlike share, this dismisses at once without waiting for the save, and also when no
            // bitmap was produced.
            dismiss()
        }

        findViewById<SeekBar>(R.id.bgchange_dialog_editor_seek_bar_opacity)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Redraws on every progress change, whether it comes from the user or from code,
                // using the new value as the opacity.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    mAlphaOpacity = progress
                    applyModeFilter()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // Masking with 0xffffff drops the alpha byte before the colour becomes a hex
                    // string, so 0xFF123456 turns into "#123456".
                    val color = "#" + java.lang.Integer.toHexString(
                        ContextCompat.getColor(
                            context,
                            R.color.c_mdsf_FF9F95
                        ) and 0xffffff
                    )
                    changeSeekBarColor(
                        findViewById<View>(R.id.bgchange_dialog_editor_seek_bar_opacity) as SeekBar,
                        color
                    )
                }

                // Returns the bar to black once the drag ends.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    changeSeekBarColor(
                        findViewById<View>(R.id.bgchange_dialog_editor_seek_bar_opacity) as SeekBar,
                        "#000000"
                    )
                }
            })

        val mLayoutParent = findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_compare)
        val mHandImageView = findViewById<ImageView>(R.id.bgchange_dialog_editor_img_compare)
        // The first block hides the blended preview and shows the plain scaled photo for
        // comparison; the second switches back.
        UtilsView.setOnCustomTouchView(mLayoutParent,
            mHandImageView,
            R.drawable.mdsf_ic_compare,
            R.drawable.mdsf_ic_compare_select,
            {
                findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo_origin).visibility =
                    View.VISIBLE
            },
            {
                findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.bgchange_dialog_editor_img_photo_origin).visibility =
                    View.GONE
            })

        setOnDismissListener {
            // Reports only when the heart differs from the state recorded at open, passing the old
            // state; closing with it unchanged sends nothing.
            if (prevStatusLike != findViewById<LinearLayout>(R.id.bgchange_dialog_editor_layout_heart).isSelected) {
                hideDialogShareEdit(
                    mCurrentType, mCurrentPosition, mCurrentItem,
                    prevStatusLike
                )
            }
        }
    }
}
