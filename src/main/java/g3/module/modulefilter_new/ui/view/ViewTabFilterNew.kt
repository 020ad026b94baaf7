/*
 * Builds a horizontal filter picker with a folder bar, a filter strip and an intensity seek bar,
 * and fills them from a remote JSON list of filter folders. createTabFilter wires the views and
 * adapters, then starts loading through FilterSkyFactory. On the UI thread, the load callback
 * flattens every folder's images into listFilter and the folder titles into listFolder, which both
 * adapters hold. Scrolling the filter strip moves the highlight in the folder bar, and tapping a
 * folder scrolls the strip. Folder names that need a video ad are kept in Hawk under
 * folderAdsFilter, and unLockFilter appends to that list.
 */
package g3.module.modulefilter_new.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.view.Display
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.hawk.Hawk

import g3.module.modulefilter_new.R
import g3.module.modulefilter_new.data.entities.FilterSkyFactory
import g3.module.modulefilter_new.data.entities.filtersky.BgImageFilterSky
import g3.module.modulefilter_new.data.entities.filtersky.DetailFilterSky
import g3.module.modulefilter_new.data.entities.filtersky.FolderNameHorizontal
import g3.module.modulefilter_new.ui.adapter.FilterAdapterNew
import g3.module.modulefilter_new.ui.adapter.FolderFilterAdapterHorizontalNew
import g3.module.modulefilter_new.ui.dialog.VideoAdsDialog
import g3.module.modulefilter_new.utils.BaseRx

import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable

import java.util.Locale
import lib.mylibutils.UtilLibKotlin

/**
 * The caller must pass an Activity as context, because several methods cast it to Activity.
 * onFilterClick receives the bitmap, mode, item position, folder name and default alpha, in that
 * order.
 */
