/*
 * Sets up a FilterView editing screen. createFilter stores the source bitmap, views and controls,
 * and sizes the FilterView to the bitmap's aspect ratio. It then builds a ViewTabFilterNewReskin
 * whose callbacks push the chosen filter bitmap, mode and opacity into the FilterView, and it
 * hooks up the back and save buttons. The constructor starts Hawk and refills the shared
 * UtilsFilterNew.listColorItem, and getMaxSize writes UtilsFilterNew.MAX_SIZE after layout, so
 * both values live outside this instance. setBitmap, setUnLogAds and scrollToPositionZero assume
 * createFilter has already run.
 */
package g3.module.modulefilter_new.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.hawk.Hawk

import g3.module.modulefilter_new.R
import g3.module.modulefilter_new.ui.customview.FilterView
import g3.module.modulefilter_new.utils.BaseRx
import g3.module.modulefilter_new.utils.UtilsFilterNew

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * saveFilter receives the captured canvas bitmap, backFilter runs on the back button, and
 * ShowAdsFilterNew is handed to the tab view. context must be an Activity, because setBitmap and
 * saveFile cast it.
 */
class FilterNewUtilsReskin(
    private val context: Context,
    private val ShowAdsFilterNew: () -> Unit,
    private val saveFilter: (bitmap: Bitmap) -> Unit,
    private val backFilter: () -> Unit
) {

    /**
     * Assigned only in createFilter, so setBitmap or a save before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var filter: FilterView
    /**
     * Progress overlay for saving. Only the first createFilter overload sets it; with the other it
     * stays null and the ?. calls skip it.
     */
    private var rlPro: RelativeLayout? = null
    private var rcApiFilter: RecyclerView? = null
    private lateinit var seekBarFilter: SeekBar
    private lateinit var txtSizeFilter: TextView

    /**
     * Built in initViewApi; the !! in setUnLogAds and setBitmap need it to exist.
     */
    private var viewTabFilterSky: ViewTabFilterNewReskin? = null

    private var bitmapOrigin: Bitmap? = null


    init {
        Hawk.init(context).build()
        addListColor()
    }

    fun createFilter(
        imgBackPortrait: ImageView,
        btnSavePortrait: ImageView,
        rlFilter: RelativeLayout,
        rcApiFilterParameter: RecyclerView,
        seekBarFilterParameter: SeekBar,
        bitmap: Bitmap?,
        txtSizeFilterParameter: TextView,
        rcApiFolderFilter: RecyclerView,
        filterView: FilterView,
        rlDrawFilter: RelativeLayout,
        rlPro: RelativeLayout
    ) {
        // The layout listener is registered first so MAX_SIZE is updated on the next layout pass.
        getMaxSize(rlDrawFilter)
        this.bitmapOrigin = bitmap
        this.filter = filterView
        this.rlPro = rlPro
        this.seekBarFilter = seekBarFilterParameter
        this.txtSizeFilter = txtSizeFilterParameter
        this.rcApiFilter = rcApiFilterParameter
        configFilter()
        initViewApi(
            rlFilter,
            rcApiFilterParameter,
            seekBarFilterParameter,
            bitmap,
            txtSizeFilterParameter,
            rcApiFolderFilter
        )
        listener(imgBackPortrait, btnSavePortrait)
    }

    fun createFilter(
        imgBackPortrait: ImageView,
        btnSavePortrait: ImageView,
        rlFilter: RelativeLayout,
        rcApiFilterParameter: RecyclerView,
        seekBarFilterParameter: SeekBar,
        bitmap: Bitmap?,
        txtSizeFilterParameter: TextView,
        rcApiFolderFilter: RecyclerView,
        filterView: FilterView,
        rlDrawFilter: RelativeLayout
    ) {
        getMaxSize(rlDrawFilter)
        this.bitmapOrigin = bitmap
        this.filter = filterView
        this.seekBarFilter = seekBarFilterParameter
        this.txtSizeFilter = txtSizeFilterParameter
        this.rcApiFilter = rcApiFilterParameter
        configFilter()
        initViewApi(
            rlFilter,
            rcApiFilterParameter,
            seekBarFilterParameter,
            bitmap,
            txtSizeFilterParameter,
            rcApiFolderFilter
        )
        listener(imgBackPortrait, btnSavePortrait)
    }

    fun setUnLogAds(){
        viewTabFilterSky!!.unLockFilter()
    }


    /**
     * The listener removes itself on the first global layout, so it runs once. If the area is
     * wider than 54dp, MAX_SIZE becomes its width minus 50dp in pixels. Narrower areas leave the
     * previous value unchanged.
     */
    private fun getMaxSize(rlDrawFilter: RelativeLayout) {
        val viewTreeObserver = rlDrawFilter.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @Suppress("DEPRECATION")
            override fun onGlobalLayout() {
                rlDrawFilter.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (rlDrawFilter.width > 54.dpToPx()) {
                    UtilsFilterNew.MAX_SIZE = rlDrawFilter.width - 50.dpToPx()
                }
            }
        })
    }


    /**
     * Null bitmaps are ignored. The rest is posted to the UI thread, so callers may be on a
     * background thread. It clears the overlay with an empty mode and a null bitmap, sets the seek
     * bar and label to 0, gives the adapter the new default bitmap and selects item 0. Passing
     * true for isOnDoBackground keeps the list's scroll position.
     */
    fun setBitmap(bitmap: Bitmap?, isOnDoBackground: Boolean) {
        if (bitmap == null) return
        (context as Activity).runOnUiThread {
            bitmapOrigin = bitmap
            configFilter()
            filter.setFilterBitmap("", null)
            seekBarFilter.progress = 0
            txtSizeFilter.text = "0"
            viewTabFilterSky!!.adapterFilter!!.setBitmapDefaultFilter(bitmapOrigin!!)
            viewTabFilterSky!!.adapterFilter!!.checkBgPosition(0)
            if (!isOnDoBackground) rcApiFilter!!.scrollToPosition(0)
        }
    }


    fun scrollToPositionZero() {
        rcApiFilter!!.scrollToPosition(0)
    }


    /**
     * The ratio is width over height; for example, a 1200x800 bitmap gives 1.5. Nothing happens
     * while bitmapOrigin is null.
     */
    private fun configFilter() {
        if (bitmapOrigin != null) {
            filter.setRatio(
                (bitmapOrigin!!.width.toFloat() / bitmapOrigin!!.height)
            )
            filter.setBitmapOrigin(bitmapOrigin!!)
        }
    }

    private fun initViewApi(
        rlFilter: RelativeLayout,
        rcApiFilter: RecyclerView,
        seekBarFilter: SeekBar,
        bitmap: Bitmap?,
        txtSizeFilter: TextView,
        rcApiFolderFilter: RecyclerView,
    ) {
        // The first callback applies the chosen bitmap with its mode and then its alpha, and
        // ignores the index and category. The second changes only the opacity. The third forwards
        // to ShowAdsFilterNew.
        viewTabFilterSky = ViewTabFilterNewReskin(
            context,
            { newBitmap: Bitmap?, mode: String, index_background, category: String, alpha: Int ->
                filter.setFilterBitmap(mode, newBitmap)
                filter.setOpacityFilterBitmap(alpha)
            },
            { opacity: Int -> filter.setOpacityFilterBitmap(opacity) },
            { ShowAdsFilterNew() }
        )
        viewTabFilterSky!!.createTabFilter(
            rlFilter,
            rcApiFilter,
            seekBarFilter,
            bitmap,
            txtSizeFilter,
            rcApiFolderFilter,
        )
    }

    /**
     * Each new instance replaces the shared list, so it holds these ten colour resources in this
     * order.
     */
    private fun addListColor() {
        UtilsFilterNew.listColorItem = ArrayList()
        UtilsFilterNew.listColorItem!!.add(R.color.color_item_1)
        UtilsFilterNew.listColorItem!!.add(R.color.color_item_2)
        UtilsFilterNew.listColorItem!!.add(R.color.color_item_3)
        UtilsFilterNew.listColorItem!!.add(R.color.color_item_4)
        UtilsFilterNew.listColorItem!!.add(R.color.color_item_5)
        UtilsFilterNew.listColorItem!!.add(R.color.color_item_6)
        UtilsFilterNew.listColorItem!!.add(R.color.color_item_7)
        UtilsFilterNew.listColorItem!!.add(R.color.color_item_8)
        UtilsFilterNew.listColorItem!!.add(R.color.color_item_9)
        UtilsFilterNew.listColorItem!!.add(R.color.color_item_10)
    }

    private fun listener(imgBackPortrait: ImageView, btnSavePortrait: ImageView) {
        imgBackPortrait.setOnClickListener {
            backFilter()
        }
        // The overlay is shown before the capture starts; saveFile hides it on both success and
        // error.
        btnSavePortrait.setOnClickListener {
            rlPro?.isVisible = true
            saveFile()
        }

    }

    private fun saveFile() {
        // subscribeOn(main) makes saveCanvasToBitmap run on the main thread. The result is emitted
        // on io, then posted back to the UI thread. If the capture fails, rlPro is hidden and
        // nothing is saved.
        val rx = BaseRx()
        // Each save gets its own BaseRx, so overlapping taps do not share a composite.
        rx.composite.add(
            Observable.create<Bitmap> {
                it.onNext(
                    filter.saveCanvasToBitmap()
                )
            }
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        (context as Activity).runOnUiThread {
                            this.saveFilter(it)
                            rlPro?.isVisible = false
                        }
                        // one-shot save: release the subscription once the bitmap is delivered
                        rx.composite.dispose()
                    },
                    {
                        (context as Activity).runOnUiThread {
                            rlPro?.isVisible = false
                        }
                        rx.composite.dispose()
                    }
                )
        )
    }

}
