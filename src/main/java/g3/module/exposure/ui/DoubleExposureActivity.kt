/*
 * Loads one photo by path, cuts the subject out of it, and builds an editable double-exposure
 * picture with overlay, background, filter and brush-cut panels. A path from the launch intent or
 * the image picker goes to setUpImage. Glide decodes it into gpuImageView, and after a delay the
 * render is captured and sent through checkFilterSuccess and setUpDraw to CutBackground. Its
 * result becomes bitmapOrigin, which is grayscaled, captured and handed with bitmapMask to
 * DoubleExposureUtils in listener(). The panels share bitmapOrigin, bitmapDefault,
 * bitmapBackground, filterAdjuster and a few flags, and onBackPressed closes them in a fixed
 * priority. The cut and filter actions need bitmapOrigin and bitmapDefault, which exist only after
 * that pipeline has finished once.
 */
package g3.module.exposure.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.libcut.ui.CutUtils
import com.github.florent37.viewanimator.ViewAnimator
import com.dorrilia.activity.PickImageExtendsActivity
import com.skyfishjy.library.RippleBackground

import g3.lib.doubleexposure.ui.DataApiUtils
import g3.module.exposure.R
import g3.module.exposure.Utils.GPUImageFilterTools
import g3.module.exposure.data.ExposureReskin
import g3.module.exposure.data.PermissionApp
import g3.module.exposure.ui.customview.DoubleExposureView
import g3.module.exposure.ui.dialog.DiaLogCheckHuaweiDouble
import g3.module.exposure.ui.dialog.NotifyDialog
import g3.module.exposure.ui.dialog.VideoAdsDialogDouble
import g3.module.exposure.ui.huawei.CutBackground
import g3.module.exposure.ui.view.CustomToggleButton
import g3.module.exposure.ui.view.background.ViewBackgroundColor
import g3.module.exposure.ui.view.filter.FilterView
import g3.module.exposure.ui.view.introview.IntroOverlay
import g3.module.exposure.ui.view.introview.IntroductionView
import g3.module.exposure.ui.view.overlay.DoubleExposureUtils
import g3.module.exposure.ui.view.overlay.ViewMode
import g3.module.exposure.utils.Constant
import g3.module.exposure.utils.UtilView
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import jp.co.cyberagent.android.gpuimage.GPUImageViewDoubleEx
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter

/**
 * The activity registers itself in three places: as overlayDraw's draw listener in setUpMode, as
 * gpuImageView's image listener in setUpImage, and as the NotifyDialog listener in backPress.
 */
