/*
 * Shows an editor that blends an effect image over the shared companion bitmap using one of six
 * PorterDuff modes and a user-chosen opacity, then saves the result. onCreate runs initData, which
 * fills the mode button list and, when mBitmapOut is set, calls setData to size a preview copy and
 * load the effect at preview and full size. initView then wires the buttons, seek bar and compare
 * touch. Each mode or opacity change re-blends only the small preview through applyModeFilter; the
 * full-size blend happens in setBitmapSave, and the JPEG path goes back to the caller as the
 * activity result.
 */
package g3.dustscratchfilter.dialog

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import g3.dustscratchfilter.R
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.dustscratchfilter.utils.BaseRx
import g3.dustscratchfilter.utils.UtilsView
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_auto_filter_detail.*

import mylibsutil.util.UtilLib

class AutoFilterDetailActivity : AppCompatActivity() {
    /**
     * Starts from the FROM extra in initData, then setData replaces it with
     * UtilsView.checkFavorite for the current data and position.
     */
    private var isFavorite = false
    /**
     * Reset to false on each setData call.
     */
    private var isChangeFavorite = false
    private var mIntentPosition = 0
    lateinit var mIntentDataSuccess: DataSuccess

    /**
     * Index into mArrayFilter of the selected blend mode, 0 to 5 in setArrayFilter order; setData
     * overwrites the initial 2 from the item's default mode, and the value is returned as
     * MDSF_DATA_SUCCESS_POSITION.
     */
    var mPositionFilter = 2

    /**
     * Copy of mBitmapOut scaled to the on-screen preview size; it is shown as the original during
     * compare and is the base of every preview blend.
     */
    private lateinit var mBitmapOriginScale: Bitmap
    /**
     * Effect image loaded at the preview size; applyModeFilter does nothing until it is set.
     */
    private lateinit var mBitmapOriginScaleEffect: Bitmap
    /**
     * Effect image at the full size of mBitmapOut, used only on save.
     */
    lateinit var mBitmapOutEffect: Bitmap

