/*
 * Connects a filter-editing screen: it keeps the source bitmap, a FilterView that draws it, and a
 * ViewTabFilterNewStory that handles filter picking. createFilter must run first, because it
 * stores the views and bitmap, matches the FilterView to the bitmap's aspect ratio, builds the tab
 * and attaches the back and save clicks. Tab callbacks push the chosen filter bitmap, mode and
 * opacity into the FilterView, or call ShowAdsFilterNew. setBitmap swaps the source and resets the
 * filter, seek bar, label and list selection. Saving turns the FilterView canvas into a bitmap
 * through an Rx pipeline and hands it to saveFilter while a progress layout is shown.
 */
package g3.module.modulefilter_new.ui.view.story

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import g3.module.modulefilter_new.R
import g3.module.modulefilter_new.ui.customview.FilterView
import g3.module.modulefilter_new.utils.BaseRx
import g3.module.modulefilter_new.utils.UtilsFilterNew
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The three function parameters are the only way results leave this class: an ads request, the
 * finished bitmap, and a back press.
 */
class FilterNewUtilsStory  constructor(
    private val context: Context,
    private val ShowAdsFilterNew: () -> Unit,
    private val saveFilter: (Bitmap) -> Unit, val backFilter: () -> Unit
) {

    /**
     * These fields stay null until createFilter runs, so methods that use them with !! throw
     * NullPointerException if called earlier.
     */
    internal var filter: FilterView? = null
    private var bitmapOrigin: Bitmap? = null
    private var seekBarFilter: SeekBar? = null

    private var viewTabFilterSky: ViewTabFilterNewStory? = null
    private var rcApiFilter: RecyclerView? = null
    private var txtSizeFilter: TextView? = null

    private var rlPro: RelativeLayout? = null
    /**
     * Each new instance initialises Hawk and rebuilds the shared color list, which replaces any
     * list an earlier instance set.
     */
    init {
        Hawk.init(context).build()
        addListColor()
    }

    fun createFilter(
            imgBackPortrait: ImageView, btnSavePortrait: ImageView,
            rlFilter: RelativeLayout, rcApiFilterParameter: RecyclerView,
            seekBarFilterParameter: SeekBar, bitmap: Bitmap?,
            txtSizeFilterParameter: TextView, rcApiFolderFilter: RecyclerView,
            filterView: FilterView, rlDrawFilter: RelativeLayout,
            rlPro: RelativeLayout
    ) {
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
                bitmap, txtSizeFilterParameter, rcApiFolderFilter
        )
        listener(imgBackPortrait, btnSavePortrait)
    }

    /**
     * Same steps as the other overload, but it takes no progress layout, so the rlPro field is not
     * given a new layout here.
     */
    fun createFilter(
            imgBackPortrait: ImageView, btnSavePortrait: ImageView,
            rlFilter: RelativeLayout, rcApiFilterParameter: RecyclerView,
            seekBarFilterParameter: SeekBar, bitmap: Bitmap?,
            txtSizeFilterParameter: TextView, rcApiFolderFilter: RecyclerView,
            filterView: FilterView, rlDrawFilter: RelativeLayout
    ) {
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
                bitmap, txtSizeFilterParameter, rcApiFolderFilter
        )
        listener(imgBackPortrait, btnSavePortrait)
    }

    /**
     * Passes the call to the tab and throws if createFilter has not run yet.
     */
    fun setUnLogAds(){
        viewTabFilterSky!!.unLockFilter()
    }

    private fun getMaxSize(rlDrawFilter: RelativeLayout) {
        rlDrawFilter.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        rlDrawFilter.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
        )
    }

    /**
     * A null bitmap is ignored. The work is posted to the UI thread because it touches views, and
     * the context must be an Activity or the cast throws ClassCastException.
     */
    fun setBitmap(bitmap: Bitmap?,isOnDoBackground: Boolean) {
        if (bitmap == null) return
        (context as Activity).runOnUiThread(Runnable {
            bitmapOrigin = bitmap
            configFilter()
            filter!!.setFilterBitmap("",null)
            // The seek bar and its label are reset together, so the shown value matches progress
            // 0.
            seekBarFilter!!.progress = 0
            txtSizeFilter!!.text = "0"
            // The adapter gets the new source and its selection moves to item 0.
            viewTabFilterSky!!.adapterFilter!!.setBitmapDefaultFilter(bitmapOrigin!!)

            viewTabFilterSky!!.adapterFilter!!.checkBgPosition(0)
            // When isOnDoBackground is true, the list keeps its current scroll position.
            if (!isOnDoBackground){
                rcApiFilter!!.scrollToPosition(0)
            }
        })
    }

    fun scrollToPositionZero() {
        rcApiFilter!!.scrollToPosition(0)
    }

    private fun configFilter() {
        // Without a bitmap, the FilterView keeps its earlier ratio and source.
        if (bitmapOrigin != null) {
            // The ratio is width divided by height, so a 1080x1920 bitmap gives 0.5625. It is set
            // before the bitmap itself.
            filter!!.setRatio(bitmapOrigin!!.width.toFloat() / bitmapOrigin!!.height)
            filter!!.setBitmapOrigin(bitmapOrigin!!)
        }
    }

    private fun initViewApi(
            rlFilter: RelativeLayout,
            rcApiFilter: RecyclerView,
            seekBarFilter: SeekBar,
            bitmap: Bitmap?,
            txtSizeFilter: TextView, rcApiFolderFilter: RecyclerView
    ) {
        // The first callback ignores its third argument, sets the filter bitmap and mode, then
        // applies opacity. The second callback changes only opacity. The third forwards to
        // ShowAdsFilterNew.
        viewTabFilterSky = ViewTabFilterNewStory(
            context,
                { bitmap, mode, _, cate, opacity ->
                    filter!!.setFilterBitmap(mode, bitmap)
                    filter!!.setOpacityFilterBitmap(opacity)
                },
                { opacity ->
                    filter!!.setOpacityFilterBitmap(opacity)
                },
                {
                    ShowAdsFilterNew()
                }
        )

        // The tab gets the same seek bar, label and list that this class stores, so both act on
        // the same widgets.
        viewTabFilterSky!!.createTabFilter(
                rlFilter,
                rcApiFilter,
                seekBarFilter,
                bitmap,
                txtSizeFilter, rcApiFolderFilter
        )
    }

    private fun addListColor() {
        // Fills the list with ten color resource ids, in order from item 1 to item 10.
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
        imgBackPortrait.setOnClickListener(View.OnClickListener {
            backFilter()
        })
        btnSavePortrait.setOnClickListener(View.OnClickListener {
            // The progress layout is shown before saving and hidden again in the success callback.
            rlPro?.visibility = View.VISIBLE
            saveFile()
        })
    }


    private fun saveFile() {
        // Each save gets its own BaseRx, and SaveFileOnSuccess disposes its composite once the
        // bitmap is delivered.
        val rx = BaseRx()
        rx.composite.add(Observable.create(ObservableOnSubscribe<Bitmap> {
            // Emits one snapshot of the FilterView canvas.
            it.onNext(filter!!.saveCanvasToBitmap())
        }).observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Bitmap>(SaveFileOnSuccess({
                    (this.context as Activity).runOnUiThread(Runnable {
                        this.saveFilter(it)
                        rlPro?.visibility = View.GONE
                    })
                }, rx)), Consumer<Throwable> {
                    // Errors are only printed.
                    it.printStackTrace()
                }))
    }

}
