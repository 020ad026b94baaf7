/*
 * Runs a portrait editing screen: createPortrait receives the screen's views, starts remote loads
 * of a frame list and a colour list, and feeds the chosen frame bitmap, gradient colours and
 * aspect ratio into a PortraitDraw view. setBitmapOrigin must be called before createPortrait,
 * because configDraw reads the origin bitmap's size. Six gradient fields (outer and inner start
 * colour, end colour and rotation) are shared state. Colour clicks, random picks and the first
 * colour load write them, and every frame change re-applies them so that frame and colour stay
 * matched. Three tabs switch which RecyclerView is visible. The back button opens a dialog whose
 * answer either captures the drawing area as a bitmap or leaves the screen.
 */
package g3.module.libpotrait.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk
import com.skyfishjy.library.RippleBackground
import g3.module.libpotrait.R
import g3.module.libpotrait.adapter.ColorPortraitReskinAdapter
import g3.module.libpotrait.adapter.PortraitReskinAdapter
import g3.module.libpotrait.adapter.RatioPortraitReskinAdapter
import g3.module.libpotrait.data.RatioConfig
import g3.module.libpotrait.data.entities.ColorData
import g3.module.libpotrait.data.entities.DataPortraitDetail
import g3.module.libpotrait.data.remote.CallColor
import g3.module.libpotrait.data.remote.CallPortrait
import g3.module.libpotrait.ui.customview.PortraitDraw
import g3.module.libpotrait.ui.dialog.NotifyDialogPortrait
import g3.module.libpotrait.utils.BaseRx
import g3.module.libpotrait.utils.UtilsPortrait
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import lib.mylibutils.UtilLibKotlin

/**
 * The context must be an Activity, because several paths cast it to Activity. saveFileSuccess
 * receives the captured bitmap on the UI thread. goneProgress is called when the first frame
 * finishes loading. onBackPortrait is called when the user declines to save in the back dialog.
 */