class DoubleExposureActivity : AppCompatActivity(), GPUImageViewDoubleEx.OnImageListener, NotifyDialog.NotifyListener,
    DoubleExposureView.OnDrawOverlayListener {
    /**
     * Request code that both change-photo actions send to the picker; onActivityResult matches the
     * result against it.
     */
    val PICK_IMAGE = 1010
    /**
     * Lazy lookup, so it must first be read after setContentView in onCreate, or findViewById
     * finds nothing.
     */
    private val gpuImageView: GPUImageViewDoubleEx by lazy { findViewById(R.id.gpuimage) }
    /**
     * The cut-out photo. It is set by CutBackground in setUpDraw and replaced by CutUtils after a
     * brush edit. Filters and the grayscale overlay start from it, and it stays null until the
     * first image is processed.
     */
    private var bitmapOrigin: Bitmap? = null
    /**
     * Last mask bitmap delivered by DataApiUtils; listener() passes it to createExposure, so it
     * may still be null there.
     */
    private var bitmapMask: Bitmap? = null
    /**
     * Last background picture chosen in the background panel; the background filter uses it for
     * every position other than 0.
     */
    private var bitmapBackground: Bitmap? = null

    /**
     * Makes bitmapDefault be captured once per loaded photo; it is set after the first capture and
     * cleared when the picker returns a new path.
     */
    private var isBitmap = false
    /**
     * Set true when a touch hides the overlay panel, and false when that panel is shown again or
     * closed with back.
     */
    private var isTouchOver = false
    private var doubleExposureUtils: DoubleExposureUtils? = null
    private var viewAnimatorShow: ViewAnimator? = null
    private var viewAnimatorHide: ViewAnimator? = null
    /**
     * True while an intro overlay is on screen; onBackPressed ignores back while it is set, and
     * each intro's finish callback clears it.
     */
    private var isOverLay = false
    private var viewBackgroundColor: ViewBackgroundColor? = null
    private var permissionApp: PermissionApp? = null
    private var cutUtils: CutUtils? = null
    /**
     * Its isBitmapTransparent check decides in setUpDraw whether DiaLogCheckHuaweiDouble is shown.
     */
    private var findHorizon = FindHorizonDouble()
    private var dataApiUtils: DataApiUtils? = null
    /**
     * Cleared at the start of each setUpImage and set after the delayed capture, so each load
     * schedules exactly one capture pass.
     */
    private var isDefaultDraw = false
    /**
     * True only while the filter tab is the chosen panel; every other tab action sets it false.
     */
    private var isFilter = false
    /**
     * First gpuImageView capture after a photo loads. The background reset shows it, the
     * background filter uses it at position 0, and it is the first bitmap given to CutUtils.
     */
    private var bitmapDefault: Bitmap? = null
    /**
     * Makes the filter seek-bar listener attach once, on the first filter pick.
     */
    private var isConfigSeekBar = false

    /**
     * Adjuster for the filter currently on gpuImageView; the seek bar and the filter pickers drive
     * it, and the background filter swaps it out briefly.
     */
    private var filterAdjuster: GPUImageFilterTools.FilterAdjuster? = null
    /**
     * Recreated by initItemExPo after every processed image.
     */
    private var exposureReskin: ExposureReskin? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_double_exposure)
        // Permission setup comes first. Each following setUp call binds listeners to views
        // inflated just above, and getResult starts the photo load only once all panels are wired.
        permissionView()
        setUpMain()
        setUpMode()
        setUpViewBackground()
        setUpViewFilter()
        setUpModeToggle()
        getResult()
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById(R.id.layoutAds),
            InstanceConnectLibWithAds.nativeSmall
        )

    }

    /**
     * Runs from setUpDraw after each processed image, so the item list on rcItemDoubleEx is
     * rebuilt and rewired for every new photo.
     */
    private fun initItemExPo() {
        exposureReskin = ExposureReskin(this)
        exposureReskin?.configItemSpiral()
        exposureReskin?.initAdapter(findViewById(R.id.rcItemDoubleEx))
        doubleItemListener()
    }

    /**
     * Routes taps on the item list to the same actions as the tab buttons, so a change to one copy
     * should be made in the other as well.
     */
    private fun doubleItemListener() {
        exposureReskin?.setOnPhotoLister(object : ExposureReskin.ItemSpiralListener {
            // Mirrors the btnOverlay click set in listener(), but closes open panels with
            // hideAllTab instead of hiding icTab and calling setAnimation.
            override fun onOverlay() {
                hideAllTab()
                findViewById<TextView>(R.id.txtTab).text = resources.getString(R.string.Overlay)
                isFilter = false
                UtilView.scale(findViewById(R.id.btnOverlay))
                UtilView.startViewIcon(findViewById(R.id.icIconBg))
                setUpIntroOver()
                // The slide and fade of the overlay controls run only if icIconBg ended up visible
                // after startViewIcon.
                if (findViewById<View>(R.id.icIconBg).visibility == View.VISIBLE) {
                    startViewOver(findViewById(R.id.rlAnimOver))
                    UtilView.startViewAlpha(findViewById(R.id.rlModeTest))
                    UtilView.startViewAlpha(findViewById(R.id.rlSeekBar))
                    UtilView.startViewAlpha(findViewById(R.id.hsViewMode))
                }
            }

            override fun onBackground() {
                hideAllTab()
                findViewById<TextView>(R.id.txtTab).text =
                    resources.getString(R.string.background)
                isFilter = false
                setAnimationViewBackground()
            }

            override fun onFilter() {
                hideAllTab()
                findViewById<TextView>(R.id.txtTab).text = resources.getString(R.string.filter)
                isFilter = true
                setAnimationFilter()

            }

            // Same as the btnSelection click in setUpMain, plus clearing the item highlight.
            // Before the first image is processed, the !! on bitmapDefault or bitmapOrigin throws.
            override fun onFocus() {
                isFilter = false
                UtilView.scale(findViewById(R.id.btnSelection))
                // Clearing rlSelection before inflating keeps repeated taps from stacking several
                // cut layouts.
                findViewById<RelativeLayout>(R.id.rlSelection).removeAllViews()
                val view: ConstraintLayout = View.inflate(
                    this@DoubleExposureActivity,
                    R.layout.layout_cut,
                    null
                ) as ConstraintLayout
                view.layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                findViewById<RelativeLayout>(R.id.rlSelection).addView(view)
                UtilView.startViewAlpha(findViewById(R.id.icCutView))
                initCut(bitmapDefault!!, bitmapOrigin!!)
                // Passes -1, the same value onTouchDown uses after closing the panels.
                exposureReskin?.notifyItemPosition(-1)
            }

            // Same as the btnChangerPhoto click; the picker's answer comes back through
            // onActivityResult under PICK_IMAGE.
            override fun onChangePhoto() {
                isFilter = false
                UtilView.scale(findViewById(R.id.btnChangerPhoto))
                val intent = Intent(this@DoubleExposureActivity, PickImageExtendsActivity::class.java)
                // Picker limits: at most 9 and at least 1 image. onActivityResult reads only
                // KEY_PATH_IMAGE_RESULT from the reply.
                intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9)
                intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1)
                intent.putExtra("KEY_ACTION", 1)
                startActivityForResult(intent, PICK_IMAGE)
                exposureReskin?.notifyItemPosition(-1)

            }

        })
    }

    /**
     * Nothing is done when overlayDraw reports a finished draw.
     */
    override fun onDrawSuccess() {
    }


    /**
     * Creates a fresh CutUtils each time the cut panel opens. Its callback replaces bitmapOrigin
     * with the edited cut-out, so later filters and overlays start from the edit, and it closes
     * the panel and sends the edit to overlayDraw.
     */
    private fun initView() {
        cutUtils = CutUtils(this@DoubleExposureActivity) {
            findViewById<RelativeLayout>(R.id.prCut).visibility = View.GONE
            bitmapOrigin = it
            UtilView.hideViewAlpha(findViewById(R.id.icCutView))
            findViewById<DoubleExposureView>(R.id.overlayDraw).setBitmapCut(it)
        }
        // The save and back buttons are rebound to the new CutUtils on every call.
        listenerCut()
    }

    /**
     * Shows the overlay intro only while UtilView.isStartOVER reports false. The first callback
     * forwards a mode to overlayDraw as the toggle does, and the second clears isOverLay so back
     * works again.
     */
    private fun setUpIntroOver() {
        if (!UtilView.isStartOVER(this)) {
            isOverLay = true
            val introOverlay = IntroOverlay(this, {
                findViewById<DoubleExposureView>(R.id.overlayDraw).setModeOverlay(it)
            }, {
                isOverLay = false
            })
            introOverlay.createIntroOver(
                findViewById(R.id.rlModeOver),
                findViewById(R.id.btnNextOver),
                findViewById(R.id.rlDialogOver1),
                findViewById(R.id.viewInTroTran),
                findViewById(R.id.btnDefaultIntro),
                findViewById(R.id.btn2Intro),
                findViewById(R.id.rlDialogOver2),
                findViewById(R.id.btnNextOver2),
                findViewById(R.id.icIntroOver),
                findViewById(R.id.rlModeTest)
            )
        } else {
            findViewById<View>(R.id.icIntroOver).visibility = View.GONE
        }
    }

    /**
     * Called from listener() after every processed image. The intro and its ripple appear only
     * while UtilView.isStart reports false, and the finish callback clears isOverLay.
     */
    private fun setUpIntroductionView() {
        if (!UtilView.isStart(this)) {
            isOverLay = true
            findViewById<RippleBackground>(R.id.content).startRippleAnimation()
            val introductionView = IntroductionView(this, {
                isOverLay = false
            })
            introductionView.createIntroductionView(
                findViewById(R.id.rlIntroduction),
                findViewById(R.id.rlTouchIntro),
                findViewById(R.id.rlZoomTouch),
                findViewById(R.id.btnStart),
                findViewById(R.id.btnNext)
            )
        } else {
            findViewById<View>(R.id.icIntroduction).visibility = View.GONE
        }
    }

    /**
     * The toggle's callback passes the chosen mode straight to overlayDraw.setModeOverlay.
     */
    private fun setUpModeToggle() {
        val customToggleButton = CustomToggleButton(this, {
            findViewById<DoubleExposureView>(R.id.overlayDraw).setModeOverlay(it)
        })
        customToggleButton.configModeToggle(
            findViewById(R.id.btnDefault),
            findViewById(R.id.btn2),
            findViewById(R.id.rlMode),
            findViewById(R.id.viewTran)
        )
    }

    /**
     * PermissionApp must exist before the request, because onRequestPermissionsResult forwards the
     * answer to it.
     */
    private fun permissionView() {
        permissionApp = PermissionApp(this)
        requestPermission()
    }

    /**
     * The callback gets the chosen filter and its position. Position 0 sends the unfiltered
     * bitmapOrigin to overlayDraw and hides the strength bar. Any other position renders the
     * filter on bitmapOrigin and captures the result 300 ms later.
     */
    private fun setUpViewFilter() {
        val filterView = FilterView(this, { filter: GPUImageFilter, pos: Int ->
            if (!isConfigSeekBar) {
                setSeekBar()
                isConfigSeekBar = true
            }
            if (pos != 0) {
                // Set before switchFilterSeek, because a new adjuster starts from the bar's
                // progress. With the listener attached, a change to 40 also fires
                // onProgressChanged on the old adjuster first.
                findViewById<SeekBar>(R.id.seekBarFilter).progress = 40
                // Reloads bitmapOrigin because gpuImageView may still hold another bitmap.
                gpuImageView.setImage(bitmapOrigin)
                findViewById<RelativeLayout>(R.id.prLoadPath).visibility = View.VISIBLE
                // The filter is replaced only if its class differs from the current one. Picking a
                // second filter of the same class keeps the existing instance and adjuster.
                switchFilterSeek(filter, pos)
                gpuImageView.requestRender()
                val handler = Handler()
                // The 300 ms wait gives the render time to finish before capture; the spinner
                // covers the gap.
                handler.postDelayed({
                    findViewById<RelativeLayout>(R.id.prLoadPath).visibility = View.GONE
                    findViewById<DoubleExposureView>(R.id.overlayDraw).setBitmapFilterSeekBar(
                        gpuImageView.capture()
                    )

                }, 300)

            } else {
                findViewById<LinearLayout>(R.id.layoutProgressbarFilterExposure).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.prLoadPath).visibility = View.GONE
                findViewById<DoubleExposureView>(R.id.overlayDraw).setBitmapFilterSeekBar(
                    bitmapOrigin!!
                )

            }
        })
        filterView.createFilterView(findViewById(R.id.rcFilter))
    }

    /**
     * overlayDraw reports touches to this activity through the listener set here; ViewMode's first
     * callback sets the blend mode, and its second sets the alpha.
     */
    private fun setUpMode() {
        findViewById<DoubleExposureView>(R.id.overlayDraw).setOnDrawListener(this)
        val viewMode = ViewMode(this, {
            findViewById<DoubleExposureView>(R.id.overlayDraw).setModeDraw(it)
        }, {
            // The mode bar runs 0..255, so it is scaled to an alpha: 255 gives 1.
            findViewById<DoubleExposureView>(R.id.overlayDraw).alpha = it / 255f
        })
        viewMode.createMode(
            findViewById(R.id.txtModeScreen),
            findViewById(R.id.txtModeAdd),
            findViewById(R.id.txtModeDarken),
            findViewById(R.id.txtModeLighten),
            findViewById(R.id.txtModeOverlay),
            findViewById(R.id.txtModeMultiply),
            findViewById(R.id.seekBar),
            findViewById(R.id.txtSeek),
            findViewById(R.id.viewScreen),
            findViewById(R.id.viewOverlay),
            findViewById(R.id.viewLighten),
            findViewById(R.id.viewAdd),
            findViewById(R.id.viewMultiply),
            findViewById(R.id.viewDarken)

        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks change nothing. On RESULT_OK, a missing intent or extras makes the !!
        // throw.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PICK_IMAGE -> {
                    val extras = data!!.extras!!
                    val path = extras.getString("KEY_PATH_IMAGE_RESULT").toString()
                    // Clearing isBitmap lets the next load recapture bitmapDefault from the new
                    // photo.
                    isBitmap = false
                    Log.d(localClassName, "path = $path")
                    // An empty path is ignored here, whereas getResult passes an empty path to
                    // checkPath, which closes the activity.
                    if (path.isNotEmpty()) checkPath(path)
                }
            }
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result with this activity as context so PermissionApp can react to it.
        permissionApp?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this@DoubleExposureActivity
        )
    }

    private fun requestPermission() {
        permissionApp?.requestPermission(this@DoubleExposureActivity)
    }

    /**
     * Six callbacks, in order: plain color, picture, overlay alpha, reset to bitmapDefault,
     * background filter, and locked item. Each one only changes imgBackgroundOv or overlayDraw.
     */
    private fun setUpViewBackground() {
        viewBackgroundColor = ViewBackgroundColor(this@DoubleExposureActivity, {
            findViewById<ImageView>(R.id.imgBackgroundOv).setImageBitmap(null)
            // The bitmap is cleared first so the color shows through. Color.parseColor throws
            // IllegalArgumentException on text it cannot parse.
            findViewById<ImageView>(R.id.imgBackgroundOv).setBackgroundColor(Color.parseColor(it))
        }, {
            ViewAnimator.animate(findViewById<ImageView>(R.id.imgBackgroundOv))
                .alpha(0.3f, 1f)
                .duration(400)
                .start()
            findViewById<ImageView>(R.id.imgBackgroundOv).setImageBitmap(it)
            bitmapBackground = it

        }, {
            // Maps the bar's 0..100 to an alpha; for example 50 gives 0.5.
            findViewById<DoubleExposureView>(R.id.overlayDraw).alpha = it / 100f

        }, {
            findViewById<ImageView>(R.id.imgBackgroundOv).setImageBitmap(bitmapDefault)
        }, { gpuImageFilter: GPUImageFilter, it: Int ->

            val previousFilter = gpuImageView.getFilter()
            val previousAdjuster = filterAdjuster
            // Position 0 filters bitmapDefault; any other position filters bitmapBackground, which
            // is null until a picture has been chosen.
            val bitmap = if (it == 0) bitmapDefault else bitmapBackground
            gpuImageView.setImage(bitmap)
            findViewById<RelativeLayout>(R.id.prLoadPath).visibility = View.VISIBLE

            // Besides setting the filter, this can show or hide the main strength bar.
            switchFilterSeek(gpuImageFilter, it)
            // This adjuster replaces the one switchFilterSeek just made. The main filter and its
            // adjuster are put back on bitmapOrigin after the capture below.
            // Strength is fixed at 40 here, whatever the bar shows.
            filterAdjuster = GPUImageFilterTools.FilterAdjuster(gpuImageFilter)
            filterAdjuster!!.adjust(40)
            gpuImageView.requestRender()

            val handler = Handler()
            // After the 300 ms render wait, the background takes the capture and gpuImageView gets
            // bitmapOrigin back.
            handler.postDelayed({
                findViewById<RelativeLayout>(R.id.prLoadPath).visibility = View.GONE
                findViewById<ImageView>(R.id.imgBackgroundOv).setImageBitmap(gpuImageView.capture())
                gpuImageView.setImage(bitmapOrigin)
                // If no filter was set before, the background filter stays on gpuImageView.
                if (previousFilter != null) gpuImageView.setFilter(previousFilter)
                filterAdjuster = previousAdjuster
                gpuImageView.requestRender()

            }, 300)

        }, {
            // A locked background item plays a video, and the callback given to showVideo unlocks
            // it.
            showAdsBackground()
        })
        viewBackgroundColor?.createBackgroundColor(
            findViewById(R.id.rcViewBackground),
            findViewById(R.id.rcColorView),
            findViewById(R.id.rcTitleBg),
            findViewById(R.id.rcFilterDb),
            findViewById(R.id.rcBgView),
            findViewById(R.id.rcFilterBackground),
            findViewById(R.id.seekBarBg),
            findViewById(R.id.txtSeekBgFilter)
        )
    }

    /**
     * With no extras, nothing is loaded. If extras exist but lack the key, the "" default makes
     * checkPath show an error and finish.
     */
    private fun getResult() {
        val extras = intent.extras
        val path = extras?.getString("path_double_exposure", "")
        if (path != null) {
            checkPath(path)
        }
    }

    /**
     * Returns the exception under the result key with result code 3680 and closes the activity.
     */
    fun exitWithError(exception: java.lang.Exception?) {
        val _resultIntent = Intent()
        _resultIntent.putExtra("CUTOUT_EXTRA_RESULT_DOUBLE_EXPOSURE", exception)
        setResult(3680, _resultIntent)
        finish()
    }

    /**
     * Both spinners are shown first and stay up until listener() or onLoadFailed hides them.
     */
    private fun checkPath(path: String) {
        findViewById<RelativeLayout>(R.id.prLoadPath).visibility = View.VISIBLE
        findViewById<View>(R.id.prLoadPath2).visibility = View.VISIBLE

        if (path.isEmpty()) {
            Toast.makeText(
                this@DoubleExposureActivity,
                resources.getString(R.string.path_err), Toast.LENGTH_LONG
            ).show()
            finish()
        } else {
            setUpImage(path)
        }
    }

    /**
     * Fades hsViewMode in only when the overlay panel is showing, and closes the filter panel.
     */
    private fun setAnimation() {
        if (findViewById<View>(R.id.icIconBg).visibility == View.VISIBLE) {
            UtilView.startViewAlpha(findViewById(R.id.hsViewMode))
        }
        if (findViewById<View>(R.id.iFilter).visibility == View.VISIBLE) findViewById<View>(R.id.iFilter).visibility =
            View.GONE
    }

    /**
     * DataApiUtils gets three callbacks: a mask bitmap with an index, a show or hide flag for the
     * overlay controls, and a locked item that opens a video ad dialog.
     */
    private fun setUpMain() {
        dataApiUtils = DataApiUtils(this, { it: Bitmap?, i: Int ->
            doubleExposureUtils?.setBitmapMask(it)
            bitmapMask = it
            if (i != 0)
                // An index of 0 stores the mask without opening the overlay controls.
                showViewOver(true)

        }, { it: Boolean, i: Int ->
            showViewOver(it)
            // Only one of these two acts for a given flag: true makes showViewOver slide the
            // controls in, and false makes hideViewOverV slide them out.
            hideViewOverV(it)
        }, { nameFolder: String, pos: Int, thumb: String, num: Int ->
            VideoAdsDialogDouble(this@DoubleExposureActivity) {
                showAdsExposure()
            }.containerAdsVideo(
                nameFolder,
                pos,
                thumb,
                resources.getString(R.string.background)
            ).show()

        })
        dataApiUtils!!.createApi(
            findViewById(R.id.rcBg),
            findViewById(R.id.rcTitle)
        )

        doubleExposureUtils = DoubleExposureUtils(this)
        findViewById<ImageView>(R.id.imgBackOver).setOnClickListener { onBackPressed() }
        // Setting a click listener makes the view clickable, so taps stop here and do not reach
        // the views beneath; the handler itself only prints Constant.ADD.
        findViewById<RelativeLayout>(R.id.rcBgView).setOnClickListener {
            print(Constant.ADD)
        }

        findViewById<RelativeLayout>(R.id.prLoadPath).setOnClickListener {
            print(Constant.ADD)
        }


        // Opens the picker; the chosen path arrives in onActivityResult.
        findViewById<RelativeLayout>(R.id.btnChangerPhoto).setOnClickListener {
            isFilter = false
            UtilView.scale(findViewById(R.id.btnChangerPhoto))
            val intent = Intent(this@DoubleExposureActivity, PickImageExtendsActivity::class.java)
            intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9)
            intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1)
            intent.putExtra("KEY_ACTION", 1)
            startActivityForResult(intent, PICK_IMAGE)
        }

        findViewById<View>(R.id.icCutView).setOnClickListener {
            print(Constant.ADD)
        }

        findViewById<RelativeLayout>(R.id.btnSelection).setOnClickListener {
            isFilter = false
            UtilView.scale(findViewById(R.id.btnSelection))
            // Clearing rlSelection keeps each open to a single inflated cut layout.
            findViewById<RelativeLayout>(R.id.rlSelection).removeAllViews()
            val view: ConstraintLayout = View.inflate(
                this@DoubleExposureActivity,
                R.layout.layout_cut,
                null
            ) as ConstraintLayout
            view.layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            findViewById<RelativeLayout>(R.id.rlSelection).addView(view)
            UtilView.startViewAlpha(findViewById(R.id.icCutView))
            // This requires bitmapDefault and bitmapOrigin, which are null until the first image has
            // been processed; !! throws before that.
            initCut(bitmapDefault!!, bitmapOrigin!!)
        }

        // Opens the background panel without the hideAllTab step that the item list uses.
        findViewById<RelativeLayout>(R.id.btnBackground).setOnClickListener {
            findViewById<TextView>(R.id.txtTab).text = resources.getString(R.string.background)
            isFilter = false
            setAnimationViewBackground()
        }

        findViewById<RelativeLayout>(R.id.btnFilter).setOnClickListener {
            findViewById<TextView>(R.id.txtTab).text = resources.getString(R.string.filter)
            isFilter = true
            setAnimationFilter()
        }

        findViewById<RelativeLayout>(R.id.rlAnimOver).setOnClickListener {
            print(Constant.ADD)
        }
    }

    /**
     * Hides the main tab bar and brings in the filter panel.
     */
    private fun setAnimationFilter() {
        UtilView.hideView(findViewById(R.id.icTab))
        UtilView.startViewIcon(findViewById(R.id.iFilter))
    }

    /**
     * Order matters: initView creates cutUtils, createIdView binds the cut views to it, and only
     * then are the bitmaps given to it.
     */
    private fun initCut(bitmapDefault: Bitmap, bitmapOrigin: Bitmap) {
        initView()
        createIdView()
        cutUtils?.setBitmap(bitmapDefault, bitmapOrigin)
    }

    private fun listenerCut() {
        // Saving goes through CutUtils; the edited bitmap comes back through the callback made in
        // initView.
        findViewById<ImageView>(R.id.imgSave).setOnClickListener {
            cutUtils!!.saveFile()

        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            // Back in the cut panel closes it only if it is showing.
            if (findViewById<View>(R.id.icCutView).visibility == View.VISIBLE) {
                UtilView.hideViewAlpha(findViewById(R.id.icCutView))
            }
        }

    }

    private fun createIdView() {
        cutUtils?.createCutView(
            findViewById(R.id.cutImage),
            findViewById(R.id.sbCut),
            findViewById(R.id.imgUndo),
            findViewById(R.id.imgRedo),
            findViewById(R.id.rlBrush),
            findViewById(R.id.rlBgBrush),
            findViewById(R.id.rlErase),
            findViewById(R.id.rlBgErase),
            findViewById(R.id.tvSizeSeekBar),
            findViewById(R.id.rlImageSuccess),
            findViewById(R.id.prCut),
            findViewById(R.id.imgTran)
        )
    }

    /**
     * Closes the filter, background and overlay panels, whichever are open.
     */
    private fun hideAllTab() {
        if (findViewById<View>(R.id.iFilter).visibility == View.VISIBLE) {
            findViewById<View>(R.id.iFilter).visibility = View.GONE
        }
        if (findViewById<View>(R.id.icBackgroundColor).visibility == View.VISIBLE) {
            findViewById<View>(R.id.icBackgroundColor).visibility = View.GONE
        }
        if (findViewById<View>(R.id.icIconBg).visibility == View.VISIBLE) {
            findViewById<View>(R.id.icIconBg).visibility = View.GONE
        }

    }

    /**
     * Also fades in hsViewMode while the overlay panel is still visible.
     */
    private fun setAnimationViewBackground() {
        UtilView.hideView(findViewById(R.id.icTab))
        UtilView.startViewIcon(findViewById(R.id.icBackgroundColor))
        setAnimation()

        if (findViewById<View>(R.id.iFilter).visibility == View.VISIBLE) findViewById<View>(R.id.iFilter).visibility =
            View.GONE
    }

    /**
     * Takes the grayscale capture of bitmapOrigin and builds the exposure on overlayDraw with the
     * current mask. It also rebinds btnOverlay and rlSave after every processed image.
     */
    private fun listener(bitmap: Bitmap) {
        // gpuImageView stays in use for filters and captures, but it is hidden from here on.
        gpuImageView.visibility = View.GONE
        setUpIntroductionView()
        doubleExposureUtils?.createExposure(
            bitmap,
            bitmapMask,
            findViewById(R.id.overlayDraw)
        )

        findViewById<RelativeLayout>(R.id.prLoadPath).visibility = View.GONE
        findViewById<View>(R.id.prLoadPath2).visibility = View.GONE

        findViewById<ImageView>(R.id.imgBackgroundOv)
            .setBackgroundColor(resources.getColor(R.color.color_white))

        // Opens the overlay panel, runs its intro if needed, and slides the overlay controls in
        // when icIconBg is visible.
        findViewById<RelativeLayout>(R.id.btnOverlay).setOnClickListener {
            findViewById<TextView>(R.id.txtTab).text =
                resources.getString(R.string.Overlay)
            isFilter = false
            UtilView.scale(findViewById(R.id.btnOverlay))
            UtilView.hideView(findViewById(R.id.icTab))
            UtilView.startViewIcon(findViewById(R.id.icIconBg))
            setAnimation()
            setUpIntroOver()
            if (findViewById<View>(R.id.icIconBg).visibility == View.VISIBLE) {
                startViewOver(findViewById(R.id.rlAnimOver))
                UtilView.startViewAlpha(findViewById(R.id.rlModeTest))
                UtilView.startViewAlpha(findViewById(R.id.rlSeekBar))
                UtilView.startViewAlpha(findViewById(R.id.hsViewMode))
            }
        }

        findViewById<RelativeLayout>(R.id.rlSave).setOnClickListener {
            // The spinner goes up before saving rlDraw, which holds the full composition.
            findViewById<RelativeLayout>(R.id.prLoadPath).visibility = View.VISIBLE
            UtilView.saveFile(findViewById(R.id.rlDraw), this)

        }
    }

    private fun setUpImage(path: String) {
        isDefaultDraw = false
        // DiskCacheStrategy.NONE skips Glide's disk cache, so the file is decoded again on each
        // load.
        Glide.with(this).asBitmap().load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?,
                    ) {
                    Log.d("setUpDraw", "resource.width = ${resource.width}")
                    Log.d("setUpDraw", "resource.height = ${resource.height}")

                    gpuImageView.visibility = View.VISIBLE
                    // The view takes the photo's aspect ratio; for example 1200 x 800 gives 1.5.
                    gpuImageView.setRatio(resource.width.toFloat() / resource.height)
                    gpuImageView.setBackgroundColor(resources.getColor(R.color.color_white))
                    gpuImageView.setImage(resource)
                    gpuImageView.setOnListener(this@DoubleExposureActivity)
                    gpuImageView.requestRender()

                    gpuImageView.requestRender()
                    if (!isDefaultDraw) {

                        val handler = Handler()
                        // The capture waits 1000 ms after the render requests. bitmapDefault is
                        // taken only while isBitmap is false, so it keeps the first render after a
                        // photo is loaded, while bmFilter is recaptured on every run.
                        handler.postDelayed({
                            // Skips the capture if the activity has closed during the one-second
                            // wait.
                            if (isFinishing || isDestroyed) return@postDelayed
                            if (!isBitmap) {
                                bitmapDefault = gpuImageView.capture()
                                isBitmap = true
                            }

                            val bmFilter = gpuImageView.capture()
                            // The capture continues through the cut-out pipeline:
                            // checkFilterSuccess, then setUpDraw, then CutBackground.
                            checkFilterSuccess(bmFilter, path)
                            isDefaultDraw = true
                        }, 1000)
                    }

                }

                // A failed decode hides the spinners and shows an error, but unlike an empty path
                // it leaves the activity open.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    findViewById<RelativeLayout>(R.id.prLoadPath).visibility = View.GONE
                    findViewById<View>(R.id.prLoadPath2).visibility = View.GONE
                    Toast.makeText(
                        this@DoubleExposureActivity,
                        resources.getString(R.string.path_err), Toast.LENGTH_LONG
                    ).show()
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }


            })

    }

    private fun effectImage(
        bmRe: Bitmap,
        filter: GPUImageFilter
    ) {
        // Sets the bitmap, then applies the filter through switchFilterTo.
        gpuImageView.requestRender()
        gpuImageView.setRatio((bmRe.width / bmRe.height).toFloat())
        gpuImageView.setBackgroundColor(resources.getColor(R.color.color_white))
        gpuImageView.setImage(bmRe)
        switchFilterTo(filter)

    }

    /**
     * Replaces the filter only when its class differs from the current one. The new adjuster
     * starts at the bar's progress, and the bar is shown only if the filter can be adjusted.
     */
    private fun switchFilterTo(filter: GPUImageFilter) {
        if (gpuImageView.getFilter() == null
            || gpuImageView.getFilter().javaClass != filter.javaClass
        ) {
            gpuImageView.setFilter(filter)
            filterAdjuster = GPUImageFilterTools.FilterAdjuster(filter)

            if (filterAdjuster!!.canAdjust()) {
                findViewById<LinearLayout>(R.id.layoutProgressbarFilterExposure).visibility =
                    View.VISIBLE
                filterAdjuster!!.adjust(findViewById<SeekBar>(R.id.seekBarFilter).progress)
            } else {
                findViewById<LinearLayout>(R.id.layoutProgressbarFilterExposure).visibility =
                    View.GONE
            }
        }
    }

    /**
     * Same replacement rule as switchFilterTo. Both filter pickers use it, so a same-class pick
     * leaves the current filter and adjuster in place.
     */
    private fun switchFilterSeek(
        filter: GPUImageFilter,
        pos: Int
    ) {
        if (gpuImageView.getFilter() == null
            || gpuImageView.getFilter().javaClass != filter.javaClass
        ) {
            gpuImageView.setFilter(filter)
            filterAdjuster = GPUImageFilterTools.FilterAdjuster(filter)

            if (filterAdjuster!!.canAdjust()) {
                findViewById<LinearLayout>(R.id.layoutProgressbarFilterExposure).visibility =
                    View.VISIBLE
                filterAdjuster!!.adjust(findViewById<SeekBar>(R.id.seekBarFilter).progress)
            } else {
                findViewById<LinearLayout>(R.id.layoutProgressbarFilterExposure).visibility =
                    View.GONE
            }


        }
    }

    private fun setSeekBar() {
        findViewById<SeekBar>(R.id.seekBarFilter).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Each change adjusts, renders and captures at once into overlayDraw, without the 300
            // ms wait the pickers use.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (filterAdjuster != null) {
                    filterAdjuster!!.adjust(progress)
                }
                gpuImageView.requestRender()
                findViewById<DoubleExposureView>(R.id.overlayDraw).setBitmapFilterSeekBar(
                    gpuImageView.capture()
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
    }

    /**
     * In the setUpImage flow isBitmap is already true here, so bitmapDefault keeps the capture taken
     * there.
     */
    private fun checkFilterSuccess(bitmap: Bitmap, path: String) {
        if (!isBitmap) {
            bitmapDefault = bitmap
            isBitmap = true
        }
        // The capture goes on to setUpDraw, which sizes rlDraw and starts the cut-out.
        setUpDraw(bitmap, path)
    }

    private fun setUpDraw(
        bitmap: Bitmap?,
        path: String
    ) {
        if (bitmap != null) {
            // rlDraw is sized to the capture in pixels; for example 1080 x 1440 gives those exact
            // layout width and height.
            findViewById<RelativeLayout>(R.id.rlDraw).layoutParams.width = bitmap.width
            findViewById<RelativeLayout>(R.id.rlDraw).layoutParams.height = bitmap.height
            findViewById<RelativeLayout>(R.id.rlDraw).requestLayout()
            findViewById<RelativeLayout>(R.id.rlDraw).invalidate()
            CutBackground(this, {
                // The result is handled through runOnUiThread, so the views are updated on the
                // main thread whichever thread delivers it.
                runOnUiThread {
                    if (!findHorizon.isBitmapTransparent(it, 2)) {
                        DiaLogCheckHuaweiDouble(this).createCheck().show()
                    }

                    // The cut-out becomes bitmapOrigin, is rendered grayscale, and is captured for
                    // the overlay; the item list is then rebuilt.
                    bitmapOrigin = it
                    gpuImageView.setImage(bitmapOrigin)
                    // This replaces whatever filter was set, but filterAdjuster keeps pointing at
                    // the previous one.
                    gpuImageView.setFilter(GPUImageGrayscaleFilter())
                    gpuImageView.requestRender()
                    listener(gpuImageView.capture())
                    initItemExPo()
                }

            }).createBackground(bitmap, path)
        }

    }

    /**
     * Returns to the main tab bar: closes the three panels, shows icTab and rlSave, and fades
     * hsViewMode out.
     */
    private fun setShowAnimation() {
        UtilView.hideView(findViewById(R.id.iFilter))
        UtilView.hideView(findViewById(R.id.icIconBg))
        UtilView.hideView(findViewById(R.id.icBackgroundColor))
        UtilView.startViewIcon(findViewById(R.id.icTab))
        UtilView.startViewAlpha(findViewById(R.id.rlSave))
        UtilView.hideViewAlpha(findViewById(R.id.hsViewMode))
    }

    override fun onBackPressed() {
        // Priority: a loading video, then a running intro, then the cut panel, then the filter,
        // overlay and background panels; the home view asks before leaving, and anything else
        // finishes.
        if (InstanceConnectLibWithAds.isShowLoadingVideo()!!)
           return
       else  if (isOverLay)
            return
        else if (findViewById<View>(R.id.icCutView).visibility == View.VISIBLE) {
            UtilView.hideViewAlpha(findViewById(R.id.icCutView))
            findViewById<TextView>(R.id.txtTab).text =
                resources.getString(R.string.Double_Exposure)
        } else if (findViewById<View>(R.id.iFilter).visibility == View.VISIBLE) {
            setShowAnimation()
            findViewById<TextView>(R.id.txtTab).text =
                resources.getString(R.string.Double_Exposure)

        } else if (findViewById<View>(R.id.icIconBg).visibility == View.VISIBLE) {
            setShowAnimation()
            isTouchOver = false
            findViewById<TextView>(R.id.txtTab).text =
                resources.getString(R.string.Double_Exposure)

        } else if (findViewById<View>(R.id.icBackgroundColor).visibility == View.VISIBLE) {
            setShowAnimation()
            findViewById<TextView>(R.id.txtTab).text =
                resources.getString(R.string.Double_Exposure)
        } else if (findViewById<View>(R.id.icHome).visibility == View.VISIBLE) {
            // Shows NotifyDialog; its answer comes back through dialogClick.
            backPress()
        } else {
            finish()
        }
    }

    private fun backPress() {
        val dialog = NotifyDialog(this)
        dialog.containerNotify().show()
        dialog.notifyClickListener(this)
    }

    /**
     * Saving keeps the activity open, while declining finishes it.
     */
    override fun dialogClick(isSave: Boolean) {
        if (isSave) {
            UtilView.saveFile(findViewById(R.id.rlDraw), this)
        } else {
            finish()
        }
    }

    /**
     * A touch on the overlay closes all panels and clears the item highlight. When dataApiUtils
     * reports getFilter and the overlay controls are open, they are hidden without fading and
     * setIsFilter is called.
     */
    override fun onTouchDown() {
        hideAllTab()
        exposureReskin?.notifyItemPosition(-1)
        if (dataApiUtils!!.getFilter()) {
            if (findViewById<View>(R.id.icIconBg).visibility == View.VISIBLE &&
                findViewById<RelativeLayout>(R.id.rlModeTest).visibility == View.VISIBLE
            ) {
                hideViewOver(findViewById(R.id.rlAnimOver))
                findViewById<RelativeLayout>(R.id.rlModeTest).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlSeekBar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.hsViewMode).visibility = View.GONE

                isTouchOver = true

                dataApiUtils!!.setIsFilter()
            }
        }
    }

    /**
     * Acts only when the overlay panel is visible and its controls are hidden, so controls that
     * are already showing are not animated again.
     */
    private fun showViewOver(show: Boolean) {
        if (show) {
            if (findViewById<View>(R.id.icIconBg).visibility == View.VISIBLE &&
                findViewById<RelativeLayout>(R.id.rlModeTest).visibility == View.GONE
            ) {
                startViewOver(findViewById(R.id.rlAnimOver))
                UtilView.startViewAlpha(findViewById(R.id.rlModeTest))
                UtilView.startViewAlpha(findViewById(R.id.rlSeekBar))
                UtilView.startViewAlpha(findViewById(R.id.hsViewMode))
                isTouchOver = false

            }
        }
    }

    /**
     * The mirror of showViewOver: it acts only when the controls are showing.
     */
    private fun hideViewOverV(isShown: Boolean) {
        if (!isShown) {
            if (findViewById<View>(R.id.icIconBg).visibility == View.VISIBLE &&
                findViewById<RelativeLayout>(R.id.rlModeTest).visibility == View.VISIBLE
            ) {
                hideViewOver(findViewById(R.id.rlAnimOver))
                UtilView.hideViewAlpha(findViewById(R.id.rlModeTest))
                UtilView.hideViewAlpha(findViewById(R.id.rlSeekBar))
                UtilView.hideViewAlpha(findViewById(R.id.hsViewMode))

            }
        }

    }

    /**
     * Cancelling the running show animation first stops two slides from fighting; the view moves
     * from 120 dp down to its place.
     */
    private fun startViewOver(view: View) {
        viewAnimatorShow?.cancel()
        viewAnimatorShow = ViewAnimator.animate(view)
            .dp().translationY(120f, 0f)
            .duration(300)
            .start()
    }

    /**
     * Slides the view 120 dp down from its place, cancelling any earlier hide animation first.
     */
    private fun hideViewOver(view: View) {
        viewAnimatorHide?.cancel()
        viewAnimatorHide = ViewAnimator.animate(view)
            .dp().translationY(0f, 120f)
            .duration(300)
            .start()
    }

    /**
     * Called from the ad dialog's callback; the callback given to showVideo unlocks the
     * double-exposure items.
     */
    internal fun showAdsExposure() {
        InstanceConnectLibWithAds.showVideo {
            dataApiUtils!!.unLockDoubleExposure()
        }
    }

    /**
     * The callback given to showVideo unlocks the background items.
     */
    private fun showAdsBackground() {
        InstanceConnectLibWithAds.showVideo {
            viewBackgroundColor!!.unLockDoubleBackgroung()

        }
    }


}
