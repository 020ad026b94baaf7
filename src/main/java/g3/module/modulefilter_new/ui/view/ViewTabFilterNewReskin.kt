/*
 * Builds a filter tab with two horizontal lists, one of folders and one of filters, plus a
 * strength seek bar, and fills them from a sky-filter feed loaded through FilterSkyFactory.
 * createTabFilter wires the views, adapters and seek bar first, then starts the load; the load
 * callback refills listFolder, listFilter and listBackgroundData in place, so the adapters that
 * already hold those lists see the new data. Folder taps scroll the filter list, filter scrolls
 * highlight the matching folder, and isScrollFolder decides which direction is active. Locked
 * filters open a video-ad dialog, and unLockFilter later records the folder in a Hawk-persisted
 * list under folderAdsFilter.
 */
package g3.module.modulefilter_new.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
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
import g3.module.modulefilter_new.ui.adapter.FilterAdapterNewReskin
import g3.module.modulefilter_new.ui.adapter.FolderFilterAdapterHorizontalNewReskin
import g3.module.modulefilter_new.ui.dialog.VideoAdsDialog
import g3.module.modulefilter_new.utils.BaseRx

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale
import lib.mylibutils.UtilLibKotlin

/**
 * Filter picks go to onFilterClick, seek bar moves go to onProgressModeClick, and callBackAds runs
 * when the ad dialog finishes.
 */