class PortraitUtilsReskin(
    private val context: Context,
    private val onBackPortrait: () -> Unit,
    private val saveFileSuccess: (Bitmap) -> Unit,
    private val goneProgress: () -> Unit,
) : PortraitDraw.PortraitInterface, NotifyDialogPortrait.NotifyListener {
    /**
     * Handed to CallPortrait; compositeDisposable1 below is handed to CallColor, so the two loads
     * keep separate subscriptions.
     */
    private val compositeDisposable = CompositeDisposable()
    private val compositeDisposable1 = CompositeDisposable()
    // list data
    private val listDetailColor: ArrayList<ColorData> = ArrayList()
    /**
     * After a load, index 1 holds an inserted entry with empty strings, and real frames from the
     * second loaded item onward start at index 2.
     */
    private val listDetail: ArrayList<DataPortraitDetail> = ArrayList()

    // adapter
    private var adapterPortrait: PortraitReskinAdapter? = null
    /**
     * Each adapter is built over the live list above it, so clearing and refilling that list
     * followed by notifyDataSetChanged updates the adapter without building it again.
     */
    private var adapterColorPortrait: ColorPortraitReskinAdapter? = null


    // view
    private var rlPortraitDrawView: RelativeLayout? = null
    private var rcImagePortraitView: RecyclerView? = null
    private var portraitDrawView: PortraitDraw? = null
    private var rcImageColorView: RecyclerView? = null
    private var txtPortraitView: LinearLayout? = null
    private var txtColorPortraitView: LinearLayout? = null
    private var rcRatioColorView: RecyclerView? = null
    private var txtCropPortrait: LinearLayout? = null

    //icon
    private var imgPortraitReskin: ImageView? = null
    private var txtPortraitReskin: TextView? = null
    private var imgColorReskin: ImageView? = null
    private var txtColor: TextView? = null
    private var imgRatioReskin: ImageView? = null
    private var txtRatio: TextView? = null

    // time
    private var time: Long = System.currentTimeMillis()

    /**
     * Current outer gradient, starting as plain white at rotation 90; every setColorPortrait call
     * in this class reads these fields.
     */
    private var startColorOutsideUtils = "#FFFFFF"
    private var endColorOutsideUtils = "#FFFFFF"
    private var rotateOutsideUtils = 90

    /**
     * Current inner gradient, with the same defaults and the same role as the outer fields.
     */
    private var startColorInnerUtils = "#FFFFFF"
    private var endColorInnerUtils = "#FFFFFF"
    private var rotateInnerUtils = 90

    // bitmap
    private var bitmapOrigin: Bitmap? = null

    // size
    private var maxHeight = 0f
    /**
     * Stay 0 until the first layout pass of rlPortraitDrawView; getMaxSize fills them in, and
     * setRatioFormat sizes the container from them.
     */
    private var maxWith = 0f

    // introduction
    private var icIntroduction: View? = null
    private var content: RippleBackground? = null
    private var rlIntroduction: RelativeLayout? = null
    private var rlTouchIntro: RelativeLayout? = null
    private var rlZoomTouch: RelativeLayout? = null
    private var btnStart: TextView? = null
    private var btnNext: TextView? = null

    // layout ads
    private var layoutAdsPortrait: LinearLayout? = null

    // dialog
    private var dialog: NotifyDialogPortrait? = null

    /**
     * Sets up Hawk storage for this context and creates the single notify dialog that backPress
     * reuses.
     */
    init {
        Hawk.init(context).build()
        dialog = NotifyDialogPortrait(context)
        (context as? Activity)?.let {
            UtilLibKotlin.onDestroyed(it) {
                compositeDisposable.dispose()
                compositeDisposable1.dispose()
            }
        }

    }

    /**
     * Must come before createPortrait: configDraw dereferences this bitmap with !!.
     */
    fun setBitmapOrigin(bitmap: Bitmap) {
        this.bitmapOrigin = bitmap
    }

    /**
     * Order matters. The views are stored first, since every later step reads the fields. The
     * layout listener is registered before any sizing. The frame load starts before its adapter
     * exists, but its callback uses adapterPortrait?. so an early result is tolerated. The colour
     * adapter is created before configColor, whose randomColor step needs adapterColorPortrait
     * non-null.
     */
    fun createPortrait(
        imgBackPortrait: View,
        txtPortrait: LinearLayout,
        txtColorPortrait: LinearLayout,
        rcImagePortrait: RecyclerView,
        rcImageColor: RecyclerView,
        rlPortraitDraw: RelativeLayout,
        portraitDraw: PortraitDraw,
        btnSavePortrait: LinearLayout,
        txtCropPortrait: LinearLayout,
        rcRatioColor: RecyclerView,
        icIntroductionView: View,
        contentView: RippleBackground,
        rlIntroductionView: RelativeLayout,
        rlTouchIntroView: RelativeLayout,
        rlZoomTouchView: RelativeLayout,
        btnStartView: TextView,
        btnNextView: TextView,
        imgPortraitReskin: ImageView,
        txtPortraitReskin: TextView,
        imgColorReskin: ImageView,
        txtColor: TextView,
        imgRatioReskin: ImageView,
        txtRatio: TextView,
        layoutAdsPortrait: LinearLayout,
    ) {
        this.layoutAdsPortrait = layoutAdsPortrait
        this.rlPortraitDrawView = rlPortraitDraw
        this.rcRatioColorView = rcRatioColor
        this.portraitDrawView = portraitDraw
        this.rcImageColorView = rcImageColor
        this.rcImagePortraitView = rcImagePortrait
        this.txtPortraitView = txtPortrait
        this.txtColorPortraitView = txtColorPortrait
        this.txtCropPortrait = txtCropPortrait
        this.imgPortraitReskin = imgPortraitReskin
        this.txtPortraitReskin = txtPortraitReskin
        this.imgColorReskin = imgColorReskin
        this.txtColor = txtColor
        this.imgRatioReskin = imgRatioReskin
        this.txtRatio = txtRatio

        // introduction
        this.icIntroduction = icIntroductionView
        this.content = contentView
        this.rlIntroduction = rlIntroductionView
        this.rlTouchIntro = rlTouchIntroView
        this.rlZoomTouch = rlZoomTouchView
        this.btnStart = btnStartView
        this.btnNext = btnNextView

        // Needs rlPortraitDrawView, which is assigned above.
        getMaxSize()

        // start time
        time = System.currentTimeMillis()

        // listener view
        listener(
            imgBackPortrait,
            btnSavePortrait,
        )

        // load data
        loadDataPortrait()

        // create adapter
        createPortraitAdapter()
        createColorPoAdapter()

        // config draw
        configDraw()

        // load color adapter
        configColor()

        // setup rcycleview ratio
        setUpRatioRv()

    }


    private fun configDraw() {
        // The ratio is width divided by height as a float. For example, 1080x1920 gives 0.5625;
        // without toFloat, integer division would give 0.
        this.portraitDrawView!!.setRatio(this.bitmapOrigin!!.width / this.bitmapOrigin!!.height.toFloat())
        this.portraitDrawView!!.setPortraitListener(this)
        this.portraitDrawView!!.setBitmapOrigin(this.bitmapOrigin!!)
    }


    private fun setUpRatioRv() {
        // Item 0 of this list stands for the original image shape, and the other positions index
        // into RatioConfig.listRatio.
        val data = RatioConfig(context).listImage
        val ratioAdapter = RatioPortraitReskinAdapter(data)
        this.rcRatioColorView!!.adapter = ratioAdapter
        this.rcRatioColorView!!.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        ratioAdapter.onItemClick = { _, pos ->
            val ratioPostion = ratioAdapter.getPosition()
            // Tapping the item that is already selected does nothing.
            if (ratioPostion != pos) {
                ratioAdapter.setItemPlayingPosition(pos)
                ratioAdapter.notifyDataSetChanged()

                // The original shape: setRatioFormat(0, 0) gives the container the full measured
                // width and height, and PortraitDraw gets ratio 0 with the origin flag set.
                if (pos == 0) {
                    setRatioFormat(0f, 0f)
                    this.portraitDrawView!!.setRatio(0f)
                    this.portraitDrawView!!.setIsOriginImage(true)
                } else {
                    val ratioConfig = RatioConfig(context)
                    // setRatioFormat takes height first and width second, while PortraitDraw
                    // receives ratioWith / ratioHeight.
                    setRatioFormat(ratioConfig.listRatio[pos].ratioHeight, ratioConfig.listRatio[pos].ratioWith)
                    this.portraitDrawView!!.setRatio(ratioConfig.listRatio[pos].ratioWith / ratioConfig.listRatio[pos].ratioHeight)
                    this.portraitDrawView!!.setIsOriginImage(false)
                }
            }
        }
        // Starts with the original-shape item highlighted, matching the ratio that configDraw set
        // from the bitmap.
        ratioAdapter.setItemPlayingPosition(0)
    }

    /**
     * Height comes from width / ratioWith and is capped at maxHeight. For example, with maxWith
     * 1000, maxHeight 1200 and ratioWith 0.5, the height is 2000, which is too tall, so the result
     * is width 600 and height 1200. Called before the first layout pass, both maxima are 0.
     */
    internal fun setRatioFormat(ratioHeight: Float, ratioWith: Float) {
        var width = maxWith
        var height = width / ratioWith
        // A ratioHeight of 0 marks the original shape, which fills the whole measured container.
        if (ratioHeight == 0f) {
            formatSize(width, maxHeight, ratioHeight)
        } else {
            // fit inside the container height when the ratio is too tall
            if (height > maxHeight) {
                width = maxHeight * (ratioWith)
                height = maxHeight
            }
            formatSize(width, height, ratioWith)
        }
    }

    /**
     * Writes the new size straight into the existing layout params, then asks for a layout 50 ms
     * later through a Handler on the calling thread's looper.
     */
    private fun formatSize(width: Float, height: Float, radioHeight: Float) {
        rlPortraitDrawView!!.layoutParams.width = width.toInt()
        rlPortraitDrawView!!.layoutParams.height = height.toInt()
        Handler().postDelayed({
            rlPortraitDrawView!!.requestLayout()
        }, 50)
    }

    /**
     * A native ad view shown in layoutAdsPortrait is detached first and then handed to the dialog,
     * since a view may have only one parent. The dialog is then shown, with this object as its
     * listener so that dialogClick receives the answer.
     */
    fun backPress() {
        if (this.layoutAdsPortrait?.childCount!! > 0) {
            if (layoutAdsPortrait!!.childCount > 0) {
                val viewNativeAds = layoutAdsPortrait!!.getChildAt(0)
                layoutAdsPortrait!!.removeAllViews()
                this.dialog?.showAds(viewNativeAds)
            }
        }
        this.dialog?.containerNotify()!!.show()
        this.dialog?.notifyClickListener(this)
    }

    /**
     * Press feedback: shrinks the view to 80% in 100 ms and then restores it to full size in
     * another 100 ms; alpha stays at 1 throughout.
     */
    private fun scale(view: View) {
        view.animate()
            .scaleX(0.8f)
            .scaleY(0.8f)
            .alpha(1f)
            .setDuration(100)
            .withEndAction {
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(100)
                    .withEndAction {

                    }
            }
    }

    /**
     * Wires the back and save buttons and the three tab headers. Each tab sets the PortraitDraw
     * tab status, restyles the headers and shows exactly one of the three RecyclerViews.
     */
    private fun listener(
        imgBackPortrait: View,
        btnSavePortrait: LinearLayout,
    ) {
        imgBackPortrait.setOnClickListener {
            scale(imgBackPortrait)
            backPress()
        }

        // save portrait
        btnSavePortrait.setOnClickListener {
            scale(btnSavePortrait)
            saveFile()
        }

        txtCropPortrait!!.setOnClickListener {
            // Only the ratio tab uses "tab_ratio", and only it can trigger the first-time
            // introduction.
            portraitDrawView!!.setStatusTab("tab_ratio")
            setUpIntroductionView()
            // The first text view, icon and image belong to the selected tab; the other two get
            // the unselected colour and icons.
            setItemSelect(
                txtRatio!!,
                txtColor!!,
                txtPortraitReskin!!,
                R.drawable.ic_ratio_reskin_se,
                R.drawable.ic_color_reskin,
                R.drawable.ic_portrait_reskin_1,
                imgRatioReskin!!,
                imgColorReskin!!,
                imgPortraitReskin!!
            )
            rcImageColorView!!.visibility = GONE
            rcImagePortraitView!!.visibility = GONE
            rcRatioColorView!!.visibility = VISIBLE
        }

        // set change backgound
        txtPortraitView!!.setOnClickListener {
            // The frame tab and the colour tab both use "tab_default" and differ only in which
            // list they show.
            portraitDrawView!!.setStatusTab("tab_default")
            setItemSelect(
                txtPortraitReskin!!,
                txtColor!!,
                txtRatio!!,
                R.drawable.ic_portrait_reskin_se_1,
                R.drawable.ic_color_reskin,
                R.drawable.ic_ratio_reskin,
                imgPortraitReskin!!,
                imgColorReskin!!,
                imgRatioReskin!!
            )
            rcImageColorView!!.visibility = GONE
            rcRatioColorView!!.visibility = GONE
            rcImagePortraitView!!.visibility = VISIBLE
        }

        // set color backgound
        txtColorPortraitView!!.setOnClickListener {
            portraitDrawView!!.setStatusTab("tab_default")
            setItemSelect(
                txtColor!!,
                txtPortraitReskin!!,
                txtRatio!!,
                R.drawable.ic_color_reskin_se,
                R.drawable.ic_portrait_reskin_1,
                R.drawable.ic_ratio_reskin,
                imgColorReskin!!,
                imgPortraitReskin!!,
                imgRatioReskin!!
            )
            rcImagePortraitView!!.visibility = GONE
            rcRatioColorView!!.visibility = GONE
            rcImageColorView!!.visibility = VISIBLE
        }

    }

    /**
     * Sets the text colour from a colour resource and places the icon as the top compound
     * drawable.
     */
    private fun setColor(textView: TextView, icon: Int, context: Context, color: Int) {
        textView.setTextColor(context.resources.getColor(color))
        textView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
    }

    /**
     * The selected header gets colour c_512967, and the other two get color_85919B. Glide loads
     * the three drawable resource ids into their image views.
     */
    private fun setItemSelect(
        textViewSelect: TextView,
        textView1: TextView,
        textView2: TextView,
        iconSe: Int,
        icon1: Int,
        icon2: Int,
        imgSe: ImageView,
        img1: ImageView,
        img2: ImageView
    ) {
        textViewSelect.setTextColor(context.resources.getColor(R.color.c_512967))
        textView1.setTextColor(context.resources.getColor(R.color.color_85919B))
        textView2.setTextColor(context.resources.getColor(R.color.color_85919B))
        Glide.with(context).load(iconSe).into(imgSe)
        Glide.with(context).load(icon1).into(img1)
        Glide.with(context).load(icon2).into(img2)
    }

    // save file portrait
    private fun saveFile() {
        // Reads rlPortraitDrawView's drawing cache, with caching switched on only for the capture,
        // and emits one bitmap. The result is observed on the main thread and again posted through
        // runOnUiThread before reaching saveFileSuccess; errors show a toast.
        val rxJ = BaseRx()
        rxJ.composite.add(Observable.create<Bitmap> { emitter ->
            rlPortraitDrawView!!.isDrawingCacheEnabled = true
            val grantedBitmap = Bitmap.createBitmap(rlPortraitDrawView!!.drawingCache)
            rlPortraitDrawView!!.isDrawingCacheEnabled = false
            emitter.onNext(grantedBitmap)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                (context as Activity).runOnUiThread {
                    saveFileSuccess(it)
                }
            }, {
                Toast.makeText(context, "Could not save the image", Toast.LENGTH_SHORT).show()
            }))
    }


    // load data portrait
    private fun loadDataPortrait() {
        // Arguments are the base URL, the file path and two cache folder keys; checkCache starts
        // the load. The callback refills listDetail on the UI thread because it notifies the
        // adapter.
        CallPortrait(
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/",
            "o/API%2Fportrait.json?alt=media&token=YOUR_TOKEN",
            "FOLDER_CACHE_PORTRAIT",
            "FOLDER_CACHE_TIME_PORTRAIT",
            context,
            compositeDisposable
        ) {
            (context as Activity).runOnUiThread {
                listDetail.clear()
                listDetail.addAll(it)
                // Needs at least one loaded item, or add(1, …) throws. For example, a loaded list
                // [A, B, C] becomes [A, empty, B, C].
                listDetail.add(1, DataPortraitDetail("", ""))
                adapterPortrait?.notifyDataSetChanged()
                // loadItem reads index 2, so at least two loaded items are needed; in the example
                // above it shows B.
                loadItem()

            }
        }.checkCache()
    }

    @SuppressLint("CheckResult")
    private fun loadItemDefault() {
        // The random index starts at 2, so the first entry and the empty entry at index 1 are
        // never picked. Reached through the frame adapter's onBitmapRandom.
        val number = UtilsPortrait.getRandomNumber(2, listDetail.size - 1)
        val activity = context as Activity
        // Skipped once the activity is destroyed, because Glide.with rejects a destroyed activity.
        if (!activity.isDestroyed) {
            Glide.with(activity)
                .asBitmap()
                .load(listDetail[number].urlFrames)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The gradient is re-applied after every frame change so that the new
                        // frame keeps the current colours. The adapter highlight follows the
                        // random index.
                        portraitDrawView?.setPortraitBitmap(resource)
                        adapterPortrait!!.checkBgPosition(number)
                        portraitDrawView!!.setColorPortrait(
                            startColorOutsideUtils,
                            endColorOutsideUtils,
                            rotateOutsideUtils,
                            startColorInnerUtils,
                            endColorInnerUtils,
                            rotateInnerUtils
                        )
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                })
        }


    }

    @SuppressLint("CheckResult")
    private fun loadItem() {
        val activity = context as Activity
        if (!activity.isDestroyed) {
            // Always index 2, the first real frame after the empty entry; the same
            // destroyed-activity check applies.
            Glide.with(activity)
                .asBitmap()
                .load(listDetail[2].urlFrames)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        portraitDrawView?.setPortraitBitmap(resource)
                        adapterPortrait?.checkBgPosition(2)
                        // Only this first-load path hides the progress indicator.
                        goneProgress()
                        portraitDrawView!!.setColorPortrait(
                            startColorOutsideUtils,
                            endColorOutsideUtils,
                            rotateOutsideUtils,
                            startColorInnerUtils,
                            endColorInnerUtils,
                            rotateInnerUtils
                        )
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                })
        }


    }

    // create portrait adapter
    private fun createPortraitAdapter() {
        // A null bitmap from the adapter resets PortraitDraw to its default portrait and leaves
        // the gradient untouched. A real bitmap is drawn and then recoloured with the stored
        // gradient. Either way the tapped position is highlighted.
        adapterPortrait = PortraitReskinAdapter(
            listDetail,
            onItemPortraitClick = { bitmap, pos ->
                if (bitmap != null) {
                    portraitDrawView?.setPortraitBitmap(bitmap)
                    portraitDrawView!!.setColorPortrait(
                        startColorOutsideUtils,
                        endColorOutsideUtils,
                        rotateOutsideUtils,
                        startColorInnerUtils,
                        endColorInnerUtils,
                        rotateInnerUtils
                    )
                } else {
                    portraitDrawView?.setBitmapPortraitDefault()
                }
                adapterPortrait!!.checkBgPosition(pos)
            },
            onItemClickRandomPortrait = {
                loadItemDefault()
            }
        )
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcImagePortraitView?.layoutManager = linearLayoutManager
        rcImagePortraitView?.adapter = adapterPortrait
    }

    // create adapter color portrait
    private fun createColorPoAdapter() {
        // Clicks store all six values before drawing, so later frame changes keep this colour. The
        // random callback starts at index 1, skipping the entry at index 0 that holds the colours
        // in effect when the list loaded.
        adapterColorPortrait = ColorPortraitReskinAdapter(
            listDetailColor,
            onItemColorPortraitClick = { pos, startOusite, endOutside, rotateOutside, startInner, endInner, rotateInner ->
                startColorOutsideUtils = startOusite
                endColorOutsideUtils = endOutside
                rotateOutsideUtils = rotateOutside

                startColorInnerUtils = startInner
                endColorInnerUtils = endInner
                rotateInnerUtils = rotateInner
                adapterColorPortrait!!.checkBgPosition(pos)
                portraitDrawView!!.setColorPortrait(
                    startOusite,
                    endOutside,
                    rotateOutside,
                    startInner,
                    endInner,
                    rotateInner
                )
            },
            onItemRandomClick = {
                val numberRanndom = UtilsPortrait.getRandomNumber(1, listDetailColor.size - 1)

                startColorOutsideUtils = listDetailColor[numberRanndom].startColorOutside
                endColorOutsideUtils = listDetailColor[numberRanndom].endColorOutside
                rotateOutsideUtils = listDetailColor[numberRanndom].rotateOutside

                startColorInnerUtils = listDetailColor[numberRanndom].startColorInner
                endColorInnerUtils = listDetailColor[numberRanndom].endColorInner
                rotateInnerUtils = listDetailColor[numberRanndom].rotateInner

                portraitDrawView!!.setColorPortrait(
                    startColorOutsideUtils,
                    endColorOutsideUtils,
                    rotateOutsideUtils,
                    startColorInnerUtils,
                    endColorInnerUtils,
                    rotateInnerUtils
                )
                adapterColorPortrait!!.checkBgPosition(numberRanndom)
            },
        )
        val llm = LinearLayoutManager(context)
        llm.orientation = LinearLayoutManager.HORIZONTAL
        rcImageColorView?.layoutManager = llm
        rcImageColorView?.adapter = adapterColorPortrait
    }

    // load data color portrait
    private fun configColor() {
        // Same loader pattern as the frame list, with its own cache keys and disposable.
        CallColor(
            " https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/",
            "o/API%2Fdefine_color_portrait.json?alt=media&token=YOUR_TOKEN",
            "FOLDER_CACHE_COLOR",
            "FOLDER_CACHE_TIME_COLOR",
            context,
            compositeDisposable1
        ) {
            (context as Activity).runOnUiThread {
                listDetailColor.clear()
                listDetailColor.addAll(it)
                // Index 0 stores the gradient in effect at load time, which is the white defaults
                // unless a colour was already chosen.
                listDetailColor.add(
                    0, ColorData(
                        startColorOutsideUtils,
                        endColorOutsideUtils,
                        rotateOutsideUtils,
                        startColorInnerUtils,
                        endColorInnerUtils,
                        rotateInnerUtils
                    )
                )
                adapterColorPortrait?.notifyDataSetChanged()
                // Picks the first random colour once the list has arrived.
                randomColor()
            }
        }.checkCache()
    }

    /**
     * Updates only the stored fields and the highlight; PortraitDraw receives them on its next
     * setColorPortrait call, from a frame load or from randomColorPortrait. The index starts at 1,
     * so the list needs at least one loaded entry besides index 0.
     */
    private fun randomColor() {
        val numberRanndom = UtilsPortrait.getRandomNumber(1, listDetailColor.size - 1)

        startColorOutsideUtils = listDetailColor[numberRanndom].startColorOutside
        endColorOutsideUtils = listDetailColor[numberRanndom].endColorOutside
        rotateOutsideUtils = listDetailColor[numberRanndom].rotateOutside

        startColorInnerUtils = listDetailColor[numberRanndom].startColorInner
        endColorInnerUtils = listDetailColor[numberRanndom].endColorInner
        rotateInnerUtils = listDetailColor[numberRanndom].rotateInner

        adapterColorPortrait!!.checkBgPosition(numberRanndom)
    }

    /**
     * Runs once: the first global layout reports the container's real size to both this class and
     * PortraitDraw, and the listener then removes itself so later layouts, including those caused
     * by formatSize, do not change the maxima.
     */
    private fun getMaxSize() {
        val vto: ViewTreeObserver = rlPortraitDrawView!!.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                maxWith = rlPortraitDrawView!!.width.toFloat()
                maxHeight = rlPortraitDrawView!!.height.toFloat()
                portraitDrawView!!.setSizeView(maxWith, maxHeight)
                rlPortraitDrawView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Shown only while UtilsPortrait.isStart returns false. The overlay is made visible, the
     * ripple animation starts and IntroductionView wires the tutorial buttons.
     */
    private fun setUpIntroductionView() {
        val checkIsStart = UtilsPortrait.isStart(context)
        if (!checkIsStart) {
            rlIntroduction!!.visibility = VISIBLE
            content!!.startRippleAnimation()
            val introductionView = IntroductionView(context)
            introductionView.createIntroductionView(
                rlIntroduction!!,
                rlTouchIntro!!,
                rlZoomTouch!!,
                btnStart!!,
                btnNext!!
            )
        }
    }

    override fun updateSize(w: Int, h: Int) {

    }

    /**
     * Called by PortraitDraw; the stored gradient is re-applied 200 ms later on the calling
     * thread's looper.
     */
    override fun randomColorPortrait() {
        Handler().postDelayed({
            portraitDrawView!!.setColorPortrait(
                startColorOutsideUtils,
                endColorOutsideUtils,
                rotateOutsideUtils,
                startColorInnerUtils,
                endColorInnerUtils,
                rotateInnerUtils
            )
        }, 200)
    }

    /**
     * true captures the drawing area as saveFile does; false leaves through onBackPortrait without
     * saving.
     */
    override fun dialogClick(isSaveFile: Boolean) {
        if (isSaveFile) {
            saveFile()
        } else {
            this.onBackPortrait()
        }
    }

    /**
     * Puts an ad view back into the screen's ad container; addView throws IllegalStateException
     * when the view still has a parent, and that case is ignored.
     */
    override fun onViewAds(view: View) {
        try {
            layoutAdsPortrait!!.addView(view)
        } catch (e: IllegalStateException) {

        }
    }

}
