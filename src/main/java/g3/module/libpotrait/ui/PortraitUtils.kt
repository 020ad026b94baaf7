/*
 * Drives a portrait-frame editing screen: it wires caller-supplied views to a PortraitDraw canvas,
 * fetches frame and color lists from remote JSON, and lets the user switch between frame, color
 * and aspect-ratio tabs. setBitmapOrigin must be called before createPortrait, which stores the
 * views, measures the drawing area once, attaches click handlers, starts both fetches and builds
 * the adapters and ratio list. Frame and color choices meet in the six gradient fields, which are
 * re-applied to PortraitDraw whenever a new frame bitmap arrives. Saving renders the drawing
 * container to a Bitmap handed to saveFileSuccess. The context must be an Activity, since several
 * paths cast it.
 */
package g3.module.libpotrait.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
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
import g3.module.libpotrait.adapter.ColorPortraitAdapter
import g3.module.libpotrait.adapter.PortraitAdapter
import g3.module.libpotrait.adapter.RatioPortraitAdapter
import g3.module.libpotrait.data.RatioConfig
import g3.module.libpotrait.data.entities.ColorData
import g3.module.libpotrait.data.entities.DataPortraitDetail
import g3.module.libpotrait.data.entities.RatioImage
import g3.module.libpotrait.data.remote.CallColor
import g3.module.libpotrait.data.remote.CallPortrait
import g3.module.libpotrait.ui.customview.PortraitDraw
import g3.module.libpotrait.ui.dialog.NotifyDialogPortrait
import g3.module.libpotrait.ui.view.IntroductionView
import g3.module.libpotrait.utils.BaseRx
import g3.module.libpotrait.utils.UtilsPortrait
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Implements PortraitDraw.PortraitInterface so the canvas can ask for colors again, and
 * NotifyDialogPortrait.NotifyListener so the back dialog can report the user's choice.
 */
