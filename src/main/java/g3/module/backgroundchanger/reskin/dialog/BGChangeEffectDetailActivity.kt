/*
 * Shows one downloaded blend effect over the background picture held by
 * BackgroundChangerPresenterV2, and returns a saved composite to the caller as the activity
 * result. The user can step through the effects of a DataSuccess, pick one of six PorterDuff blend
 * modes and set the opacity. onCreate runs initData, which reads the intent extras and calls
 * setData. setData waits for the first layout, builds a preview-size copy of the background, loads
 * the effect, then calls applyModeFilter, which blends the two for display. Saving first bakes the
 * effect into the full-size background with setBitmapSave. saveImage then draws the cut-out object
 * over it on an io thread, stores the file and ends the activity with the path.
 */
package g3.module.backgroundchanger.reskin.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.dustscratchfilter.utils.BaseRx
import g3.dustscratchfilter.utils.UtilsView
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.core.bitmapConfig
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.ui.dialog.BGChangeNormalDialog
import g3.module.backgroundchanger.utils.StorageUtils
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_bgchange_effect_detail.*

import mylibsutil.util.UtilLib

class BGChangeEffectDetailActivity : AppCompatActivity() {
    /**
     * Intent extra keys read by initData. FROM is only compared with one fixed string.
     */
    companion object {
        const val DATA_SUCCESS = "DATA_SUCCESS"
        const val FROM = "FROM"
        const val DATA_URL = "DATA_URL"
        const val POSITION = "POSITION"
        const val TYPE = "TYPE"
    }

    /**
     * Assigned only when the DATA_SUCCESS extra exists, but initData passes it to setData
     * unconditionally, so every caller must supply that extra.
     */
    private lateinit var mIntentDataSuccess: DataSuccess
    /**
     * The same rule holds for DATA_URL: initData reads this property right after the optional
     * assignment.
     */
    private lateinit var mCurrentDataUrl: DataUrl

    /**
     * When true, setData takes the blend mode from array_mode[0] instead of from the current
     * position.
     */
    private var isFavorite = false

    /**
     * Zero-based index into array_url and array_mode. setData overwrites it with its
     * positionFilter argument, which callers fill with this index.
     */
    private var mIntentPosition = 0
    private var prevStatusLike = false
    private var mCurrentType = -1

    /**
     * mModeFilter and mPositionFilter are meant to name the same blend. The position is the index
     * of the button in mArrayFilter, with 0 for SCREEN up to 5 for DARKEN. setData overwrites both
     * before anything is blended.
     */
    private var mModeFilter = PorterDuff.Mode.SCREEN
    private var mPositionFilter = 2 // LIGHTEN
    /**
     * Filled by setArrayFilter in a fixed order. That order is the position numbering used by both
     * mode-mapping methods.
     */
    private val mArrayFilter = arrayListOf<TextView>()
    /**
     * Seek bar progress, passed unchanged as the opacity argument of
     * UtilsView.setBitmapFilterMode. It starts at 100.
     */
    internal var mAlphaOpacity = 100
    private var mCurrentItem: Any? = null

    private var mBitmapOutOrigin: Bitmap? = null
    private var mBitmapObject: Bitmap? = null

    private var animFilter: Animation? = null

    /**
     * The effect scaled to the full size of mBitmapOut. Only setBitmapSave reads it.
     */
    internal var mBitmapOutEffect: Bitmap? = null
    /**
     * The background scaled to fit the preview frame. It is set inside the layout callback of
     * setData.
     */
    private lateinit var mBitmapOriginScale: Bitmap
    /**
     * The full-size background. setBitmapSave replaces it with the blended version, and
     * saveImageBitmapOrigin then replaces it again with a resized copy.
     */
    internal var mBitmapOut: Bitmap? = null

