/*
 * Shows a full-screen preview of a cut-out object over a tiled emoji frame, lets the user step
 * through the shared emoji list, and returns a PNG of the preview to the caller as the activity
 * result. onCreate reads the POSITION and TYPE extras and takes the emoji list and both bitmaps
 * from the BackgroundChangerPresenterV2 singleton. It passes them first to setBitmap, then to
 * setData, which draws only when both bitmaps are present. The back and next buttons and every
 * seek bar re-enter setData with the stored position and item. Saving copies the preview frame's
 * drawing cache, writes it to the cache directory inside a BaseRx observable, and finishes with
 * RESULT_OK carrying the path and a click-type marker.
 */
package g3.module.backgroundchanger.reskin.dialog

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.dustscratchfilter.utils.BaseRx
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.core.bitmapConfig
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.model.DataEditModel
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgBlurUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgEmojiUtils
import g3.module.backgroundchanger.utils.OnSaveBitmap
import g3.module.list.data.entities.BgImageHorizontal
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import java.io.File
import java.io.FileOutputStream
import kotlin.math.ceil

import mylibsutil.util.UtilLib

class BGChangeEmojiDetailActivity : AppCompatActivity() {
    /**
     * Cut-out object drawn on top of every background; its width and height fix the size of each
     * bitmap the saveImageBitmapOrigin methods compose.
     */
    private var bitmapObject: Bitmap? = null
    /**
     * Full photo shown while the preview is held down; it also sets the preview frame's aspect
     * ratio in setSizeDialog.
     */
    private var bitmapOrigin: Bitmap? = null
    /**
     * Item last passed to setData, kept as Any so the seek bar listeners can hand the same item
     * back without knowing its type.
     */
    private var mCurrentItem: Any? = null
    /**
     * Last progress of the rotate seek bar, echoed to tvRotateValue.
     */
    private var mCurrentRotate = 0
    private var mCurrentAlpha = 255
    private var mCurrentSize = 50
    /**
     * Like status copied by initDialog from the current item; a type and item pairing it does not
     * match leaves the previous value.
     */
    private var prevStatusLike = false
    var onSaveBitmap: OnSaveBitmap? = null
    /**
     * Stays -1 when the TYPE extra is absent, which matches no BGChangeType ordinal, so setData
     * then loads no frame.
     */
    private var mCurrentType = -1
    /**
     * Stays -1 when the POSITION extra is absent; listData[-1] then throws and the catch in
     * onCreate leaves the screen without data.
     */
    private var mCurrentPosition = -1
    private var listData: MutableList<DataDetailEmoji> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_b_g_change_emoji_detail)

        if (intent.hasExtra(POSITION)) {
            mCurrentPosition = intent.getIntExtra(POSITION, 0)
        }
        if (intent.hasExtra(TYPE)) {
            mCurrentType = intent.getIntExtra(TYPE, 0)
        }

        listData = BackgroundChangerPresenterV2.getInstance(this).listEmoji
        // With no emoji list there is nothing to preview or page through, so the activity closes
        // at once.
        if (!listData.isNullOrEmpty()) {
            initView()
            try {
                mCurrentPosition.let {
                    // An out-of-range position throws IndexOutOfBoundsException here, skipping
                    // both setBitmap and setData.
                    mCurrentItem = listData[it]
                    // Bitmaps are stored before setData runs, because setData loads the frame only
                    // when both are non-null.
                    setBitmap(BackgroundChangerPresenterV2.getInstance(this)?.bitmapOrigin, BackgroundChangerPresenterV2.getInstance(this)?.bitmapObject)
                }
                setData(mCurrentType, mCurrentPosition, mCurrentItem)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            finish()
        }
    }

    /**
     * Sets prevStatusLike from isLiked for three pairings: background with BgImageHorizontal,
     * emoji with DataDetailEmoji, and blur or filter with BgImage.
     */
    private fun<T> initDialog(type: Int, position: Int = -1, item: T) {
        if (BGChangeType.TYPE_BACKGROUND.ordinal == type && item is BgImageHorizontal) {
            prevStatusLike = item.isLiked
        }
        if (BGChangeType.TYPE_EMOJI.ordinal == type && item is DataDetailEmoji) {
            prevStatusLike = item.isLiked
        }
        if ((BGChangeType.TYPE_BLUR.ordinal == type || BGChangeType.TYPE_FILTER.ordinal == type) && item is BgImage) {
            prevStatusLike = item.isLiked
        }
    }

    /**
     * Both views are loaded through Glide from the in-memory bitmaps, with the object view layered
     * above the frame background.
     */
    fun setImageBitmap() {
        findViewById<ImageView>(R.id.ivBgChangeObject)?.let {
            Glide.with(this).asBitmap().load(bitmapObject).into(it)
        }
        findViewById<ImageView>(R.id.ivBgChangeOrigin)?.let {
            Glide.with(this).asBitmap().load(bitmapOrigin).into(it)
        }
    }

    /**
     * Refreshes the preview for the given item. For an emoji item, and only when both bitmaps
     * exist, it sets the title, shows the loading animation and loads urlFrames as the frame. In
     * every case it reinstalls the press-to-compare touch listener.
     */
    fun <T>setData(type: Int, position: Int = -1, item: T) {
        mCurrentItem = item
        initDialog(type, position, item)
        if (bitmapOrigin != null && bitmapObject != null) {
            if (BGChangeType.TYPE_EMOJI.ordinal == type && item is DataDetailEmoji) {
                findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.let {
                    it.text = getString(R.string.txt_emoji_bg_change)
                }
                findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.let {
                    // Posting defers the Glide request until the frame view has been through its
                    // current layout pass.
                    it.post {
                        try {
                            findViewById<LottieAnimationView>(R.id.bgChangeLoadingItemDialog)?.visibility = View.VISIBLE
                            Glide.with(this)
                                .asBitmap()
                                .priority(Priority.IMMEDIATE)
                                .load(item.urlFrames)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        // The frame is tiled over the photo, behind the cut-out
                                        // object, and the saved picture is taken from this view.
                                        findViewById<ImageView>(R.id.ivBgChangeObject)?.background = BitmapDrawable(resources, resource).apply {
                                            // Mirror tiling repeats the frame to fill the view
                                            // without visible seams at the tile edges.
                                            tileModeX = Shader.TileMode.MIRROR
                                            tileModeY = Shader.TileMode.MIRROR
                                        }
                                        findViewById<LottieAnimationView>(R.id.bgChangeLoadingItemDialog)?.visibility = View.GONE
                                    }

                                    // The drawable keeps the decoded bitmap, so nothing is
                                    // released when Glide clears the target.
                                    override fun onLoadCleared(placeholder: Drawable?) {}
                                })
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            checkViewNextBack()
            // Refreshes the page counter even when no emoji frame was loaded for this type.
            changeTextNumber(mCurrentPosition, listData.size)
        }

        // A new listener replaces the old one on each setData call, so the last one set is the
        // only one active.
        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.setOnTouchListener(object : View.OnTouchListener {
            private var rect: Rect? = null
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action != MotionEvent.ACTION_DOWN) {
                    // rect holds the frame's bounds in parent coordinates, taken at ACTION_DOWN.
                    // Adding v.left and v.top moves the touch point into the same coordinates.
                    rect?.let {
                        val eventX = v.left + event.x.toInt()
                        val eventY = v.top + event.y.toInt()
                        // Once the finger leaves the frame, the composite comes back and false
                        // stops handling of this move.
                        if (!rect!!.contains(eventX, eventY)) {
                            findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.VISIBLE
                            return false
                        }
                    }
                    if (event.action == MotionEvent.ACTION_UP) {
                        findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility = View.GONE
                        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.VISIBLE
                    }
                } else {
                    // Pressing hides the composite and shows the plain photo, so the user can
                    // compare before and after.
                    rect = Rect(v.left, v.top, v.right, v.bottom)
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.GONE
                }

                return true
            }
        })
    }

    /**
     * Shows the position counted from one, e.g. position 0 of 12 shows "1/12".
     */
    fun changeTextNumber(position: Int, total: Int) {
        findViewById<TextView>(R.id.txtNumber)?.text = "${position + 1}/$total"
    }

    /**
     * Wires cancel, save, back and next, then loads the native ad and the seek bars. It runs once
     * from onCreate, before any data is set.
     */
    private fun initView() {
        findViewById<FrameLayout>(R.id.bgchange_dialog_editor_layout_cancel)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<FrameLayout>(R.id.viewSave).setOnClickListener {
            val dataEdit = DataEditModel()
            dataEdit.type = mCurrentType
            // The value is filled only for background items; on this emoji screen the model
            // carries just the type.
            if (BGChangeType.TYPE_BACKGROUND.ordinal == mCurrentType && mCurrentItem is BgImageHorizontal) {
                dataEdit.setValue((mCurrentItem as BgImageHorizontal).uriThumb)
            }
            // The interstitial call is gated by time30s, and the save runs in its callback, so the
            // preview is captured after any ad.
            InstanceConnectLibWithAds.showInterstitialWithTime({
                saveImage(findViewById<FrameLayout>(R.id.ivBgChangeDialog), dataEdit, ETypeButtonClick.EDIT)
            }, InstanceConnectLibWithAds.time30s)
        }
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(findViewById<ImageView>(R.id.ivBackView)) { _, _ ->
            mCurrentPosition = (mCurrentPosition - 1).coerceAtLeast(0)
            checkViewNextBack()
            changeTextNumber(mCurrentPosition, listData.size)
            setData(mCurrentType, mCurrentPosition, listData[mCurrentPosition])
        }
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(findViewById<ImageView>(R.id.ivNextView)) { _, _ ->
            mCurrentPosition = (mCurrentPosition + 1).coerceAtMost(listData.size - 1)
            checkViewNextBack()
            changeTextNumber(mCurrentPosition, listData.size)
            setData(mCurrentType, mCurrentPosition, listData[mCurrentPosition])
        }
        loadAds()
        initSeekbar()
    }

    private fun setTextSize(value: Int) {
        findViewById<TextView>(R.id.tvSizeValue)?.let {
            it.text = value.toString()
        }
    }

    private fun setTextRotate(value: Int) {
        findViewById<TextView>(R.id.tvRotateValue)?.let {
            it.text = value.toString()
        }
    }

    private fun setTextAlpha(value: Int) {
        findViewById<TextView>(R.id.tvAlphaValue)?.let {
            it.text = value.toString()
        }
    }

    /**
     * Each bar stores its progress, shows it as text and re-runs setData with the stored item.
     * Because fromUser is ignored, changes made in code also reload the frame.
     */
    private fun initSeekbar() {
        findViewById<SeekBar>(R.id.seekBarSize)?.let {
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    mCurrentSize = progress
                    setTextSize(mCurrentSize)
                    setData(mCurrentType, mCurrentPosition, mCurrentItem)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}

            })
        }
        findViewById<SeekBar>(R.id.seekBarRotate)?.let {
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    mCurrentRotate = progress
                    setTextRotate(mCurrentRotate)
                    setData(mCurrentType, mCurrentPosition, mCurrentItem)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}

            })
        }
        findViewById<SeekBar>(R.id.seekBarAlpha)?.let {
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    mCurrentAlpha = progress
                    setTextAlpha(mCurrentAlpha)
                    setData(mCurrentType, mCurrentPosition, mCurrentItem)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}

            })
        }
    }

    private fun checkViewNextBack() {
    }

    private fun loadAds() {
        // Fills llAdsBottomEffectDetail with a small native ad.
        InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.llAdsBottomEffectDetail), InstanceConnectLibWithAds.nativeSmall)
    }

    /**
     * Composes the photo, the emoji and the object into one bitmap the size of the object. It
     * returns null if either bitmap or the emoji from BgEmojiUtils is missing.
     */
    private fun saveImageBitmapOriginEmoji(): Bitmap? {
        if (bitmapOrigin != null && bitmapObject != null && BgEmojiUtils.getEmoji() != null) {
            val bitmapTemp = Bitmap.createBitmap(bitmapObject!!.width, bitmapObject!!.height, bitmapObject!!.bitmapConfig())
            val canvas = Canvas(bitmapTemp)

            val w = bitmapObject!!.width
            // Keeps the photo's aspect ratio at the object's width, e.g. object width 1000 and
            // photo 2000x3000 give h = 1000 * 3000 / 2000 = 1500.
            val h = w * bitmapOrigin!!.height / bitmapOrigin!!.width
            // Replaces the stored photo with the resized copy, so later users of bitmapOrigin see
            // the new size.
            bitmapOrigin = UtilLib.getInstance().getResizedBitmap(bitmapOrigin, h, w)

            canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, null)

            val totalWidth = bitmapOrigin!!.width
            val totalHeight = bitmapOrigin!!.height

            // Tile the emoji in two columns over the whole height
            val newW = totalWidth / 2
            // With totalWidth 1000 and a 200x100 emoji, newW = 500 and newH = 500 * 100 / 200 =
            // 250; integer division truncates.
            val newH = newW * BgEmojiUtils.getEmoji()!!.height / BgEmojiUtils.getEmoji()!!.width
            val bitmapTempEmoji = UtilLib.getInstance().getResizedBitmap(BgEmojiUtils.getEmoji(), newH, newW)
            // Counts rows, rounding up so a partial last row still reaches the bottom: 1500 / 250
            // gives 6 rows, and 1600 / 250 gives 7.
            val colTemp = ceil((totalHeight.toDouble() / newH.toDouble())).toInt()
            for (c in 0 until colTemp) {
                // Two tiles per row, at x = 0 and x = newW.
                for (r in 0..1) {
                    canvas.drawBitmap(bitmapTempEmoji, (1 * r * newW).toFloat(), (1 * c * newH).toFloat(), Paint())
                }
            }
            // The object is drawn last so it stays above the emoji tiles.
            canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)
            return bitmapTemp
        }

        return null
    }

    /**
     * Stretches the BgBlurUtils background to exactly the object's size, ignoring its aspect
     * ratio, then draws the object over it; returns null if any input is missing.
     */
    private fun saveImageBitmapOriginBlur(): Bitmap? {
        if (bitmapOrigin != null && bitmapObject != null && BgBlurUtils.getBitmapBackground() != null) {
            val bitmapTempEmoji = UtilLib.getInstance().getResizedBitmap(BgBlurUtils.getBitmapBackground(), bitmapObject!!.height, bitmapObject!!.width)
            val bitmapTemp = Bitmap.createBitmap(bitmapObject!!.width, bitmapObject!!.height, bitmapObject!!.bitmapConfig())
            val canvas = Canvas(bitmapTemp)
            canvas.drawBitmap(bitmapTempEmoji!!, 0f, 0f, null)

            canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)
            return bitmapTemp
        }
        return null
    }

    /**
     * Center-crops the BgBackgroundUtils background to the object's size and draws the object over
     * it. It returns null if either bitmap or the background is missing.
     */
    private fun saveImageBitmapOriginBackground(): Bitmap? {
        if (bitmapOrigin != null && bitmapObject != null) {
            BgBackgroundUtils.getBitmapBackground()?.let {
                var newWT = bitmapObject!!.width * 1f
                // First fits the width, e.g. object 1000x1500 and background 800x600 give newWT
                // 1000 and newHT 600 * 1000 / 800 = 750.
                var newHT = (it.height * (1f * bitmapObject!!.width / it.width) * 1f)

                // If the height falls short, both sides grow until the height matches: 750 < 1500
                // gives newWT 1000 * 1500 / 750 = 2000 and newHT 1500.
                if (newHT < bitmapObject!!.height) {
                    newWT = newWT * (1f * bitmapObject!!.height / newHT) * 1f
                    newHT = bitmapObject!!.height * 1f
                }

                val background = Bitmap.createScaledBitmap(it,
                    newWT.toInt(),
                    newHT.toInt(),
                    true)
                // Centers the crop, e.g. (2000 - 1000) / 2 = 500 and y = 0, so createBitmap takes
                // a 1000x1500 window at (500, 0).
                val x = (newWT - bitmapObject!!.width) / 2
                val y = ((newHT - bitmapObject!!.height) / 2).toInt()

                val bitmapTempEmoji = Bitmap.createBitmap(background, (x).toInt(), y, bitmapObject!!.width, bitmapObject!!.height)
                val bitmapTemp = Bitmap.createBitmap(bitmapObject!!.width, bitmapObject!!.height, bitmapObject!!.bitmapConfig())

                val canvas = Canvas(bitmapTemp)
                canvas.drawBitmap(bitmapTempEmoji!!, 0f, 0f, null)
                canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)
                return bitmapTemp
            }
        }
        return null
    }

    /**
     * Chooses which result saveImage finishes with: SHARE or EDIT.
     */
    enum class ETypeButtonClick {
        SHARE,
        EDIT
    }

    /**
     * Captures the given view as drawn, writes it as a timestamped PNG in cacheDir, and on the UI
     * thread calls the editor or share path.
     */
    fun saveImage(viewGroupImageWithMask: ViewGroup, dataEditModel: DataEditModel? = null, type: ETypeButtonClick) {
        viewGroupImageWithMask.isDrawingCacheEnabled = true
        // The cache is copied before it is disabled, because turning the drawing cache off
        // discards that bitmap.
        val editor = Bitmap.createBitmap(viewGroupImageWithMask.drawingCache)
        viewGroupImageWithMask.isDrawingCacheEnabled = false
        BaseRx().observableCreate({ emitter ->
            val file = File(cacheDir, "bg_change_${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { editor.compress(Bitmap.CompressFormat.PNG, 100, it) }
            emitter.onNext(file.absolutePath)
            emitter.onComplete()
        }, { filePath: String ->
            runOnUiThread {
                if (type == ETypeButtonClick.EDIT) {
                    onClickEditor(dataEditModel, filePath)
                } else {
                    onClickShare(filePath)
                }
            }
        }, {
            runOnUiThread {
                if (type == ETypeButtonClick.EDIT) {
                    // On failure the path is empty. EDIT still finishes with RESULT_OK and an
                    // empty path, while SHARE shows a toast and stays open.
                    onClickEditor(dataEditModel, "")
                } else {
                    onClickShare("")
                }
            }
        })
    }

    /**
     * Returns the saved path with the editor marker, then closes, so the caller reads both extras
     * in its result handler.
     */
    private fun onClickEditor(dataEditModel: DataEditModel? = null, filePath: String) {
        val intent = Intent()
        intent.putExtra("BGCHANGE_PATH_SHARE", filePath)
        intent.putExtra("BGCHANGE_TYPE_CLICK", "BGCHANGE_TYPE_CLICK_EDITOR")
        this.setResult(Activity.RESULT_OK, intent)
        this.finish()
    }

    private fun onClickShare(filePath: String) {
        shareImage(filePath)
    }

    private fun shareImage(mFilePath: String?) {
        // An empty or null path means the save failed, so no result is set and the screen stays
        // open.
        if (TextUtils.isEmpty(mFilePath)) {
            Toast.makeText(this, "Share image error", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent()
        intent.putExtra("BGCHANGE_PATH_SHARE", mFilePath)
        intent.putExtra("BGCHANGE_TYPE_CLICK", "BGCHANGE_TYPE_CLICK_SHARE")
        this.setResult(Activity.RESULT_OK, intent)
        this.finish()
    }

    /**
     * Sizes the preview frame and the origin view to the photo's aspect ratio within the screen
     * width and the frame's laid-out height. It waits for a layout pass so that height is known.
     */
    fun setSizeDialog() {
        if (bitmapOrigin != null) {
            val viewTreeObserver: ViewTreeObserver = findViewById<FrameLayout>(R.id.ivBgChangeDialog).viewTreeObserver
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    var newWidth = Resources.getSystem().displayMetrics.widthPixels.toFloat()
                    val newHeight = findViewById<FrameLayout>(R.id.ivBgChangeDialog).height
                    var newHeightPhoto = bitmapOrigin!!.height * (newWidth / bitmapOrigin!!.width)

                    // Scales down to fit the height, e.g. screen width 1080, frame height 1500 and
                    // a 2000x4000 photo give 2160 > 1500, so the width becomes 1080 * 1500 / 2160
                    // = 750 and the height 1500.
                    if (newHeightPhoto > newHeight) {
                        newWidth *= newHeight / newHeightPhoto
                        newHeightPhoto = newHeight.toFloat()
                    }
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog).layoutParams.width = newWidth.toInt()
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog).layoutParams.height = newHeightPhoto.toInt()

                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin).layoutParams.width = newWidth.toInt()
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin).layoutParams.height = newHeightPhoto.toInt()
                    if (bitmapOrigin != null) {
                        findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.let {
                            it.setImageBitmap(bitmapOrigin)
                        }
                    }

                    // Removing the listener makes the sizing run once; otherwise each new layout
                    // would resize again.
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    /**
     * Stores both bitmaps before sizing and loading, since setSizeDialog and setImageBitmap read
     * the fields.
     */
    fun setBitmap(bitmapOrigin: Bitmap?, bitmapObject: Bitmap?) {
        this.bitmapObject = bitmapObject

        this.bitmapOrigin = bitmapOrigin

        setSizeDialog()
        setImageBitmap()
    }

    /**
     * Intent extra keys a caller sets to choose the starting list position and the BGChangeType
     * ordinal.
     */
    companion object {
        const val POSITION = "POSITION"
        const val TYPE = "TYPE"
    }
}
