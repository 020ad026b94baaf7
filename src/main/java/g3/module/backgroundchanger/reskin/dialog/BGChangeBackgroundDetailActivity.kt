/*
 * Shows a full-screen preview of one background effect (a background image, emoji tiles, blur or
 * filter) applied to a cut-out object, lets the user step through a list of effects, and returns a
 * saved PNG path to the caller. onCreate reads position, type, item and list from the intent
 * extras, builds the thumbnail strip, takes the original and object bitmaps from the
 * BackgroundChangerPresenterV2 singleton, then renders the chosen item through setData. Back and
 * next taps and thumbnail taps all update mCurrentPosition and then call setData. Saving composes
 * a bitmap by type on the main thread, writes it on an IO thread, and finishes with a RESULT_OK
 * intent carrying the path and the click kind.
 */
package g3.module.backgroundchanger.reskin.dialog

import android.app.Activity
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
import g3.module.backgroundchanger.core.bitmapConfig
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.model.DataEditModel
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.dialog.adapter.BGChangeSlideListAdapter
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

import kotlin.math.ceil

import mylibsutil.util.UtilLib

class BGChangeBackgroundDetailActivity : AppCompatActivity() {
    /**
     * Full original photo set by setBitmap. The emoji save replaces it with a copy resized to the
     * object's width.
     */
    private var bitmapOrigin: Bitmap? = null
    /**
     * Cut-out object layer, drawn last in every composed result. Its width and height fix the
     * output size of all three save compositions.
     */
    private var bitmapObject: Bitmap? = null
    private var detailListBackgroundAdapter: BGChangeSlideListAdapter<BgImageHorizontal>? = null
    /**
     * Like state of the item most recently passed to initDialog, read from that item's isLiked.
     */
    private var prevStatusLike: Boolean = false
    private var listBackground: MutableList<BgImageHorizontal> = ArrayList()
    /**
     * Index into listBackground that back and next move. It stays -1 when there is no POSITION
     * extra.
     */
    private var mCurrentPosition: Int = -1
    /**
     * A BGChangeType ordinal. If it stays -1, no branch of setData matches, and saveImage falls
     * through to the drawing-cache snapshot.
     */
    private var mCurrentType: Int = -1
    private var mCurrentItem: Any? = null
    var onSaveBitmap: OnSaveBitmap? = null

    /**
     * Chooses how saveImage ends: EDIT goes to onClickEditor, anything else goes to onClickShare.
     * The save button passes EDIT.
     */
    enum class ETypeButtonClick {
        SHARE,
        EDIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires requestWindowFeature to run before setContentView, otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

        setContentView(R.layout.bg_change_layout_slide_list)

        // The hasExtra guards keep the -1 and null defaults when a key is absent, so the 0
        // fallbacks apply only to a present key.
        if (intent.hasExtra(POSITION)) {
            mCurrentPosition = intent.getIntExtra(POSITION, 0)
        }
        if (intent.hasExtra(TYPE)) {
            mCurrentType = intent.getIntExtra(TYPE, 0)
        }
        if (intent.hasExtra(DATA)) {
            mCurrentItem = intent.getSerializableExtra(DATA)
        }
        // This is an unchecked cast, so an extra that is not a list throws ClassCastException
        // here.
        if (intent.hasExtra(LIST_DATA)) {
            listBackground =
                intent.getSerializableExtra(LIST_DATA) as MutableList<BgImageHorizontal>
        }
        // Order matters. initRecyclerView creates the adapter, and updateDataBackground calls it with ?.
        // so running it earlier would silently do nothing. setBitmap must run before setData,
        // because setData only renders once both bitmaps are set.
        initView()
        initRecyclerView()
        updateDataBackground(listBackground)
        // Full-size bitmaps go to this activity for preview and saving; updateDataBackground hands the
        // scaled copies to the list thumbnails.
        val backgroundChangerPresenterV2 = BackgroundChangerPresenterV2.getInstance(this)
        // If the presenter instance is null, both bitmaps stay null and setData draws no preview.
        this.setBitmap(
            backgroundChangerPresenterV2?.bitmapOrigin,
            BackgroundChangerPresenterV2.getInstance(this)?.bitmapObject
        )
        setData(mCurrentType, mCurrentPosition, mCurrentItem)
    }