    /**
     * The effect at preview size. It is initialized only once the effect has loaded, and
     * applyModeFilter checks that before blending.
     */
    internal lateinit var mBitmapOriginScaleEffect: Bitmap


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView; Android throws if it is called
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_bgchange_effect_detail)
        // initData fills the bitmaps and DataSuccess and starts the first setData. initView then
        // attaches the listeners that read them.
        initData()
        initView()
    }

    private fun initData() {
        if (intent.hasExtra(DATA_SUCCESS)) {
            mIntentDataSuccess = intent.getSerializableExtra(DATA_SUCCESS) as DataSuccess
        }
        // Only this exact caller name turns on favorite mode. Any other value, or a missing extra,
        // leaves it off.
        if (intent.hasExtra(FROM) && intent.getStringExtra(FROM) == "BGChangeFavoriteActivity") {
            isFavorite = true
        }
        if (intent.hasExtra(DATA_URL)) {
            mCurrentDataUrl = intent.getSerializableExtra(DATA_URL) as DataUrl
        }
        if (intent.hasExtra(POSITION)) {
            mIntentPosition = intent.getIntExtra(POSITION, 0)
        }
        if (intent.hasExtra(TYPE)) {
            mCurrentType = intent.getIntExtra(TYPE, 0)
        }
        // These are local vals that shadow the fields. With no presenter instance the safe calls
        // yield null, which setData accepts and later skips through its let blocks.
        val mBitmapOut = BackgroundChangerPresenterV2.getInstance(this@BGChangeEffectDetailActivity)?.bitmapOrigin
        val mBitmapObject = BackgroundChangerPresenterV2.getInstance(this@BGChangeEffectDetailActivity)?.bitmapObject
        setData(mBitmapOut, mBitmapObject, mIntentDataSuccess, mCurrentDataUrl, mIntentPosition)
    }


    private fun initView() {
        // animFilter is loaded here but is not started anywhere in this class.
        animFilter = AnimationUtils.loadAnimation(this, g3.dustscratchfilter.R.anim.anim_fade_in)
        setArrayFilter()
        clickArrayFilter()
        bgchange_dialog_editor_layout_cancel.setOnClickListener {
            onBackPressed()
        }
        // setBitmapSave must run first, so that mBitmapOut already holds the blend when the save
        // callback runs. When that leaves mBitmapOut null, nothing is saved and the activity stays
        // open.
        viewSave.setOnClickListener {

            setBitmapSave()

            UtilsView.scale(viewSave)
            if (mBitmapOut != null) {
                // The save runs in the callback handed to the ads library, with EDIT as the click
                // type, so the result goes through onClickEditor.
                InstanceConnectLibWithAds.showInterstitialWithTime(
                    {
                        saveImage(null, BGChangeNormalDialog.ETypeButtonClick.EDIT)
                    },
                    InstanceConnectLibWithAds.time30s
                )
            }
        }
        // Going back is ignored at position 0. Otherwise the index drops by one and setData
        // reloads everything for that entry of array_url.
        UtilLib.getInstance()
            .setOnCustomTouchViewScaleNotOther(ivBackView) { view: View?, event: MotionEvent? ->
                if (mIntentPosition <= 0) return@setOnCustomTouchViewScaleNotOther
                mIntentPosition--
                checkViewNextBack()
                // The counter total comes from array_mode.size, while the bounds checks use
                // array_url.size, so both lists are expected to have the same length.
                changeTextNumber(mIntentPosition, mIntentDataSuccess.array_mode.size)
                setData(
                    BackgroundChangerPresenterV2.getInstance(this@BGChangeEffectDetailActivity)
                        ?.bitmapOrigin,
                    BackgroundChangerPresenterV2.getInstance(this@BGChangeEffectDetailActivity)
                        ?.bitmapObject,
                    mIntentDataSuccess,
                    mIntentDataSuccess.array_url[mIntentPosition],
                    mIntentPosition
                )
            }
        // Going forward stops at the last url. With five urls at index 4, a tap does nothing; at
        // index 3 it moves to 4 and the counter shows 5/5.
        UtilLib.getInstance()
            .setOnCustomTouchViewScaleNotOther(ivNextView) { view: View?, event: MotionEvent? ->
                if (mIntentPosition >= mIntentDataSuccess.array_url.size - 1) return@setOnCustomTouchViewScaleNotOther
                mIntentPosition++
                checkViewNextBack()
                changeTextNumber(mIntentPosition, mIntentDataSuccess.array_mode.size)
                setData(
                    BackgroundChangerPresenterV2.getInstance(this@BGChangeEffectDetailActivity)
                        ?.bitmapOrigin,
                    BackgroundChangerPresenterV2.getInstance(this@BGChangeEffectDetailActivity)
                        ?.bitmapObject,
                    mIntentDataSuccess,
                    mIntentDataSuccess.array_url[mIntentPosition],
                    mIntentPosition
                )
            }

        // Each progress change, including programmatic ones, re-blends the preview at once through
        // applyModeFilter.
        bgchange_dialog_editor_seek_bar_opacity.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mAlphaOpacity = progress
                applyModeFilter()
                changeTextAlphaSeekbar(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Masking with 0xFFFFFF drops the alpha byte before the hex string is built, so
                // 0xFF123456 becomes "#123456" for Color.parseColor.
                val color =
                    "#" + Integer.toHexString(
                        ContextCompat.getColor(
                            this@BGChangeEffectDetailActivity,
                            R.color.c_mdsf_FF9F95
                        ) and 0xFFFFFF
                    )
                changeSeekBarColor(
                    bgchange_dialog_editor_seek_bar_opacity,
                    color
                )
            }

            // While the seek bar is being dragged it is tinted with the accent color; releasing it
            // goes back to black.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                changeSeekBarColor(bgchange_dialog_editor_seek_bar_opacity, "#000000")
            }
        })
        initViewTouch()
        loadAds()
    }

    /**
     * Press and hold on the photo shows the untouched background in place of the blended preview.
     */
    private fun initViewTouch() {
        bgchange_dialog_editor_layout_photo?.setOnTouchListener(object : View.OnTouchListener {
            private var rect: Rect? = null

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Returning true on ACTION_DOWN keeps the following events of the gesture coming
                // to this listener.
                return if (event.action == MotionEvent.ACTION_DOWN) {
                    // The rect holds the view's bounds in parent coordinates. Because event x and
                    // y are local to the view, the code adds v.left and v.top before the contains
                    // test.
                    rect =
                        Rect(v.left, v.top, v.right, v.bottom)
                    bgchange_dialog_editor_img_photo_origin?.visibility = View.VISIBLE
                    bgchange_dialog_editor_img_photo?.visibility = View.GONE
                    // Leaving the bounds restores the blended preview and returns false, so the
                    // rest of the gesture is not consumed.
                    true
                } else if (rect != null && !rect!!.contains(
                        v.left + event.x.toInt(),
                        v.top + event.y.toInt()
                    )
                ) {
                    bgchange_dialog_editor_img_photo_origin?.visibility = View.GONE
                    bgchange_dialog_editor_img_photo?.visibility = View.VISIBLE
                    false
                } else {
                    // Inside the bounds, only ACTION_UP swaps the views back; moves keep the
                    // original visible.
                    if (event.action == MotionEvent.ACTION_UP) {
                        bgchange_dialog_editor_img_photo_origin?.visibility = View.GONE
                        bgchange_dialog_editor_img_photo?.visibility = View.VISIBLE
                    }
                    return true
                }
            }
        })
    }

    /**
     * Loads the small native ad at the bottom of the screen
     */
    private fun loadAds() {
        InstanceConnectLibWithAds.loadAdsNative(llAdsBottomEffectDetail,InstanceConnectLibWithAds.nativeSmall)
    }

    private fun changeTextAlphaSeekbar(progress: Int) {
        tvSizeValue.text = progress.toString()
    }

    private fun checkViewNextBack() {
    }

    /**
     * The position is zero-based and shown one-based: position 2 with total 5 displays "3/5".
     */
    fun changeTextNumber(position: Int, total: Int) {
        txtNumber?.let {
            txtNumber.text = "${position + 1}/${total}"
        }
    }


    fun getRealObjectOrigin(bitmapSrc: Bitmap, bitmapDst: Bitmap): Bitmap {
        val bitmapMaskFit = Bitmap.createBitmap(
            bitmapSrc.width,
            bitmapSrc.height,
            bitmapConfig(bitmapSrc)
        )
        val canvas = Canvas(bitmapMaskFit)
        val paint = Paint()
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
        canvas.drawBitmap(bitmapDst, 0f, 0f, paint)
        return bitmapMaskFit
    }

    /**
     * Returns null when either bitmap is missing. Otherwise it draws the background, scaled to the
     * object's width, and then the object over it with SRC_OVER, on a canvas the size of the
     * object.
     */
    private fun saveImageBitmapOrigin(): Bitmap? {
        if (mBitmapOut == null || mBitmapObject == null) return null
        val finalBitmap = mBitmapObject?.width?.let {
            mBitmapObject?.height?.let { it1 ->
                mBitmapObject?.let { it2 ->
                    Bitmap.createBitmap(
                        it,
                        it1,
                        bitmapConfig(it2)
                    )
                }
            }
        }
        val mPaint = Paint()
        val canvas = finalBitmap?.let { Canvas(it) }
        // scaleY multiplies before dividing, so truncation happens only once. For an object 1000
        // wide and a background of 500x750: 1000*750 = 750000, and 750000/500 = 1500, the height
        // that keeps the 2:3 ratio.
        val scaleY = mBitmapObject?.width?.times(mBitmapOut?.height!!)
        val scaleX = scaleY?.div(mBitmapOut?.width!!)
        // scale the background to the object's width, keeping its aspect ratio
        mBitmapOut = UtilLib.getInstance().getResizedBitmap(mBitmapOut, scaleX!!, mBitmapObject!!.width)
        // Both layers are drawn at the origin. If the scaled background is shorter than the
        // object, the lower part keeps only the object pixels over transparency.
        canvas?.drawBitmap(
            mBitmapOut!!,
            0f, 0f, mPaint
        )
        mPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_OVER))
        canvas?.drawBitmap(mBitmapObject!!, 0f, 0f, mPaint)
        // Detaches the canvas from finalBitmap; the bitmap itself is returned.
        canvas?.setBitmap(null)
        Log.e("DEV", "mBitmapOut =  ${mBitmapOut?.width}")
        Log.e("DEV", "mBitmapObject =  ${mBitmapObject?.width}")
        return finalBitmap
    }

    private fun saveImage(
        viewGroupImageWithMask: ViewGroup?,
        type: BGChangeNormalDialog.ETypeButtonClick
    ) {
        // subscribeOn(io) runs the create block, and so the bitmap work and the file write, on
        // an io thread. observeOn(io) delivers results on an io thread, which is why both
        // consumers switch back with runOnUiThread.
        BaseRx().composite.add(Observable.create<String> { emitter: ObservableEmitter<String> ->
            val bmp = saveImageBitmapOrigin()
            // A missing composite is sent on as an empty path instead of an error.
            if (bmp != null) {
                emitter.onNext(
                    StorageUtils.saveImageToInternalStorage(
                        this@BGChangeEffectDetailActivity,
                        bmp
                    )
                )
            } else {
                // An empty path reaches the same consumers as a failure would.
                emitter.onNext("")
            }
        }.observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer<String> { filePath ->
                runOnUiThread {
                    // SHARE with an empty path only shows a toast. The editor branch returns the
                    // path even when it is empty.
                    if (BGChangeNormalDialog.ETypeButtonClick.SHARE == type) {
                        onClickShare(filePath)
                    } else {
                        onClickEditor(
                            mIntentDataSuccess,
                            mPositionFilter,
                            filePath
                        )
                    }
                }
            }, Consumer<Throwable> { throwable ->
                runOnUiThread {
                    // Any error thrown while building or storing the image ends in the same
                    // branches, with an empty path.
                    if (BGChangeNormalDialog.ETypeButtonClick.SHARE == type) {
                        onClickShare("")
                    } else {
                        onClickEditor(
                            mIntentDataSuccess,
                            mPositionFilter,
                            ""
                        )
                    }
                }
            })
        )
    }

    /**
     * Sets RESULT_OK with the path and the editor marker, then finishes. The two data arguments
     * are not put into the result.
     */
    private fun onClickEditor(mDataSuccess: DataSuccess?, mPositiosanFilter: Int, filePath: String) {
        val intent = Intent()
        intent.putExtra("BGCHANGE_PATH_SHARE", filePath)
        intent.putExtra("BGCHANGE_TYPE_CLICK", "BGCHANGE_TYPE_CLICK_EDITOR")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onClickShare(mFilePath: String) {
        // An empty path keeps the activity open and shows a toast. Only a real path is returned,
        // with the share marker.
        if (TextUtils.isEmpty(mFilePath)) {
            Toast.makeText(this, "Share image error", Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent()
            intent.putExtra("BGCHANGE_PATH_SHARE", mFilePath)
            intent.putExtra("BGCHANGE_TYPE_CLICK", "BGCHANGE_TYPE_CLICK_SHARE")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    fun hideDialogShareEdit(
        type: Int,
        position: Int,
        item: Any?,
        prevStatusLike: Boolean
    ) {
        hideDialog(type, position, item, prevStatusLike)
    }

    fun hideDialog(
        type: Int,
        position: Int,
        item: Any?,
        prevStatusLike: Boolean
    ): Boolean {
        return true
    }

    /**
     * The order of these six adds fixes the numbering from 0 for screen to 5 for darken. Both
     * mode-mapping methods follow that numbering.
     */
    private fun setArrayFilter() {
        mArrayFilter.add(findViewById(R.id.bgchange_dialog_editor_btn_screen))
        mArrayFilter.add(findViewById(R.id.bgchange_dialog_editor_btn_overlay))
        mArrayFilter.add(findViewById(R.id.bgchange_dialog_editor_btn_lighten))
        mArrayFilter.add(findViewById(R.id.bgchange_dialog_editor_btn_add))
        mArrayFilter.add(findViewById(R.id.bgchange_dialog_editor_btn_multiply))
        mArrayFilter.add(findViewById(R.id.bgchange_dialog_editor_btn_darken))
    }

    /**
     * Each listener keeps its own i. A tap stores that index, highlights only that button, maps it
     * to a mode and re-blends the preview.
     */
    private fun clickArrayFilter() {
        for (i in 0 until mArrayFilter.size) {
            mArrayFilter[i].setOnClickListener {
                UtilsView.scale(mArrayFilter[i])
                mPositionFilter = i
                clearAndSetColorBtnFilter(mPositionFilter)
                setModeFilterByPositionFilter(mPositionFilter)
                applyModeFilter()
            }
        }
    }

    /**
     * Every button is reset first and then the chosen one is highlighted. An out-of-range index
     * throws here; the catch only prints the stack trace, leaving all buttons unselected.
     */
    private fun clearAndSetColorBtnFilter(pos: Int) {
        try {
            for (i in 0 until mArrayFilter.size) {
                mArrayFilter[i].setTextColor(resources.getColor(R.color.c_6B7984))
                mArrayFilter[i].setSelected(false)
            }
            mArrayFilter[pos].setTextColor(resources.getColor(R.color.c_293640))
            mArrayFilter[pos].setSelected(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps a blend mode from the data to both the mode and its button index. Null and any mode
     * outside the five listed fall back to DARKEN at index 5.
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
                // default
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
     * Does the reverse of the mapping above for button indexes. Any index other than 0 to 4 gives
     * DARKEN, so the button at index 5 lands there too.
     */
    private fun setModeFilterByPositionFilter(pos: Int) {
        when (pos) {
            0 -> {
                mModeFilter = PorterDuff.Mode.SCREEN
            }
            1 -> {
                mModeFilter = PorterDuff.Mode.OVERLAY
            }
            2 -> {
                // default
                mModeFilter = PorterDuff.Mode.LIGHTEN
            }
            3 -> {
                mModeFilter = PorterDuff.Mode.ADD
            }
            4 -> {
                mModeFilter = PorterDuff.Mode.MULTIPLY
            }
            else -> {
                mModeFilter = PorterDuff.Mode.DARKEN
            }
        }
    }

    /**
     * Resets the screen for one effect entry. It stores the bitmaps, shows the loading views,
     * chooses the blend mode from array_mode and defers the scaling and effect loading until the
     * frame has been laid out.
     */
    fun setData(
        bitmapOrigin: Bitmap?,
        bitmapObject: Bitmap?,
        dataSuccess: DataSuccess,
        dataUrl: DataUrl,
        positionFilter: Int
    ) {
        // The like state of the entry is recorded before anything else changes.
        prevStatusLike = dataUrl.isLiked
        mBitmapOut = bitmapOrigin
        mBitmapOutOrigin = bitmapOrigin
        mBitmapObject = bitmapObject
        mIntentDataSuccess = dataSuccess
        mIntentPosition = positionFilter
        checkViewNextBack()
        changeTextNumber(mIntentPosition, mIntentDataSuccess.array_mode.size)
        UtilsView.setNameFolder(bgchange_dialog_editor_tv_title, dataSuccess)
        bgchange_dialog_editor_img_photo.visibility = View.INVISIBLE
        bgchange_dialog_editor_loading_filter.visibility = View.VISIBLE
        bgchange_dialog_editor_img_filter.visibility = View.INVISIBLE
        bgchange_dialog_editor_loading_effect.visibility = View.VISIBLE
        bgchange_dialog_editor_tv_name_effect.visibility = View.INVISIBLE

        if (isFavorite) {
            // The non-favorite branch requires positionFilter to be a valid index into array_mode.
            setModeFilterAndPositionFilterDefault(dataSuccess.array_mode[0])
        } else {
            setModeFilterAndPositionFilterDefault(dataSuccess.array_mode[positionFilter])
        }
        clearAndSetColorBtnFilter(mPositionFilter)


        // The frame's width and height are 0 until layout has run, so the sizing work waits for
        // the first global layout pass.
        frameViewEffect.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The frame size is the starting bound. The callback of
                // UtilsView.getSizeOfBitmapForEditorDialog can overwrite both values, and they are
                // read right after that call.
                var mWidthScale = frameViewEffect.width.toFloat()
                var mHeightScale = frameViewEffect.height.toFloat()
                mBitmapOut?.let {
                    UtilsView.getSizeOfBitmapForEditorDialog(
                        it,
                        mWidthScale,
                        mHeightScale
                    ) { width, height ->
                        mWidthScale = width
                        mHeightScale = height
                    }
                }
                // A new preview-size copy of the background is created only when mBitmapOut is
                // non-null. Otherwise mBitmapOriginScale keeps whatever it held before.
                mBitmapOut?.let { it1 ->
                    it1.let {
                        Bitmap.createScaledBitmap(
                            it,
                            mWidthScale.toInt(),
                            mHeightScale.toInt(), false
                        )
                    }
                }?.let {
                    mBitmapOriginScale = it
                }
                // All four stacked layers get the same size, so the object, the blend and the
                // original line up pixel for pixel.
                bgchange_dialog_editor_layout_photo.layoutParams.width = mWidthScale.toInt()
                bgchange_dialog_editor_layout_photo.layoutParams.height = mHeightScale.toInt()

                bgchange_dialog_editor_img_photo.layoutParams.width = mWidthScale.toInt()
                bgchange_dialog_editor_img_photo.layoutParams.height = mHeightScale.toInt()

                bgchange_dialog_editor_img_photo_object.layoutParams.width = mWidthScale.toInt()
                bgchange_dialog_editor_img_photo_object.layoutParams.height = mHeightScale.toInt()

                bgchange_dialog_editor_img_photo_origin.layoutParams.width = mWidthScale.toInt()
                bgchange_dialog_editor_img_photo_origin.layoutParams.height = mHeightScale.toInt()
                bgchange_dialog_editor_img_photo_origin.setImageBitmap(mBitmapOriginScale)

                // The effect is requested at a size computed from the preview bitmap. Everything
                // from there on happens in the callback, once the effect bitmap exists.
                UtilsView.loadBitmapFilter(
                    this@BGChangeEffectDetailActivity,
                    dataUrl.link_icon,
                    UtilsView.getSize(
                        mBitmapOriginScale.width,
                        mBitmapOriginScale.height
                    )
                ) { bitmapEffect: Bitmap ->
                    // fit the loaded effect to the preview and to the full-size background
                    mBitmapOriginScaleEffect = Bitmap.createScaledBitmap(
                        bitmapEffect,
                        mBitmapOriginScale.width,
                        mBitmapOriginScale.height, false
                    )
                    mBitmapOut?.let {
                        mBitmapOutEffect = Bitmap.createScaledBitmap(
                            bitmapEffect,
                            it.width,
                            it.height, false
                        )
                    }
                    // Once the effect has arrived, the loader is swapped for the effect thumbnail,
                    // and the blend is drawn with the mode and opacity currently selected.
                    bgchange_dialog_editor_loading_effect.visibility = View.GONE
                    bgchange_dialog_editor_img_filter.visibility = View.VISIBLE
                    Glide.with(this@BGChangeEffectDetailActivity)
                        .load(dataUrl.link_icon)
                        .into(bgchange_dialog_editor_img_filter)
                    applyModeFilter()
                }

                // The listener removes itself, so each setData call handles exactly one layout
                // pass.
                frameViewEffect.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun applyModeFilter() {
        // Before the effect has loaded there is nothing to blend yet, so this returns early. Any
        // exception here shows an error toast and closes the screen.
        if (!::mBitmapOriginScaleEffect.isInitialized) return
        // The blend is always computed from the preview-size copies, so changing opacity or mode
        // never touches the full-size bitmaps.
        try {
            val bitmap =
                UtilsView.setBitmapFilterMode(
                    mBitmapOriginScale,
                    mBitmapOriginScaleEffect,
                    mModeFilter,
                    mAlphaOpacity
                )
            bgchange_dialog_editor_img_photo.visibility = View.VISIBLE
            bgchange_dialog_editor_img_photo.setImageBitmap(bitmap)
            bgchange_dialog_editor_loading_filter.visibility = View.GONE
            bgchange_dialog_editor_tv_name_effect.text =
                UtilsView.setNameFilter(mIntentDataSuccess, mPositionFilter)
            bgchange_dialog_editor_tv_name_effect.visibility = View.VISIBLE
            // The object bitmap is loaded again through Glide on each blend and sits on top of the
            // blended layer.
            bgchange_dialog_editor_img_photo_object?.let {
                Glide.with(this)
                    .asBitmap()
                    .load(mBitmapObject)
                    .into(it)
            }
        } catch (e: Exception) {
            Toast.makeText(
                this@BGChangeEffectDetailActivity,
                resources.getString(R.string.mdsf_image_error),
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }

    /**
     * The color string must be one Color.parseColor accepts. The progress drawable must be a
     * LayerDrawable with an android.R.id.progress layer, or the casts throw.
     */
    fun changeSeekBarColor(mSeekBar: SeekBar, color: String) {
        val intColor = Color.parseColor(color)
        val mode = PorterDuff.Mode.SRC_ATOP
        val progressDrawable = mSeekBar.progressDrawable as LayerDrawable
        val progressDrawableGradient =
            progressDrawable.findDrawableByLayerId(android.R.id.progress) as Drawable
        val thumb = mSeekBar.thumb
        // SRC_ATOP tints only the drawable's existing pixels and keeps their transparency.
        progressDrawableGradient.setColorFilter(intColor, mode)
        thumb.setColorFilter(intColor, mode)
        progressDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawableGradient)
    }

    /**
     * Replaces mBitmapOut with the full-size blend, using the current mode and opacity. If the
     * effect has not loaded, the inner let yields null, so mBitmapOut becomes null and the save
     * click skips saving.
     */
    fun setBitmapSave() {
        mBitmapOut = mBitmapOut?.let { mBitmapOutEffect?.let { it1 ->
            UtilsView.setBitmapFilterMode(
                it, it1,
                mModeFilter, mAlphaOpacity
            )
        } }
    }

}
