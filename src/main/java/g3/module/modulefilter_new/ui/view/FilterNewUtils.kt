/*
 * Wires an image filter editor by linking a FilterView, the source bitmap, a seek bar, a value
 * label and a filter list to a ViewTabFilterNew tab. That tab reports picks, opacity changes and
 * ad requests back through callbacks. Construction sets up Hawk and the shared color list, and
 * createFilter must run before setBitmap, setUnLogAds or scrollToPositionZero, because those use
 * fields it assigns with !!. setBitmap swaps the source image on the UI thread and resets the
 * filter, slider and list. Saving captures the FilterView canvas through an Rx observable and
 * passes the bitmap to saveFilter on the UI thread, with a progress view shown meanwhile.
 */
package g3.module.modulefilter_new.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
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
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * ShowAdsFilterNew runs when the tab asks for an ad, saveFilter receives the captured bitmap, and
 * backFilter runs when the back button is clicked.
 */
class FilterNewUtils(
    private val context: Context,
    private var ShowAdsFilterNew: () -> Unit,
    private var saveFilter: (Bitmap?) -> Unit,
    var backFilter: () -> Unit,
) {
    var filter: FilterView? = null

    /**
     * Source image for the filter. Null means configFilter leaves the FilterView untouched.
     */
    private var bitmapOrigin: Bitmap? = null

    private var rcApiFilter: RecyclerView? = null

    private var rlPro: RelativeLayout? = null

    private var seekBarFilter: SeekBar? = null

    private var txtSizeFilter: TextView? = null


    private var viewTabFilterSky: ViewTabFilterNew? = null


    init {
        // Hawk.init runs on every construction, using the context passed in.
        Hawk.init(context).build()
        // Replaces the shared UtilsFilterNew list each time an instance is built.
        addListColor()
    }

    /**
     * Each field is set before configFilter and initViewApi run, because both read filter with !!.
     * The click listeners are attached last.
     */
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
        // The layout listener fires on a later layout pass, so by then the fields assigned below
        // are already in place.
        getMaxSize(rlDrawFilter)
        bitmapOrigin = bitmap
        this.filter = filterView
        this.rlPro = rlPro
        seekBarFilter = seekBarFilterParameter
        txtSizeFilter = txtSizeFilterParameter
        rcApiFilter = rcApiFilterParameter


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

    /**
     * This overload runs the same steps but takes no progress view. rlPro keeps the value it
     * already holds, which is null on a fresh instance, so saving then shows no progress view
     * because of the ?. calls.
     */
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
        bitmapOrigin = bitmap
        this.filter = filterView
        this.rlPro = rlPro
        seekBarFilter = seekBarFilterParameter
        txtSizeFilter = txtSizeFilterParameter
        rcApiFilter = rcApiFilterParameter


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


    fun setUnLogAds() {
        // Throws if createFilter has not created the tab yet.
        viewTabFilterSky!!.unLockFilter()
    }

    private fun getMaxSize(rlDrawFilter: RelativeLayout) {
        val vto = rlDrawFilter.viewTreeObserver
        vto.addOnGlobalLayoutListener(MaxSizeListener(rlDrawFilter,this))
    }


    /**
     * A null bitmap returns with no change. The context must be an Activity, or the cast throws.
     * All work is posted to the UI thread, so callers may use a background thread.
     */
    fun setBitmap(bitmap: Bitmap?, isOnDoBackground: Boolean) {
        if (null == bitmap) {
            return
        }
        context as Activity

        context.runOnUiThread {
            // This is assigned before configFilter so the ratio comes from the new image. For
            // example, 1200×800 gives 1.5.
            bitmapOrigin = bitmap
            this.configFilter()
            // Clears any applied filter with an empty mode and a null bitmap. The slider and label
            // below are then reset to match.
            filter!!.setFilterBitmap("", null)

            seekBarFilter!!.progress = 0
            txtSizeFilter!!.text = "0"
            viewTabFilterSky!!.adapterFilter!!.setBitmapDefaultFilter(bitmapOrigin!!)

            viewTabFilterSky!!.adapterFilter!!.checkBgPosition(0)
            // Passing true skips scrolling the filter list back to the start.
            if (!isOnDoBackground) {
                rcApiFilter!!.scrollToPosition(0)
            }
        }
    }

    fun scrollToPositionZero() {
        rcApiFilter!!.scrollToPosition(0)
    }

    private fun configFilter() {
        if (null != bitmapOrigin) {
            // Float division keeps fractional ratios. For example, 1080×1920 gives 0.5625 instead
            // of the integer 0.
            filter!!.setRatio(bitmapOrigin!!.width.toFloat() / bitmapOrigin!!.height)
            filter!!.setBitmapOrigin(this.bitmapOrigin!!)
        }
    }

    private fun initViewApi(
        rlFilter: RelativeLayout,
        rcApiFilter: RecyclerView,
        seekBarFilter: SeekBar,
        bitmap: Bitmap?,
        txtSizeFilter: TextView,
        rcApiFolderFilter: RecyclerView
    ) {
        // Picking an item applies its mode and bitmap, then its default opacity. The second
        // callback sets opacity alone. The third shows the ad.
        viewTabFilterSky = ViewTabFilterNew(context, { bitmap, mode, position, folderName, defaultAlpha ->
            filter!!.setFilterBitmap(mode, bitmap)
            filter!!.setOpacityFilterBitmap(defaultAlpha)
        }, {
            filter!!.setOpacityFilterBitmap(it)
        }, { ShowAdsFilterNew() })

        viewTabFilterSky!!.createTabFilter(
            rlFilter,
            rcApiFilter,
            seekBarFilter,
            bitmap,
            txtSizeFilter,
            rcApiFolderFilter
        )
    }

    /**
     * Fills the list with ten color resource IDs, in order from color_item_1 to color_item_10.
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

    private fun listener(
        imgBackPortrait: ImageView,
        btnSavePortrait: ImageView
    ) {
        imgBackPortrait.setOnClickListener {
            backFilter()
        }


        btnSavePortrait.setOnClickListener {
            // The progress view is shown before the capture starts, and onSaved hides it again.
            rlPro?.visibility = View.VISIBLE
            saveFile()
        }
    }

    /**
     * The Disposable returned by subscribe is kept in rx.composite.
     */
    @SuppressLint("CheckResult")
    private fun saveFile() {
        val rx = BaseRx()
        // Captures the current canvas and emits it once through onNext.
        val emitCapture: (ObservableEmitter<Bitmap>) -> Unit = {
            val bitmapSave = filter!!.saveCanvasToBitmap()
            it.onNext(bitmapSave)
        }

        // Results arrive on an io thread, so they are posted to the UI thread before touching the
        // callback and views.
        val onSaved: (Bitmap) -> Unit = {
            context as Activity
            context.runOnUiThread {
                saveFilter(it)
                rlPro?.visibility = View.GONE
            }
        }

        val onError: (Throwable) -> Unit = {
        }

        // subscribeOn puts the canvas capture on the main thread, and observeOn moves delivery of
        // the result to Schedulers.io().
        rx.composite.add(
            Observable.create<Bitmap> { emitCapture(it) }
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe({
                    onSaved(it)
                    // Release the subscription once the result has been delivered
                    rx.composite.dispose()
                }, {
                    onError(it)
                })
        )
    }
}