class ViewTabFilterNewReskin(
    internal val context: Context,
    internal val onFilterClick: (bitmap: Bitmap?, mode: String, itemPosition: Int, itemTitle: String, alpha: Int) -> Unit,
    private val onProgressModeClick: (progress: Int) -> Unit,
    internal val callBackAds: () -> Unit
) : FolderFilterAdapterHorizontalNewReskin.FolderAdapterListener {
    internal var rcApiFolderFilterView: RecyclerView? = null
    internal var folderAdapter: FolderFilterAdapterHorizontalNewReskin? = null
    var adapterFilter: FilterAdapterNewReskin? = null
    /**
     * Set false by folderClick and true by any scroll of the filter list; filter-title scroll
     * events only move the folder list while it is true.
     */
    private var isScrollFolder = false
    private var rcSeekBarView: RelativeLayout? = null
    internal var seekBarFilterView: SeekBar? = null
    internal var txtSizeFilterView: TextView? = null
    private var rcApiSkyView: RecyclerView? = null
    private var bitmapDefault: Bitmap? = null
    private var listFilter = arrayListOf<BgImageFilterSky>()
    /**
     * Position of the last locked filter that was tapped; unLockFilter reads it.
     */
    private var positionSkyUpdateAds = 0
    private val compositeDisposable = CompositeDisposable()

    /**
     * Pending Rx work from the feed load and the scroll lookups is disposed when the hosting
     * Activity is destroyed.
     */
    init {
        (context as? Activity)?.let { UtilLibKotlin.onDestroyed(it) { compositeDisposable.dispose() } }
    }
    private var listBackgroundData = arrayListOf<DetailFilterSky>()
    internal var listFolder = arrayListOf<FolderNameHorizontal>()
    private var lisFolderLocked = arrayListOf<String>()
    private val folderAdsFilter = "folderAdsFilterNew"
    internal var titleDefault = ""
    /**
     * Only "vi" selects Vietnamese folder names in localizedFolderName; every other language gets
     * the English name.
     */
    private val la = Locale.getDefault().language

    fun createTabFilter(
        rlFilter: RelativeLayout,
        rcApiFilter: RecyclerView,
        seekBarFilter: SeekBar,
        bitmap: Bitmap?,
        txtSizeFilter: TextView,
        rcApiFolderFilter: RecyclerView
    ) {
        // Views are stored before the adapters are built because createAdapterFolder and the click
        // callbacks read these fields.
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
        // Loading runs last, so the callback fills lists that are already attached to adapters.
        loadDataJSon(urlApiFilter, parameterApiFilter, cacheApiFolderFilter, folderCacheTimeFilter)
    }

    private fun loadDataJSon(
        apiUrl: String,
        parameter: String,
        cacheApiFolder: String,
        folderCacheTime: String
    ) {
        FilterSkyFactory(
            apiUrl, parameter, cacheApiFolder, folderCacheTime, context, compositeDisposable, {
                (context as Activity).runOnUiThread {
                    // Lists are cleared and refilled, not replaced, because both adapters keep
                    // references to these same list objects.
                    listFolder.clear()
                    listFilter.clear()
                    listBackgroundData.clear()
                    listBackgroundData.addAll(it)
                    // Filters from all folders are flattened into one list in feed order, and each
                    // folder adds one entry to listFolder.
                    it.forEachIndexed { index, item ->
                        listFilter.addAll(it[index].listImage)
                        listFolder.add(FolderNameHorizontal(item.title, item.nameEn, item.nameVi))

                        // The placeholder insert, lock bookkeeping and folder refresh run only on
                        // the last item, so an empty feed leaves every list empty and sends no
                        // notify.
                        if (index == it.size - 1) {
                            // A blank entry is put at index 0, ahead of all downloaded filters, so
                            // each filter sits one position later than in the flattened folders.
                            listFilter.add(
                                0, BgImageFilterSky(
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

    /**
     * Starts from the persisted folder list, appends the folder name of each filter whose
     * watch_video is false, and saves the result back under folderAdsFilter.
     */
    private fun addLoker() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderAdsFilter, arrayListOf<String>()))

        listFilter.forEachIndexed { index, item ->
            if (!item.watch_video) {
                lisFolderLocked.add(item.nameFolder)
            }

            if (index == listFilter.size - 1) {
                Hawk.put(folderAdsFilter, lisFolderLocked)
                adapterFilter!!.listAds
            }
        }
    }

    private fun createAdapterFolder() {
        folderAdapter = FolderFilterAdapterHorizontalNewReskin(listFolder)
        val folderLayoutManager = LinearLayoutManager(context)
        folderLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcApiFolderFilterView?.layoutManager = folderLayoutManager
        rcApiFolderFilterView?.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }

    /*
    Adapter list filter API
   */
    private fun createAdapter(rcFilter: RecyclerView, bitmap: Bitmap?) {
        /* Set Size of Item Width Photo filter button */
        val display = (context as Activity).windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        val width = point.x

        /* set up adapter list filter*/

        adapterFilter = FilterAdapterNewReskin(
            list = listFilter,
            onItemClick = { position, bitmapFilter, mode, itemFilter ->
                rcFilter.post {
                    // The selection highlight is posted so it runs after the current click has
                    // been handled.
                    adapterFilter?.checkBgPosition(position)
                }

                onFilterClick(
                    bitmapFilter, mode, position, itemFilter.nameFolder,
                    itemFilter.default_alpha
                )

                seekBarFilterView!!.progress = itemFilter.default_alpha
                txtSizeFilterView!!.text = itemFilter.default_alpha.toString()
            },
            onNoneClick = {
                //position khi click nút None
                rcFilter.post {
                    adapterFilter?.checkBgPosition(it)
                }
                onFilterClick(null, "mode", 0, "", 100)
            },
            folderNew = folderFilterSky,
            onScroll = { itemTitle ->
                if (isScrollFolder) {
                    /*
                     Scroll event hiển thị tiêu đề của background
                     */
                    BaseRx().observableCreate(
                        { emitter ->
                            for (index in listBackgroundData.indices) {
                                // The emitted index comes from the first folder whose title
                                // matches; if none matches, nothing is emitted and the folder list
                                // stays put.
                                if (listBackgroundData[index].title == itemTitle) {
                                    emitter.onNext(index)
                                    break
                                }
                            }
                        },
                        { position: Int ->
                            context.runOnUiThread {
                                // The folder highlight changes only when the title differs from
                                // the last one, but the folder list still scrolls on every event.
                                if (titleDefault != itemTitle) {
                                    folderAdapter?.checkFolderPosition(position)
                                }
                                titleDefault = itemTitle
                                rcApiFolderFilterView?.scrollToPosition(position)
                            }
                        },
                        { }
                    )
                }
            },
            width = width,
            folderAdsFilter,
            lock = { nameFolder, sizeCate, thumb, position ->
                // locked filter: offer unlocking it with a video ad
                positionSkyUpdateAds = position
                VideoAdsDialog(context) {
                    callBackAds()
                }.containerAdsVideo(
                    localizedFolderName(nameFolder),
                    sizeCate,
                    thumb,
                    context.resources.getString(R.string.str_filter_module_filter_with_mode)
                ).show()
            })


        // get default background value
        if (bitmapDefault != null) {
            // bitmapDefault was set from this same argument in createTabFilter, so bitmap is
            // non-null here.
            adapterFilter!!.setBitmapDefaultFilter(bitmap!!)
        }

        rcFilter.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        rcFilter.adapter = adapterFilter
        adapterFilter!!.notifyDataSetChanged()
        scrollBackground()
    }

    /**
     * Maps a folder title to its localized name, e.g. with la "vi" and a folder whose title
     * matches, nameVi is returned; an unknown title is returned unchanged.
     */
    private fun localizedFolderName(name: String): String {
        for (it in listBackgroundData) {
            if (name == it.title) {
                return if (la == "vi") it.nameVi else it.nameEn
            }
        }
        return name
    }

    /**
     * Expects the lock callback to have set positionSkyUpdateAds first; with its default of 0 it
     * uses the leading blank entry.
     */
    fun unLockFilter() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderAdsFilter, arrayListOf<String>()))
        lisFolderLocked.add(listFilter[positionSkyUpdateAds].nameFolder)
        Hawk.put(folderAdsFilter, lisFolderLocked)
        if (adapterFilter != null) {
            adapterFilter!!.listLocked
        }
    }

    /*
    set up scroll event recycler view
     */
    private fun scrollBackground() {
        rcApiSkyView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any scroll, including one caused by folderClick's scrollToPosition, turns folder
                // syncing back on.
                isScrollFolder = true
            }
        })
    }

    private fun setSeekBar(txtSizeFilter: TextView) {
        // Starts at 30 before any filter is chosen; later changes, from the user or from code,
        // update the label through the listener.
        seekBarFilterView!!.progress = 30
        seekBarFilterView!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                onProgressModeClick(progress)
                txtSizeFilter.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /*recycler view title theme*/
    override fun folderClick(position: Int, item: String) {
        // Turns folder syncing off so that scroll events from this jump do not move the folder
        // list.
        isScrollFolder = false
        // Looks for the first filter in the tapped folder; if no filter matches, nothing is
        // highlighted or scrolled.
        listFilter.forEachIndexed { index, filterSky ->
            if (filterSky.nameFolder == item) {
                folderAdapter?.checkFolderPosition(position)
                if (position == 0) {
                    rcApiSkyView?.scrollToPosition(0)
                } else {
                    // Scrolls three past the folder's first filter, e.g. a first match at index 5
                    // scrolls to position 8.
                    rcApiSkyView?.scrollToPosition(index + 3)
                }
                return
            }
        }
    }

    /**
     * Part of FolderAdapterListener; folder-list scroll positions are not used here.
     */
    override fun scrollPosition(position: Int) {}

    companion object {
        /**
         * Base URL and path given to FilterSkyFactory; the two cache names key the stored feed and
         * its timestamp.
         */
        const val urlApiFilter =
            "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET.appspot.com/"
        const val parameterApiFilter =
            "o/API%2Fautofilter.json?alt=media&token=YOUR_DOWNLOAD_TOKEN"
        const val cacheApiFolderFilter = "FolderCacheFilterModuleFilterNew"
        const val folderCacheTimeFilter = "FolderCacheFilterTimeModuleFilterNew"
        const val folderFilterSky = "folderFilterModuleFilterNew"
    }
}
