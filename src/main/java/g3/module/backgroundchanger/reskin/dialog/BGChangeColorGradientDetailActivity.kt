/*
 * Runs a screen where the user builds a two-color gradient behind a cut-out object, previews it
 * over the photo, and returns the saved result to the calling activity. Intent extras supply the
 * color group and the item being edited, and the presenter singleton supplies the original and
 * object bitmaps. Most controls (swap, back/next, linear/radial, direction arrows, color slider)
 * change mCurrentItem or isLinearMode and then call setDataWithPosition, which redraws the preview
 * background and hex labels from that shared state. Saving renders the preview background at the
 * object bitmap's size and draws the object over it. The result is written as a PNG into the cache
 * folder on an Rx chain, and the path goes back through setResult before the activity finishes.
 */
package g3.module.backgroundchanger.reskin.dialog

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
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

import androidx.core.app.ActivityCompat
import androidx.core.view.get

import g3.dustscratchfilter.utils.BaseRx
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.callback.BgChangeFListener
import g3.module.backgroundchanger.core.bitmapConfig
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.model.DataEditModel
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.model.BgChangeColorModel
import g3.module.backgroundchanger.reskin.model.ColorItemModel
import g3.module.backgroundchanger.reskin.utils.BgChangeUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgBlurUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgEmojiUtils
import g3.module.backgroundchanger.view.ColorSlider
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
import mylibsutil.util.ViewUtils

/**
 * The type argument ColorItemModel is the element type this screen reads from listData and stores
 * in mCurrentItem.
 */
class  BGChangeColorGradientDetailActivity : BGChangeColorBaseActivity<ColorItemModel>() {
    companion object {
        /**
         * Direction codes for resetAndSelectDirection; each one picks one arrow icon to highlight
         * and one GradientDrawable orientation to store.
         */
        private const val LEFT_TO_RIGHT = (1)
        private const val RIGHT_TO_LEFT = (2)
        private const val TOP_TO_BOTTOM = (3)
        private const val BOTTOM_TO_TOP = (4)
    }

