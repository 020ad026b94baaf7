/*
 * Shows a full-screen preview of the cut-out object over a blurred copy of the source photo. The
 * user steps through eleven blur strengths with a horizontal list or with back and next buttons.
 * The screen then saves a composited PNG and returns its path as the activity result. onCreate
 * reads the start position and type from the intent, wires the views and the list, takes the
 * original and object bitmaps from the presenter singleton, sizes the preview, then builds the
 * blur list and shows the starting entry. Every selection path ends in setData, which rebuilds the
 * preview and syncs the counter and list selection.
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
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.dustscratchfilter.utils.BaseRx
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.blur.BlurBitmap
import g3.module.backgroundchanger.callback.BgChangeFListener
import g3.module.backgroundchanger.core.bitmapConfig
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.model.DataEditModel
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.dialog.adapter.BGChangeSlideListBlurAdapter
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

import kotlin.math.ceil

import mylibsutil.util.UtilLib

/**
 * mCurrentPosition is an index into listBlur that is shared by the list, the back and next buttons
 * and the "n/total" counter, so all of them must update it before calling setData.
 */
class BGChangeBlurDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra keys; of these, onCreate reads only POSITION and TYPE.
         */
        const val DATA = "DATA"
        const val TYPE = "TYPE"
        const val POSITION = "POSITION"
        const val LIST_DATA = "LIST_DATA"

        /**
         * Folder that saveImage creates when it is missing and writes each PNG into; it is a var,
         * so it can be reassigned before a save runs.
         */
        var PATH_FILE_SAVE_SHARE_PHOTO = "mnt/sdcard/.Share/"

        val BASE_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id="
    }

    var onSaveBitmap: OnSaveBitmap? = null

    /**
     * The entry last passed to setData; the save button reads its blurValue when the type is blur.
     */
    private var mCurrentItem: Any? = null

    private var detailListBlurAdapter: BGChangeSlideListBlurAdapter<BgImage>? = null

    /**
     * Set by setBitmap; setData and all three save compositions return early or skip their work
     * while either bitmap is null.
     */
    private var bitmapObject: Bitmap? = null
    private var bitmapOrigin: Bitmap? = null

    private var prevStatusLike: Boolean = false

    /**
     * Both stay at -1 unless the intent carries the extra; mCurrentType is compared with
     * BGChangeType ordinals to choose the save composition.
     */
    private var mCurrentPosition = -1
    private var mCurrentType = -1

    private var bgChangeListener: BgChangeFListener? = null

    /**
     * Filled once by loadData and never cleared, so loadData must run only once per activity.
     */
    private val listBlur = mutableListOf<BgImage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.bg_change_layout_slide_list)

        if (intent.hasExtra(POSITION)) {
            mCurrentPosition = intent.getIntExtra(POSITION, 0)
        }

        if (intent.hasExtra(TYPE)) {
            mCurrentType = intent.getIntExtra(TYPE, 0)
        }

        initView()
        initRecyclerView()

        // setBitmap must run before loadData, because loadData blurs bitmapOrigin and setData
        // skips the preview while either bitmap is null; initRecyclerView must also come first so
        // the adapter exists when loadData hands it the list.
        val bitmapOrigin = BackgroundChangerPresenterV2.getInstance(this)?.bitmapOrigin
        val bitmapObject = BackgroundChangerPresenterV2.getInstance(this)?.bitmapObject

        setBitmap(bitmapOrigin, bitmapObject)
        loadData()
    }

    private fun loadData() {
        // The first entry uses blur 3, and the loop adds 5, 7, …, 23, so the list holds 11
        // entries: position 0 is blur 3 and position 10 is blur 23.
        val emptyData = BgImage("", "", "blur ${3}", blurValue = 3, isLiked = false)
        listBlur.add(emptyData)

        for (i in 5 until 25 step 2) {
            val data = BgImage("", "", "blur $i", blurValue = i, isLiked = false)
            listBlur.add(data)
        }

        // mCurrentPosition must already be in 0..10 here, taken from the POSITION extra.
        mCurrentItem = listBlur[mCurrentPosition]

        updateDataBlur(listBlur)

        mCurrentItem?.let {
            // Only the starting entry gets a bitmap blurred from the full-size original at this
            // point.
            val bitmapBlur = BlurBitmap.blurBitmap(this, bitmapOrigin, (it as BgImage).blurValue)
            it.bitmap = bitmapBlur

            // Passes TYPE_BLUR explicitly instead of mCurrentType, so the first preview is drawn
            // whatever type the intent carried.
            setData(BGChangeType.TYPE_BLUR.ordinal, mCurrentPosition, mCurrentItem)
        }
    }

    private fun updateDataBlur(listBlur: List<BgImage>) {
        // The adapter receives the presenter's scaled bitmaps, not the full-size ones held by this
        // activity, and it gets them before the list itself is set.
        detailListBlurAdapter?.setBitmapOrigin(BackgroundChangerPresenterV2.getInstance(this)?.bitmapOriginScale)
        detailListBlurAdapter?.setBitmapObject(BackgroundChangerPresenterV2.getInstance(this)?.bitmapObjectScale)
        detailListBlurAdapter?.updateData(listBlur)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerViewListBlurEffect)?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (findViewById<RecyclerView>(R.id.recyclerViewListBlurEffect))?.itemAnimator =
            DefaultItemAnimator()
        // Clicking an item makes it current and renders it with mCurrentType, so the preview
        // changes only when the intent type is blur or filter.
        this.detailListBlurAdapter =
            BGChangeSlideListBlurAdapter(this, corItemClickListener = { position, item ->

                this.mCurrentPosition = position

                changeTextNumber(this.mCurrentPosition, listBlur.size)

                checkViewNextBack()

                setData(mCurrentType, position, item)
            })

        findViewById<RecyclerView>(R.id.recyclerViewListBlurEffect)?.adapter =
            detailListBlurAdapter
    }

    /**
     * Records the liked flag of the item when its runtime class matches the type; because the
     * casts are safe casts, an item of another class leaves prevStatusLike unchanged.
     */
    private fun <T> initDialog(type: Int, position: Int = -1, item: T) {

        if (BGChangeType.TYPE_BACKGROUND.ordinal == type) {
            (item as? BgImageHorizontal)?.let {
                this.prevStatusLike = it.isLiked
            }
        }

        if (BGChangeType.TYPE_EMOJI.ordinal == type) {
            (item as? DataDetailEmoji)?.let {
                this.prevStatusLike = it.isLiked
            }
        }

        if ((BGChangeType.TYPE_BLUR.ordinal == type) || BGChangeType.TYPE_FILTER.ordinal == type) {
            (item as? BgImage)?.let {
                this.prevStatusLike = it.isLiked
            }
        }
    }

    fun <T> setData(type: Int, position: Int = -1, item: T) {
        initDialog(type, position, item)
        mCurrentItem = item

        // The counter and the list selection are also synced inside this check, so they are not
        // refreshed while either bitmap is missing.
        if (this.bitmapOrigin != null && bitmapObject != null) {
            if ((BGChangeType.TYPE_BLUR.ordinal == type) || BGChangeType.TYPE_FILTER.ordinal == type) {
                (item as? BgImage)?.let {
                    findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.let {
                        it.text = getString(R.string.txt_blur_bg_change)
                    }

                    // BgBlurUtils builds the effect view for the item over bitmapObject and hands
                    // it to the callback, which swaps it into the preview container.
                    BgBlurUtils.getLayoutBitmapEffect(
                        this@BGChangeBlurDetailActivity, it,
                        this@BGChangeBlurDetailActivity.bitmapObject!!
                    ) {
                        // Clearing first keeps exactly one effect view in the container after
                        // repeated selections.
                        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.removeAllViews()
                        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.addView(it)
                    }
                }
            }

            checkViewNextBack()
            changeTextNumber(mCurrentPosition, listBlur.size)
            selectItemList(mCurrentPosition)
        }

        // This press-to-compare listener is reinstalled on every setData call and replaces the
        // previous one. Holding a finger down shows the original photo in place of the preview.
        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.setOnTouchListener(object :
            View.OnTouchListener {

            private var rect: Rect? = null

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // rect holds the view's bounds in its parent's coordinates, captured at
                    // touch-down.
                    rect = Rect(v.left, v.top, v.right, v.bottom)
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility =
                        View.VISIBLE

                    findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.GONE
                } else if (rect != null) {
                    // Event coordinates are relative to the view, so adding left and top converts
                    // them to parent coordinates before the bounds test; for example, with left
                    // 100, a touch at x 50 is tested at 150. Sliding outside the bounds restores
                    // the preview and stops consuming the gesture.
                    if (!rect!!.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                        findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility =
                            View.GONE

                        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility =
                            View.VISIBLE
                        return false
                    }
                }

                // Release or cancel always restores the preview and hides the original.
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility =
                        View.GONE

                    findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.VISIBLE
                }

                return true
            }
        })
    }

    private fun selectItemList(mPosition: Int) {
        // Highlights the entry in the adapter and scrolls the list so it is visible.
        detailListBlurAdapter?.setCurrentPosition(mPosition)
        findViewById<RecyclerView>(R.id.recyclerViewListBlurEffect).scrollToPosition(mPosition)
    }

    fun changeTextNumber(position: Int, total: Int) {
        // Shows a 1-based position; for example, position 0 of 11 entries shows "1/11".
        findViewById<TextView>(R.id.txtNumber)?.text = "${position + 1}/$total"
    }

    private fun initView() {
        findViewById<TextView>(R.id.bgchange_dialog_editor_tv_title)?.text =
            this.getString(R.string.txt_bgchange_title_blur)

        findViewById<FrameLayout>(R.id.bgchange_dialog_editor_layout_cancel)?.setOnClickListener {
            onBackPressed()
        }

        // Save builds a DataEditModel with the screen type, and for the blur type it adds the
        // current blur strength as a string. The save itself runs in the callback passed to
        // showInterstitialWithTime and always uses EDIT.
        findViewById<FrameLayout>(R.id.viewSave).setOnClickListener {
            val dataEditModel = DataEditModel()
            dataEditModel.type = mCurrentType

            if (BGChangeType.TYPE_BLUR.ordinal == mCurrentType) {
                this.mCurrentItem?.let {
                    if (it is BgImage) {
                        dataEditModel.value = it.blurValue.toString()
                    }
                }
            }

            InstanceConnectLibWithAds.showInterstitialWithTime({
                saveImage(findViewById<FrameLayout>(R.id.ivBgChangeDialog), dataEditModel, ETypeButtonClick.EDIT)
            }, InstanceConnectLibWithAds.time30s)
        }

        // Back stops at index 0; otherwise it moves one entry left and renders it as TYPE_BLUR.
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(findViewById<ImageView>(R.id.ivBackView)) { v, event ->
            // already at the first item
            if (this.mCurrentPosition <= 0) return@setOnCustomTouchViewScaleNotOther

            this.mCurrentPosition--

            checkViewNextBack()

            changeTextNumber(mCurrentPosition, listBlur.size)

            this.setData(
                BGChangeType.TYPE_BLUR.ordinal,
                mCurrentPosition,
                this.listBlur[mCurrentPosition]
            )
        }

        // Next stops at the last index (10 for the 11 blur entries); otherwise it moves one entry
        // right and renders it as TYPE_BLUR.
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(findViewById<ImageView>(R.id.ivNextView)) { v, event ->
            // already at the last item
            if (this.mCurrentPosition >= listBlur.size - 1) return@setOnCustomTouchViewScaleNotOther

            this.mCurrentPosition++

            checkViewNextBack()

            changeTextNumber(mCurrentPosition, listBlur.size)
            this.setData(
                BGChangeType.TYPE_BLUR.ordinal,
                mCurrentPosition,
                this.listBlur[mCurrentPosition]
            )
        }

        loadAds()
    }

    // Nothing to update for next/back in this screen.
    private fun checkViewNextBack() {
    }

    private fun loadAds() {
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(R.id.llAdsBottomEffectDetail),
            InstanceConnectLibWithAds.nativeSmall
        )
    }

    fun setBgChangeListener(callback: BgChangeFListener) {
        this.bgChangeListener = callback
    }

    /**
     * get emoji for imageBackground use emoji
     */
    private fun saveImageBitmapOriginEmoji(): Bitmap? {
        // Draws the original resized to the object's width, covers it with emoji tiles in two
        // columns, and draws the object on top. It returns null when the original, the object or
        // BgEmojiUtils.emoji is missing.
        if (this.bitmapOrigin == null || bitmapObject == null || BgEmojiUtils.emoji == null) return null

        val width: Int = bitmapObject!!.width
        val height: Int = bitmapObject!!.height
        val output = Bitmap.createBitmap(width, height, bitmapObject!!.bitmapConfig())
        val canvas = Canvas(output)

        var resizeWidth = bitmapObject!!.width
        // ratio is the height that keeps the original's aspect at the object's width, in integer
        // math; for example, an original of 2000x1500 at width 1000 gives 1500*1000/2000 = 750.
        var ratio = bitmapOrigin!!.height * resizeWidth / bitmapOrigin!!.width
        var bitmapResizeOrigin =
            UtilLib.getInstance().getResizedBitmap(bitmapOrigin, ratio, resizeWidth)
        // Overwrites the bitmapOrigin field, so anything that later reads it in this activity sees
        // the resized copy.
        bitmapOrigin = bitmapResizeOrigin

        canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, null)

        val width2 = bitmapOrigin!!.width
        val height2 = bitmapOrigin!!.height

        // Each emoji tile is half the original's width, with a height that keeps the emoji's
        // aspect. For example, width 1000 gives 500, and a 200x100 emoji gives ratio 250. With a
        // height of 750, countHeight is ceil(750/250) = 3 rows.
        resizeWidth = width2 / 2
        ratio = BgEmojiUtils.emoji!!.height * resizeWidth / BgEmojiUtils.emoji!!.width
        bitmapResizeOrigin =
            UtilLib.getInstance().getResizedBitmap(BgEmojiUtils.emoji, ratio, resizeWidth)
        val countHeight = ceil(height2.toDouble() / ratio).toInt()

        for (i in 0 until countHeight) {
            for (j in 0..1) {
                canvas.drawBitmap(bitmapResizeOrigin, (j * resizeWidth).toFloat(), (ratio * i).toFloat(), Paint())
            }
        }

        // The object is drawn last so it sits above the original and the tiles.
        canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)

        return output
    }

    /**
     * get blur from bitmapBlur for imageBackground use blur
     */
    private fun saveImageBitmapOriginBlur(): Bitmap? {

        // BgBlurUtils.bitmapBackground is resized to the object's dimensions and drawn underneath
        // the object; the result is null if either source bitmap or the blurred background is
        // missing.
        if (this.bitmapOrigin == null || bitmapObject == null || BgBlurUtils.bitmapBackground == null) return null

        val bitmapBlur =
            UtilLib.getInstance().getResizedBitmap(
                BgBlurUtils.bitmapBackground,
                this.bitmapObject!!.height,
                this.bitmapObject!!.width
            )

        val width = bitmapObject!!.width
        val height = bitmapObject!!.height

        val output = Bitmap.createBitmap(width, height, bitmapObject!!.bitmapConfig())

        val canvas = Canvas(output)
        canvas.drawBitmap(bitmapBlur, 0f, 0f, null)
        canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)

        return output
    }

    /**
     * scale bitmapBackground so it covers bitmapObject,
     * crop it centered to the size of bitmapObject and draw bitmapObject on top
     */
    private fun saveImageBitmapOriginBackground(): Bitmap? {

        if (this.bitmapOrigin == null || bitmapObject == null) return null

        val bitmapBackground = BgBackgroundUtils.bitmapBackground ?: return null

        // Worked example: object 1000x1500, background 2000x1000. Scaled to width 1000, the height
        // is 500, which is less than 1500, so ratio 3 gives 3000x1500. Then deltaWidth is
        // (3000-1000)/2 = 1000 and deltaHeight is 0, so the crop spans x 1000..2000.
        var widthFinalCrop = 1.0f * bitmapObject!!.width
        var heightFinalCrop =
            1.0f * bitmapBackground.height * (1.0f * bitmapObject!!.width / bitmapBackground.width)

        if (heightFinalCrop < bitmapObject!!.height) {
            val ratio: Float = 1.0f * bitmapObject!!.height / heightFinalCrop
            heightFinalCrop = bitmapObject!!.height.toFloat()
            widthFinalCrop *= ratio
        }

        val scale = Bitmap.createScaledBitmap(
            bitmapBackground,
            widthFinalCrop.toInt(),
            heightFinalCrop.toInt(),
            true
        )

        // Dividing the leftover size by 2 splits it equally on both sides, which centres the crop.
        val margin = 2
        val deltaWidth: Float = (widthFinalCrop - bitmapObject!!.width) / margin
        val deltaHeight: Int = ((heightFinalCrop - bitmapObject!!.height) / margin).toInt()

        val cropped =
            Bitmap.createBitmap(scale, deltaWidth.toInt(), deltaHeight, bitmapObject!!.width, bitmapObject!!.height)

        val width = bitmapObject!!.width
        val height = bitmapObject!!.height

        val output =
            Bitmap.createBitmap(width, height, bitmapObject!!.bitmapConfig())
        val canvas = Canvas(output)

        canvas.drawBitmap(cropped, 0f, 0f, null)
        canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)

        return output
    }

    /**
     * build the bitmap to save for the current type, save it in the background
     * and hand its file path back as result for share or editor
     */
    internal fun saveImage(viewGroupImageWithMask: ViewGroup, dataEditModel: DataEditModel? = null, type: ETypeButtonClick) {
        // Chooses the composition by mCurrentType; any other type falls back to a snapshot of the
        // given view's drawing cache, which is enabled only for the copy.
        val finalBitmap = if (mCurrentType == BGChangeType.TYPE_BACKGROUND.ordinal)
            saveImageBitmapOriginBackground()
        else if (mCurrentType == BGChangeType.TYPE_BLUR.ordinal)
            saveImageBitmapOriginBlur()
        else if (mCurrentType == BGChangeType.TYPE_EMOJI.ordinal)
            saveImageBitmapOriginEmoji()
        else {
            viewGroupImageWithMask.isDrawingCacheEnabled = true
            val bitmapFromCache = Bitmap.createBitmap(viewGroupImageWithMask.drawingCache)
            viewGroupImageWithMask.isDrawingCacheEnabled = false
            bitmapFromCache
        }

        // A new BaseRx is created per save, and its composite holds the subscription for the
        // write.
        val baseRx: BaseRx = BaseRx()

        baseRx.composite.add(Observable.create(ObservableOnSubscribe<String> { emitter ->
            // store the bitmap in the share folder and emit its path
            val bitmap = finalBitmap!!
            val folder = File(PATH_FILE_SAVE_SHARE_PHOTO)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            // The file name is the current time in milliseconds; `use` closes the stream even when
            // compress throws.
            val file = File(folder, "${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            emitter.onNext(file.absolutePath)
            emitter.onComplete()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<String> { path ->
                runOnUiThread {
                    // Both branches finish with a path on success; on failure they receive an
                    // empty path.
                    if (type == ETypeButtonClick.EDIT) {
                        onClickEditor(dataEditModel, path)
                    } else {
                        onClickShare(path)
                    }
                }
            }, Consumer<Throwable> { error ->
                runOnUiThread {
                    if (type == ETypeButtonClick.EDIT) {
                        onClickEditor(dataEditModel, "")
                    } else {
                        onClickShare("")
                    }
                }
            }))
    }

    /**
     * click share: return $filePath as share result and close this screen
     */
    private fun onClickShare(filePath: String) {
        shareImage(filePath)
    }

    private fun shareImage(mFilePath: String) {
        // An empty path means the save failed: a toast is shown and the screen stays open.
        if (TextUtils.isEmpty(mFilePath)) {
            Toast.makeText(this, "Share image error", Toast.LENGTH_SHORT).show()
        } else {
            val intentResult = Intent()
            intentResult.putExtra("BGCHANGE_PATH_SHARE", mFilePath)
            intentResult.putExtra("BGCHANGE_TYPE_CLICK", "BGCHANGE_TYPE_CLICK_SHARE")
            setResult(RESULT_OK, intentResult)
            finish()
        }
    }

    /**
     * click editor: return $filePath as editor result and close this screen
     */
    private fun onClickEditor(dataEditModel: DataEditModel? = null, filePath: String) {
        // Finishes with RESULT_OK even when filePath is empty, so the caller must check the path.
        val intentResult = Intent()
        intentResult.putExtra("BGCHANGE_PATH_SHARE", filePath)
        intentResult.putExtra("BGCHANGE_TYPE_CLICK", "BGCHANGE_TYPE_CLICK_EDITOR")
        setResult(RESULT_OK, intentResult)
        finish()
    }

    fun setSizeDialog() {
        // Needs bitmapOrigin. The layout listener waits until frameBlur has a measured height,
        // then fits the original to the screen width and shrinks it to the frame height.
        if (this.bitmapOrigin == null) return

        val viewTreeObserver: ViewTreeObserver =
            findViewById<FrameLayout>(R.id.frameBlur).viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val width = Resources.getSystem().displayMetrics.widthPixels.toFloat()
                var height =
                    findViewById<FrameLayout>(R.id.frameBlur).height.toFloat()

                val widthBitmap = width
                // Worked example: screen width 1080 and original 2000x3000 give a height of 1620.
                // In a frame 1200 high, the final size is 800x1200.
                val heightBitmap = bitmapOrigin!!.height * (widthBitmap / bitmapOrigin!!.width)
                val heightFinal: Float
                val widthFinal: Float

                if (heightBitmap > height) {
                    heightFinal = height
                    widthFinal = width * (heightFinal / heightBitmap)
                } else {
                    heightFinal = heightBitmap
                    widthFinal = widthBitmap
                }

                // The preview container and the original ImageView get the same size, so the
                // press-to-compare image overlays the preview exactly.
                findViewById<FrameLayout>(R.id.ivBgChangeDialog).layoutParams.width =
                    widthFinal.toInt()
                findViewById<FrameLayout>(R.id.ivBgChangeDialog).layoutParams.height =
                    heightFinal.toInt()

                findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin).layoutParams.width =
                    widthFinal.toInt()
                findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin).layoutParams.height =
                    heightFinal.toInt()

                bitmapOrigin?.let {
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.let { imageView ->
                        imageView.setImageBitmap(bitmapOrigin)
                    }
                }

                // The listener removes itself, so the sizing runs only once per setSizeDialog
                // call.
                findViewById<FrameLayout>(R.id.frameBlur).viewTreeObserver.removeOnGlobalLayoutListener(
                    this
                )
            }
        })
    }

    /**
     * Stores both bitmaps before sizing, because setSizeDialog and setData read these fields.
     */
    fun setBitmap(bitmapOrigin: Bitmap?, bitmapObject: Bitmap?) {
        this.bitmapObject = bitmapObject
        this.bitmapOrigin = bitmapOrigin

        setSizeDialog()
    }

    /**
     * saveImage sends EDIT results to onClickEditor and every other value to onClickShare.
     */
    enum class ETypeButtonClick {
        SHARE, EDIT
    }
}
