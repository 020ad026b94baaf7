/*
 * Shows a single-color background behind a cut-out object, lets the user adjust the color, and
 * exports the result. onCreate reads the color list and the chosen item from the intent extras and
 * takes the origin and object bitmaps from BackgroundChangerPresenterV2. setData then pushes the
 * current item's hue into the linked hue and saturation pickers and the preview. The back and next
 * arrows move mCurrentPosition through listData and rerun setData, and the picker listener
 * repaints the preview on every change. Saving draws the object over the picked color on an io
 * thread, writes a PNG to the cache directory and hands its path back to the caller through
 * setResult, or an empty path on failure.
 */
package g3.module.backgroundchanger.reskin.dialog

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import codes.side.andcolorpicker.converter.setFromColorInt
import codes.side.andcolorpicker.converter.toColorInt
import codes.side.andcolorpicker.group.PickerGroup
import codes.side.andcolorpicker.group.registerPickers
import codes.side.andcolorpicker.hsl.HSLColorPickerSeekBar
import codes.side.andcolorpicker.model.IntegerHSLColor
import codes.side.andcolorpicker.view.picker.ColorSeekBar

import g3.dustscratchfilter.utils.BaseRx
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.callback.BgChangeFListener
import g3.module.backgroundchanger.core.bitmapConfig
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.model.DataEditModel
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.model.BgChangeColorModel
import g3.module.backgroundchanger.reskin.model.ColorItemModel
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgBlurUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgEmojiUtils
import g3.module.backgroundchanger.utils.OnSaveBitmap
import g3.module.list.data.entities.BgImageHorizontal
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

import mylibsutil.util.UtilLib

class BGChangeColorSingleDetailActivity : BGChangeColorBaseActivity<ColorItemModel>() {


    private val TAG: String = "BGChangeColorSingleDetailActivity: "

    private var bgChangeListener: BgChangeFListener? = null

    private var group: PickerGroup<IntegerHSLColor>? = null

    var onSaveBitmap: OnSaveBitmap? = null

    override fun getLayoutId(): Int {
        return R.layout.bg_change_layout_color_detail_single
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read before setBitmap and loadData, because setData indexes listData and
        // reads mCurrentItem.
        if (intent.hasExtra("LIST_DATA")) {
            parentData = intent.getSerializableExtra("LIST_DATA") as BgChangeColorModel
            parentData?.let {
                listData = it.colorList
            }
        }
        if (intent.hasExtra("DATA")) {
            mCurrentItem = intent.getSerializableExtra("DATA") as ColorItemModel
        }

        // The bitmaps are set before loadData so that setData's bitmap check passes on the first
        // pass and the arrows and counter are refreshed; setBitmap also schedules the preview
        // sizing.
        setBitmap(
            BackgroundChangerPresenterV2.getInstance(this)?.bitmapOrigin,
            BackgroundChangerPresenterV2.getInstance(this)?.bitmapObject
        )

        loadData()

        loadAds(findViewById<LinearLayout>(R.id.llAdsBottomEffectDetail))
    }