    /**
     * The scaled bitmaps are assigned before updateData so the thumbnails bind with them. Nothing
     * happens while the adapter is null.
     */
    private fun updateDataBackground(listBackground: List<BgImageHorizontal>) {
        detailListBackgroundAdapter?.bitmapOrigin =
            BackgroundChangerPresenterV2.getInstance(this)?.bitmapOriginScale
        detailListBackgroundAdapter?.bitmapObject =
            BackgroundChangerPresenterV2.getInstance(this)?.bitmapObjectScale
        detailListBackgroundAdapter?.updateData(listBackground)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerViewListBlurEffect)?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerViewListBlurEffect)?.itemAnimator =
            DefaultItemAnimator()
        // A thumbnail tap keeps the current type and renders the tapped item. The type is never
        // changed after onCreate.
        detailListBackgroundAdapter = BGChangeSlideListAdapter<BgImageHorizontal>(this) { position, item ->
            mCurrentPosition = position
            changeTextNumber(mCurrentPosition, listBackground.size)
            checkViewNextBack()
            setData(mCurrentType, position, item)
        }
        findViewById<RecyclerView>(R.id.recyclerViewListBlurEffect)?.adapter =
            detailListBackgroundAdapter
    }

    /**
     * Copies isLiked only when the item's class matches the type. A mismatched pair leaves
     * prevStatusLike unchanged.
     */
    private fun <T> initDialog(
        type: Int,
        position: Int = -1,
        item: T
    ) {
        if (BGChangeType.TYPE_BACKGROUND.ordinal == type) {
            if (item is BgImageHorizontal) {
                prevStatusLike = item.isLiked
            }
        }
        if (BGChangeType.TYPE_EMOJI.ordinal == type) {
            if (item is DataDetailEmoji) {
                prevStatusLike = item.isLiked
            }
        }
        if (BGChangeType.TYPE_BLUR.ordinal == type || BGChangeType.TYPE_FILTER.ordinal == type) {
            if (item is BgImage) {
                prevStatusLike = item.isLiked
            }
        }
    }

    /**
     * Renders item into ivBgChangeDialog, but only once both bitmaps are set. Every renderer
     * callback clears the frame before adding its view, so only one preview is shown at a time.
     * The touch listener is set again on each call and replaces the previous one.
     */
    fun <T> setData(
        type: Int,
        position: Int = -1,
        item: T
    ) {
        initDialog(type, position, item)
        mCurrentItem = item
        if (bitmapOrigin != null && bitmapObject != null) {
            if (BGChangeType.TYPE_BACKGROUND.ordinal == type) {
                if (item is BgImageHorizontal) {
                    findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.text =
                        item.name + getString(R.string.txt_bg_change)
                    // post defers the render to the frame's message queue, after any pending
                    // layout has run.
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.post {
                        BgBackgroundUtils.getLayoutBitmapEffect(
                            this,
                            item,
                            bitmapObject!!
                        ) { view ->
                            findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.removeAllViews()
                            findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.addView(view)
                        }
                    }
                }
            }
            if (BGChangeType.TYPE_EMOJI.ordinal == type) {
                if (item is DataDetailEmoji) {
                    findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.text =
                        getString(R.string.txt_emoji_bg_change)
                    this.findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.post {
                        try {
                            // The emoji renderer reads the frame's layoutParams.width, which
                            // setSizeDialog's layout listener sets. Any exception here is only
                            // printed, and the previous preview stays.
                            BgEmojiUtils.getLayoutBitmapEffect1(
                                this,
                                item,
                                bitmapOrigin!!,
                                bitmapObject!!,
                                findViewById<FrameLayout>(R.id.ivBgChangeDialog)!!.layoutParams.width
                            ) { view ->
                                findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.removeAllViews()
                                findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.addView(view)
                            }
                        }catch(e:Exception) { e.printStackTrace() }
                    }
                }
            }
            // Blur and filter share one renderer and the BgImage item type. Unlike the other
            // branches, this one is not posted.
            if (BGChangeType.TYPE_BLUR.ordinal == type || BGChangeType.TYPE_FILTER.ordinal == type) {
                if (item is BgImage) {
                    findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.text =
                        getString(R.string.txt_blur_bg_change)
                    BgBlurUtils.getLayoutBitmapEffect(
                        this,
                        item,
                        bitmapObject!!
                    ) { view ->
                        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.removeAllViews()
                        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.addView(view)
                    }
                }
            }
            checkViewNextBack()

            // This uses mCurrentPosition, not the position argument, so the first call from
            // onCreate shows the POSITION extra.
            changeTextNumber(mCurrentPosition, listBackground.size)
            selectItemList(mCurrentPosition)
        }
        // While pressed, show the original photo instead of the edited preview
        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.setOnTouchListener(object :
            View.OnTouchListener {
            // The view's bounds in parent coordinates, captured at ACTION_DOWN.
            private var rect: Rect? = null
            override fun onTouch(
                v: View,
                event: MotionEvent
            ): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    rect = Rect(v.left, v.top, v.right, v.bottom)
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility =
                        View.VISIBLE
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.GONE
                } else {
                    // Event coordinates are view-local, so left and top are added to compare
                    // against the parent-space rect. Example: a view with left 100 and right 700,
                    // touched at x 620, gives 720, which is outside. A null rect compares as null,
                    // not false, so this branch is skipped.
                    if (rect?.contains(
                            v.left + event.x.toInt(),
                            v.top + event.y.toInt()
                        ) == false ) {
                        findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility =
                            View.GONE
                        findViewById<FrameLayout>(R.id.ivBgChangeDialog)
                            ?.visibility = View.VISIBLE
                        return false
                    }
                    // Releasing inside the bounds also restores the edited preview.
                    if (event.action == MotionEvent.ACTION_UP) {
                        findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility =
                            View.GONE
                        findViewById<FrameLayout>(R.id.ivBgChangeDialog)
                            ?.visibility = View.VISIBLE
                    }
                }
                return true
            }
        })
    }

    /**
     * Highlights the thumbnail and scrolls the strip to it.
     */
    private fun selectItemList(mPosition: Int) {
        detailListBackgroundAdapter?.setCurrentPosition(mPosition)
        findViewById<RecyclerView>(R.id.recyclerViewListBlurEffect)
            .scrollToPosition(mPosition)
    }

    /**
     * Shows the position 1-based. Position 0 of 5 gives "1/5", and the -1 default gives "0/5".
     */
    fun changeTextNumber(
        position: Int,
        total: Int
    ) {
        findViewById<TextView>(R.id.txtNumber)?.text = "${position + 1}/$total"
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.bgchange_dialog_editor_layout_cancel)?.setOnClickListener {
            onBackPressed()
        }

        // Only background items carry a value, their thumbnail URI. The save itself runs inside
        // the interstitial callback, with the time30s interval passed to the ad helper.
        findViewById<FrameLayout>(R.id.viewSave).setOnClickListener {
            val data = DataEditModel()
            data.type = mCurrentType
            if (BGChangeType.TYPE_BACKGROUND.ordinal == mCurrentType && mCurrentItem is BgImageHorizontal) {
                data.value = (mCurrentItem as BgImageHorizontal).uriThumb
            }
            InstanceConnectLibWithAds.showInterstitialWithTime({
                saveImage(
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog),
                    data,
                    ETypeButtonClick.EDIT
                )
            }, InstanceConnectLibWithAds.time30s)

        }
        // The guard keeps the index at 0 or above, so a tap at 0 is ignored. From 3, a tap moves
        // to 2 and renders listBackground[2].
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(
                R.id.ivBackView
            )
        ) { _, _ ->
            if (mCurrentPosition <= 0) return@setOnCustomTouchViewScaleNotOther
            mCurrentPosition--
            checkViewNextBack()
            changeTextNumber(mCurrentPosition, listBackground.size)
            setData(mCurrentType, mCurrentPosition, listBackground[mCurrentPosition])
        }
        // The guard keeps the index inside the list. For an empty list the limit is -1, so every
        // tap returns.
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(
                R.id.ivNextView
            )
        ) { _, _ ->
            if (mCurrentPosition >= listBackground.size - 1) return@setOnCustomTouchViewScaleNotOther
            mCurrentPosition++
            checkViewNextBack()
            changeTextNumber(mCurrentPosition, listBackground.size)
            setData(mCurrentType, mCurrentPosition, listBackground[mCurrentPosition])
        }
        loadAds()
    }

    /**
     * Loads a small native ad into the bottom layout.
     */
    private fun loadAds() {
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(R.id.llAdsBottomEffectDetail),
            InstanceConnectLibWithAds.nativeSmall
        )
    }

    /**
     * Draws in three layers: the resized original, then emoji tiles, then the object. Example: an
     * original of 2000x1500 with an object 1000 wide gives newHeight 1000*1500/2000 = 750. Returns
     * null if either bitmap or the emoji is missing.
     */
    private fun saveImageBitmapOriginEmoji(): Bitmap? {
        return if (bitmapOrigin != null && bitmapObject != null && BgEmojiUtils.emoji != null) {
            val bitmap =
                Bitmap.createBitmap(
                    bitmapObject!!.width, bitmapObject!!.height,
                    bitmapConfig(bitmapObject!!)
                )
            val canvas = Canvas(bitmap)
            val newWidth = bitmapObject!!.width
            val newHeight =
                newWidth * bitmapOrigin!!.height / bitmapOrigin!!.width
            bitmapOrigin =
                UtilLib.getInstance().getResizedBitmap(bitmapOrigin, newHeight, newWidth)

            canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, null)

            // Tile the emoji in two columns over the whole image
            val width = bitmapOrigin!!.width
            val height = bitmapOrigin!!.height
            val checkerboardWidth = width / 2
            // Tile height keeps the emoji's aspect ratio. Width 1000 gives 500-pixel columns, and
            // a 200x100 emoji gives tiles 250 tall. A height of 750 then needs ceil(750/250) = 3
            // rows.
            val checkBoardHeight =
                checkerboardWidth * BgEmojiUtils.emoji!!.height / BgEmojiUtils.emoji!!.width
            val mEmoji = UtilLib.getInstance()
                .getResizedBitmap(BgEmojiUtils.emoji, checkBoardHeight, checkerboardWidth)

            val n = ceil(height.toDouble() / checkBoardHeight).toInt()

            for (i in 0 until n) {
                for (j in 0..1) {
                    canvas.drawBitmap(
                        mEmoji, (j * checkerboardWidth).toFloat(), (i * checkBoardHeight).toFloat(),
                        Paint()
                    )
                }
            }

            canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)
            bitmap
        } else null
    }

    /**
     * The blur background is stretched to the exact object size without keeping its aspect ratio,
     * then the object is drawn on top. Returns null when the blur utility has no background.
     */
    private fun saveImageBitmapOriginBlur(): Bitmap? {
        return if (bitmapOrigin != null && bitmapObject != null && BgBlurUtils.getBitmapBackground() != null) {
            val newBitmapBackground =
                UtilLib.getInstance().getResizedBitmap(
                    BgBlurUtils.getBitmapBackground(),
                    bitmapObject!!.height, bitmapObject!!.width
                )
            val bitmap = Bitmap.createBitmap(
                bitmapObject!!.width, bitmapObject!!.height,
                bitmapConfig(bitmapObject!!)
            )
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(newBitmapBackground, 0f, 0f, null)
            canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)
            bitmap
        } else null
    }

    /**
     * Returns null when either bitmap or the background utility's bitmap is missing.
     */
    private fun saveImageBitmapOriginBackground(): Bitmap? {
        return if (bitmapOrigin != null && bitmapObject != null) {
            val newBitmapBackground = BgBackgroundUtils.getBitmapBackground() ?: return null

            // Scale the background to cover the object, then crop it centered
            var originWidth = bitmapObject!!.width * 1.0f
            var originHeight = newBitmapBackground.height * 1.0f
            val scaleRatio = bitmapObject!!.width * 1.0f / newBitmapBackground.width
            originHeight *= scaleRatio * 1.0f
            if (originHeight < bitmapObject!!.height) {
                val ratioRe = bitmapObject!!.height / originHeight * 1.0f
                originHeight = bitmapObject!!.height.toFloat()
                originWidth *= ratioRe
            }
            val scaleBitmap = Bitmap.createScaledBitmap(
                newBitmapBackground,
                originWidth.toInt(), originHeight.toInt(), true
            )
            val bitmapNew = Bitmap.createBitmap(
                scaleBitmap,
                ((originWidth - bitmapObject!!.width) / 2).toInt(), ((originHeight - bitmapObject!!.height) / 2).toInt(), bitmapObject!!.width, bitmapObject!!.height
            )

            val bitmap = Bitmap.createBitmap(
                bitmapObject!!.width, bitmapObject!!.height,
                bitmapConfig(bitmapObject!!)
            )
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(bitmapNew, 0f, 0f, null)
            canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)
            bitmap
        } else null
    }

    /**
     * The composer is chosen by mCurrentType. Filter and unknown types instead snapshot the
     * preview view's drawing cache. The bitmap is built on the calling thread, the file is written
     * on Schedulers.io, and the result is handled on the main thread.
     */
    internal fun saveImage(
        viewGroupImageWithMask: ViewGroup,
        dataEditModel: DataEditModel? = null,
        type: ETypeButtonClick
    ) {
        val bitmap =
            when {
                mCurrentType == BGChangeType.TYPE_BACKGROUND.ordinal -> {
                    saveImageBitmapOriginBackground()
                }
                mCurrentType == BGChangeType.TYPE_BLUR.ordinal -> {
                    saveImageBitmapOriginBlur()
                }
                mCurrentType == BGChangeType.TYPE_EMOJI.ordinal -> {
                    saveImageBitmapOriginEmoji()
                }
                else -> {
                    // The drawing cache exists only while it is enabled, so the bitmap is created
                    // between enabling and disabling it.
                    viewGroupImageWithMask.isDrawingCacheEnabled = true
                    val bmp = Bitmap.createBitmap(viewGroupImageWithMask.drawingCache)
                    viewGroupImageWithMask.isDrawingCacheEnabled = false
                    bmp
                }
            }

        // The subscription goes into a fresh BaseRx composite on every call.
        BaseRx().composite.add(Observable.create(ObservableOnSubscribe<String> { emitter ->
            val path =
                UtilLib.getInstance().saveImage(
                    bitmap,
                    PATH_FILE_SAVE_SHARE_PHOTO,
                    Bitmap.CompressFormat.PNG
                )
            // Emits exactly one path, then completes.
            emitter.onNext(path)
            emitter.onComplete()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<String> {
                // On error, the editor still gets an empty path, while share shows a toast.
                runOnUiThread {
                    if (type == ETypeButtonClick.EDIT) {
                        onClickEditor(dataEditModel, it)
                    } else {
                        onClickShare(it)
                    }
                }
            }, Consumer<Throwable> {
                runOnUiThread {
                    if (type == ETypeButtonClick.EDIT) {
                        onClickEditor(dataEditModel, "")
                    } else {
                        onClickShare("")
                    }
                }
            }))

    }

    private fun onClickShare(it: String) {
        shareImage(it)
    }

    /**
     * An empty path, which is the error case, shows a toast and keeps the activity open. Otherwise
     * it returns the path tagged as a share and finishes.
     */
    private fun shareImage(mFilePath: String) {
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

    /**
     * Always finishes with RESULT_OK, even for an empty path. The caller tells share and editor
     * apart through the BGCHANGE_TYPE_CLICK extra.
     */
    private fun onClickEditor(dataEditModel: DataEditModel? = null, path: String) {
        val intent = Intent()
        intent.putExtra("BGCHANGE_PATH_SHARE", path)
        intent.putExtra("BGCHANGE_TYPE_CLICK", "BGCHANGE_TYPE_CLICK_EDITOR")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun checkViewNextBack() {
    }

    /**
     * Runs only when bitmapOrigin is set. It waits for frameBlur's layout to learn its height, and
     * it removes the listener after the first pass, so it runs once. Preview and origin image get
     * identical sizes, so the press-to-compare swap lines up.
     */
    fun setSizeDialog() {
        if (bitmapOrigin != null) {
            val vto: ViewTreeObserver =
                findViewById<FrameLayout>(R.id.frameBlur).viewTreeObserver
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Fit the original photo's aspect ratio into the screen width and frame height
                    var width0 = Resources.getSystem().displayMetrics.widthPixels.toFloat()
                    var height0 =
                        findViewById<FrameLayout>(R.id.frameBlur).height.toFloat()
                    // height1 is the factor that scales the photo to screen width. Example: screen
                    // 1080, frame 1600, photo 2000x3000 gives 0.54 and a height of 1620. That
                    // exceeds 1600, so the width shrinks to about 1066. A 2000x1500 photo gives
                    // 810, which fits, so the size is 1080x810.
                    val height1 = width0 / (bitmapOrigin!!.width.toFloat())
                    val height11 = bitmapOrigin!!.height * (height1).toFloat()
                    if (height11 > height0) {
                        val height2 = height0 / height11
                        width0 *= height2
                    } else {
                        height0 = height11
                    }
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog).layoutParams.width = width0.toInt()
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog).layoutParams.height = height0.toInt()
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin).layoutParams.width = width0.toInt()
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin).layoutParams.height = height0.toInt()
                    if (bitmapOrigin != null) {
                        findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.setImageBitmap(
                            bitmapOrigin
                        )
                    }
                    findViewById<FrameLayout>(R.id.frameBlur).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    /**
     * Must run before setData, because setData renders only when both bitmaps are present. It also
     * schedules setSizeDialog's one-time layout sizing.
     */
    fun setBitmap(
        bitmapOrigin: Bitmap?,
        bitmapObject: Bitmap?
    ) {
        this.bitmapObject = bitmapObject
        this.bitmapOrigin = bitmapOrigin
        setSizeDialog()
    }


    companion object {
        /**
         * These intent keys must match the ones the launching code uses.
         */
        const val LIST_DATA: String = "LIST_DATA"
        const val TYPE: String = "TYPE"
        const val POSITION: String = "POSITION"
        const val DATA: String = "DATA"
        val BASE_GOOGLE_PLAY: String = "https://play.google.com/store/apps/details?id="
        /**
         * This is a var, so the save directory passed to UtilLib.saveImage can be changed before
         * saving.
         */
        var PATH_FILE_SAVE_SHARE_PHOTO: String = "mnt/sdcard/.Share/"

    }
}
