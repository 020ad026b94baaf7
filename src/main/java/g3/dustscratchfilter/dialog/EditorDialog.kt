/*
 * Shows a full-screen dialog that previews a photo blended with an effect image under one of six
 * PorterDuff modes and an opacity taken from a seek bar. setData must run first: it stores the
 * full-size source, scales a preview copy to fit the screen, then loads the effect twice (preview
 * size, then full size) before the first render. Filter buttons and the seek bar only change mode
 * and alpha and re-render the preview. Share and editor actions blend the full-size bitmap, save
 * it through an Rx chain and pass the saved path to the caller's callbacks. On dismiss, a favorite
 * toggled inside the dialog is reported back to the caller.
 */
package g3.dustscratchfilter.dialog

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import g3.dustscratchfilter.R
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.utils.BaseRx
import g3.dustscratchfilter.utils.UtilsView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.blurry.Blurry

import kotlinx.android.synthetic.main.mdsf_dialog_editor.*

class EditorDialog constructor(
    activity: Activity,
    private val onDismissListener: (position: Int, isFolderFavorite: Boolean, isFavorite: Boolean) -> Unit,
    val onClickEditor: (dataSuccess: DataSuccess, position: Int, pathImageDustScratch: String) -> Unit,
    val onClickShare: (pathImageDustScratch: String) -> Unit
) : Dialog(activity) {

    // Effect image at preview size, assigned only in setData's first load callback. Reading it
    // earlier throws, and applyModeFilter's catch turns that into the error toast and a dismiss.
    private lateinit var mBitmapOriginScaleEffect: Bitmap
    // Source scaled to the preview's w by h. It is shown as the unfiltered compare image and is
    // the base of every preview blend.
    private lateinit var mBitmapOriginScale: Bitmap
    // Full-size source from setData. setBitmapSave replaces it with the blended result, and that
    // result is what gets saved.
    lateinit var mBitmapOut: Bitmap
    // Full-size source from setData, kept unblended so each save blends it exactly once.
    private lateinit var mBitmapSource: Bitmap
    // Effect image at the full-size source dimensions, assigned in setData's second load callback.
    lateinit var mBitmapOutEffect: Bitmap
    // Active blend mode, kept in step with mPositionFilter by the two mapping methods below.
    private var mModeFilter = PorterDuff.Mode.SCREEN
    // Index into mArrayFilter, ordered 0 SCREEN to 5 DARKEN. setData overwrites the initial 2
    // before any render.
    var mPositionFilter = 2
    // Position in dataSuccess's array_mode and array_url, taken from setData and passed back
    // through the dismiss and editor callbacks.
    private var mIntentPosition: Int = 0
    private val mArrayFilter = ArrayList<TextView>()
    // Set true only when the heart is toggled and reset to false by setData. The dismiss listener
    // reports only when it is true.
    private var isChangeFavorite = false
    private var isFavorite = false
    // Alpha passed to setBitmapFilterMode. It starts fully opaque at 255 and then follows the seek
    // bar's progress value unchanged.
    var mAlphaOpacity = 255
    lateinit var mIntentDataSuccess: DataSuccess

    // Order matters here: the title feature must be requested before setContentView adds content,
    // and the list must be filled before clickArrayFilter iterates it.
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity.setTheme(R.style.ThemeDialogEditor)
        setContentView(R.layout.mdsf_dialog_editor)
        // Stretches the transparent window to the whole screen so the blurred background covers
        // it.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setArrayFilter()
        clickArrayFilter()

        // dismiss also triggers the dismiss listener, so cancelling still reports a favorite
        // change.
        mdsf_dialog_editor_layout_cancel.setOnClickListener {
            UtilsView.scale(mdsf_dialog_editor_layout_cancel)
            dismiss()
        }
        // setBitmapSave runs first so the saved file holds the current blend. If the save fails,
        // an error toast shows and the dialog stays open.
        mdsf_dialog_editor_layout_share.setOnClickListener {
            if (!::mBitmapOutEffect.isInitialized) return@setOnClickListener
            setBitmapSave()
            UtilsView.scale(mdsf_dialog_editor_layout_share)
            val rx = BaseRx()
            rx.composite.add(
                Observable.create<String> {
                    it.onNext(UtilsView.saveImageToInternalStorage(activity, mBitmapOut))
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    if (it != null) {
                        onClickShare(it)
                        dismiss()
                    }
                }, {
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.mdsf_image_error),
                        Toast.LENGTH_SHORT
                    ).show()
                })
            )
        }

        // Same save path as share, but it also hands back the data set and position so the caller
        // can open its editor on the saved file.
        mdsf_dialog_editor_layout_editor.setOnClickListener {
            if (!::mBitmapOutEffect.isInitialized) return@setOnClickListener
            setBitmapSave()
            UtilsView.scale(mdsf_dialog_editor_layout_editor)

            val rx = BaseRx()
            rx.composite.add(
                Observable.create<String> {
                    it.onNext(UtilsView.saveImageToInternalStorage(activity, mBitmapOut))
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    if (it != null) {
                        onClickEditor(mIntentDataSuccess, mIntentPosition, it)
                        dismiss()
                    }
                }, {
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.mdsf_image_error),
                        Toast.LENGTH_SHORT
                    ).show()
                })
            )
        }

        mdsf_dialog_editor_seek_bar_opacity.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Each progress change re-renders only the preview-size bitmaps; the full-size bitmap
            // is blended only at save time.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mAlphaOpacity = progress
                applyModeFilter()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Masking with 0xFFFFFF drops the alpha byte, so Color.parseColor receives an RGB
                // hex string.
                val txtColor = "#" + Integer.toHexString(
                    ContextCompat.getColor(activity, R.color.c_mdsf_FF9F95) and 0xFFFFFF
                )
                changeSeekBarColor(mdsf_dialog_editor_seek_bar_opacity, txtColor)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Returns the bar to black once dragging ends.
                changeSeekBarColor(mdsf_dialog_editor_seek_bar_opacity, "#000000")
            }
        })
        // The first callback hides the filtered preview and shows the unfiltered one; the second
        // restores the filtered view.
        UtilsView.setOnCustomTouchView(
            mdsf_dialog_editor_layout_compare,
            mdsf_dialog_editor_img_compare,
            R.drawable.mdsf_ic_compare,
            R.drawable.mdsf_ic_compare_select,
            {
                mdsf_dialog_editor_img_photo.visibility = View.GONE
                mdsf_dialog_editor_img_photo_origin.visibility = View.VISIBLE
            },
            {
                mdsf_dialog_editor_img_photo.visibility = View.VISIBLE
                mdsf_dialog_editor_img_photo_origin.visibility = View.GONE
            }
        )

        // Reports nothing unless the heart was toggled. The second argument is true when the data
        // set's name_en matches the favorite-folder string, ignoring case: for example, "FAVORITE"
        // matches "Favorite".
        setOnDismissListener {
            if (isChangeFavorite) {
                if (mIntentDataSuccess.name_en.equals(
                        activity.resources.getString(R.string.mdsf_favorite_en),
                        true
                    )
                ) {
                    onDismissListener(mIntentPosition, true, isFavorite)
                } else {
                    onDismissListener(mIntentPosition, false, isFavorite)
                }
            }
        }
    }

    // Fills the dialog with setData (the screenshot is its blurred background) and shows it.
    fun showDialog(screenshot: Bitmap, bitmapOrigin: Bitmap, dataSuccess: DataSuccess, positionFilter: Int) {
        setData(bitmapOrigin, dataSuccess, positionFilter, screenshot)
        show()
    }

    // Same as the share button but saves with the given activity. It needs setData's second load
    // to have finished, because setBitmapSave reads mBitmapOutEffect.
    fun share(context: Activity) {
        setBitmapSave()
        UtilsView.scale(mdsf_dialog_editor_layout_share)
        val rx = BaseRx()
        rx.composite.add(
            Observable.create<String> {
                Log.e("GIOI", "mBitmapOut = " + mBitmapOut.width)
                Log.e("GIOI", "mBitmapOut = " + mBitmapOut.height)
                it.onNext(UtilsView.saveImageToInternalStorage(context, mBitmapOut))
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it != null) {
                    onClickShare(it)
                    dismiss()
                }
            }, {

            })
        )
    }

    // List order defines the index-to-mode mapping used by both mapping methods.
    private fun setArrayFilter() {
        mArrayFilter.add(mdsf_dialog_editor_btn_screen)
        mArrayFilter.add(mdsf_dialog_editor_btn_overlay)
        mArrayFilter.add(mdsf_dialog_editor_btn_lighten)
        mArrayFilter.add(mdsf_dialog_editor_btn_add)
        mArrayFilter.add(mdsf_dialog_editor_btn_multiply)
        mArrayFilter.add(mdsf_dialog_editor_btn_darken)
    }

    private fun clickArrayFilter() {
        for (i in 0 until mArrayFilter.size) {
            // Each listener captures its own i, stores it as the selected index, recolours the
            // buttons, maps the index to a mode and re-renders.
            mArrayFilter[i].setOnClickListener {
                UtilsView.scale(mArrayFilter[i])
                mPositionFilter = i
                clearAndSetColorBtnFilter(mPositionFilter)
                setModeFilterByPositionFilter(mPositionFilter)
                applyModeFilter()
            }
        }
    }

    // Resets every button to black, then highlights the selected one. pos must be 0 to 5 or the
    // list lookup throws.
    private fun clearAndSetColorBtnFilter(pos: Int) {
        for (i in 0 until mArrayFilter.size) {
            mArrayFilter[i].setTextColor(
                context.resources.getColor(R.color.c_mdsf_black)
            )
        }
        mArrayFilter[pos].setTextColor(
            context.resources.getColor(R.color.c_mdsf_FF9F95)
        )
    }

    // Maps a stored mode to its index, for example OVERLAY gives 1. Any other mode, including
    // null, falls to DARKEN at index 5.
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

    // Inverse of the method above: any index outside 0 to 4 selects DARKEN.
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

    // positionFilter indexes array_mode and array_url, so it must be within both. The previews
    // stay hidden behind loaders until the effect loads finish.
    fun setData(
        bitmapOrigin: Bitmap,
        dataSuccess: DataSuccess,
        positionFilter: Int,
        bitmapBlur: Bitmap
    ) {
        mBitmapOut = bitmapOrigin
        mBitmapSource = bitmapOrigin
        mIntentDataSuccess = dataSuccess
        mIntentPosition = positionFilter
        // Starting favorite state, compared by the caller only after a toggle sets
        // isChangeFavorite.
        isFavorite = UtilsView.checkFavorite(mIntentDataSuccess, mIntentPosition)
        isChangeFavorite = false

        UtilsView.setNameFolder(mdsf_dialog_editor_tv_title, dataSuccess)
        mdsf_dialog_editor_img_photo.visibility = View.INVISIBLE
        mdsf_dialog_editor_loading_filter.visibility = View.VISIBLE
        mdsf_dialog_editor_img_filter.visibility = View.INVISIBLE
        mdsf_dialog_editor_loading_effect.visibility = View.VISIBLE
        mdsf_dialog_editor_tv_name_effect.visibility = View.INVISIBLE

        // Selects the mode stored for this position and the matching button index.
        setModeFilterAndPositionFilterDefault(dataSuccess.array_mode[positionFilter])
        clearAndSetColorBtnFilter(mPositionFilter)
        UtilsView.setImageBackgroundFavorite(
            mdsf_dialog_editor_img_heart,
            dataSuccess,
            positionFilter,
            R.drawable.mdsf_ic_heartblack_editor,
            R.drawable.mdsf_ic_heartred_editor
        )
        // The second callback records the new state and marks the change for the dismiss listener.
        UtilsView.setClickImageFavorite(mdsf_dialog_editor_img_heart, dataSuccess, positionFilter,
            R.drawable.mdsf_ic_heartblack_editor, R.drawable.mdsf_ic_heartred_editor,
            {},
            { favorite ->
                isFavorite = favorite
                isChangeFavorite = true
            })
        Blurry.with(context).from(bitmapBlur).into(mdsf_dialog_editor_img_blur)

        // Available area before the aspect fit: for example, on a 1080 by 1920 screen where _40sdp
        // is 100 px, w is 980 and h is 1286.4.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels

        var w: Float =
            screenWidth.toFloat() - context.resources.getDimension(R.dimen._40sdp)
        var h: Float =
            screenHeight.toFloat() * 0.67f

        // Shrinks the available area to the bitmap's aspect ratio
        UtilsView.getSizeOfBitmapForEditorDialog(mBitmapOut, w, h) { width, height ->
            w = width
            h = height
        }
        // toInt truncates, so 1286.4 becomes 1286. Passing false skips bilinear filtering.
        mBitmapOriginScale = Bitmap.createScaledBitmap(mBitmapOut, w.toInt(), h.toInt(), false)
        // The container and both image views get the same size, so the filtered and unfiltered
        // previews line up exactly when toggled.
        mdsf_dialog_editor_layout_photo.layoutParams.width = w.toInt()
        mdsf_dialog_editor_layout_photo.layoutParams.height = h.toInt()

        mdsf_dialog_editor_img_photo.layoutParams.width = w.toInt()
        mdsf_dialog_editor_img_photo.layoutParams.height = h.toInt()
        mdsf_dialog_editor_img_photo_origin.layoutParams.width = w.toInt()
        mdsf_dialog_editor_img_photo_origin.layoutParams.height = h.toInt()

        mdsf_dialog_editor_img_photo_origin.setImageBitmap(mBitmapOriginScale)

        // The preview-size effect loads first and also feeds the mdsf_40 by mdsf_50 thumbnail. The
        // full-size load is nested inside it, so the first render waits for both loads.
        UtilsView.loadBitmapFilter(
            context,
            dataSuccess.array_url[positionFilter].link_icon,
            UtilsView.getSize(mBitmapOriginScale.width, mBitmapOriginScale.height)
        ) { bmEffect ->
            mBitmapOriginScaleEffect = bmEffect
            val bitmap = Bitmap.createScaledBitmap(
                mBitmapOriginScaleEffect,
                context.resources.getDimension(R.dimen.mdsf_40).toInt(),
                context.resources.getDimension(R.dimen.mdsf_50).toInt(),
                false
            )
            mdsf_dialog_editor_img_filter.visibility = View.VISIBLE
            mdsf_dialog_editor_img_filter.setImageBitmap(bitmap)
            mdsf_dialog_editor_loading_effect.visibility = View.GONE
            UtilsView.loadBitmapFilter(
                context,
                dataSuccess.array_url[positionFilter].link_icon,
                UtilsView.getSize(mBitmapOut.width, mBitmapOut.height)
            ) { bmEffectOut ->
                mBitmapOutEffect = bmEffectOut
                // Both effect bitmaps now exist, so this first render can blend.
                applyModeFilter()
            }
        }
    }

    // Blends the preview bitmaps with the current mode and alpha, then shows the result and the
    // filter name. Any exception, such as an effect not yet loaded, shows the error toast and
    // closes the dialog.
    internal fun applyModeFilter() {
        try {
            val bitmapFilter =
                UtilsView.setBitmapFilterMode(
                    mBitmapOriginScale,
                    mBitmapOriginScaleEffect,
                    mModeFilter,
                    mAlphaOpacity
                )
            mdsf_dialog_editor_img_photo.visibility = View.VISIBLE
            mdsf_dialog_editor_img_photo.setImageBitmap(bitmapFilter)
            mdsf_dialog_editor_loading_filter.visibility = View.GONE
            mdsf_dialog_editor_tv_name_effect.text =
                UtilsView.setNameFilter(mIntentDataSuccess, mPositionFilter)
            mdsf_dialog_editor_tv_name_effect.visibility = View.VISIBLE

        } catch (e: Exception) {
            Toast.makeText(
                context,
                context.resources.getString(R.string.mdsf_image_error),
                Toast.LENGTH_SHORT
            ).show()
            dismiss()
        }
    }

    // Tints the progress layer and the thumb with SRC_ATOP, which keeps their shapes. The cast
    // throws if the bar's progress drawable is not a LayerDrawable.
    fun changeSeekBarColor(mSeekBar: SeekBar, color: String) {
        val parseColor = Color.parseColor(color)
        val mode = PorterDuff.Mode.SRC_ATOP
        val progressDrawable: LayerDrawable = mSeekBar.progressDrawable as LayerDrawable
        val progress = progressDrawable.findDrawableByLayerId(android.R.id.progress) as Drawable
        val thumb = mSeekBar.thumb
        progress.setColorFilter(parseColor, mode)
        thumb.setColorFilter(parseColor, mode)
        progressDrawable.setDrawableByLayerId(android.R.id.progress, progress)
    }

    // Overwrites mBitmapOut with the blend of the full-size source and mBitmapOutEffect at the
    // current mode and alpha.
    // Both save paths call it just before saving.
    fun setBitmapSave() {
        mBitmapOut = UtilsView.setBitmapFilterMode(
            mBitmapSource,
            mBitmapOutEffect,
            mModeFilter,
            mAlphaOpacity
        )
    }
}
