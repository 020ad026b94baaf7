/*
 * Runs a photo editor that blends a chosen sky, filters, overlays, elements, image stickers and
 * text onto one photo, and leaves image loading, per-tab hooks, ads and the save trigger to an
 * abstract subclass. onCreate wires the views in a fixed order. Later the subclass calls
 * setBitmapPath, which hands the cut bitmaps to SkyView and only then builds the four tab
 * controllers, so any tab call made before that finds null controllers. SkyView reports touches,
 * undo/redo state and its fitted size back through SkyViewListener, and tab buttons from both
 * SkyReskin and ViewSelect share one 300 ms debounce clock. Saving snapshots the drawing area into
 * a PNG in the cache directory and returns it as the activity result.
 */
package g3.module.modulesky.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.orhanobut.hawk.Hawk
import com.skyfishjy.library.RippleBackground
import com.xiaopo.flying.photo.ZoomLayout
import com.xiaopo.flying.sticker.BitmapStickerIcon
import com.xiaopo.flying.sticker.DeleteIconEvent
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.FlipHorizontallyEvent
import com.xiaopo.flying.sticker.ResetRotationEvent
import com.xiaopo.flying.sticker.Sticker
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import com.xiaopo.flying.sticker.ZoomIconEvent

import g3.crophoto.libsticker.myobject.ContinueWith
import g3.crophoto.libsticker.ui.fragment.ItemStickerListener
import g3.crophoto.libsticker.ui.view.StickerViewV2Reskin
import g3.module.modulesky.R
import g3.module.modulesky.ui.customview.SkyView
import g3.module.modulesky.ui.dialog.DiaLogCheckHuawei
import g3.module.modulesky.ui.dialog.NotifyDialogSky
import g3.module.modulesky.ui.view.IntroductionView
import g3.module.modulesky.ui.view.SkyReskin
import g3.module.modulesky.ui.view.ViewSelect
import g3.module.modulesky.ui.view.ViewTabElement
import g3.module.modulesky.ui.view.ViewTabFilterSky
import g3.module.modulesky.ui.view.ViewTabOverlay
import g3.module.modulesky.ui.view.ViewTabSky
import g3.module.modulesky.utils.BaseRx
import g3.module.modulesky.utils.UtilsViewSky
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.moduletextonphoto.interfaces.MTManagerTextListener
import g3.moduletextonphoto.view.MTInputText
import g3.moduletextonphoto.view.MTManagerTextEditor2

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

import lib.mylibutils.MyLog

import mylibsutil.util.ExtraUtils

/**
 * A subclass supplies the photo through onLoadImageSky and must then call setBitmapPath. Every
 * abstract hook here is called from UI handlers in this class, on the main thread.
 */
abstract class SkyActivity : AppCompatActivity(), SkyView.SkyViewListener, NotifyDialogSky.NotifyListener {
    /**
     * The four tab controllers stay null until setBitmapPath creates them. Listener callbacks that
     * dereference them with !! throw if SkyView fires them earlier.
     */
    private var viewTabOverlaySky: ViewTabOverlay? = null
    private var viewTabElement: ViewTabElement? = null
    private var viewTabSky: ViewTabSky? = null
    private var viewTabFilterSky: ViewTabFilterSky? = null
    private var viewSelect: ViewSelect? = null
    private var mInputText: MTInputText? = null
    /**
     * Holds the last sky bitmap picked in the sky tab, written by the item callback in
     * createViewSky.
     */
    private var bitmapBgSky: Bitmap? = null
    var dialog: NotifyDialogSky? = null
    /**
     * Holds the current photo given to setBitmapPath. Every tab controller is built from it, and
     * the overlay and element builders dereference it with !!, so it must be set before they run.
     */
    private var bitmapDefault: Bitmap? = null
    /**
     * Drives a simulated loading bar until the real bitmaps arrive, when setBitmapPath cancels it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Progress value for the simulated loading bar. Each timer tick adds 4 to it.
     */
    var pro = 0
    /**
     * Shared by every tab handler, textClick and onBackPressed, so a tap on any of them debounces
     * all the others.
     */
    private var mLastClickTime: Long = 0
    private var skyReskin: SkyReskin? = null
    private var rlProgressLoadingSky: FrameLayout? = null
    /**
     * True while the sky, overlay, element or filter tab is open; false for the sticker and text
     * tabs and after back. When true, onTouchDown keeps the tab title, and sticker touches do not
     * open the text editor or the alpha tools.
     */
    private var isNotShowTab = false

    private var mTManagerTextEditor2: MTManagerTextEditor2? = null

    /**
     * The text sticker last added or touched. onStickerTouchDown compares its key manager with the
     * touched sticker to detect re-touching the sticker already being edited.
     */
    private var currentTextSticker: TextSticker? = null

    /**
     * Debounce window in milliseconds. With a tap accepted at 1000 ms, a tap at 1200 ms is dropped
     * (200 < 300) and one at 1350 ms is accepted.
     */
    private val timeCheckClick = 300
    private val SAVED_IMAGE_FORMAT = ".png"
    /**
     * The saved file name is fixed, so each save overwrites the previous image in the cache
     * directory.
     */
    private val SAVED_IMAGE_NAME = "sky_tmp"

    /**
     * Manages the sticker library pages. It is created in createStickerV2 and read in its own
     * callbacks.
     */
    internal var stickerViewV2: StickerViewV2Reskin? = null

    /**
     * These five strings are passed unchanged to createLibSticker as the sticker catalog location
     * and the names of its cache folders.
     */
    private val baseUrlStickerV2 = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/"
    private val parameterStickerV2 = "o/API%2FAllApp%2Fsticker_v2.json?alt=media&token=YOUR_TOKEN"
    private val folderCacheNameStickerV2 = "folderSticker"
    private val cacheTimeFolderStickerV2 = "folderStickerTime"
    private val cacheFolderLockedStickerV2 = "cacheFolderLocked"

    /**
     * Setup order matters: SkyReskin selects the sky tab, the subclass starts loading the image,
     * the fake progress starts, and the measuring and SkyView listener are installed before the
     * text editor and sticker view are wired. Any exception during setup shows a toast and closes
     * the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sky)
        try {
            findViewById<SkyView>(R.id.skyView).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            rlProgressLoadingSky = this.findViewById(R.id.rlProgressLoadingSky)
            // Runs selectTabDefault, so the sky panel is already fading in before the photo is
            // loaded.
            initReskin()
            addListColor()
            onLoadImageSky()
            setTime()
            // The dialog is shown by backPress and reports its choice through dialogClick.
            dialog = NotifyDialogSky(this)
            // Registers a one-time layout listener. The real size reaches SkyView only after the
            // first layout pass, not during onCreate.
            getMaxSize()
            initConfig()
            createViewSelect()
            listenerSky()
            createStickerV2()
            setZoom()
            // The editor must exist before MTInputText, which receives it, and before
            // initStickerView, whose callbacks dereference it.
            mTManagerTextEditor2 = MTManagerTextEditor2(this)
            mInputText = MTInputText(this, mTManagerTextEditor2)
            mTManagerTextEditor2!!.setStickerView(findViewById(R.id.sky_act_main_sticker_view))
            initStickerView()

        } catch (e: Exception) {
            // Catches any failure while wiring views or helpers, shows an error toast and ends the
            // activity instead of showing a half-built screen.
            Toast.makeText(this, getString(R.string.err_hair), Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /**
     * Builds the SkyReskin tab strip on rcTabSky, attaches its listener and opens the sky tab by
     * default.
     */
    private fun initReskin(){
        skyReskin =SkyReskin(this)
        skyReskin?.configItemSpiral()
        skyReskin?.initAdapter(findViewById(R.id.rcTabSky))
        skyTabListener()
        selectTabDefault()
    }

//default select tab sky
    private fun selectTabDefault(){
        hideAllTab()
        isNotShowTab = true
        skyClick()
        findViewById<SkyView>(R.id.skyView).setTabView("TAB_SKY")
        findViewById<TextView>(R.id.txtTabView).text = resources.getText(R.string.sky)
    }