class PortraitUtils(
    private val context: Context,
    private val onBackPortrait: () -> Unit,
    private val saveFileSuccess: (bitmap: Bitmap) -> Unit
) : PortraitDraw.PortraitInterface, NotifyDialogPortrait.NotifyListener {

    // variable
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds the color-list fetch, kept apart from compositeDisposable, which is passed to the
     * portrait-frame fetch.
     */
    private val compositeDisposable1 = CompositeDisposable()
    private var portraitDrawView: PortraitDraw ?= null
    private var adapterPortrait: PortraitAdapter?=null
    private var adapterColorPortrait: ColorPortraitAdapter?=null
    private var rcImagePortraitView: RecyclerView?=null
    private var rcImageColorView: RecyclerView?=null
    private var rcRatioColorView: RecyclerView?= null
    private var txtPortraitView: TextView ?= null
    private var txtColorPortraitView : TextView ?= null
    private var content : RippleBackground?=null
    private var rlIntroduction: RelativeLayout?=null
    private var rlTouchIntro: RelativeLayout?=null
    private var rlZoomTouch: RelativeLayout?=null
    private var btnStart: TextView?=null
    private var btnNext: TextView?=null
    /**
     * Source image for the canvas; configDraw dereferences it with !!, so it has to be set before
     * createPortrait runs.
     */
    private var bitmapOrigin : Bitmap?=null
    /**
     * Color presets from the remote list, with the current gradient inserted at index 0 by
     * configColor.
     */
    private val listDetailColor = arrayListOf<ColorData>()
    /**
     * Frame entries from the remote list, with an empty DataPortraitDetail inserted at index 1 by
     * loadDataPortrait.
     */
    private val listDetail = arrayListOf<DataPortraitDetail>()
    private var layoutAdsPortrait : LinearLayout ?= null
    private  var icIntroduction: View ?=null
    /**
     * Full size of the drawing container, 0 until the first global layout pass; setRatioFormat
     * fits every ratio inside these bounds.
     */
    private var maxHeight = 0f
    private var maxWith = 0f
    private var rlPortraitDrawView : RelativeLayout?=null
    private var time =System.currentTimeMillis()

    /**
     * Current gradient state, starting as white with rotation 90; each frame load passes these six
     * values to PortraitDraw so the chosen colors survive frame changes.
     */
    private var startColorOutsideUtils  = "#FFFFFF"
    private var endColorOutsideUtils ="#FFFFFF"
    private var rotateOutsideUtils = 90
    private var startColorInnerUtils = "#FFFFFF"
    private var endColorInnerUtils ="#FFFFFF"
    private var rotateInnerUtils = 90

    init {
        // Initializes Hawk key-value storage when the helper is constructed, before any view
        // setup.
        Hawk.init(context).build()
    }

    fun setBitmapOrigin(bitmap: Bitmap) {
        this.bitmapOrigin =bitmap
    }

    fun createPortrait(
        imgBackPortrait: ImageView, txtPortrait: TextView, txtColorPortrait: TextView,
        rcImagePortrait: RecyclerView, rcImageColor: RecyclerView, rlPortraitDraw: RelativeLayout,
        portraitDraw : PortraitDraw, btnSavePortrait: LinearLayout, txtCropPortrait : TextView,
        rcRatioColor: RecyclerView,
        icIntroductionView: View,
        contentView: RippleBackground,
        rlIntroductionView : RelativeLayout,
        rlTouchIntroView: RelativeLayout,
        rlZoomTouchView : RelativeLayout, btnStartView :TextView, btnNextView : TextView
    ) {

        this.rlPortraitDrawView= rlPortraitDraw
        this.rcRatioColorView= rcRatioColor
        this.portraitDrawView= portraitDraw
        this.rcImageColorView =rcImageColor
        this.rcImagePortraitView = rcImagePortrait
        this.txtPortraitView = txtPortrait
        this.txtColorPortraitView = txtColorPortrait
        this.icIntroduction = icIntroductionView
        this.content = contentView
        this.rlIntroduction = rlIntroductionView
        this.rlTouchIntro = rlTouchIntroView
        this.rlZoomTouch = rlZoomTouchView
        this.btnStart =btnStartView
        this.btnNext = btnNextView

        // Registers the layout listener first, so the container's full size is captured on its
        // first layout pass.
        getMaxSize()

        time =System.currentTimeMillis()

        listener(imgBackPortrait, btnSavePortrait, txtCropPortrait)
        // Starts the frame fetch before the adapter exists; the data callback refreshes
        // adapterPortrait through a safe call, so it does not fail if it runs before
        // createPortraitAdapter.
        loadDataPortrait()
        createPortraitAdapter()
        createColorPoAdapter()
        // Needs bitmapOrigin, so a missing setBitmapOrigin call fails here with a
        // NullPointerException.
        configDraw()
        configColor()
        setUpRatioRv()
    }


    private fun configDraw() {
        // Gives the canvas the source image's width-to-height ratio, e.g. a 1200x800 bitmap gives
        // 1.5.
        portraitDrawView!!.setRatio(bitmapOrigin!!.width.toFloat() / bitmapOrigin!!.height.toFloat())
        portraitDrawView!!.setPortraitListener(this)
        portraitDrawView!!.setBitmapOrigin(bitmapOrigin!!)
    }

    private fun setUpRatioRv() {
        val list = RatioConfig(context = context).listImage
        val adapter = RatioPortraitAdapter(list)
        rcRatioColorView!!.adapter = adapter
        rcRatioColorView!!.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Resizes the container for the tapped ratio and marks that item as selected.
        adapter.onItemClick = { ratioButton: RatioImage, i: Int ->
            setRatioFormat( ratioButton.ratioHeight, ratioButton.ratioWith)
            adapter.setItemPlayingPosition(i)
        }
        // Marks the first ratio entry as selected at startup.
        adapter.setItemPlayingPosition(0)
    }

    /**
     * Fits the container to a ratio inside maxWith x maxHeight: it starts from full width and
     * derives the height, and if that is too tall it takes full height and derives the width. With
     * a 1000x800 area and ratioWith 2, height is 500 and fits, giving 1000x500; with ratioWith 1,
     * height 1000 exceeds 800, giving 800x800. A ratioHeight of 0 restores the full area.
     */
    fun setRatioFormat(ratioHeight: Float, ratioWith: Float) {
        var newWith = maxWith;
        var newHeight = maxWith / ratioWith

        if (ratioHeight == 0f) {
            formatSize(maxWith, maxHeight, ratioHeight)
        } else {
            if (newHeight > maxHeight) {
                newHeight = maxHeight
                newWith = newHeight * ratioWith
            }
            formatSize(newWith, newHeight, ratioWith)
        }

    }

    /**
     * Writes the new size into the container's existing layout params, then asks for a layout 50
     * ms later on the calling thread's Handler.
     */
    private fun formatSize(
        newWith: Float,
        newHeight: Float,
        ratioHeight: Float
    ) {
        rlPortraitDrawView!!.layoutParams.width = newWith.toInt()
        rlPortraitDrawView!!.layoutParams.height = newHeight.toInt()
        Handler().postDelayed({
            rlPortraitDrawView!!.requestLayout()
        }, 50)
    }


    /**
     * Shows the confirmation dialog and registers this class as its listener; the answer arrives
     * in dialogClick.
     */
    fun backPress() {
        val dialogNotifyPortrait = NotifyDialogPortrait(context)
        dialogNotifyPortrait.containerNotify().show()
        dialogNotifyPortrait.notifyClickListener(this)
    }

    /**
     * Press feedback: shrinks the view to 80% over 100 ms, then grows it back to full size over
     * another 100 ms.
     */
    private fun scale(view: View) {
        view.animate()
            .scaleX(0.8f).scaleY(0.8f)
            .alpha(1f)
            .setDuration(100)
            .withEndAction {
                view.animate().scaleX(1f).scaleY(1f).alpha(1f)
                    .setDuration(100).withEndAction {
                    }
            }
    }

    private fun listener(
        imgBackPortrait: ImageView,
        btnSavePortrait: LinearLayout,
        txtCropPortrait: TextView
    ) {
        // Back icon opens the save-or-leave dialog instead of leaving at once.
        imgBackPortrait.setOnClickListener {
            scale(imgBackPortrait)
            backPress()
        }

        btnSavePortrait.setOnClickListener {
            scale(btnSavePortrait)

            saveFile()
        }

        // Ratio tab: switches the canvas to "tab_ratio", may show the first-run introduction,
        // highlights itself, dims the other two tabs and shows only the ratio list.
        txtCropPortrait.setOnClickListener {
            portraitDrawView!!.setStatusTab("tab_ratio")
            setUpIntroductionView()

            setColor(
                txtCropPortrait,
                R.drawable.ic_crop_portrait_svg_2_select,
                context,
                R.color.color_select_portrait
            )
            setColor(
                txtColorPortraitView!!, R.drawable.ic_color_potrait,
                context, R.color.color_white_portrait
            )
            setColor(
                txtPortraitView!!, R.drawable.ic_potrait_un_select,
                context, R.color.color_white_portrait
            )
            rcImageColorView!!.visibility = View.GONE
            rcImagePortraitView!!.visibility = View.GONE
            rcRatioColorView!!.visibility = View.VISIBLE
        }

        // Frame tab: restores "tab_default", highlights itself and shows only the frame list.
        txtPortraitView!!.setOnClickListener {
            portraitDrawView!!.setStatusTab("tab_default")

            setColor(
                txtPortraitView!!, R.drawable.ic_potrait,
                context, R.color.color_select_portrait
            )
            setColor(
                txtColorPortraitView!!, R.drawable.ic_color_potrait,
                context, R.color.color_white_portrait
            )
            setColor(
                txtCropPortrait,
                R.drawable.ic_crop_portrait_svg_2,
                context,
                R.color.color_white_portrait
            )
            rcImageColorView!!.visibility = View.GONE
            rcRatioColorView!!.visibility = View.GONE
            rcImagePortraitView!!.visibility = View.VISIBLE
        }

        // Color tab: also uses "tab_default" on the canvas, highlights itself and shows only the
        // color list.
        txtColorPortraitView!!.setOnClickListener {
            portraitDrawView!!.setStatusTab("tab_default")

            setColor(
                txtColorPortraitView!!, R.drawable.ic_color_potrait_select,
                context, R.color.color_select_portrait
            )
            setColor(
                txtPortraitView!!, R.drawable.ic_potrait_un_select,
                context, R.color.color_white_portrait
            )
            setColor(
                txtCropPortrait,
                R.drawable.ic_crop_portrait_svg_2,
                context,
                R.color.color_white_portrait
            )
            rcImagePortraitView!!.visibility = View.GONE
            rcRatioColorView!!.visibility = View.GONE
            rcImageColorView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the label color and puts the icon above the text, the second slot of left, top, right,
     * bottom.
     */
    private fun setColor(textView: TextView, drawable: Int, context: Context, color: Int) {
        textView.setTextColor(context.resources.getColor(color))
        textView.setCompoundDrawablesWithIntrinsicBounds(
            0,
            drawable,
            0,
            0
        )
    }

    /**
     * Renders the drawing container through its drawing cache on the main thread and passes the
     * Bitmap to saveFileSuccess; any error in the chain shows a toast. The cache is switched off
     * right after the bitmap is built from it.
     */
    private fun saveFile() {
        val rx = BaseRx()
        rx.composite.add(Observable.create<Bitmap> { emitter ->
            rlPortraitDrawView!!.isDrawingCacheEnabled = true
            val bitmap = Bitmap.createBitmap(rlPortraitDrawView!!.drawingCache)
            rlPortraitDrawView!!.isDrawingCacheEnabled = false

            emitter.onNext(bitmap)
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe({
            (context as Activity).runOnUiThread {
                saveFileSuccess(it)
            }
        }, {
            Toast.makeText(context, "Could not save the image", Toast.LENGTH_SHORT).show()
        }))
    }

    /**
     * Requests the frame list; the callback swaps the list contents on the UI thread, inserts a
     * blank entry at index 1, refreshes the adapter and loads the frame at index 2.
     */
    private fun loadDataPortrait() {
        CallPortrait(
                "https://firebasestorage.googleapis.com/v0/b/storage-app.example/",
                "o/API%2Fportrait.json?alt=media&token=YOUR_STORAGE_TOKEN",
                "FOLDER_CACHE_PORTRAIT",
                "FOLDER_CACHE_TIME_PORTRAIT", context, compositeDisposable, {
            (context as Activity).runOnUiThread {
                listDetail.clear()
                listDetail.addAll(it)
                // From here on index 1 is the blank entry, so real frames start at index 2 and the
                // fetched list needs at least two entries for loadItem to work.
                listDetail.add(1, DataPortraitDetail("", ""))
                adapterPortrait?.notifyDataSetChanged()
                loadItem()
            }
        }).checkCache()
    }

    /**
     * Loads a random frame, choosing its index through getRandomNumber with bounds 2 and the last
     * index, which keeps away from index 0 and the blank entry at 1. Once the bitmap is ready it
     * goes to the canvas, the adapter highlights that index and the current gradient is applied
     * again.
     */
    private fun loadItemDefault() {
        val random = UtilsPortrait.getRandomNumber(2, listDetail.size - 1)
        // Glide.with refuses a destroyed Activity, so the load is skipped once the screen is gone.
        if (!(context as Activity).isDestroyed) {
            Glide.with(context).asBitmap().load(listDetail[random].urlFrames).into(
                object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        portraitDrawView?.setPortraitBitmap(resource)
                        adapterPortrait!!.checkBgPosition(random)
                        portraitDrawView!!.setColorPortrait(startColorOutsideUtils, endColorOutsideUtils, rotateOutsideUtils, startColorInnerUtils, endColorInnerUtils, rotateInnerUtils)
                    }

                })
        }
    }

    /**
     * Loads the first real frame, index 2, as the starting portrait, highlights it and applies the
     * current gradient.
     */
    private fun loadItem() {
        if (!(context as Activity).isDestroyed) {
            Glide.with(context).asBitmap().load(listDetail[2].urlFrames).into(
                object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        portraitDrawView?.setPortraitBitmap(resource)
                        adapterPortrait!!.checkBgPosition(2)
                        portraitDrawView!!.setColorPortrait(startColorOutsideUtils, endColorOutsideUtils, rotateOutsideUtils, startColorInnerUtils, endColorInnerUtils, rotateInnerUtils)

                    }

                })
        }
    }


    /**
     * A tapped item delivers either a bitmap, which becomes the portrait with the current
     * gradient, or null, which resets the canvas to its default portrait; either way index i is
     * highlighted. The second callback loads a random frame.
     */
    private fun createPortraitAdapter() {
        adapterPortrait = PortraitAdapter(listDetail, { portraitImage, i ->
            if (portraitImage != null) {
                portraitDrawView?.setPortraitBitmap(portraitImage)
                portraitDrawView!!.setColorPortrait(startColorOutsideUtils, endColorOutsideUtils, rotateOutsideUtils, startColorInnerUtils, endColorInnerUtils, rotateInnerUtils)
            } else {
                portraitDrawView?.setBitmapPortraitDefault()
            }
            adapterPortrait!!.checkBgPosition(i)

        }, {
            loadItemDefault()
        })
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        rcImagePortraitView?.layoutManager = linearLayoutManager
        rcImagePortraitView?.adapter = adapterPortrait

    }

    private fun createColorPoAdapter() {

        // The tap callback stores the chosen gradient in the fields so later frame loads reuse it,
        // then highlights and applies it. The second callback does the same with a preset chosen
        // through getRandomNumber from index 1 up to the last index, keeping away from index 0.
        adapterColorPortrait = ColorPortraitAdapter(listDetailColor,
            { i, startColorOutsideUtils, endColorOutsideUtils, rotateOutsideUtils, startColorInnerUtils, endColorInnerUtils, rotateInnerUtils ->
                this.startColorOutsideUtils=startColorOutsideUtils
                this.endColorOutsideUtils= endColorOutsideUtils
                this.rotateOutsideUtils=rotateOutsideUtils
                this.startColorInnerUtils =startColorInnerUtils
                this.endColorInnerUtils= endColorInnerUtils
                this.rotateInnerUtils=rotateInnerUtils

                adapterColorPortrait!!.checkBgPosition(i)
                portraitDrawView!!.setColorPortrait(
                    startColorOutsideUtils,
                    endColorOutsideUtils,
                    rotateOutsideUtils,
                    startColorInnerUtils,
                    endColorInnerUtils,
                    rotateInnerUtils
                )
            },
            {
                val random = UtilsPortrait.getRandomNumber(1, listDetailColor.size - 1)
                startColorOutsideUtils= listDetailColor[random].startColorOutside
                endColorOutsideUtils = listDetailColor[random].endColorOutside
                rotateOutsideUtils = listDetailColor[random].rotateOutside
                startColorInnerUtils = listDetailColor[random].startColorInner
                endColorInnerUtils = listDetailColor[random].endColorInner
                rotateInnerUtils = listDetailColor[random].rotateInner
                portraitDrawView!!.setColorPortrait(
                    startColorOutsideUtils,
                    endColorOutsideUtils,
                    rotateOutsideUtils,
                    startColorInnerUtils,
                    endColorInnerUtils,
                    rotateInnerUtils
                )
                adapterColorPortrait!!.checkBgPosition(random)
            }
        )
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        rcImageColorView?.layoutManager = linearLayoutManager
        rcImageColorView?.adapter = adapterColorPortrait

    }

    /**
     * Requests the color presets; the callback rebuilds the list on the UI thread with the current
     * gradient as entry 0, refreshes the adapter and then picks a random starting preset.
     */
    private fun configColor() {
        CallColor(" https://firebasestorage.googleapis.com/v0/b/storage-app.example/",
            "o/API%2Fdefine_color_portrait.json?alt=media&token=YOUR_STORAGE_TOKEN",
            "FOLDER_CACHE_COLOR" ,"FOLDER_CACHE_TIME_COLOR", context, compositeDisposable1,
            {
                (context as Activity).runOnUiThread {
                    listDetailColor.clear()
                    listDetailColor.addAll(it)
                    listDetailColor.add(0,
                        ColorData(
                            startColorOutsideUtils,
                            endColorOutsideUtils,
                            rotateOutsideUtils,
                            startColorInnerUtils,
                            endColorInnerUtils,
                            rotateInnerUtils
                        )
                    )
                    adapterColorPortrait?.notifyDataSetChanged()
                    randomColor()
                }
            }).checkCache()
    }

    /**
     * Stores a random preset, bounded by index 1 and the last index, in the gradient fields and
     * highlights it, but does not push it to the canvas; the colors show up on the next
     * setColorPortrait call, such as a frame load or randomColorPortrait.
     */
    private fun randomColor() {
        val random = UtilsPortrait.getRandomNumber(1, listDetailColor.size - 1)
        startColorOutsideUtils= listDetailColor[random].startColorOutside
        endColorOutsideUtils = listDetailColor[random].endColorOutside
        rotateOutsideUtils = listDetailColor[random].rotateOutside
        startColorInnerUtils = listDetailColor[random].startColorInner
        endColorInnerUtils = listDetailColor[random].endColorInner
        rotateInnerUtils = listDetailColor[random].rotateInner
        adapterColorPortrait!!.checkBgPosition(random)

    }


    // get width height default
    private fun getMaxSize() {
        // Reads the container size on the first global layout and then removes the listener, so
        // later resizes from formatSize do not shrink the stored maxima.
        rlPortraitDrawView!!.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                maxWith = rlPortraitDrawView!!.width.toFloat()
                maxHeight = rlPortraitDrawView!!.height.toFloat()
                portraitDrawView!!.setSizeView(maxWith,maxHeight)
                rlPortraitDrawView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Shows the overlay only while UtilsPortrait.isStart reports false, starts the ripple and lets
     * IntroductionView drive the overlay's views and buttons.
     */
    private fun setUpIntroductionView() {
        if (!UtilsPortrait.isStart(context)) {
            rlIntroduction!!.visibility = View.VISIBLE
            content!!.startRippleAnimation()
            val introductionView= IntroductionView(context)
            introductionView.createIntroductionView(rlIntroduction!!,rlTouchIntro!!,rlZoomTouch!!,btnStart!!, btnNext!!)
        }

    }

    /**
     * Called by PortraitDraw; applies the stored gradient 200 ms later instead of choosing new
     * colors.
     */
    override fun randomColorPortrait() {
        Handler().postDelayed({
            portraitDrawView!!.setColorPortrait(startColorOutsideUtils, endColorOutsideUtils, rotateOutsideUtils, startColorInnerUtils, endColorInnerUtils, rotateInnerUtils)
        }, 200)
    }

    /**
     * true from the dialog saves the image; false calls onBackPortrait.
     */
    override fun dialogClick(
        z: Boolean
    ) {
        if (z) {
            saveFile()
        } else {
            onBackPortrait()
        }
    }

    /**
     * Required by PortraitDraw.PortraitInterface; this class does nothing with size or ad
     * callbacks.
     */
    override fun updateSize(w: Int, h: Int) {
    }

    override fun onViewAds(view: View) {
    }
}