class ViewTabFilterNew(
    private val context: Context,
    private val onFilterClick: (Bitmap?, String, Int, String, Int) -> Unit,
    private val onProgressModeClick: (Int) -> Unit,
    private val callBackAds: () -> Unit
) :
    FolderFilterAdapterHorizontalNew.FolderAdapterListener {

    var adapterFilter: FilterAdapterNew? = null
    private var bitmapDefault: Bitmap? = null
    private var folderAdapter: FolderFilterAdapterHorizontalNew? = null
    private var isScrollFolder = false
    private var positionSkyUpdateAds = 0
    private var rcApiSkyView: RecyclerView? = null
    private var rcSeekBarView: RelativeLayout? = null
    private var rcApiFolderFilterView: RecyclerView? = null
    private var seekBarFilterView: SeekBar? = null
    private var txtSizeFilterView: TextView? = null
    /**
     * Index 0 of listFilter holds a placeholder item after each load, so the other filters follow
     * one position later.
     */
    private var listFilter= ArrayList<BgImageFilterSky>()
    private val compositeDisposable = CompositeDisposable()
    private var listBackgroundData = ArrayList<DetailFilterSky>()
    private var listFolder= ArrayList<FolderNameHorizontal>()
    /**
     * This list is persisted in Hawk under folderAdsFilter and is shared with FilterAdapterNew
     * through the same key.
     */
    private var lisFolderLocked = ArrayList<String>()
    private val folderAdsFilter = "folderAdsFilterNew"
    private var titleDefault= ""
    /**
     * The language is read once, when the object is constructed, so a later locale change does not
     * reach localizedFolderName.
     */
    private val la = Locale.getDefault().language


    /**
     * The order matters. The views are stored first because createAdapterFolder and setSeekBar
     * read the stored fields, and loading starts last so the adapters already exist when the data
     * arrives.
     */
    fun createTabFilter(
        rlFilter: RelativeLayout,
        rcApiFilter: RecyclerView,
        seekBarFilter: SeekBar,
        bitmap: Bitmap?,
        txtSizeFilter: TextView,
        rcApiFolderFilter: RecyclerView
    ) {
        rcApiSkyView = rcApiFilter
        txtSizeFilterView = txtSizeFilter
        rcApiFolderFilterView = rcApiFolderFilter
        bitmapDefault = bitmap
        rlFilter.visibility = View.VISIBLE
        rcSeekBarView = rlFilter
        seekBarFilterView = seekBarFilter
        createAdapterFolder()
        createAdapter(rcApiFilter, bitmap)
        setSeekBar(txtSizeFilter)
        loadDataJSon(
            urlApiFilter, parameterApiFilter,
            cacheApiFolderFilter, folderCacheTimeFilter
        )
    }

    private fun loadDataJSon(
        urlApiFilter: String,
        parameterApiFilter: String,
        cacheApiFolderFilter: String,
        folderCacheTimeFilter: String,
    ) {
        // This disposes compositeDisposable from a callback passed to UtilLibKotlin.onDestroyed,
        // which ties the load's subscriptions to this Activity.
        UtilLibKotlin.onDestroyed(context as Activity) { compositeDisposable.dispose() }
        FilterSkyFactory(urlApiFilter, parameterApiFilter, cacheApiFolderFilter, folderCacheTimeFilter,
            context, compositeDisposable, { list: ArrayList<DetailFilterSky> ->
                context.runOnUiThread {
                    listFolder.clear()
                    listFilter.clear()
                    listBackgroundData.clear()
                    listBackgroundData.addAll(list)
                    // This concatenates the images of every folder in list order. Example: folders
                    // with 2 and 3 images give 5 filters, plus the placeholder at 0, which makes
                    // 6.
                    for ((index, value) in list.withIndex()) {
                        listFilter.addAll(list[index].listImage)
                        listFolder.add(FolderNameHorizontal(value.title, value.nameEn, value.nameVi))
                        // This block runs only on the last iteration, so the placeholder is
                        // inserted once. An empty list leaves all three lists cleared, and no
                        // adapter is notified.
                        if (index == list.size - 1) {
                            listFilter.add(
                                0,
                                BgImageFilterSky(
                                    "", "", "", "", -1, false, false,
                                    R.color.color_item_1, 0, false, 0
                                )
                            )
                            addLoker()
                            folderAdapter?.notifyDataSetChanged()

                        }
                    }
                }
            }).checkCacheSky()
    }

    private fun addLoker() {
        lisFolderLocked.clear()
        // Names stored earlier are loaded first, then the name of each filter whose watch_video is
        // false is appended. There is no de-duplication, so a folder name is added once per such
        // filter on every load.
        lisFolderLocked.addAll(Hawk.get(folderAdsFilter, ArrayList<String>()))
        for ((index, value) in listFilter.withIndex()) {
            if (!value.watch_video) {
                lisFolderLocked.add(value.nameFolder)
            }
            if (index == listFilter.size - 1) {
                Hawk.put(folderAdsFilter, lisFolderLocked)
                adapterFilter!!.listAds
            }
        }
    }

    private fun createAdapterFolder() {
        folderAdapter = FolderFilterAdapterHorizontalNew(listFolder)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcApiFolderFilterView?.layoutManager = linearLayoutManager
        rcApiFolderFilterView?.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }

    private fun createAdapter(rcFilter: RecyclerView, bitmap: Bitmap?) {
        // The screen width in pixels is passed to FilterAdapterNew.
        val display: Display = (context as Activity).windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width: Int = size.x
        adapterFilter = FilterAdapterNew(
            listFilter,
            { nBg, bitmap, mode, filterSky ->
                rcFilter.post {
                    adapterFilter?.checkBgPosition(nBg)
                }
                // Setting progress programmatically fires the seek bar listener from setSeekBar.
                // As a result, onProgressModeClick also receives default_alpha right after
                // onFilterClick.
                onFilterClick(bitmap, mode, nBg, filterSky.nameFolder, filterSky.default_alpha)
                seekBarFilterView!!.progress = filterSky.default_alpha
                txtSizeFilterView!!.text = filterSky.default_alpha.toString()
            }, { nBg: Int ->
                rcFilter.post {
                    adapterFilter?.checkBgPosition(nBg)
                }
                // The second callback reports a selection with no bitmap, position 0, an empty
                // folder name and alpha 100.
                onFilterClick(null, "mode", 0, "", 100)
            }, folderFilterSky,
            { itemTitle: String ->
                // While the filter list is scrolled, keep the folder bar on the matching folder
                if (isScrollFolder) {
                    // This emits the index of the first folder whose title equals itemTitle. If no
                    // folder matches, nothing is emitted and the folder bar is left as it is.
                    BaseRx().observableCreate({ emitter: ObservableEmitter<Int> ->
                        for (index in listFolder.indices) {
                            if (listFolder[index].title == itemTitle) {
                                emitter.onNext(index)
                                break
                            }
                        }
                    }, { position: Int ->
                        context.runOnUiThread {
                            // The folder highlight is redrawn only when the folder changes, but
                            // the bar scrolls on every emission.
                            if (titleDefault != itemTitle) {
                                folderAdapter?.checkFolderPosition(position)
                            }
                            titleDefault = itemTitle
                            rcApiFolderFilterView?.scrollToPosition(position)
                        }
                    }, {})
                }
            }, width, folderAdsFilter, { nameFolder, sizeCate, thumb, position ->
                positionSkyUpdateAds = position
                val videoAdsDialog = VideoAdsDialog(context){ callBackAds() }
                videoAdsDialog.containerAdsVideo(
                    localizedFolderName(nameFolder), sizeCate, thumb,
                    context.resources.getString(R.string.str_filter_module_filter_with_mode)
                ).show()
            })
        // bitmapDefault was set from this same bitmap in createTabFilter, so the non-null check
        // also covers bitmap.
        if (bitmapDefault != null) adapterFilter!!.setBitmapDefaultFilter(bitmap!!)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcFilter.layoutManager = linearLayoutManager
        rcFilter.adapter = adapterFilter
        adapterFilter!!.notifyDataSetChanged()
        scrollBackground()
    }

    /**
     * This matches the folder by title and returns nameVi when the device language is "vi",
     * otherwise nameEn. It falls back to the title itself when no folder matches.
     */
    private fun localizedFolderName(title: String): String {
        for (item in listBackgroundData.indices) {
            if (title == listBackgroundData[item].title) {
                return if (la == "vi") {
                    listBackgroundData[item].nameVi
                } else {
                    listBackgroundData[item].nameEn
                }
            }
        }
        return title
    }

    /**
     * This is expected to run after the ad dialog from the lock callback. It appends the folder
     * name of the item at positionSkyUpdateAds to the persisted list.
     */
    fun unLockFilter() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderAdsFilter, ArrayList<String>()))
        lisFolderLocked.add(listFilter[positionSkyUpdateAds].nameFolder)
        Hawk.put(folderAdsFilter, lisFolderLocked)
        adapterFilter?.listLocked
    }

    private fun scrollBackground() {
        rcApiSkyView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The flag only ever becomes true here. folderClick resets it, so list-driven
                // folder syncing stays off until the strip reports its next scroll.
                isScrollFolder = true
            }
        })
    }

    private fun setSeekBar(txtSizeFilter: TextView) {
        // The initial value of 30 is set before the listener is attached, so it does not reach
        // onProgressModeClick.
        seekBarFilterView!!.progress = 30
        seekBarFilterView!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                onProgressModeClick(progress)
                txtSizeFilter.text = progress.toString()
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {}

            override fun onStopTrackingTouch(p0: SeekBar?) {}

        })
    }

    override fun folderClick(position: Int, folderName: String) {
        isScrollFolder = false
        // This finds the first filter in the tapped folder. Folder 0 scrolls to the start; any
        // other folder scrolls to that index plus 3, so a first match at 5 scrolls to 8. If no
        // filter matches, nothing happens.
        for (item in listFilter.indices) {
            if (listFilter[item].nameFolder == folderName) {
                folderAdapter?.checkFolderPosition(position)
                if (position == 0) rcApiSkyView?.scrollToPosition(0)
                else rcApiSkyView?.scrollToPosition(item + 3)
                break
            }
        }
    }

    override fun scrollPosition(position: Int) {
    }

    companion object {
        //ModelApi
        const val urlApiFilter = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/"
        const val parameterApiFilter = "o/API%2FSky%2Ffilter.json?alt=media&token=YOUR_DOWNLOAD_TOKEN"
        const val folderCacheTimeFilter = "FolderCacheFilterTimeModuleFilterNew"
        const val cacheApiFolderFilter = "FolderCacheFilterModuleFilterNew"
        const val folderFilterSky = "folderFilterModuleFilterNew"
    }

}