    /**
     * Every tab handler follows the same pattern: debounce, close other panels and text tools,
     * notify the subclass, fade in its panel, tell SkyView the tab name, set the title, and hide
     * sticker tools. The sticker handler sets isNotShowTab to false so later sticker touches open
     * the editing tools. The text handler skips the debounce here because textClick applies its
     * own.
     */
    private fun skyTabListener(){
        skyReskin?.setOnPhotoLister(object : SkyReskin.ItemSkyListener{
            override fun onSky() {
                // Taps closer than timeCheckClick to the previous accepted tap are ignored
                // entirely.
                if (SystemClock.elapsedRealtime() - mLastClickTime < timeCheckClick) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                hideAllTab()
                isNotShowTab = true
                hideTabText()
                onSkyClick()
                skyClick()
                findViewById<SkyView>(R.id.skyView).setTabView("TAB_SKY")
                findViewById<TextView>(R.id.txtTabView).text = resources.getText(R.string.sky)
                hideSticker()
                setShowStickerTools(false)
            }

            override fun onOverlay() {
                if (SystemClock.elapsedRealtime() - mLastClickTime < timeCheckClick) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                hideAllTab()
                hideTabText()
                isNotShowTab = true
                onOverlaySkyClick()
                overlayClick()
                findViewById<SkyView>(R.id.skyView).setTabView("TAB_OVERLAY")
                findViewById<TextView>(R.id.txtTabView).text = resources.getText(R.string.OverlaySky)
                hideSticker()
                setShowStickerTools(false)
            }

            override fun onElement() {
                if (SystemClock.elapsedRealtime() - mLastClickTime < timeCheckClick) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                hideTabText()
                hideAllTab()
                isNotShowTab = true
                onElementSkyClick()
                elementClick()
                setUpIntroductionView()
                setUpElementView()
                findViewById<SkyView>(R.id.skyView).setTabView("TAB_ELEMENT")
                findViewById<TextView>(R.id.txtTabView).text = resources.getText(R.string.elementSky)
                hideSticker()
                setShowStickerTools(false)
            }

            override fun onFilter() {
                if (SystemClock.elapsedRealtime() - mLastClickTime < timeCheckClick) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                hideTabText()
                hideAllTab()
                isNotShowTab = true
                onFilterSkyClick()
                filterClick()
                findViewById<SkyView>(R.id.skyView).setTabView("TAB_FILTER")
                findViewById<TextView>(R.id.txtTabView).text = resources.getText(R.string.Filter_Sky)
                hideSticker()
                setShowStickerTools(false)
            }

            override fun onSticker() {
                if (SystemClock.elapsedRealtime() - mLastClickTime < timeCheckClick) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                hideTabText()
                hideAllTab()
                // Leaving isNotShowTab false lets onStickerTouchDown show the alpha bar and the
                // editor for stickers touched in this tab.
                isNotShowTab = false
                onStickerSkyClick()
                showStickerV2()
                setShowStickerTools(false)
                showAlphaForSticker(false)
                findViewById<SkyView>(R.id.skyView).setTabView("TAB_STICKER")
                findViewById<TextView>(R.id.txtTabView).text =
                    resources.getText(R.string.stickerSky)
            }

            // hideAllTab runs even if textClick then drops the tap as too fast.
            override fun onText() {
                hideAllTab()
                textClick()
            }
        })
    }

    /**
     * Replaces the shared static color list on every create with the ten item colors in order, so
     * the list never accumulates duplicates across activity instances.
     */
    private fun addListColor() {
        UtilsViewSky.listColorItem = ArrayList()
        UtilsViewSky.listColorItem!!.add(R.color.color_item_1)
        UtilsViewSky.listColorItem!!.add(R.color.color_item_2)
        UtilsViewSky.listColorItem!!.add(R.color.color_item_3)
        UtilsViewSky.listColorItem!!.add(R.color.color_item_4)
        UtilsViewSky.listColorItem!!.add(R.color.color_item_5)
        UtilsViewSky.listColorItem!!.add(R.color.color_item_6)
        UtilsViewSky.listColorItem!!.add(R.color.color_item_7)
        UtilsViewSky.listColorItem!!.add(R.color.color_item_8)
        UtilsViewSky.listColorItem!!.add(R.color.color_item_9)
        UtilsViewSky.listColorItem!!.add(R.color.color_item_10)
    }