    override fun initView() {
        // The title string is picked by device locale, with the Vietnamese text for a Vietnamese
        // locale and the English text otherwise.
        if (UtilLib.isLocaleVn()) {
            findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.text =
                getString(R.string.txt_bgchange_single_color_vi)
        } else {
            findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.text =
                getString(R.string.txt_bgchange_single_color_en)
        }

        findViewById<FrameLayout>(R.id.bgchange_dialog_editor_layout_cancel)?.setOnClickListener {
            onBackPressed()
        }

        // The color is read from the hue bar inside the callback handed to
        // showInterstitialWithTime; because the bars share one PickerGroup, that color carries the
        // saturation too.
        findViewById<FrameLayout>(R.id.viewSave).setOnClickListener {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    bitmapObject?.let {
                        setBitmapColorForSave(
                            it,
                            findViewById<HSLColorPickerSeekBar>(R.id.seekbarColorHue).pickedColor.toColorInt(),
                            ETypeButtonClick.EDIT
                        )
                    }
                },
                InstanceConnectLibWithAds.time30s
            )
        }

        // Back arrow: steps the index down, refreshes the arrows and the position counter, then
        // reloads the item at the new index.
        UtilLib.getInstance()
            .setOnCustomTouchViewScaleNotOther(findViewById<ImageView>(R.id.ivBackView)) { _, _ ->
                mCurrentPosition--
                checkViewNextBack(
                    findViewById<ImageView>(R.id.ivBackView),
                    findViewById<ImageView>(R.id.ivNextView)
                )
                listData?.let { result ->
                    val sizeList = result.size
                    changeTextNumber(mCurrentPosition, sizeList)
                }
                // setData replaces mCurrentItem with listData at mCurrentPosition, so the index
                // must stay inside the list or get throws.
                setData(BGChangeType.TYPE_BLUR.ordinal, mCurrentPosition, listData?.get(mCurrentPosition))
            }
        // Next arrow: the same steps as the back arrow, with the index moved up by one.
        UtilLib.getInstance()
            .setOnCustomTouchViewScaleNotOther(findViewById<ImageView>(R.id.ivNextView)) { _, _ ->
                mCurrentPosition++
                checkViewNextBack(
                    findViewById<ImageView>(R.id.ivBackView),
                    findViewById<ImageView>(R.id.ivNextView)
                )
                listData?.let { result ->
                    val sizeList = result.size
                    changeTextNumber(mCurrentPosition, sizeList)
                }
                setData(BGChangeType.TYPE_BLUR.ordinal, mCurrentPosition, listData?.get(mCurrentPosition))
            }
        initSeekbarColor()
    }

    /**
     * Chooses where a saved file path goes: SHARE returns it as a share result, EDIT as an editor
     * result.
     */
    enum class ETypeButtonClick {
        SHARE, EDIT
    }

    /**
     * The composition runs on an io thread, and the result is handled on the main thread. The new
     * bitmap takes the object's size and config, so the color fills exactly the area behind the
     * object. Any exception, such as a failed write, sends an empty path to the same target.
     */
    fun setBitmapColorForSave(bitmapObject: Bitmap, colorCode: Int, type: ETypeButtonClick) {
        BaseRx().composite.add(
            Observable.create(
                ObservableOnSubscribe<String> { emitter ->
                    // Draw the object over the picked color and write the result to the cache folder
                    val bitmap: Bitmap =
                        Bitmap.createBitmap(
                            bitmapObject.width, bitmapObject.height,
                            bitmapConfig(bitmapObject)
                        )
                    val canvas = Canvas(bitmap)
                    canvas.drawColor(colorCode)
                    canvas.drawBitmap(bitmapObject, 0f, 0f, null)
                    // The millisecond timestamp gives each save a new file name, so a later export
                    // doesn't overwrite an earlier one.
                    val file = File(cacheDir, "bgchange_" + System.currentTimeMillis() + ".png")
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    emitter.onNext(file.path)
                    emitter.onComplete()
                }
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<String> { path ->
                        runOnUiThread {
                            // SHARE sends the path to the share flow; every other type goes to the
                            // editor.
                            if (type == ETypeButtonClick.SHARE) {
                                onClickShare(path)
                            } else {
                                onClickEditor(path)
                            }
                        }

                    },
                    Consumer<Throwable> {
                        // On error the target gets an empty string: shareImage shows a toast for
                        // it, while onClickEditor still finishes with RESULT_OK and the empty
                        // path.
                        runOnUiThread {
                            if (type == ETypeButtonClick.SHARE) {
                                onClickShare("")
                            } else {
                                onClickEditor("")
                            }
                        }
                    }
                )
        )
    }

    /**
     * registerPickers links the hue and saturation bars so they edit one IntegerHSLColor. The
     * listener tells which bar moved by comparing the picker with each view.
     */
    private fun initSeekbarColor() {
        group = PickerGroup()
        group?.registerPickers(
            findViewById<HSLColorPickerSeekBar>(R.id.seekbarColorHue),
            findViewById<HSLColorPickerSeekBar>(R.id.seekbarColorSaturation)
        )
        group?.addListener(object : HSLColorPickerSeekBar.DefaultOnColorPickListener() {
            override fun onColorChanged(
                picker: ColorSeekBar<IntegerHSLColor>,
                color: IntegerHSLColor,
                value: Int
            ) {

                if (picker == findViewById<HSLColorPickerSeekBar>(R.id.seekbarColorHue)) {
                    findViewById<TextView>(R.id.tvHueValue)?.text = value.toString()
                } else if (picker == findViewById<HSLColorPickerSeekBar>(R.id.seekbarColorSaturation)
                ) {
                    findViewById<TextView>(R.id.tvSatutionValue)?.text = value.toString()
                }
                // Whichever bar moved, the preview background takes the full combined color.
                findViewById<ImageView>(R.id.ivBgChangeColorBg)?.setBackgroundColor(color.toColorInt())
            }
        })
    }

    /**
     * mCurrentItem is passed as the item, but setData then reloads mCurrentItem from listData at
     * mCurrentPosition.
     */
    private fun loadData() {
        setData(BGChangeType.TYPE_BLUR.ordinal, mCurrentPosition, mCurrentItem)
    }

    /**
     * Passes the item's like flag to setPrevStatusLike, checking for the model class that goes
     * with each type; when the item's class doesn't match its type, nothing is called.
     */
    private fun <T> initDialog(
        type: Int,
        position: Int = -1,
        item: T
    ) {
        if (BGChangeType.TYPE_BACKGROUND.ordinal == type) {
            if (item is BgImageHorizontal) {
                setPrevStatusLike(item.isLiked())
            }
        }

        if (BGChangeType.TYPE_EMOJI.ordinal == type) {
            if (item is DataDetailEmoji) {
                setPrevStatusLike(item.isLiked())
            }
        }

        if ((BGChangeType.TYPE_BLUR.ordinal == type) || (BGChangeType.TYPE_FILTER.ordinal == type)) {
            if (item is BgImage) {
                setPrevStatusLike(item.isLiked)
            }
        }
    }

    /**
     * position must be a valid index into listData. With a null listData, mCurrentItem becomes
     * null and the group gets a default IntegerHSLColor.
     */
    fun <T> setData(type: Int, position: Int = -1, item: T) {
        mCurrentItem = listData?.get(position)
        // The color is built from the current item's hue and set on the whole group, so both bars
        // move together.
        group?.setColor(IntegerHSLColor().also {
            mCurrentItem?.hueColor?.let { hue -> it.setFromColorInt(hue) }
        })
        // A ColorItemModel item also sets the hue bar's picked color and paints the preview with
        // its hue directly.
        if (item is ColorItemModel) {
            findViewById<HSLColorPickerSeekBar>(R.id.seekbarColorHue)?.pickedColor?.let {
                it.setFromColorInt(
                    item.hueColor
                )
            }
            findViewById<ImageView>(R.id.ivBgChangeColorBg)?.setBackgroundColor(item.hueColor)
        }
        initDialog(type, position, item)
        // The arrows and counter refresh only once both bitmaps are present.
        if (bitmapOrigin != null && bitmapObject != null) {
            checkViewNextBack(
                findViewById<ImageView>(R.id.ivBackView),
                findViewById<ImageView>(R.id.ivNextView)
            )
            listData?.let { result ->
                val sizeList = result.size
                changeTextNumber(mCurrentPosition, sizeList)
            }
        }
        if (findViewById<FrameLayout>(R.id.ivBgChangeDialog) != null) {
            // Show the original photo while the preview is pressed
            findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.setOnTouchListener(object :
                View.OnTouchListener {
                private var rect: Rect? = null
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // The view's bounds are stored in its parent's coordinates, which is
                            // why the later check shifts the touch point by the view's left and
                            // top.
                            rect = Rect(v.left, v.top, v.right, v.bottom)
                            findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility =
                                View.VISIBLE
                            findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.GONE
                        }

                        else -> {
                            // A move outside the stored bounds restores the preview and reports
                            // the event as not consumed.
                            if ((rect != null) && !rect!!.contains(
                                    v.left + event.x.toInt(),
                                    v.top + event.y.toInt()
                                )
                            ) {
                                findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility =
                                    View.GONE
                                findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility =
                                    View.VISIBLE
                                return false
                            }
                        }
                    }
                    // Lifting the finger inside the bounds also restores the preview.
                    if (event.action == MotionEvent.ACTION_UP) {
                        findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility =
                            View.GONE
                        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.VISIBLE
                    }
                    // Consuming ACTION_DOWN keeps the following move and up events coming to this
                    // listener.
                    return true
                }
            })
        }
    }

    /**
     * position is zero-based; for example, position 0 in a list of 5 shows 1/5.
     */
    fun changeTextNumber(position: Int, total: Int) {
        findViewById<TextView>(R.id.txtNumber)?.text = "${position + 1}/${total}"
    }

    fun setBgChangeListener(callback: BgChangeFListener) {
        bgChangeListener = callback
    }

    /**
     * Returns null unless the origin, the object and BgEmojiUtils.emoji are all set. The origin is
     * rescaled to the object's width with its aspect ratio kept, and the copy replaces the
     * bitmapOrigin field. For example, a 1000x1500 origin for a 500-wide object gets height
     * 1500*500/1000 = 750.
     */
    private fun saveImageBitmapOriginEmoji(): Bitmap? {
        if (bitmapOrigin != null && bitmapObject != null && BgEmojiUtils.emoji != null) {
            val bitmap: Bitmap =
                Bitmap.createBitmap(
                    bitmapObject!!.width, bitmapObject!!.height,
                    bitmapConfig(bitmapObject!!)
                )
            val canvas = Canvas(bitmap)
            bitmapOrigin =
                UtilLib.getInstance().getResizedBitmap(
                    bitmapOrigin,
                    (bitmapOrigin!!.height * bitmapObject!!.width) / bitmapOrigin!!.width,
                    bitmapObject!!.width
                )
            canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, null)

            val imageWidth: Int = bitmapOrigin!!.width
            val imageHeight: Int = bitmapOrigin!!.height

            // Tile the emoji two per row over the whole image
            val xCount = 2
            // Example: an 800 px wide image gives 400 px tiles, and a 100x80 emoji becomes
            // 400x320. A 1000 px tall image then needs ceil(1000/320) = 4 rows, eight tiles in
            // all, and anything past the canvas edge is clipped.
            val emojiWidth = imageWidth / xCount
            val emojiHeight = (emojiWidth * BgEmojiUtils.emoji!!.height) / BgEmojiUtils.emoji!!.width

            val smallEmoji =
                UtilLib.getInstance().getResizedBitmap(
                    BgEmojiUtils.emoji,
                    emojiHeight, emojiWidth
                )

            val yCount: Int = Math.ceil(imageHeight.toDouble() / emojiHeight.toDouble()).toInt()
            for (y in 0 until yCount)
                for (x in 0 until xCount) {
                    canvas.drawBitmap(
                        smallEmoji, (x * emojiWidth).toFloat(),
                        (y * emojiHeight).toFloat(), Paint()
                    )
                }
            // The object is drawn last so that it sits above the tiles.
            canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)
            return bitmap
        } else {
            return null
        }
    }


    /**
     * Resizes the blurred background to the object's width and height and draws the object on top.
     * Returns null if the origin, the object or BgBlurUtils.bitmapBackground is missing.
     */
    private fun saveImageBitmapOriginBlur(): Bitmap? {
        if (bitmapOrigin != null && bitmapObject != null && BgBlurUtils.bitmapBackground != null) {
            val back =
                UtilLib.getInstance().getResizedBitmap(
                    BgBlurUtils.bitmapBackground,
                    bitmapObject!!.height,
                    bitmapObject!!.width
                )
            val bitmap: Bitmap =
                Bitmap.createBitmap(
                    bitmapObject!!.width, bitmapObject!!.height,
                    bitmapConfig(bitmapObject!!)
                )
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(back, 0f, 0f, null)
            canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)
            return bitmap
        } else {
            return null
        }
    }


    private fun saveImageBitmapOriginBackground(): Bitmap? {
        if (bitmapOrigin != null && bitmapObject != null) {
            // Returns null when BgBackgroundUtils has no background bitmap.
            var bitmap = BgBackgroundUtils.bitmapBackground ?: return null

            // Scale the background to cover the object, then crop its center
            var heightBack = bitmap.height * 1f
            var widthBack = bitmapObject!!.width * 1f
            heightBack *= bitmapObject!!.width * 1f / bitmap.width
            heightBack *= 1f
            if (heightBack < bitmapObject!!.height) {
                widthBack *= (bitmapObject!!.height / heightBack * 1f)
                heightBack = bitmapObject!!.height * 1f
            }
            bitmap = Bitmap.createScaledBitmap(
                bitmap,
                widthBack.toInt(), heightBack.toInt(), true
            )
            val y = ((heightBack - bitmapObject!!.height) / 2f).toInt()
            val x2 = ((widthBack - bitmapObject!!.width) / 2f)
            bitmap = Bitmap.createBitmap(bitmap, x2.toInt(), y, bitmapObject!!.width, bitmapObject!!.height)
            val mBitmap: Bitmap =
                 Bitmap.createBitmap(
                    bitmapObject!!.width, bitmapObject!!.height,
                    bitmapConfig(bitmapObject!!)
                )
            val canvas = Canvas(mBitmap)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            // The object is drawn over the cropped background, both at the origin, so they stay
            // aligned.
            canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)
            return mBitmap
        } else {
            return null
        }
    }


    /**
     * Picks the composition by mCurrentType, and any other type falls back to a snapshot of the
     * given view group. If the chosen helper returns null, requireNotNull throws inside the
     * emitter, which sends an empty path to the error handler.
     */
    private fun saveImage(
        viewGroupImageWithMask: ViewGroup,
        dataEditModel: DataEditModel? = null,
        type: ETypeButtonClick
    ) {
        val bitmap: Bitmap? = if (mCurrentType == BGChangeType.TYPE_BACKGROUND.ordinal) {
            saveImageBitmapOriginBackground()
        } else if (mCurrentType == BGChangeType.TYPE_BLUR.ordinal) {
            saveImageBitmapOriginBlur()
        } else if (mCurrentType == BGChangeType.TYPE_EMOJI.ordinal) {
            saveImageBitmapOriginEmoji()
        } else {
            // The drawing cache is copied before it is turned off, because disabling it releases
            // the cached bitmap.
            viewGroupImageWithMask.isDrawingCacheEnabled = true
            val mBitmap = Bitmap.createBitmap(viewGroupImageWithMask.drawingCache)
            viewGroupImageWithMask.isDrawingCacheEnabled = false
            mBitmap
        }

        BaseRx().composite.add(
            Observable.create(
                ObservableOnSubscribe<String> { emitter ->
                    // Write the composed bitmap to the cache folder and emit its path
                    val result = requireNotNull(bitmap)
                    val file = File(cacheDir, "bgchange_" + System.currentTimeMillis() + ".png")
                    FileOutputStream(file).use { result.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    emitter.onNext(file.path)
                    emitter.onComplete()
                }
            )
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<String>(
                        SaveImageOnSuccess {
                            runOnUiThread {
                                // Here EDIT is checked first, the reverse order of
                                // setBitmapColorForSave, but the routing is the same: EDIT goes to
                                // the editor, everything else to share.
                                if (type == ETypeButtonClick.EDIT) {
                                    onClickEditor(it)
                                } else {
                                    onClickShare(it)
                                }
                            }

                        }
                    ),
                    Consumer<Throwable>(
                        SaveImageOnError {
                            runOnUiThread {
                                if (type == ETypeButtonClick.EDIT) {
                                    onClickEditor("")
                                } else {
                                    onClickShare("")
                                }
                            }
                        }
                    )
                )
        )
    }

    private fun onClickShare(filePath: String) {
        shareImage(filePath)
    }

    private fun shareImage(mFilePath: String) {
        // An empty path means the save failed: a toast is shown and the activity stays open.
        if (TextUtils.isEmpty(mFilePath)) {
            Toast.makeText(this, "Share image error", Toast.LENGTH_SHORT).show()
        } else {
            val mIntent = Intent()
            // The caller reads the file path and the click type from these two extras.
            mIntent.putExtra("BGCHANGE_PATH_SHARE", mFilePath)
            mIntent.putExtra(
                "BGCHANGE_TYPE_CLICK",
                "BGCHANGE_TYPE_CLICK_SHARE"
            )
            setResult(RESULT_OK, mIntent)
            finish()
        }
    }

    private fun onClickEditor(filePath: String) {
        // Unlike shareImage, an empty path is still returned with RESULT_OK and the activity
        // finishes.
        val mIntent = Intent()
        mIntent.putExtra("BGCHANGE_PATH_SHARE", filePath)
        mIntent.putExtra(
            "BGCHANGE_TYPE_CLICK",
            "BGCHANGE_TYPE_CLICK_EDITOR"
        )
        setResult(RESULT_OK, mIntent)
        finish()
    }

    fun setSizeDialog() {
        // Sizing waits for a global layout pass because the frame's height is zero until it has
        // been laid out.
        if (bitmapOrigin != null) {
            // Fit the preview to the screen width, shrinking it when taller than the frame
            findViewById<FrameLayout>(R.id.frameViewColor).viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Example: a 1080 px screen and a 1000x2000 origin give 1080x2160. In an 1800
                    // px frame that shrinks by 1800/2160 to 900x1800.
                    var widthImage: Float = Resources.getSystem().displayMetrics.widthPixels.toFloat()
                    val heightView: Int = findViewById<FrameLayout>(R.id.frameViewColor).height
                    var heightImage =
                        bitmapOrigin!!.height *
                                (widthImage / bitmapOrigin!!.width.toFloat())
                    if (heightImage > heightView) {
                        widthImage *= (heightView / heightImage)
                        heightImage = heightView.toFloat()
                    }
                    // All three image layers get the same size, so the object lines up over both
                    // the color background and the original photo.
                    findViewById<ImageView>(R.id.ivBgChangeColorBg).layoutParams.width =
                        widthImage.toInt()
                    findViewById<ImageView>(R.id.ivBgChangeColorBg).layoutParams.height =
                        heightImage.toInt()
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin).layoutParams.width =
                        widthImage.toInt()
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin).layoutParams.height =
                        heightImage.toInt()
                    if (bitmapOrigin != null) {
                        findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.setImageBitmap(
                            bitmapOrigin
                        )
                    }
                    findViewById<ImageView>(R.id.ivBgChangeObject).layoutParams.width =
                        widthImage.toInt()
                    findViewById<ImageView>(R.id.ivBgChangeObject).layoutParams.height =
                        heightImage.toInt()
                    if (bitmapObject != null) {
                        findViewById<ImageView>(R.id.ivBgChangeObject)?.setImageBitmap(
                            bitmapObject
                        )
                    }

                    // The listener removes itself after the first pass, so later layouts keep the
                    // computed size.
                    findViewById<FrameLayout>(R.id.frameViewColor).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                }
            })
        }
    }


    /**
     * Stores both bitmaps and then sizes the preview; a null origin skips the sizing.
     */
    fun setBitmap(bitmapOrigin: Bitmap?, bitmapObject: Bitmap?) {
        this.bitmapObject = bitmapObject
        this.bitmapOrigin = bitmapOrigin
        setSizeDialog()

    }
}