    /**
     * Chooses linear (true) or radial (false) rendering in setDataWithPosition; in this class it
     * is written only by showViewAngle.
     */
    internal var isLinearMode = true
    private var bgChangeListener: BgChangeFListener? = null
    private var mCurrentEndColor = 0
    private var mCurrentStartColor = 0
    override fun getLayoutId(): Int = R.layout.bg_change_layout_color_detail_gradient
    /**
     * True while the start tab is active; appLyColor writes slider picks to startColor when true
     * and to endColor when false.
     */
    private var isSelectedStartColor = true
    /**
     * Reads the color group from LIST_DATA into listData and the edited item from DATA, then takes
     * both bitmaps from the presenter. setBitmap runs before loadData so that bitmapOrigin and
     * bitmapObject are already set when setDataWithPosition checks them before updating the
     * counter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("LIST_DATA")) {
            // hasExtra only guards a missing extra; an extra of another type makes this cast
            // throw.
            parentData =  intent.getSerializableExtra("LIST_DATA") as BgChangeColorModel
            parentData?.let{
                listData = parentData!!.colorList
            }
        }
        if (intent.hasExtra("DATA")) {
            mCurrentItem =  intent.getSerializableExtra("DATA") as ColorItemModel
        }
        setBitmap(BackgroundChangerPresenterV2.getInstance(this)?.bitmapOrigin, BackgroundChangerPresenterV2.getInstance(this)?.bitmapObject)
        loadData()
        loadAds(findViewById(R.id.llAdsBottomEffectDetail))
    }

    /**
     * Registers the listeners for the header, navigation, mode, direction, start/end tabs and
     * color slider, then adds the press-to-compare handler on the preview.
     */
    override fun initView() {
        initCommon()
        initViewDirection()
        initViewStartEndSelectColor()
        initSeekbarColor()

        // Shows the original photo while the preview is pressed
        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.setOnTouchListener(object : View.OnTouchListener {
            // Preview bounds in parent coordinates, captured on each ACTION_DOWN and used to tell
            // when the finger has left the view.
            var rect: Rect? = null
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    rect = Rect(v.left, v.top, v.right, v.bottom)
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.GONE
                } else if (rect != null && !rect!!.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility = View.GONE
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.VISIBLE
                    return false
                } else if (event.action == MotionEvent.ACTION_UP) {
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility = View.GONE
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.VISIBLE
                }
                // Returning true for ACTION_DOWN claims the gesture, so its later MOVE and UP
                // events reach this listener.
                return true
            }
        })
    }

    /**
     * Scales bm to exactly newWidth by newHeight with independent x and y factors, so the aspect
     * ratio is not kept; height comes before width in the arguments. Example: 1000x500 with
     * newHeight 100 and newWidth 400 gives factors 0.4 and 0.2. A null bitmap or a non-positive
     * size returns bm as is.
     */
    fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        return if (bm == null || newHeight <= 0 || newWidth <= 0){
            bm
        }else{
            val width = bm.width
            val height = bm.height
            val scaleWidth = newWidth.toFloat() / width
            val scaleHeight = newHeight.toFloat() / height
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
        }
    }

    /**
     * Sets the title by locale and wires cancel, save, swap, back/next and linear/radial. Each
     * handler that changes the item or the mode ends in setDataWithPosition, so the preview stays
     * in step with mCurrentItem.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initCommon() {
        if (UtilLib.isLocaleVn()) {
            findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.text = getString(R.string.txt_bgchange_gradient_color_vi)
        } else {
            findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.text = getString(R.string.txt_bgchange_gradient_color_en)
        }
        findViewById<FrameLayout>(R.id.bgchange_dialog_editor_layout_cancel)?.setOnClickListener {
            onBackPressed()
        }
        // Save does nothing until bitmapObject exists. Otherwise the save is passed as the
        // callback to showInterstitialWithTime with time30s, and the saved path goes to the editor
        // result.
        findViewById<FrameLayout>(R.id.viewSave).setOnClickListener {
            bitmapObject?.let {
              InstanceConnectLibWithAds.showInterstitialWithTime({ setBitmapColorForSave(it, ETypeButtonClick.EDIT) }, InstanceConnectLibWithAds.time30s)
            }
        }


        // Swaps the hex labels and the item's start and end colors. setDataWithPosition then
        // rewrites the labels from the swapped colors, so both agree; nothing happens when
        // mCurrentItem is null.
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(findViewById<ImageView>(R.id.ivSwapColor)) { _, _ ->
                mCurrentItem?.let {
                    val tvStartColorText =findViewById<TextView>(R.id.tvStartColor)?.text
                    val tvEndtTvend = findViewById<TextView>(R.id.tvEndColor)?.text
                    findViewById<TextView>(R.id.tvStartColor)?.text = tvEndtTvend
                    findViewById<TextView>(R.id.tvEndColor)?.text= tvStartColorText
                    val startColor = it.startColor
                    val endColor = it.endColor
                    it.startColor = endColor
                    it.endColor = startColor
                    setDataWithPosition(mCurrentPosition,mCurrentItem)
                }
        }
        // Steps one entry back in listData; mCurrentItem keeps its old value when listData is
        // null. Example: position 3 in a 10-item list becomes 2 and the counter reads 3/10.
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(findViewById<ImageView>(R.id.ivBackView)) { _, _ ->
                mCurrentPosition -= 1
                mCurrentItem = listData?.get(mCurrentPosition) ?: mCurrentItem
                checkViewNextBack(findViewById<ImageView>(R.id.ivBackView),findViewById<ImageView>(R.id.ivNextView))
                listData?.let {
                    changeTextNumber(mCurrentPosition, it.size)
                }
                setDataWithPosition(mCurrentPosition,listData?.get(mCurrentPosition))
        }

        // Mirror of the back handler, stepping forward; from position 2 of 10 the counter reads
        // 4/10.
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(findViewById<ImageView>(R.id.ivNextView)) { _, _ ->
                mCurrentPosition += 1
                mCurrentItem = listData?.get(mCurrentPosition) ?: mCurrentItem
                checkViewNextBack(findViewById<ImageView>(R.id.ivBackView),findViewById<ImageView>(R.id.ivNextView))
                listData?.let {
                    changeTextNumber(mCurrentPosition, it.size)
                }
                setDataWithPosition(mCurrentPosition,listData?.get(mCurrentPosition))
        }

        // Starts in linear mode with the angle row visible, matching isLinearMode's initial value.
        showViewAngle(true)
        // The mode buttons set isLinearMode through showViewAngle before redrawing, because
        // setDataWithPosition picks linear or radial from that flag.
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(findViewById<LinearLayout>(R.id.btnLinear)) { _, _ ->
                showViewAngle(true)
                setDataWithPosition(mCurrentPosition,mCurrentItem)
        }
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(findViewById<LinearLayout>(R.id.btnRadial)) { _, _ ->
                showViewAngle(false)
                setDataWithPosition(mCurrentPosition,mCurrentItem)
        }
    }
    /**
     * true shows the direction row and highlights the linear button. false hides the row, since
     * the radial drawable is built from the colors alone, and highlights radial.
     */
    private fun showViewAngle(isShow:Boolean){
        if (isShow){
            isLinearMode = true
            findViewById<LinearLayout>(R.id.viewAngle)?.visibility = View.VISIBLE
            setSelectLinearBtn()
            setUnSelectRadialBtn()
        }else{
            isLinearMode = false
            findViewById<LinearLayout>(R.id.viewAngle)?.visibility = View.GONE
            setSelectRadialBtn()
            setUnSelectLinearBtn()
        }
    }
    /**
     * Selected look is the switch background with white text; the unselect variants restore the
     * normal background and c_85919B text. showViewAngle always pairs one select with the opposite
     * unselect.
     */
    fun setSelectRadialBtn(){
        findViewById<LinearLayout>(R.id.btnRadial).background =  getDrawable(R.drawable.bgchange_ic_switch)
        findViewById<TextView>(R.id.bgchangeTvRadial).setTextColor(resources.getColor(R.color.white))
    }

    fun setUnSelectRadialBtn(){
        findViewById<LinearLayout>(R.id.btnRadial).background =  getDrawable(R.drawable.btn_linear_radial_normal)
        findViewById<TextView>(R.id.bgchangeTvRadial).setTextColor(resources.getColor(R.color.c_85919B))
    }
    fun setSelectLinearBtn(){
        findViewById<LinearLayout>(R.id.btnLinear).background =  getDrawable(R.drawable.bgchange_ic_switch)
        findViewById<TextView>(R.id.bgchangeTvLinear).setTextColor(resources.getColor(R.color.white))
    }

    fun setUnSelectLinearBtn(){
        findViewById<LinearLayout>(R.id.btnLinear).background =  getDrawable(R.drawable.btn_linear_radial_normal)
        findViewById<TextView>(R.id.bgchangeTvLinear).setTextColor(resources.getColor(R.color.c_85919B))
    }
    /**
     * Start is the active tab at launch, matching isSelectedStartColor's initial true. Each tab
     * click sets the flag and flips both selected states, so only one tab is selected at a time.
     */
    private fun initViewStartEndSelectColor() {
        findViewById<TextView>(R.id.tvStartColor)?.isSelected = true
        findViewById<TextView>(R.id.tvStartColor)?.setOnClickListener {
            isSelectedStartColor = true
            findViewById<TextView>(R.id.tvStartColor)?.isSelected = true
            findViewById<TextView>(R.id.tvEndColor)?.isSelected = false

        }

        findViewById<TextView>(R.id.tvEndColor)?.setOnClickListener {
            isSelectedStartColor = false
            findViewById<TextView>(R.id.tvStartColor)?.isSelected = false
            findViewById<TextView>(R.id.tvEndColor)?.isSelected = true
        }
    }
    private fun initSeekbarColor() {

        // The five hue stops and 200 are passed straight to ColorSlider.setGradient; every pick
        // then goes through appLyColor.
        findViewById<ColorSlider>(R.id.seekBarColorGradient).apply {
            setGradient(intArrayOf(Color.BLUE, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.RED), 200);
            setListener { _, color ->
                appLyColor(color)
            }
        }
    }

    /**
     * Writes the color as a six-digit hex label into tvColor; the mask drops alpha and %06X
     * zero-pads. Example: Color.GREEN (0xFF00FF00) gives "#00FF00" and 0xFF0000FF gives "#0000FF".
     */
    fun setTextColor(color: Int,tvColor: TextView?) {
        val hexColor = String.format("#%06X", 0xFFFFFF and color)
        tvColor?.text = hexColor
    }

    /**
     * Routes the slider color to whichever end the tabs selected, then redraws. With mCurrentItem
     * null nothing is stored, and the redraw only refreshes the navigation and counter.
     */
    private fun appLyColor(color:Int) {
        if (isSelectedStartColor){
            mCurrentItem?.startColor = color
        }else{
            mCurrentItem?.endColor = color
        }
        setDataWithPosition(mCurrentPosition,mCurrentItem)
    }

    /**
     * Each arrow highlights itself through resetAndSelectDirection, stores its orientation on
     * mCurrentItem and redraws the preview.
     */
    private fun initViewDirection() {
        findViewById<ImageView>(R.id.ivLeftToRight)?.setOnClickListener {
            resetAndSelectDirection(LEFT_TO_RIGHT)
            mCurrentItem?.gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT
            setDataWithPosition(mCurrentPosition,mCurrentItem)
        }
        findViewById<ImageView>(R.id.ivTopToBottom)?.setOnClickListener {
            resetAndSelectDirection(TOP_TO_BOTTOM)
            mCurrentItem?.gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM
            setDataWithPosition(mCurrentPosition,mCurrentItem)
        }
        findViewById<ImageView>(R.id.ivRightToLeft)?.setOnClickListener {
            resetAndSelectDirection(RIGHT_TO_LEFT)
            mCurrentItem?.gradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT
            setDataWithPosition(mCurrentPosition,mCurrentItem)
        }

        findViewById<ImageView>(R.id.ivBottomToTop)?.setOnClickListener {
            resetAndSelectDirection(BOTTOM_TO_TOP)
            mCurrentItem?.gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP
            setDataWithPosition(mCurrentPosition,mCurrentItem)
        }
        // Sizes the direction buttons as squares: a quarter of the row width, at most the row height
        findViewById<LinearLayout>(R.id.viewParentDirection)?.post {
            // post defers this until the row has been laid out, so width and height are measured
            // values. Example: width 1000 and height 200 give 1000/4 = 250, capped to 200, so each
            // child becomes 200x200.
            val width = findViewById<LinearLayout>(R.id.viewParentDirection)?.width
            val  childCount =  findViewById<LinearLayout>(R.id.viewParentDirection)?.childCount
            val size: Int? = width?.div(4)?.coerceAtMost(findViewById<LinearLayout>(R.id.viewParentDirection).height)
            (0 until childCount!!).forEach { i ->
                size?.let{
                    val params = findViewById<LinearLayout>(R.id.viewParentDirection)[i].layoutParams as LinearLayout.LayoutParams
                    params.width = it
                    params.height = it
                    // Every child except the last gets an end margin from _5sdp, which spaces the
                    // buttons without a trailing gap.
                    if (i < childCount -1) params.marginEnd = ViewUtils.convertDpToPixel(resources.getDimension(R.dimen._5sdp), this@BGChangeColorGradientDetailActivity).toInt()
                    findViewById<LinearLayout>(R.id.viewParentDirection)[i].layoutParams = params
                }

            }
        }
    }

    /**
     * Tints all four arrows with c_C5DAE2, then re-tints the chosen one with c_B97AE7 and writes
     * its orientation to mCurrentItem. A code outside the four constants leaves every arrow plain
     * and the orientation unchanged.
     */
    private fun resetAndSelectDirection(direction: Int) {
        findViewById<ImageView>(R.id.ivLeftToRight)?.setColorFilter(ActivityCompat.getColor(baseContext,R.color.c_C5DAE2))
        findViewById<ImageView>(R.id.ivRightToLeft)?.setColorFilter(ActivityCompat.getColor(baseContext,R.color.c_C5DAE2))
        findViewById<ImageView>(R.id.ivTopToBottom)?.setColorFilter(ActivityCompat.getColor(baseContext,R.color.c_C5DAE2))
        findViewById<ImageView>(R.id.ivBottomToTop)?.setColorFilter(ActivityCompat.getColor(baseContext,R.color.c_C5DAE2))
        when (direction) {
            LEFT_TO_RIGHT -> {
                findViewById<ImageView>(R.id.ivLeftToRight)?.setColorFilter(ActivityCompat.getColor(baseContext,R.color.c_B97AE7))
                mCurrentItem?.gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT
            }

            RIGHT_TO_LEFT ->{
                findViewById<ImageView>(R.id.ivRightToLeft)?.setColorFilter(ActivityCompat.getColor(baseContext,R.color.c_B97AE7))
                mCurrentItem?.gradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT
            }

            TOP_TO_BOTTOM ->{
                findViewById<ImageView>(R.id.ivTopToBottom)?.setColorFilter(ActivityCompat.getColor(baseContext,R.color.c_B97AE7))
                mCurrentItem?.gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM
            }

            BOTTOM_TO_TOP ->{
                findViewById<ImageView>(R.id.ivBottomToTop)?.setColorFilter(ActivityCompat.getColor(baseContext,R.color.c_B97AE7))
                mCurrentItem?.gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP
            }
        }
    }
    /**
     * Sets the initial state: top-to-bottom is highlighted and stored on the item, then the first
     * render runs. Any orientation carried in the DATA extra is overwritten here.
     */
    private fun loadData() {
            resetAndSelectDirection(TOP_TO_BOTTOM)
            mCurrentItem?.gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM
            setDataWithPosition(mCurrentPosition,mCurrentItem)
    }
    /**
     * Redraws the preview background from item and refreshes both hex labels; a null item or one
     * that is not a ColorItemModel is skipped. Linear mode builds the gradient with the item's
     * orientation, and radial mode passes only the two colors. The arrows and counter use
     * mCurrentPosition and are refreshed only once both bitmaps are set.
     */
    fun <T> setDataWithPosition( position: Int = -1,item: T?) {
        item?.let {
            if (it is ColorItemModel){
                if (isLinearMode ){
                    val gradient = BgChangeUtils.getGradientColor(it.startColor,it.endColor,it.gradientOrientation)
                    findViewById<ImageView>(R.id.ivBgChangeColorBg)?.background  = gradient
                }else{
                    val drawable = BgChangeUtils.getRadialGradientBackground(intArrayOf(it.startColor,it.endColor))
                    findViewById<ImageView>(R.id.ivBgChangeColorBg)?.background = drawable


                }

                setTextColor(it.startColor,findViewById<TextView>(R.id.tvStartColor))
                setTextColor(it.endColor,findViewById<TextView>(R.id.tvEndColor))
            }
        }

        if (bitmapOrigin != null && bitmapObject != null) {
            checkViewNextBack(findViewById<ImageView>(R.id.ivBackView),findViewById<ImageView>(R.id.ivNextView))
            listData?.let {
                changeTextNumber(mCurrentPosition, it.size)
            }
        }
    }

    /**
     * Shows a one-based counter: position 0 of 12 reads "1/12".
     */
    fun changeTextNumber(position: Int, total: Int) {
        findViewById<TextView>(R.id.txtNumber)?.text = "${position + 1}/${total}"
    }

    fun setBgChangeListener(callback: BgChangeFListener) {
        this.bgChangeListener = callback
    }

    /**
     * Builds the emoji result at the object's size in three layers: the resized original at the
     * bottom, emoji tiled two per row, and the object on top. Example: object 1000x1500 and
     * original 2000x3000 give rh 1500; a 400x300 emoji becomes 500x375, so ceil(1500/375) = 4 rows
     * of 2 tiles. Returns null if either bitmap or the emoji is missing.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun saveImageBitmapOriginEmoji(): Bitmap? {
        if (bitmapOrigin != null && bitmapObject!= null && BgEmojiUtils.getEmoji() != null) {
            val bitmap = Bitmap.createBitmap(bitmapObject!!.width, bitmapObject!!.height, bitmapObject!!.bitmapConfig())
            val canvas = Canvas(bitmap)
            val rw = bitmapObject!!.width
            val rh = (bitmapOrigin!!.height * rw) / bitmapOrigin!!.width
            // Replaces the shared bitmapOrigin with the copy scaled to the object's width, so
            // later saves read the resized bitmap.
            bitmapOrigin =  UtilLib.getInstance().getResizedBitmap(bitmapOrigin, rh, rw)
            canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, null)

            val editWidth = bitmapOrigin!!.width
            val editHeight = bitmapOrigin!!.height
            val emojiWidth = editWidth / 2

            // Integer math truncates the height: a 400x301 emoji gives 500*301/400 = 376.
            val emojiHeight = (emojiWidth * BgEmojiUtils.getEmoji()!!.height) / BgEmojiUtils.getEmoji()!!.width
            val scaleEmoji = UtilLib.getInstance().getResizedBitmap(BgEmojiUtils.getEmoji(), emojiHeight, emojiWidth)

            // Tiles the emoji two per row down the whole image
            ceil(editHeight.toDouble() / emojiHeight).toInt().let {
                (0 until it).forEach { hPos ->
                    (0 until 2).forEach { wPos ->
                        canvas.drawBitmap(scaleEmoji!!, (wPos * emojiWidth).toFloat(), (hPos * emojiHeight).toFloat(), Paint())
                    }
                }
            }

            // The object is drawn last so it covers the tiles.
            canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)
            return bitmap
        }

        return null
    }
    /**
     * Stretches the blur background to exactly the object's size, without keeping its aspect
     * ratio, and draws the object over it. Returns null when the background or either bitmap is
     * missing.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun saveImageBitmapOriginBlur(): Bitmap?{
        if (bitmapOrigin != null &&  bitmapObject!= null && BgBlurUtils.getBitmapBackground() != null) {
            val bgBitmap =  UtilLib.getInstance().getResizedBitmap(BgBlurUtils.getBitmapBackground(), bitmapObject!!.height, bitmapObject!!.width)
            val bitmap = Bitmap.createBitmap(bitmapObject!!.width, bitmapObject!!.height, bitmapObject!!.bitmapConfig())
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(bgBitmap!!, 0f, 0f, null)
            canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)

            return bitmap
        }

        return null
    }
    /**
     * Keeps the background's aspect ratio and center-crops it. Example: object 1000x1500 and
     * background 2000x2000 give nw 1000 and nh 1000, which is short of 1500, so both scale by 1.5
     * to 1500x1500 and the crop starts at x 250, y 0. Returns null when either bitmap or the
     * background is missing.
     */
    private fun saveImageBitmapOriginBackground(): Bitmap? {
        if (bitmapOrigin != null && bitmapObject!= null){
            BgBackgroundUtils.getBitmapBackground()?.let {
                // Scales the background to cover the object bitmap, then crops its center
                var nw = bitmapObject!!.width * 1f
                var nh = it.height * (bitmapObject!!.width * 1f / it.width) * 1f
                if (nh < bitmapObject!!.height) {
                    nw = nw * (bitmapObject!!.height / nh * 1f)
                    nh = bitmapObject!!.height * 1f
                }
                val scaleBitmap = Bitmap.createScaledBitmap(it, nw.toInt(), nh.toInt(), true)
                val bitmapScale = Bitmap.createBitmap(scaleBitmap, ((nw - bitmapObject!!.width) / 2).toInt(), ((nh - bitmapObject!!.height) / 2).toInt(), bitmapObject!!.width, bitmapObject!!.height)

                val bitmap = Bitmap.createBitmap(bitmapObject!!.width, bitmapObject!!.height, bitmapObject!!.bitmapConfig())
                val canvas = Canvas(bitmap)
                canvas.drawBitmap(bitmapScale, 0f, 0f, null)
                canvas.drawBitmap(bitmapObject!!, 0f, 0f, null)
                return bitmap
            }
        }
        return null
    }
    /**
     * Picks the composite by mCurrentType and falls back to a snapshot of viewMask for other
     * types, then writes it as a PNG in cacheDir. EDIT sends the path to the editor result and any
     * other type to share; on error an empty path goes the same way.
     */
    private fun saveImage(viewMask: ViewGroup, dataEditModel: DataEditModel? = null, type: ETypeButtonClick) {

        val bitmap =  if (mCurrentType == BGChangeType.TYPE_BACKGROUND.ordinal) {
            saveImageBitmapOriginBackground()
        } else if (mCurrentType == BGChangeType.TYPE_BLUR.ordinal) {
            saveImageBitmapOriginBlur()
        } else if (mCurrentType == BGChangeType.TYPE_EMOJI.ordinal) {
            saveImageBitmapOriginEmoji()
        } else {
            // The drawing cache is turned on just long enough to take the snapshot.
            viewMask.isDrawingCacheEnabled = true
            val bitmapCache =  Bitmap.createBitmap(viewMask.drawingCache)
            viewMask.isDrawingCacheEnabled = false
            bitmapCache
        }

        BaseRx().apply {
            composite.add(Observable.create(ObservableOnSubscribe<String> { emitter ->
                        // Writes the bitmap to the cache folder and emits the file path
                        val file = File(cacheDir, "bgchange_${System.currentTimeMillis()}.png")
                        // The millisecond timestamp gives each save its own file name, and use
                        // closes the stream even if compress throws.
                        FileOutputStream(file).use { out -> bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out) }
                        emitter.onNext(file.absolutePath)
                    })
                    .observeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(SaveImageSuccess({ path ->
                        runOnUiThread {
                            if (type == ETypeButtonClick.EDIT) {
                                onClickEditor(path)
                            } else {
                                onClickShare(path)
                            }
                        }
                    }), SaveImageError({
                        runOnUiThread {
                            if (type == ETypeButtonClick.EDIT) {
                                onClickEditor("")
                            } else {
                                onClickShare("")
                            }
                        }
                    })))
        }
    }
    private fun onClickShare(pathShare: String){
        shareImage(pathShare)

    }

    /**
     * An empty path means the save failed: a toast is shown and the activity stays open. Otherwise
     * the path and the share marker go back to the caller with RESULT_OK and the screen closes.
     */
    private fun shareImage(mFilePath: String) {
        if(TextUtils.isEmpty(mFilePath)){
            Toast.makeText(this,"Share image error",Toast.LENGTH_SHORT).show()
        }else{
            val intent = Intent()
            intent.putExtra("BGCHANGE_PATH_SHARE", mFilePath)
            intent.putExtra("BGCHANGE_TYPE_CLICK", "BGCHANGE_TYPE_CLICK_SHARE")
            setResult(RESULT_OK, intent)
            finish()

        }

    }
    /**
     * Always returns RESULT_OK, even with the empty path from a failed save; the caller tells this
     * case from share by the BGCHANGE_TYPE_CLICK value.
     */
    private fun onClickEditor(pathShare: String){
        val intent = Intent()
        intent.putExtra("BGCHANGE_PATH_SHARE", pathShare)
        intent.putExtra("BGCHANGE_TYPE_CLICK", "BGCHANGE_TYPE_CLICK_EDITOR")
        setResult(RESULT_OK, intent)
        finish()

    }
    /**
     * Chooses where a saved path goes: SHARE goes to shareImage and EDIT goes to the editor
     * result.
     */
    enum class ETypeButtonClick{
        SHARE,
        EDIT
    }

    /**
     * After frameGradient is laid out, gives the background, original and object views one shared
     * box so the layers line up, sets their bitmaps, and removes the listener so this runs once.
     * Example: screen width 1080 and original 2000x3000 give nh 1620; with a frame 1200 tall, nw
     * becomes 1080*1200/1620 = 800 and nh becomes 1200. Does nothing while bitmapOrigin is null.
     */
    fun setSizeDialog(){
        bitmapOrigin?.let {
            findViewById<FrameLayout>(R.id.frameGradient).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Fits the preview to the screen width, limited by the frame height
                        var nw = Resources.getSystem().displayMetrics.widthPixels.toFloat()
                        val mh = findViewById<FrameLayout>(R.id.frameGradient).height
                        var nh = bitmapOrigin!!.height * (nw / bitmapOrigin!!.width)
                        if (nh > mh) {
                            nw *= mh / nh
                            nh = mh.toFloat()
                        }
                        findViewById<ImageView>(R.id.ivBgChangeColorBg).layoutParams.width = nw.toInt()
                        findViewById<ImageView>(R.id.ivBgChangeColorBg).layoutParams.height = nh.toInt()

                        findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin).layoutParams.width = nw.toInt()
                        findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin).layoutParams.height = nh.toInt()
                        bitmapOrigin?.let {
                            findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.setImageBitmap(bitmapOrigin)
                        }

                        findViewById<ImageView>(R.id.ivBgChangeObject).layoutParams.width = nw.toInt()
                        findViewById<ImageView>(R.id.ivBgChangeObject).layoutParams.height = nh.toInt()

                        bitmapObject?.let {
                            findViewById<ImageView>(R.id.ivBgChangeObject)?.setImageBitmap(bitmapObject)
                        }

                        findViewById<FrameLayout>(R.id.frameGradient).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })

        }

    }
    /**
     * Stores both bitmaps before sizing, because setSizeDialog reads bitmapOrigin and does nothing
     * when it is null.
     */
    fun setBitmap(bitmapOrigin: Bitmap?, bitmapObject: Bitmap?){
        this.bitmapObject = bitmapObject

        this.bitmapOrigin = bitmapOrigin
        setSizeDialog()

    }
    /**
     * Renders drawable stretched to the given size into a new ARGB_8888 bitmap, so a gradient is
     * redrawn at that resolution rather than taken from the on-screen view.
     */
    fun convertToBitmap(drawable: Drawable, widthPixels: Int, heightPixels: Int): Bitmap {
        val mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(mutableBitmap)
            drawable.setBounds(0, 0, widthPixels, heightPixels)
            drawable.draw(canvas)

            return mutableBitmap
    }

    /**
     * Renders the current preview background at the object's pixel size, or a transparent bitmap
     * when the preview has none, draws bitmapObject at the top-left, and writes a PNG to cacheDir.
     * SHARE sends the path to shareImage and any other type to the editor result; an error sends
     * an empty path the same way.
     */
    fun setBitmapColorForSave(bitmapObject: Bitmap, type: ETypeButtonClick){
        BaseRx().apply {
            composite.add(Observable.create(ObservableOnSubscribe<String> { emitter ->
                    // Draws the object over the current color background and writes it to the cache folder
                    val result = findViewById<ImageView>(R.id.ivBgChangeColorBg)?.background?.let { convertToBitmap(it, bitmapObject.width, bitmapObject.height) }
                        ?: Bitmap.createBitmap(bitmapObject.width, bitmapObject.height, Bitmap.Config.ARGB_8888)
                    // Drawing needs a mutable bitmap, and both branches create one with
                    // createBitmap(width, height, config).
                    Canvas(result).drawBitmap(bitmapObject, 0f, 0f, null)
                    val file = File(cacheDir, "bgchange_${System.currentTimeMillis()}.png")
                    FileOutputStream(file).use { out -> result.compress(Bitmap.CompressFormat.PNG, 100, out) }
                    emitter.onNext(file.absolutePath)
                })
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> { path ->
                    runOnUiThread {
                        if (ETypeButtonClick.SHARE == type) {
                            onClickShare(path)
                        } else {
                            onClickEditor(path)
                        }
                    }
                }, Consumer<Throwable> {
                    runOnUiThread {
                        if(ETypeButtonClick.SHARE == type){
                            onClickShare("")
                        }else{
                            onClickEditor("")
                        }
                    }
                }))
        }
    }
}