    /**
     * Shows the save row when the background has loaded and the tick icon otherwise. The two are
     * always mutually exclusive.
     */
    fun setViewButtonSave(isLoadedBg: Boolean) {
        if (isLoadedBg) {
            findViewById<LinearLayout>(R.id.llViewSave).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgTickSave).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llViewSave).visibility = View.GONE
            findViewById<ImageView>(R.id.imgTickSave).visibility = View.VISIBLE
        }
    }

    /**
     * Installs SkyZoomListener as the listener of the zoom layout around the photo.
     */
    private fun setZoom() {
        findViewById<ZoomLayout>(R.id.pip_act_main_layout_zoom_photo)
            .setListener(SkyZoomListener())
    }

    /**
     * Runs for 2000 ms with a tick roughly every 100 ms, so about 20 ticks of 4 push the bar
     * toward 80. setBitmapPath then cancels the timer and sets the bar to 100.
     */
    private fun setTime() {
        countDownTimer = object : CountDownTimer(2000, 100) {
            override fun onTick(millisUntilFinished: Long) {
                pro += 4
                findViewById<ProgressBar>(R.id.circularProgressBar).progress = pro
            }

            override fun onFinish() {
                findViewById<ProgressBar>(R.id.circularProgressBar).progress = pro
            }
        }
        countDownTimer!!.start()
    }

    /**
     * Only one request code is handled. Its result string is forwarded to the text input view, and
     * any exception while reading it is swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1818 -> {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    try {
                        val extras = data.extras
                        val status = extras?.getString("KEY_STATUS_RESULT")
                            .toString()
                        mInputText!!.setStatusText(status)
                    } catch (ignored: Exception) {
                    }
                }
            }

        }
    }


    /**
     * Both the cancel and the tick buttons go through onBackPressed, so they unwind open panels
     * one step at a time before the exit dialog appears.
     */
    private fun listenerSky() {
        findViewById<RelativeLayout>(R.id.imgCancelSky).setOnClickListener { v: View? -> onBackPressed() }
        // The save spinner becomes visible before saveFile. saveFileSky hides it again on success.
        findViewById<LinearLayout>(R.id.btnSavePortrait).setOnClickListener { v: View? ->
            findViewById<RelativeLayout>(R.id.rlProgressSave).visibility = View.VISIBLE
            saveFile()
        }
        findViewById<ImageView>(R.id.imgBackPortrait).setOnClickListener { v: View? -> backPress() }
        // Giving the loading overlays a click listener makes them clickable, so they consume taps
        // instead of letting them reach the editor underneath.
        rlProgressLoadingSky!!.setOnClickListener { v: View? -> print("ADD") }
        findViewById<LinearLayout>(R.id.rlProgressLoadingSkyReskin)
            .setOnClickListener { v: View? -> print("ADD") }
        findViewById<RelativeLayout>(R.id.imgTickSky).setOnClickListener { v: View? -> onBackPressed() }
    }

    /**
     * Hawk must be built before any Hawk read or write made by the helpers. SkyView callbacks are
     * routed to this activity from here on.
     */
    private fun initConfig() {
        Hawk.init(this).build()
        findViewById<SkyView>(R.id.skyView).setSkyViewListener(this)
    }

    /**
     * Called by the subclass once the cut bitmaps are ready. The aspect ratio is width over height
     * as a float, so a 1080x1920 photo gives 0.5625.
     */
    fun setBitmapPath(bitmap: Bitmap, bitmapCurrent: Bitmap, bitmapPeople: Bitmap) {
        countDownTimer!!.cancel()
        findViewById<ProgressBar>(R.id.circularProgressBar).progress = 100
        findViewById<SkyView>(R.id.skyView).setRatio(bitmap.width / bitmap.height.toFloat())
        findViewById<SkyView>(R.id.skyView)
            .setBitmapCutSky(bitmap, bitmapCurrent, bitmapPeople)
        // bitmapDefault must be set before the four create calls below, because each builds its
        // tab from it.
        bitmapDefault = bitmapCurrent
        createViewSky()
        createViewFilter()
        createViewOverlay()
        createViewElement()
    }

    /**
     * Closing the sticker library also hides the sticker alpha tools.
     */
    private fun hideSticker() {
        findViewById<View>(R.id.sky_act_main_layout_lib_sticker).visibility = View.GONE
        showAlphaForSticker(false)
    }

    /**
     * These unlock methods do nothing until setBitmapPath has created the matching tab, so unlocks
     * arriving earlier are lost.
     */
    fun unLockerAdsElement() {
        if (this.viewTabElement != null) {
            this.viewTabElement!!.unLockElement()
        }
    }

    fun unLockerAdsFilter() {
        if (this.viewTabFilterSky != null) {
            this.viewTabFilterSky!!.unLockFilter()
        }
    }

    fun unLockerAdsOverlay() {
        if (this.viewTabOverlaySky != null) {
            this.viewTabOverlaySky!!.unLockFilter()
        }
    }

    fun unLockerAdsSky() {
        if (this.viewTabSky != null) {
            this.viewTabSky!!.unLockSky()
        }
    }

    /**
     * The lambdas follow ViewSelect's constructor order: sky, filter, overlay, element, sticker,
     * text. Unlike the SkyReskin handlers, they do not call hideAllTab first. return@ViewSelect
     * leaves only the lambda, so a debounced tap changes nothing.
     */
    private fun createViewSelect() {
        viewSelect = ViewSelect(this, { //onSky
            if (SystemClock.elapsedRealtime() - mLastClickTime < timeCheckClick) {
                return@ViewSelect
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            isNotShowTab = true
            hideTabText()
            onSkyClick()
            skyClick()
            findViewById<SkyView>(R.id.skyView).setTabView("TAB_SKY")
            findViewById<TextView>(R.id.txtTabView).text = resources.getText(R.string.sky)
            hideSticker()
            setShowStickerTools(false)
        }, { //onFilter
            if (SystemClock.elapsedRealtime() - mLastClickTime < timeCheckClick) {
                return@ViewSelect
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            hideTabText()
            isNotShowTab = true
            onFilterSkyClick()
            filterClick()
            findViewById<SkyView>(R.id.skyView).setTabView("TAB_FILTER")
            findViewById<TextView>(R.id.txtTabView).text = resources.getText(R.string.Filter_Sky)
            hideSticker()
            setShowStickerTools(false)
        }, { //onOverlay
            if (SystemClock.elapsedRealtime() - mLastClickTime < timeCheckClick) {
                return@ViewSelect
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            hideTabText()
            isNotShowTab = true
            onOverlaySkyClick()
            overlayClick()
            findViewById<SkyView>(R.id.skyView).setTabView("TAB_OVERLAY")
            findViewById<TextView>(R.id.txtTabView).text = resources.getText(R.string.OverlaySky)
            hideSticker()
            setShowStickerTools(false)
        }, { //onElement
            if (SystemClock.elapsedRealtime() - mLastClickTime < timeCheckClick) {
                return@ViewSelect
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            hideTabText()
            isNotShowTab = true
            onElementSkyClick()
            elementClick()
            setUpIntroductionView()
            setUpElementView()
            findViewById<SkyView>(R.id.skyView).setTabView("TAB_ELEMENT")
            findViewById<TextView>(R.id.txtTabView).text = resources.getText(R.string.elementSky)
            hideSticker()
            setShowStickerTools(false)
        }, { //onSticker
            if (SystemClock.elapsedRealtime() - mLastClickTime < timeCheckClick) {
                return@ViewSelect
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            hideTabText()
            isNotShowTab = false
            onStickerSkyClick()
            showStickerV2()
            findViewById<SkyView>(R.id.skyView).setTabView("TAB_STICKER");
            findViewById<TextView>(R.id.txtTabView).text =
                resources.getText(R.string.stickerSky)
        }, { //onText
            textClick()
        })
        // Hands ViewSelect the button, icon and label views for all six tabs so it can restyle the
        // selected one.
        viewSelect!!.createViewSelect(
            findViewById(R.id.btnSky),
            findViewById(R.id.btnFilterSky),
            findViewById(R.id.btnOverlaySky),
            findViewById(R.id.btnElementSky),
            findViewById(R.id.imgSky),
            findViewById(R.id.txtSky),
            findViewById(R.id.imgFilterSky),
            findViewById(R.id.txtFilterSky),
            findViewById(R.id.imgOverlaySky),
            findViewById(R.id.txtOverlaySky),
            findViewById(R.id.imgElementSky),
            findViewById(R.id.txtElementSky),
            findViewById(R.id.btnStickerSky),
            findViewById(R.id.imgStickerSky),
            findViewById(R.id.txtStickerSky),
            findViewById(R.id.btnTextSky),
            findViewById(R.id.imgTextSky),
            findViewById(R.id.txtTextSky)
        )
    }

    /**
     * Opens the add-text dialog after setting the text tab title. The editor listener is replaced
     * on every call, so only the latest listener receives callbacks.
     */
    private fun textClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < timeCheckClick) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        findViewById<SkyView>(R.id.skyView).setTabView("TAB_TEXT")
        findViewById<TextView>(R.id.txtTabView).text = resources.getText(R.string.TextSky)
        hideSticker()
        isNotShowTab = false
        setShowStickerTools(false)
        onTextSkyClick()
        mTManagerTextEditor2!!.setManagerTextListener(object : MTManagerTextListener {
            // A newly added text becomes currentTextSticker and is added to the sticker view with
            // its handles shown.
            override fun onAddTextSticker(mTextSticker: TextSticker?) {
                currentTextSticker = mTextSticker
                val stickerView: StickerView = findViewById(R.id.sky_act_main_sticker_view)
                stickerView.addSticker(mTextSticker!!)
                setShowStickerTools(true)
            }

            // Edits swap the sticker in place, so its position and transform in the view are kept.
            override fun onUpdateTextSticker(mTextSticker: TextSticker?) {
               val stickerView: StickerView = findViewById(R.id.sky_act_main_sticker_view)
                stickerView.replace(mTextSticker!!)
            }

            override fun onBtnClose() { // đóng 3 icon edit text
                viewSelect!!.setNewItemColor()
                mTManagerTextEditor2!!.hideEditorTools()
                setShowStickerTools(false)
            }

            override fun onShowHeader() {}

            override fun onGoneHeader() {}
        })
        mTManagerTextEditor2!!.showAddTextDialog()
    }

    /**
     * Back unwinds one layer per press in this order: text input, text editor, sticker library,
     * loading overlays (which absorb back), a tab's detail panel, an open tab panel, and finally
     * the exit dialog.
     */
    override fun onBackPressed() {
        findViewById<SkyView>(R.id.skyView).setShowDefault()
        viewSelect!!.setUnText()
        isNotShowTab = false
        // The default view, text deselection and isNotShowTab reset above already ran even when
        // this press is dropped as too fast.
        if (SystemClock.elapsedRealtime() - mLastClickTime < timeCheckClick) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()

        if (mInputText!!.isShow()) {
            mTManagerTextEditor2!!.hideEditorTools()
            if (mInputText != null) {
                mInputText!!.hideInputText()
            }
            findViewById<TextView>(R.id.txtTabView).text =
                resources.getText(R.string.sky_photo)
            return
        }

        if (mTManagerTextEditor2!!.isEditorShown()) {
            mTManagerTextEditor2!!.hideEditorTools()
            viewSelect!!.setUnText()
            findViewById<TextView>(R.id.txtTabView).text =
                resources.getText(R.string.sky_photo)
            return
        }

        if (findViewById<View>(R.id.sky_act_main_layout_lib_sticker).visibility == View.VISIBLE) {
            findViewById<View>(R.id.sky_act_main_layout_lib_sticker).visibility = View.GONE
            findViewById<TextView>(R.id.txtTabView).text =
                resources.getText(R.string.sky_photo)
            viewSelect!!.setUnText()
            return
        }

        // While either loading overlay is visible, back does nothing.
        if (rlProgressLoadingSky!!.visibility == View.VISIBLE) {
            return
        }

        if (findViewById<LinearLayout>(R.id.rlProgressLoadingSkyReskin).visibility == View.VISIBLE) {
            return
        }

        // The detail panel inside a tab closes first. The sky variant also scrolls the tab detail
        // strip.
        if (findViewById<LinearLayout>(R.id.llMoreSky).visibility == View.VISIBLE) { //btn back trong tab
            viewTabSky!!.onBackSky()
            findViewById<HorizontalScrollView>(R.id.hzViewTabDetail).pageScroll(0)
            return
        }
        if (findViewById<LinearLayout>(R.id.llMoreElement).visibility == View.VISIBLE) { //btn back trong tab
            viewTabElement!!.onBackElement()
            return
        }
        if (findViewById<LinearLayout>(R.id.llMoreOverlay).visibility == View.VISIBLE) { //btn back trong tab
            viewTabOverlaySky!!.onBackOverlay()
            return
        }

        // An open tab panel fades out, the tab strip fades back in and the title returns to the
        // photo title.
        if (findViewById<View>(R.id.icViewSky).visibility == View.VISIBLE) {
            UtilsViewSky.hideViewAlpha(findViewById(R.id.icViewSky))
            UtilsViewSky.startViewAlpha(findViewById(R.id.icTabItem))
            findViewById<TextView>(R.id.txtTabView).text =
                resources.getText(R.string.sky_photo)
            hideToolbar()
            return
        }
        if (findViewById<View>(R.id.icViewFilter).visibility == View.VISIBLE) {
            UtilsViewSky.hideViewAlpha(findViewById(R.id.icViewFilter))
            UtilsViewSky.startViewAlpha(findViewById(R.id.icTabItem))
            findViewById<TextView>(R.id.txtTabView).text =
                resources.getText(R.string.sky_photo)
            hideToolbar()
            return
        }
        if (findViewById<View>(R.id.icViewOverlay).visibility == View.VISIBLE) {
            UtilsViewSky.hideViewAlpha(findViewById(R.id.icViewOverlay))
            UtilsViewSky.startViewAlpha(findViewById(R.id.icTabItem))
            findViewById<TextView>(R.id.txtTabView).text =
                resources.getText(R.string.sky_photo)
            hideToolbar()
            return
        }
        if (findViewById<View>(R.id.icViewElement).visibility == View.VISIBLE) {
            UtilsViewSky.hideViewAlpha(findViewById(R.id.icViewElement))
            UtilsViewSky.startViewAlpha(findViewById(R.id.icTabItem))
            findViewById<TextView>(R.id.txtTabView).text =
                resources.getText(R.string.sky_photo)
            hideToolbar()
            return
        }
        // Only when nothing is open does back reach the exit dialog.
        viewSelect!!.setUnText()
        backPress()
    }

    /**
     * Restores the top bar buttons and clears ViewSelect's selected tab.
     */
    private fun hideToolbar() {
        UtilsViewSky.showTabItem(
            findViewById(R.id.imgTickSky),
            findViewById(R.id.imgCancelSky),
            findViewById(R.id.imgBackPortrait),
            findViewById(R.id.btnSavePortrait)
        )
        viewSelect!!.setUnSelect()
    }

    /**
     * These helpers only fade in their panel, because showToolbar has an empty body.
     */
    private fun skyClick() {
        UtilsViewSky.startViewAlpha(findViewById(R.id.icViewSky))
        showToolbar()
    }

    private fun filterClick() {
        UtilsViewSky.startViewAlpha(findViewById(R.id.icViewFilter))
        showToolbar()
    }

    private fun overlayClick() {
        UtilsViewSky.startViewAlpha(findViewById(R.id.icViewOverlay))
        showToolbar()
    }

    private fun elementClick() {
        UtilsViewSky.startViewAlpha(findViewById(R.id.icViewElement))
        showToolbar()
    }

    /**
     * Hides the four tab panels at once, without animation.
     */
    private fun hideAllTab() {
        if (findViewById<View>(R.id.icViewElement).visibility == View.VISIBLE) {
            findViewById<View>(R.id.icViewElement).visibility = View.GONE
        }
        if (findViewById<View>(R.id.icViewOverlay).visibility == View.VISIBLE) {
            findViewById<View>(R.id.icViewOverlay).visibility = View.GONE
        }
        if (findViewById<View>(R.id.icViewFilter).visibility == View.VISIBLE) {
            findViewById<View>(R.id.icViewFilter).visibility = View.GONE
        }
        if (findViewById<View>(R.id.icViewSky).visibility == View.VISIBLE) {
            findViewById<View>(R.id.icViewSky).visibility = View.GONE
        }
    }

    /**
     * Like hideAllTab, but it also passes -1 to SkyReskin's notifyItemPosition and hides the
     * sticker tools bar. onTouchDown uses it when the photo is touched.
     */
    private fun resetAllTab() {
        skyReskin?.notifyItemPosition(-1)
        if (findViewById<View>(R.id.icViewElement).visibility == View.VISIBLE) {
            findViewById<View>(R.id.icViewElement).visibility = View.GONE
        }
        if (findViewById<View>(R.id.icViewOverlay).visibility == View.VISIBLE) {
            findViewById<View>(R.id.icViewOverlay).visibility = View.GONE
        }
        if (findViewById<View>(R.id.icViewFilter).visibility == View.VISIBLE) {
            findViewById<View>(R.id.icViewFilter).visibility = View.GONE
        }
        if (findViewById<View>(R.id.icViewSky).visibility == View.VISIBLE) {
            findViewById<View>(R.id.icViewSky).visibility = View.GONE
        }
        if (findViewById<View>(R.id.pip_layout_tool_sticker_root_view).visibility == View.VISIBLE) {
            findViewById<View>(R.id.pip_layout_tool_sticker_root_view).visibility = View.GONE
        }
    }

    /**
     * Builds the sky tab. Its lambdas forward each control to SkyView: item pick, slider progress
     * with its mode, view mode, feather, ads row, mode opacity and blend mode.
     */
    private fun createViewSky() {
        val viewTabSky = ViewTabSky(
            this,
            { bitmap, pos: Int, cate: String, opacity: Int ->
                onItemAdapterSkyClick(pos, cate)
                // An item pick notifies the subclass, sets the new background sky, and applies its
                // default opacity through the MORE_OPACITY progress mode.
                this.bitmapBgSky = bitmap
                findViewById<SkyView>(R.id.skyView).setBitmapBackgroundSky(
                    bitmap
                )
                findViewById<SkyView>(R.id.skyView).setProgressSky(opacity, "MORE_OPACITY")
                this@SkyActivity.viewTabSky!!.resetMode("11")
            },
            { progress: Int, mode: String ->
                findViewById<SkyView>(R.id.skyView).setProgressSky(
                    progress, mode
                )
            },
            { modeView: String ->
                findViewById<SkyView>(R.id.skyView).setModeView(
                    modeView
                )
            },
            { progress: Int ->
                findViewById<SkyView>(R.id.skyView).setProgressBarFeather(
                    progress
                )
            },
            {
                onShowAdsSky()
            },
            { opacity: Int ->
                findViewById<SkyView>(R.id.skyView).setProgressModeSky(
                    opacity
                )
            },
            { mode: PorterDuff.Mode ->
                findViewById<SkyView>(R.id.skyView).setModeSky(
                    mode
                )
            }
        )
        this.viewTabSky = viewTabSky
        // Hands the tab the row, icon and label views for its six blend modes, using the overlay,
        // multiply, lighten, screen, darken and add ids.
        viewTabSky.updateItemMode(
            findViewById(R.id.llModeOverlay),
            findViewById(R.id.txtModeOverlay),
            findViewById(R.id.txtTextModeOverlay),
            findViewById(R.id.llModeMultiple),
            findViewById(R.id.txtModeMultiple),
            findViewById(R.id.txtTextModeMultiple),
            findViewById(R.id.llModeLighten),
            findViewById(R.id.txtModeLighten),
            findViewById(R.id.txtTextModeLighten),
            findViewById(R.id.llModeScreen),
            findViewById(R.id.txtModeScreen),
            findViewById(R.id.txtTextModeScreen),
            findViewById(R.id.llModeDarken),
            findViewById(R.id.txtModeDarken),
            findViewById(R.id.txtTextModeDarken),
            findViewById(R.id.llModeAdd),
            findViewById(R.id.txtModeAdd),
            findViewById(R.id.txtTextModeAdd)
        )

        // Binds the lists, sliders, labels, eraser and undo/redo buttons, and gives the tab the
        // SkyView it edits directly.
        viewTabSky.createViewSky(
            findViewById(R.id.rcApiSky),
            findViewById(R.id.rcTitleSky),
            bitmapDefault,
            findViewById(R.id.llMoreSky),
            findViewById(R.id.llViewApiSky),
            findViewById(R.id.imgArrow),
            findViewById(R.id.llFeather),
            findViewById(R.id.llHorizon),
            findViewById(R.id.llShift),
            findViewById(R.id.llOpacity),
            findViewById(R.id.seekBarSky),
            findViewById(R.id.txtFeather),
            findViewById(R.id.txtHorizon),
            findViewById(R.id.txtShift),
            findViewById(R.id.txtOpacity),
            findViewById(R.id.txtFeather2),
            findViewById(R.id.txtHorizon2),
            findViewById(R.id.txtShift2),
            findViewById(R.id.txtOpacity2),
            findViewById(R.id.imgEraser),
            findViewById(R.id.imgPreSky),
            findViewById(R.id.imgNextSky),
            findViewById(R.id.skyView)
        )
    }

    /**
     * The filter tab forwards an item pick as a filter mode, bitmap and opacity, and forwards
     * slider changes as opacity. The trailing lambda is its ads callback.
     */
    private fun createViewFilter() {
        val viewTabFilterSky = ViewTabFilterSky(
            this,
            { bitmap, mode: String, pos: Int, cate: String, opacity: Int ->
                //onItemAdapter
                onItemAdapterFilterClick(pos, cate)
                findViewById<SkyView>(R.id.skyView).setFilterBitmap(mode, bitmap)
                findViewById<SkyView>(R.id.skyView).setOpacityFilterBitmap(opacity)
            },
            { opacity: Int ->
                //seekbarfilter
                findViewById<SkyView>(R.id.skyView).setOpacityFilterBitmap(opacity)
            }) {
            //eventFilterShowAdsRow
            onShowAdsFilter()
        }
        this.viewTabFilterSky = viewTabFilterSky
        viewTabFilterSky.createTabFilter(
            findViewById(R.id.rlFilter),
            findViewById(R.id.rcApiFilter),
            findViewById(R.id.rlFilter),
            findViewById(R.id.seekBarFilter),
            bitmapDefault,
            findViewById(R.id.txtSizeFilter),
            findViewById(R.id.rcApiFolderFilter)
        )
    }

    /**
     * Shows the ripple-animated introduction only while UtilsViewSky.isStart reports false for
     * this context.
     */
    private fun setUpIntroductionView() {
        if (!UtilsViewSky.isStart(this)) {
            findViewById<RelativeLayout>(R.id.rlIntroduction).visibility = View.VISIBLE
            findViewById<RippleBackground>(R.id.content).startRippleAnimation()
            val introductionView = IntroductionView(this)
            introductionView.createIntroductionView(
                findViewById(R.id.rlIntroduction),
                findViewById(R.id.rlTouchIntro),
                findViewById(R.id.rlZoomTouch),
                findViewById(R.id.btnStart),
                findViewById(R.id.btnNext)
            )
        }
    }

    /**
     * Under the same isStart check as the introduction, it loads the element items when the
     * element tab opens.
     */
    private fun setUpElementView() {
        if (!UtilsViewSky.isStart(this)) {
            viewTabElement!!.loadItem()
        }
    }

    /**
     * The overlay tab forwards item picks, mask progress, overlay mode, view mode and opacity to
     * SkyView. The last lambda asks the subclass for ads.
     */
    private fun createViewOverlay() {
        val viewTabOverlaySky = ViewTabOverlay(
            this,
            { bitmap, mode: String, pos: Int, cate: String, opacity: Int ->
                onItemAdapterOverlayClick(pos, cate)
                findViewById<SkyView>(R.id.skyView).setOverlayBitmap(mode, bitmap, true)
                findViewById<SkyView>(R.id.skyView).setOpacityOverlay(opacity)
            },
            { progress: Int ->
                findViewById<SkyView>(R.id.skyView).setOverlayMask(progress)
            },
            { mode: String ->
                findViewById<SkyView>(R.id.skyView).setOverlayMode(
                    mode
                )
            },
            { modeView: String ->
                findViewById<SkyView>(R.id.skyView).setModeView(
                    modeView
                )
            },
            { opacity: Int -> findViewById<SkyView>(R.id.skyView).setOpacityOverlay(opacity) },
            { onShowAdsOverlay() })
        this.viewTabOverlaySky = viewTabOverlaySky
        viewTabOverlaySky.createOverlay(
            findViewById(R.id.rcApiOverlay),
            findViewById(R.id.rcApiFolderOverlay),
            bitmapDefault!!,
            findViewById(R.id.llMoreOverlay),
            findViewById(R.id.rlApiOverlay),
            findViewById(R.id.imgArrowOverlay),
            findViewById(R.id.seekBarSkyOverlay),
            findViewById(R.id.llPortraitOverlay),
            findViewById(R.id.llForegroundOverlay),
            findViewById(R.id.txtPortraitOverlay),
            findViewById(R.id.txtPortrait2Overlay),
            findViewById(R.id.txtForegroundOverlay),
            findViewById(R.id.txtForeground2Overlay),
            findViewById(R.id.imgPreOverlay),
            findViewById(R.id.imgNextOverlay),
            findViewById(R.id.skyView),
            findViewById(R.id.imgEraserOverlay),
            findViewById(R.id.txtOpacityOverlay),
            findViewById(R.id.seekBarOverlay),
            findViewById(R.id.txtSizeOverlay)
        )
    }

    /**
     * The element tab has the same callback shape as the overlay tab but calls SkyView's element
     * setters.
     */
    private fun createViewElement() {
        val viewTabElement = ViewTabElement(
            this,
            { bitmap, mode: String, pos: Int, cate: String, opacity: Int ->
                onItemAdapterElementClick(pos, cate)
                findViewById<SkyView>(R.id.skyView).setBitmapElement(bitmap, mode)
                findViewById<SkyView>(R.id.skyView).setOpacityElement(opacity)
            },
            { progress: Int ->
                findViewById<SkyView>(R.id.skyView).setElementMask(progress)
            },
            { mode: String ->
                findViewById<SkyView>(R.id.skyView).setElementMode(
                    mode
                )
            },
            { modeView: String ->
                findViewById<SkyView>(R.id.skyView).setModeView(
                    modeView
                )
            },
            { opacity: Int -> findViewById<SkyView>(R.id.skyView).setOpacityElement(opacity) },
            { onShowAdsElement() })
        this.viewTabElement = viewTabElement
        viewTabElement.createViewTabElement(
            findViewById(R.id.rcApiElement),
            findViewById(R.id.rcApiFolderElement),
            bitmapDefault!!,
            findViewById(R.id.llMoreElement),
            findViewById(R.id.rlApiElement),
            findViewById(R.id.imgArrowElement),
            findViewById(R.id.seekBarSkyElement),
            findViewById(R.id.llPortraitElement),
            findViewById(R.id.llForegroundElement),
            findViewById(R.id.txtPortraitElement),
            findViewById(R.id.txtPortrait2Element),
            findViewById(R.id.txtForegroundElement),
            findViewById(R.id.txtForeground2Element),
            findViewById(R.id.imgPreElement),
            findViewById(R.id.imgNextElement),
            findViewById(R.id.skyView),
            findViewById(R.id.imgEraserElement),
            findViewById(R.id.seekBarElement),
            findViewById(R.id.txtSizeElement)
        )
    }

    /**
     * Gives SkyView the drawing area's measured width and height once the first layout has
     * completed.
     */
    private fun getMaxSize() {
        val vto: ViewTreeObserver = findViewById<RelativeLayout>(R.id.rlDrawSky).viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<SkyView>(R.id.skyView).setSizeView(
                    findViewById<RelativeLayout>(R.id.rlDrawSky).width.toFloat(),
                    findViewById<RelativeLayout>(R.id.rlDrawSky).height.toFloat()
                )
                // A global layout listener fires on every layout pass. Removing it keeps SkyView
                // sized from the first measurement only.
                findViewById<RelativeLayout>(R.id.rlDrawSky).viewTreeObserver.removeOnGlobalLayoutListener(
                    this
                )
            }
        })
    }

    /**
     * SkyView reports undo/redo availability per layer, and each callback forwards it to the
     * matching tab. They assume setBitmapPath has already created that tab.
     */
    override fun unElementSky(select: Boolean) {
        viewTabElement!!.setSelectUndo(select)
    }

    override fun reElementSky(select: Boolean) {
        viewTabElement!!.setSelectRedo(select)
    }

    override fun undoSky(enable: Boolean) {
        viewTabSky!!.setSkyUndo(enable)
    }

    override fun redoSky(enable: Boolean) {
        viewTabSky!!.setSkyRedo(enable)
    }

    /**
     * Waits 50 ms before updating the SkyReskin selection.
     */
    override fun onShowTabElement() {
        Handler().postDelayed({
            skyReskin?.notifyItemPosition(3)
        }, 50)
    }

    /**
     * A failed sky cut shows a notice dialog. IllegalStateException is ignored because fragment
     * dialogs throw it when shown after the activity has saved its state.
     */
    override fun isSkyCut(success: Boolean) {
        if (!success) {
            try {
                DiaLogCheckHuawei().show(supportFragmentManager, "Ashwasni")
            } catch (ignored: IllegalStateException){
            }
        }
    }
    override fun onTestBitmap(bitmap: Bitmap) {
    }

    /**
     * Touching the photo closes every tab and sticker tool and the text editor. The title resets
     * only when isNotShowTab is false.
     */
    override fun onTouchDown() {
        findViewById<LinearLayout>(R.id.pip_layout_tool_sticker_root_view).visibility = View.GONE
        resetAllTab()
        setShowStickerTools(false)
        viewSelect!!.setUnText()
        if (!isNotShowTab) {
            findViewById<TextView>(R.id.txtTabView).text =
                resources.getText(R.string.sky_photo)
        }
        if (mTManagerTextEditor2!!.isEditorShown()) {
            mTManagerTextEditor2!!.hideEditorTools()
            viewSelect!!.setUnText()
        }
    }

    override fun updateFilter() {
    }

    /**
     * If the text input is open, only the input is hidden and the editor is left as it is.
     * Otherwise an open editor is hidden and the text tab deselected.
     */
    private fun hideTabText() {
        if (mInputText!!.isShow()) {
            if (mInputText != null) {
                mInputText!!.hideInputText()
            }
            return
        }
        if (mTManagerTextEditor2!!.isEditorShown()) {
            mTManagerTextEditor2!!.hideEditorTools()
            viewSelect!!.setUnText()
        }
    }

    /**
     * Sizes the drawing area and the sticker view to the same fitted size so stickers line up with
     * the photo, then fades out both loading overlays.
     */
    override fun getSizeView(width: Int, height: Int) {
        findViewById<RelativeLayout>(R.id.rlDrawSky).layoutParams.width = width
        findViewById<RelativeLayout>(R.id.rlDrawSky).layoutParams.height = height
        findViewById<StickerView>(R.id.sky_act_main_sticker_view).layoutParams.width = width
        findViewById<StickerView>(R.id.sky_act_main_sticker_view).layoutParams.height = height
        // The layout request is posted 50 ms later, after the new layout params are set.
        Handler().postDelayed({
            findViewById<RelativeLayout>(R.id.rlDrawSky).requestLayout()
            findViewById<StickerView>(R.id.sky_act_main_sticker_view).requestLayout()
        }, 50)
        findViewById<SkyView>(R.id.skyView).invalidate()
        UtilsViewSky.hideViewAlphaA(rlProgressLoadingSky!!)
        UtilsViewSky.hideViewAlphaA(findViewById(R.id.rlProgressLoadingSkyReskin))
    }



    /**
     * Called in onCreate before the timer starts. The subclass loads the photo here and must
     * eventually call setBitmapPath.
     */
    abstract fun onLoadImageSky()

    /**
     * Moves the first ad view from the screen's ad container into the exit dialog, then shows the
     * dialog and registers this activity for its result.
     */
    private fun backPress() {
        if (findViewById<LinearLayout>(R.id.layoutAdsSky)?.childCount!! > 0
            && findViewById<LinearLayout>(R.id.layoutAdsSky).childCount > 0
        ) {
            val adView: View = findViewById<LinearLayout>(R.id.layoutAdsSky).getChildAt(0)
            findViewById<LinearLayout>(R.id.layoutAdsSky).removeAllViews()
            dialog?.showAds(adView)
        }
        dialog?.containerNotify()!!.show()
        dialog?.notifyClickListener(this)
    }


    override fun undoSelected(select: Boolean) {
        viewTabOverlaySky!!.setSelectUndo(select)
    }

    override fun redoSelect(select: Boolean) {
        viewTabOverlaySky!!.setSelectRedo(select)
    }

    /**
     * Shows the bitmap SkyView reports as current in the background image view. A null bitmap
     * clears it.
     */
    override fun updateBitmapCurrent(bm: Bitmap?) {
        findViewById<ImageView>(R.id.imgBgSk).setImageBitmap(bm)
    }

    /**
     * Saving follows the same path as the save button. Discarding calls finishSky before finish,
     * so the subclass's finishSky always runs before the activity closes.
     */
    override fun dialogClick(isSave: Boolean) {
        if (isSave) {
            saveFile()
        } else {
            finishSky()
            finish()
        }
    }

    /**
     * Places an ad view into the screen's ad container. IllegalStateException is ignored, which
     * addView throws when the view already has a parent.
     */
    override fun onViewAds(view: View) {
        try {
            findViewById<LinearLayout>(R.id.layoutAdsSky).addView(view)
        } catch (ignored: IllegalStateException){
        }
    }

    /**
     * Saving goes through the subclass's saveFileShowAds. Nothing in this class calls saveFileSky
     * directly.
     */
    private fun saveFile() {
        saveFileShowAds()
    }

    /**
     * Renders the drawing area to a bitmap, writes it as a PNG and returns its path as the
     * activity result. Any error ends the activity through exitWithError. Sticker handles and
     * borders are hidden before the capture.
     */
    fun saveFileSky() {
        setShowStickerTools(false)
        val rx = BaseRx()
        val compositeDisposable: CompositeDisposable = rx.composite

        compositeDisposable.add(Observable.create<Uri> { e ->
            findViewById<RelativeLayout>(R.id.rlDrawSky).isDrawingCacheEnabled = true
            val bitmap = Bitmap.createBitmap(
                findViewById<RelativeLayout>(R.id.rlDrawSky).drawingCache
            )
            findViewById<RelativeLayout>(R.id.rlDrawSky).isDrawingCacheEnabled = false
            // The returned value is a plain file path, so Uri.parse yields a Uri with no scheme.
            val imageUriFinal = saveImageFile(bitmap!!)
            e.onNext(Uri.parse(imageUriFinal))
        }.observeOn(Schedulers.io()).subscribeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribe({ imageUri ->
                runOnUiThread {
                    // The result carries the Uri under CUTOUT_EXTRA_RESULT_SKY. The save spinner
                    // is hidden, then finishSky runs before finish.
                    val data = Intent()
                    data.putExtra("CUTOUT_EXTRA_RESULT_SKY", imageUri!!)
                    setResult(Activity.RESULT_OK, data)
                    findViewById<RelativeLayout>(R.id.rlProgressSave).visibility = View.GONE
                    finishSky()
                    finish()
                }
            }) { throwable ->
                exitWithError(
                    throwable!!
                )
            })
    }

    /**
     * Writes at PNG quality 100. The path is returned even when FileNotFoundException was caught,
     * in which case the file may hold nothing.
     */
    private fun saveImageFile(bitmap: Bitmap): String {
        val imageFilename = filename
        try {
            FileOutputStream(imageFilename).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return imageFilename
    }

    /**
     * Makes sure the cache directory exists and creates the file if it is absent. Each call
     * returns the same path, sky_tmp.png under the cache directory.
     */
    private val filename: String
        get() {
            val destFile = File(applicationContext.cacheDir.toString())
            if (!destFile.exists()) {
                destFile.mkdirs()
            }
            val destinationFilename = destFile.absolutePath + "/" + SAVED_IMAGE_NAME + SAVED_IMAGE_FORMAT
            val file = File(destinationFilename)
            file.createNewFile()
            return destinationFilename
        }

    /**
     * Returns result code 10102 with the error text under KEY_DATA and ends the activity.
     */
    private fun exitWithError(throwable: Throwable) {
        val data = Intent()
        data.putExtra("KEY_DATA", throwable.toString())
        setResult(10102, data)
        finish()
    }

    /**
     * The three lambdas hide the sticker library, reset the library page, and start a rewarded
     * video with a StickerAdsCallback.
     */
    private fun createStickerV2() {
        stickerViewV2 = StickerViewV2Reskin(this, {
            findViewById<View>(R.id.sky_act_main_layout_lib_sticker).visibility = View.GONE
        }, {
            stickerViewV2!!.showPage(ContinueWith.NONE.value)
        }, {
            InstanceConnectLibWithAds.showVideo(StickerAdsCallback(this))
        })
        stickerViewV2!!.createLibSticker(
            baseUrlStickerV2,
            parameterStickerV2,
            folderCacheNameStickerV2,
            cacheTimeFolderStickerV2,
            cacheFolderLockedStickerV2,
            findViewById(R.id.icLibSticker),
            findViewById(R.id.viewpagerSticker),
            findViewById(R.id.rlShowAds),
            findViewById(R.id.btnAds),
            findViewById(R.id.rlHideView),
            findViewById(R.id.rlTitleSticker)
        )
        stickerListener()
        // Stickers picked from the tattoo page are added at alpha 127, roughly half opacity; all
        // others at the full 255. The library closes after each pick.
        stickerViewV2!!.setOnSetStickerListener(object : ItemStickerListener{
            override fun onStickerClick(bitmap: Bitmap) {
                //add bitmap vào sticker view
                if (stickerViewV2!!.checkPageTattoo()==true) {
                    loadSticker(bitmap, 127,false)
                } else {
                    loadSticker(bitmap,255,false)
                }
                findViewById<View>(R.id.sky_act_main_layout_lib_sticker).visibility = View.GONE
            }
        })
    }

    /**
     * Image stickers are first drawn centered on a canvas 1.5 times their size. For a 200x100
     * bitmap the canvas is 300x150 and the image lands at left 50, top 25, which leaves a
     * transparent margin around it. Text stickers skip the padding.
     */
    private fun loadSticker(
        bitmap: Bitmap,
        alpha: Int,
        isAddText: Boolean
    ) {
        var bm = bitmap
        // pad image stickers so they are drawn centered on a 1.5x canvas
        if (!isAddText){
            val newWidth: Int = (bm.width * 1.5f).toInt()
            val newHeight: Int = (bm.height * 1.5f).toInt()
            val left = newWidth/2f - bm.width/2f
            val top = newHeight/2f - bm.height/2f
            val newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
            if (newBitmap != null) {
                val canvas = Canvas(newBitmap!!)
                canvas.drawBitmap(bm, left, top, null)
                bm = newBitmap
            }
        }
        // The sticker gets the given alpha, becomes current in the view, and the alpha tools and
        // handles are shown for it.
        val drawable: Drawable = ExtraUtils.bitmapToDrawable(resources, bm)
        val sticker: Sticker = DrawableSticker(drawable).setAlpha(alpha)
        findViewById<StickerView>(R.id.sky_act_main_sticker_view).addSticker(sticker)
        showAlphaForSticker(true)
        setShowStickerTools(true)
    }

    /**
     * When showing, the slider is first loaded with the current sticker's drawable alpha, so it
     * starts at that sticker's opacity. Drawable.getAlpha is only available from KitKat, hence the
     * compat path below it.
     */
    private fun showAlphaForSticker(isShow: Boolean) {
        if (isShow) {
            val stickerHandle = findViewById<StickerView>(R.id.sky_act_main_sticker_view)
                .currentSticker

            if (stickerHandle != null) {
                val progressAlpha =
                    if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.KITKAT) {
                        stickerHandle.drawable.alpha
                    } else {
                        UtilsViewSky.getAlphaCompat(stickerHandle.drawable)
                    }
                findViewById<SeekBar>(R.id.pip_layout_tool_sticker_sb_alpha).progress =
                    progressAlpha
            }
            findViewById<LinearLayout>(R.id.pip_layout_tool_sticker_root_view).visibility =
                View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.pip_layout_tool_sticker_root_view).visibility =
                View.GONE
        }
    }

    /**
     * Toggles handles and border together and schedules a redraw, which can also be requested off
     * the main thread.
     */
    private fun setShowStickerTools(isShow: Boolean) {
        findViewById<StickerView>(R.id.sky_act_main_sticker_view).setShowIcons(isShow)
        findViewById<StickerView>(R.id.sky_act_main_sticker_view).setShowBorder(isShow)
        findViewById<StickerView>(R.id.sky_act_main_sticker_view).postInvalidate()
    }

    private fun showStickerV2() {
        findViewById<View>(R.id.sky_act_main_layout_lib_sticker).visibility = View.VISIBLE
    }

    /**
     * The add button reopens the sticker library. The slider writes its progress as alpha to
     * whichever sticker is currently selected.
     */
    private fun stickerListener() {
        findViewById<LinearLayout>(R.id.pip_layout_tool_sticker_layout_add).setOnClickListener {
            UtilsViewSky.scale(findViewById<LinearLayout>(R.id.pip_layout_tool_sticker_layout_add))
            findViewById<View>(R.id.sky_act_main_layout_lib_sticker).visibility =
                View.VISIBLE
        }
        findViewById<SeekBar>(R.id.pip_layout_tool_sticker_sb_alpha).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                // This also fires for programmatic progress changes, so loading the slider in
                // showAlphaForSticker re-applies the same alpha to the current sticker.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, b: Boolean) {
                    val currentSticker = findViewById<StickerView>(R.id.sky_act_main_sticker_view)
                        .currentSticker
                    if (currentSticker != null) {
                        currentSticker.setAlpha(progress)
                        findViewById<StickerView>(R.id.sky_act_main_sticker_view).invalidate()
                    }
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {
                    // Empty Implementation
                }

                override fun onStopTrackingTouch(p0: SeekBar?) {
                    // Empty Implementation
                }
            })
    }

    /**
     * Both icon lists stay empty until initStickerView fills them.
     */
    private var iconToolSticker = listOf<BitmapStickerIcon>()
    private var iconToolText = listOf<BitmapStickerIcon>()

    /**
     * Text stickers get close, zoom, reset rotation and edit icons; any other sticker, or null,
     * gets close, zoom and flip.
     */
    private fun showStickerToolsCustom(sticker: Sticker?) {
        if (sticker != null && sticker is TextSticker) {
            findViewById<StickerView>(R.id.sky_act_main_sticker_view).setIcons(
                iconToolText
            )
        } else {
            findViewById<StickerView>(R.id.sky_act_main_sticker_view).setIcons(
                iconToolSticker
            )
        }
    }


    /**
     * Registers the sticker callbacks, builds both icon sets, and configures the view to stay
     * transparent, unlocked and constrained.
     */
    private fun initStickerView() {
        findViewById<StickerView>(R.id.sky_act_main_sticker_view)
            .setOnStickerOperationListener(object :
                StickerView.OnStickerOperationListener {

                // A touched text sticker opens the text editor, and an image sticker opens the
                // alpha tools. Both happen only while isNotShowTab is false, so touching a sticker
                // while a sky, overlay, element or filter tab is open only shows its handles.
                override fun onStickerTouchDown(sticker: Sticker) {
                    MyLog.e("onStickerTouchDown: ")
                    if (!findViewById<StickerView>(R.id.sky_act_main_sticker_view).isNoneSticker()) {
                        showStickerToolsCustom(sticker)
                        if (sticker is TextSticker) {
                            skyReskin?.notifyItemPosition(5)
                            MyLog.e("TextSticker clicked")
                            // skip when the touched text sticker is already being edited
                            val isEditingSameSticker = mTManagerTextEditor2!!.isEditorShown() &&
                                    sticker.getKeyManager() == currentTextSticker!!.getKeyManager()
                            // Re-touching the sticker already in the editor does not reopen it.
                            if (!isEditingSameSticker && !isNotShowTab) {
                                currentTextSticker = sticker
                                // Open text edit dialog
                                mTManagerTextEditor2!!.showEditorTools(currentTextSticker)
                                viewSelect!!.setColorSelectText()
                                showAlphaForSticker(false)
                                findViewById<TextView>(R.id.txtTabView).text =
                                    resources.getText(R.string.TextSky)
                            }
                        } else {
                            skyReskin?.notifyItemPosition(4)
                            if (!isNotShowTab) {
                                viewSelect!!.setColorSelectSticker()
                                showAlphaForSticker(true)

                                mTManagerTextEditor2!!.hideEditorTools()
                                findViewById<TextView>(R.id.txtTabView).text =
                                    resources.getText(R.string.stickerSky)
                            }
                        }
                        setShowStickerTools(true)
                    }
                }

                override fun onStickerAdded(sticker: Sticker) {
                    MyLog.e("onStickerAdded: ")
                    showStickerToolsCustom(sticker)
                }

                override fun onStickerClicked(sticker: Sticker) {
                    MyLog.e("onStickerClicked: ")
                }

                // Drops the sticker's key from the text manager so it no longer tracks the deleted
                // sticker, then hides the alpha and text tools.
                override fun onStickerDeleted(sticker: Sticker) {
                    MyLog.e("onStickerDeleted: ")
                    mTManagerTextEditor2!!.removeKeyManager(sticker.getKeyManager())
                    showAlphaForSticker(false);
                    viewSelect!!.setNewItemColor()
                    mTManagerTextEditor2!!.hideEditorTools()
                }

                override fun onStickerDragFinished(sticker: Sticker) {
                    MyLog.e("onStickerDragFinished: ")
                }

                override fun onStickerZoomFinished(sticker: Sticker) {
                }

                override fun onStickerFlipped(sticker: Sticker) {
                }

                // Double-tapping a text sticker, or tapping its edit icon, opens the text input
                // for it.
                override fun onStickerDoubleTapped(sticker: Sticker) {
                    if (sticker is TextSticker) {
                        mTManagerTextEditor2!!.showEditText()
                    }
                }

                override fun onStickerEditTextClick(sticker: Sticker) {
                    if (sticker is TextSticker) {
                        mTManagerTextEditor2!!.showEditText()
                    }
                }
            })

        // Turns on the library's automatic recentering of all stickers.
        findViewById<StickerView>(R.id.sky_act_main_sticker_view).setAutoResetAllStickerToCenter(
            true
        )

        val delete: BitmapStickerIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.pip_sticker_ic_close)
            , 0
        )
        delete.iconEvent = DeleteIconEvent()
        val zoom: BitmapStickerIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.pip_sticker_ic_scale)
            , 3
        )
        zoom.iconEvent = ZoomIconEvent()

        val flip: BitmapStickerIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.pip_sticker_ic_flip)
            , 1
        )
        flip.iconEvent = FlipHorizontallyEvent()

        val edit: BitmapStickerIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.pip_sticker_ic_edit_text)
            , 1
        )
        edit.iconEvent = FlipHorizontallyEvent()

        val rotate: BitmapStickerIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.pip_sticker_ic_reset_rotation)
            , 2
        )
        rotate.iconEvent = ResetRotationEvent()

        // Image stickers get three icons and text stickers four, the three shared ones plus the
        // extra text-only icon.
        iconToolSticker = listOf(delete, zoom, flip)
        iconToolText = listOf(delete, zoom, rotate, edit)

        // Text icons are the default until the first add or touch picks a set per sticker.
        findViewById<StickerView>(R.id.sky_act_main_sticker_view)
            .setIcons(iconToolText)

        // The minimum sticker width is 1.3 times the close icon width. A 60 px icon gives 78 px.
        findViewById<StickerView>(R.id.sky_act_main_sticker_view).setMinScaleWidth(delete.width * 1.3f)
        findViewById<StickerView>(R.id.sky_act_main_sticker_view).setBackgroundColor(Color.TRANSPARENT)
        findViewById<StickerView>(R.id.sky_act_main_sticker_view).setLocked(false)
        findViewById<StickerView>(R.id.sky_act_main_sticker_view).setConstrained(true)
    }

    /**
     * Hooks the subclass must provide. The item hooks receive the picked position and category,
     * and the other hooks are called when the matching tab or ads row is tapped.
     */
    abstract fun onItemAdapterSkyClick(position : Int, cate: String)

    abstract fun onItemAdapterFilterClick(position : Int, cate: String)

    abstract fun onShowAdsSky()

    abstract fun onShowAdsFilter()

    abstract fun onSaveSkyClick()

    abstract fun onShowAdsElement()

    abstract fun onShowAdsOverlay()

    abstract fun onSkyClick()

    abstract fun onFilterSkyClick()

    abstract fun onOverlaySkyClick()

    abstract fun onElementSkyClick()

    abstract fun onStickerSkyClick()

    abstract fun onTextSkyClick()

    abstract fun onItemAdapterOverlayClick(position: Int, cate: String)

    abstract fun onItemAdapterElementClick(position: Int, cate: String)

    /**
     * Called for every save request, from the save button and from the exit dialog.
     */
    abstract fun saveFileShowAds()

    /**
     * Runs just before finish on both the save and the discard path.
     */
    abstract fun finishSky()

    private fun showToolbar() { }

}