    /**
     * Kept in step with mPositionFilter by the two mapping functions below.
     */
    private var mModeFilter: PorterDuff.Mode = PorterDuff.Mode.SCREEN
    private var mArrayFilter = ArrayList<TextView>()
    /**
     * Latest opacity seek bar progress, passed unchanged as the alpha to
     * UtilsView.setBitmapFilterMode for both preview and saved blends.
     */
    var mAlphaOpacity = 255

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_filter_detail)
        initData()
        initView()
    }

    private fun initData() {
        // Must run first because setData highlights a button by its index in mArrayFilter.
        setArrayFilter()
        if (intent.hasExtra(DATA_SUCCESS)) mIntentDataSuccess = intent.getSerializableExtra(DATA_SUCCESS) as DataSuccess
        if (intent.hasExtra(FROM) && intent.getStringExtra(FROM) == "AutoFilterFavoriteActivity") isFavorite = true
        if (intent.hasExtra(POSITION)) mIntentPosition = intent.getIntExtra(POSITION, 0)
        // The screen is filled only when the shared bitmap is present; without it no preview is
        // built.
        mBitmapOut?.let { setData(it, mIntentDataSuccess, mIntentPosition) }
    }

    fun initView() {
        clickArrayFilter()
        // Hủy
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(findViewById<FrameLayout>(R.id.autofilter_dialog_editor_layout_cancel)) { v, event -> onBackPressed() }

        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(findViewById<FrameLayout>(R.id.viewSave)) { v, event ->
            if (mBitmapOut != null && ::mBitmapOutEffect.isInitialized) {
                setBitmapSave() // Set mBitmapOut với effect + opacity + mode
                val mBaseRx = BaseRx()
                // Encodes the blended bitmap as a quality-100 JPEG in cacheDir, named with the
                // current time in milliseconds, on the io scheduler; the path is delivered on the
                // main thread, and an error still closes the screen through onClickEditor with an
                // empty path.
                mBaseRx.composite.add(Observable.create(ObservableOnSubscribe<String> { emitter ->
                    val file = File(cacheDir, "auto_filter_${System.currentTimeMillis()}.jpg")
                    FileOutputStream(file).use { mBitmapOut?.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                    emitter.onNext(file.absolutePath)
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { objectResult: String ->
                        runOnUiThread { onClickEditor(mIntentDataSuccess, mPositionFilter, objectResult) }
                    }, Consumer { e: Throwable -> runOnUiThread { onClickEditor(mIntentDataSuccess, mPositionFilter, "") } })
                )
            }
        }

        // Seek bar
        mdsf_dialog_editor_seek_bar_opacity.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Each step re-blends the preview with the new alpha; the full-size bitmap is not
                // touched until save.
                mAlphaOpacity = progress
                changeTextAlphaSeekbar(progress)
                applyModeFilter()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                val colorDrawable = ContextCompat.getColor(baseContext, R.color.c_mdsf_FF9F95)
                // Masking with 0xFFFFFF drops the alpha byte so the hex string holds only RGB; for
                // example 0xFF123456 becomes "123456", and the seek bar gets "#123456" while it is
                // dragged.
                val hexValueColor = Integer.toHexString(colorDrawable and 0xFFFFFF)
                val mHexColor = "#$hexValueColor"
                changeSeekBarColor(mdsf_dialog_editor_seek_bar_opacity, mHexColor)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Restores black once the drag ends.
                changeSeekBarColor(mdsf_dialog_editor_seek_bar_opacity, "#000000")
            }
        })
        // Compare
        UtilsView.setOnCustomTouchView(mdsf_dialog_editor_layout_compare, mdsf_dialog_editor_img_compare, R.drawable.mdsf_ic_compare, R.drawable.mdsf_ic_compare_select, {
            // The first callback shows the unfiltered copy and hides the blended preview; the
            // second reverses it.
            mdsf_dialog_editor_img_photo.visibility = View.GONE
            mdsf_dialog_editor_img_photo_origin.visibility = View.VISIBLE
        }, {
            mdsf_dialog_editor_img_photo.visibility = View.VISIBLE
            mdsf_dialog_editor_img_photo_origin.visibility = View.GONE
        }
        )
        initViewTouch()
        loadAds()
    }


    private fun changeTextAlphaSeekbar(progress: Int) {
        tvSizeValue.text = progress.toString()
    }

    fun onClickEditor(mDataSuccess: DataSuccess, mPositionFilter: Int, filePath: String) {
        // The result is set and the activity finishes inside the callback handed to
        // showInterstitialWithTime, so the caller gets the file path, the item's name_en and the
        // chosen mode index only when the ads library runs that callback.
        InstanceConnectLibWithAds.showInterstitialWithTime({
            val intent = Intent()
            intent.putExtra("MDSF_PATH_SHARE", filePath)
            intent.putExtra("MDSF_DATA_SUCCESS_NAME_EN", mDataSuccess.name_en)
            intent.putExtra("MDSF_DATA_SUCCESS_POSITION", mPositionFilter)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, InstanceConnectLibWithAds.time30s)
    }

    private fun setArrayFilter() {
        // List order fixes each mode's index: 0 screen, 1 overlay, 2 lighten, 3 add, 4 multiply, 5
        // darken, matching both mapping functions below.
        mArrayFilter.run {
            add(mdsf_dialog_editor_btn_screen)
            add(mdsf_dialog_editor_btn_overlay)
            add(mdsf_dialog_editor_btn_lighten)
            add(mdsf_dialog_editor_btn_add)
            add(mdsf_dialog_editor_btn_multiply)
            add(mdsf_dialog_editor_btn_darken)
        }
    }

    private fun clickArrayFilter() {
        for (i in mArrayFilter.indices) {
            // Each button records its index as mPositionFilter, highlights itself, maps the index
            // to a mode and re-blends the preview.
            mArrayFilter[i].setOnClickListener {
                UtilsView.scale(mArrayFilter[i])
                mPositionFilter = i
                clearAndSetColorBtnFilter(i)
                setModeFilterByPositionFilter(mPositionFilter)
                applyModeFilter()
            }
        }
    }

    /**
     * Resets every button to black and highlights the one at pos, which must be a valid index into
     * mArrayFilter.
     */
    private fun clearAndSetColorBtnFilter(pos: Int) {
        for (textView in mArrayFilter) {
            textView.setTextColor(resources.getColor(R.color.c_mdsf_black))
        }
        mArrayFilter[pos].setTextColor(resources.getColor(R.color.c_mdsf_FF9F95))
    }

    /**
     * Maps a stored mode to both the mode and the button index; any other mode, including null,
     * falls to DARKEN at index 5.
     */
    private fun setModeFilterAndPositionFilterDefault(mode: PorterDuff.Mode?) = when (mode) {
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

    /**
     * Inverse of the mapping above; any index outside 0 to 4 gives DARKEN.
     */
    private fun setModeFilterByPositionFilter(pos: Int) {
        mModeFilter = when (pos) {
            0 -> PorterDuff.Mode.SCREEN
            1 -> PorterDuff.Mode.OVERLAY
            2 -> PorterDuff.Mode.LIGHTEN
            3 -> PorterDuff.Mode.ADD
            4 -> PorterDuff.Mode.MULTIPLY
            else -> PorterDuff.Mode.DARKEN
        }
    }

    /**
     * Records the inputs, shows the loading indicators and selects the item's default mode from
     * array_mode[positionFilter]. It then sizes the preview and loads the effect from
     * array_url[positionFilter] twice: first at preview size and then, inside that callback, at
     * full size. Because of this nesting, mBitmapOutEffect is never set before the preview effect.
     */
    fun setData(bitmapOrigin: Bitmap, dataSuccess: DataSuccess, positionFilter: Int) {
        mBitmapOut = bitmapOrigin
        mIntentDataSuccess = dataSuccess
        mIntentPosition = positionFilter

        isFavorite = UtilsView.checkFavorite(mIntentDataSuccess, mIntentPosition)
        isChangeFavorite = false

        // Init Toolbar
        UtilsView.setNameFolder(findViewById<TextView>(R.id.autofilter_dialog_editor_tv_title), dataSuccess)

        // Update GUI view
        mdsf_dialog_editor_img_photo.visibility = View.INVISIBLE
        mdsf_dialog_editor_loading_filter.visibility = View.VISIBLE
        mdsf_dialog_editor_img_filter.visibility = View.INVISIBLE
        mdsf_dialog_editor_loading_effect.visibility = View.VISIBLE
        mdsf_dialog_editor_tv_name_effect.visibility = View.INVISIBLE

        // Update default mode
        setModeFilterAndPositionFilterDefault(dataSuccess.array_mode[positionFilter])
        clearAndSetColorBtnFilter(mPositionFilter)

        // Bitmap để xử lý effect (bitmapScale)
        var widthPhoto: Float
        var heightPhoto: Float
        // Available area before fitting is the screen width minus the _40sdp dimension and 67% of
        // the screen height; for example, a 1080x2160 screen with that dimension at 80px gives
        // 1000 by 1447.2.
        widthPhoto = Resources.getSystem().displayMetrics.widthPixels - resources.getDimension(R.dimen._40sdp)
        heightPhoto = Resources.getSystem().displayMetrics.heightPixels * 0.67f
        // Fits the photo size into the available area
        UtilsView.getSizeOfBitmapForEditorDialog(mBitmapOut!!, widthPhoto, heightPhoto) { newWidth, newHeight ->
            widthPhoto = newWidth
            heightPhoto = newHeight
        }
        // The preview bitmap and all three views get the same size, truncated to whole pixels; for
        // example, 1000.0 by 1447.2 becomes 1000 by 1447.
        mBitmapOriginScale = Bitmap.createScaledBitmap(mBitmapOut!!, widthPhoto.toInt(), heightPhoto.toInt(), false)
        mdsf_dialog_editor_layout_photo.layoutParams.apply {
            width = widthPhoto.toInt()
            height = heightPhoto.toInt()
        }
        mdsf_dialog_editor_img_photo.layoutParams.apply {
            width = widthPhoto.toInt()
            height = heightPhoto.toInt()
        }
        // Compare
        mdsf_dialog_editor_img_photo_origin.layoutParams.apply {
            width = widthPhoto.toInt()
            height = heightPhoto.toInt()
        }
        mdsf_dialog_editor_img_photo_origin.setImageBitmap(mBitmapOriginScale)

        // Bitmap để hiển thị effect (bitmapSample)
        UtilsView.loadBitmapFilter(baseContext, (dataSuccess.array_url[positionFilter] as DataUrl).link_icon, UtilsView.getSize(mBitmapOriginScale.width, mBitmapOriginScale.height)) { bmEffect: Bitmap ->
            mBitmapOriginScaleEffect = bmEffect
            // Thumbnail of the effect at the two dimension-resource sizes, shown in the effect
            // icon view.
            val bitmapSample = Bitmap.createScaledBitmap(mBitmapOriginScaleEffect, resources.getDimension(R.dimen.mdsf_40).toInt(), resources.getDimension(R.dimen.mdsf_50).toInt(), false)
            mdsf_dialog_editor_img_filter.visibility = View.VISIBLE
            mdsf_dialog_editor_img_filter.setImageBitmap(bitmapSample)
            mdsf_dialog_editor_loading_effect.visibility = View.GONE
            // The preview blend from setData runs only after this second load, so the photo's
            // loading indicator stays visible until then.
            UtilsView.loadBitmapFilter(baseContext, (dataSuccess.array_url[positionFilter] as DataUrl).link_icon, UtilsView.getSize(mBitmapOut!!.width, mBitmapOut!!.height)) { bmOutEffect: Bitmap ->
                mBitmapOutEffect = bmOutEffect
                applyModeFilter()
            }
        }
    }

    /**
     * Any exception shows an error toast and closes the screen. While the preview effect bitmap
     * is still loading, nothing is applied; the load calls this again when done.
     */
    fun applyModeFilter() = if (!::mBitmapOriginScaleEffect.isInitialized) Unit else try {
        val bitmapAfter = UtilsView.setBitmapFilterMode(mBitmapOriginScale, mBitmapOriginScaleEffect, mModeFilter, mAlphaOpacity)
        mdsf_dialog_editor_img_photo.visibility = View.VISIBLE
        mdsf_dialog_editor_img_photo.setImageBitmap(bitmapAfter)
        mdsf_dialog_editor_loading_filter.visibility = View.GONE
        mdsf_dialog_editor_tv_name_effect.text = UtilsView.setNameFilter(mIntentDataSuccess, mPositionFilter)
        mdsf_dialog_editor_tv_name_effect.visibility = View.VISIBLE
    } catch (e: Exception) {
        Toast.makeText(baseContext, resources.getString(R.string.mdsf_image_error), Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Tints the progress layer and the thumb with SRC_ATOP, which changes only their colour. The
     * progress drawable must be a LayerDrawable with an android.R.id.progress layer, or the casts
     * throw.
     */
    fun changeSeekBarColor(mSeekBar: SeekBar, color: String) {
        val hexValueColor = Color.parseColor(color)
        val mPorterDuffMode = PorterDuff.Mode.SRC_ATOP
        val progressDrawable: Drawable? = mSeekBar.progressDrawable
        val layerDrawable = progressDrawable as LayerDrawable
        var backgroundProgressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress) as Drawable
        val thumbProgressDrawable = mSeekBar.thumb
        backgroundProgressDrawable.setColorFilter(hexValueColor, mPorterDuffMode)
        thumbProgressDrawable.setColorFilter(hexValueColor, mPorterDuffMode)
        layerDrawable.setDrawableByLayerId(android.R.id.progress, backgroundProgressDrawable)
    }

    // Click save
    fun setBitmapSave() {
        // Blends at full size and replaces the shared mBitmapOut with the result, which the save
        // step then encodes.
        mBitmapOut = UtilsView.setBitmapFilterMode(mBitmapOut!!, mBitmapOutEffect, mModeFilter, mAlphaOpacity)
    }

    /**
     * Pressing the photo area shows the original; moving outside the area's bounds or lifting
     * restores the blended preview.
     */
    private fun initViewTouch() {
        val mLayout = findViewById<LinearLayout>(R.id.mdsf_dialog_editor_layout_photo)
        mLayout?.setOnTouchListener(object : View.OnTouchListener {
            private var rect: Rect? = null
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // The bounds are in parent coordinates, as are the touch points compared below
                    // once v.left and v.top are added.
                    rect = Rect(v.left, v.top, v.right, v.bottom)
                    findViewById<ImageView>(R.id.mdsf_dialog_editor_img_photo_origin)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.mdsf_dialog_editor_img_photo)?.visibility = View.GONE
                } else if (rect?.contains(v.left + event.x.toInt(), v.top + event.y.toInt()) == false) {
                    findViewById<ImageView>(R.id.mdsf_dialog_editor_img_photo_origin)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.mdsf_dialog_editor_img_photo)?.visibility = View.VISIBLE
                    return false
                }
                // A lift inside the bounds also restores the blended preview.
                if (event.action == MotionEvent.ACTION_UP) {
                    findViewById<ImageView>(R.id.mdsf_dialog_editor_img_photo_origin)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.mdsf_dialog_editor_img_photo)?.visibility = View.VISIBLE
                }
                return true
            }
        })
    }

    private fun loadAds() {
        // Fills the bottom container with a small native ad.
        InstanceConnectLibWithAds.loadAdsNative(llAdsBottomEffectDetail, InstanceConnectLibWithAds.nativeSmall)
    }

    companion object {
        const val POSITION = "POSITION"
        const val DATA_SUCCESS = "DATA_SUCCESS"
        const val DATA_URL = "DATA_URL"
        const val FROM = "FROM"
        const val TYPE = "TYPE"
        /**
         * Shared between screens rather than sent in the intent; initData reads it, and setData
         * and setBitmapSave replace it, so after a save it holds the blended full-size image.
         */
        var mBitmapOut: Bitmap? = null
    }
}
