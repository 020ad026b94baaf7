/*
 * Builds a sky-filter picker tab, with a horizontal strip of folders and a horizontal strip of
 * filters that share lists filled from a remote JSON feed. A seek bar beside them sets the filter
 * strength. createTabFilter must run first: it stores the views, builds both adapters, sets the
 * seek bar and starts the load. The load callback refills the shared lists on the UI thread, puts
 * a blank entry at index 0 and saves folder names with Hawk. Scrolling the filter strip lets the
 * adapter's title callback move the folder strip, and a folder click scrolls the filter strip.
 */
package g3.module.modulesky.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.hawk.Hawk

import g3.module.modulesky.R
import g3.module.modulesky.data.entities.FolderNameHorizontal
import g3.module.modulesky.data.entities.filtersky.BgImageFilterSky
import g3.module.modulesky.data.entities.filtersky.DetailFilterSky
import g3.module.modulesky.data.remote.FilterSkyFactory
import g3.module.modulesky.ui.adapter.FilterSkyAdapter
import g3.module.modulesky.ui.adapter.FolderFilterAdapterHorizontal
import g3.module.modulesky.ui.dialog.VideoAdsDialog
import g3.module.modulesky.utils.BaseRx

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale
import lib.mylibutils.UtilLibKotlin

/**
 * context must be an Activity, because loadDataJSon and createAdapter cast it with "as", which
 * throws ClassCastException for any other Context.
 */
class ViewTabFilterSky(
    private val context: Context,
    private val onFilterClick: (
        bitmap: Bitmap?,
        name: String,
        alpha: Int,
        nameFolder: String,
        defaultAlpha: Int,
    ) -> Unit,
    private val onProgressModeClick: (progress: Int) -> Unit,
    private val callBackAds: () -> Unit
) : FolderFilterAdapterHorizontal.FolderAdapterListener {
    companion object {
        const val cacheApiFolderFilter = "FolderCacheFilterSky"
        const val folderCacheTimeFilter = "FolderCacheFilterTimeSky"
        const val urlApiFilter = "https://firebasestorage.googleapis.com/v0/b/photo-app.example/"
        const val parameterApiFilter = "o/API%2Fautofilter.json?alt=media&token=YOUR_STORAGE_TOKEN"
        const val folderFilterSky = "folderFilterSky"
    }

    private val compositeDisposable = CompositeDisposable()
    /**
     * For an Activity, clearing compositeDisposable is registered through
     * UtilLibKotlin.onDestroyed; for any other context nothing is registered here.
     */
    init {
        (context as? Activity)?.let { UtilLibKotlin.onDestroyed(it) { compositeDisposable.clear() } }
    }
    private var rcApiSkyView: RecyclerView? = null
    private var txtSizeFilterView: TextView? = null
    private var rcApiFolderFilterView: RecyclerView? = null
    private var rcSeekBarView: RelativeLayout? = null
    private var seekBarFilterView: SeekBar? = null
    private var adapterFilter: FilterSkyAdapter? = null
    /**
     * The same list object is passed to FilterSkyAdapter, so clearing and refilling it here
     * changes what the adapter shows; after a load, index 0 holds the blank entry.
     */
    private var listFilter: ArrayList<BgImageFilterSky> = ArrayList()
    private var listBackgroundData = ArrayList<DetailFilterSky>()
    private var listFolder = ArrayList<FolderNameHorizontal>()
    private var folderAdapter: FolderFilterAdapterHorizontal? = null
    /**
     * Set by any scroll of the filter strip and reset by folderClick; the adapter's title callback
     * moves the folder strip only while it is true.
     */
    private var isScrollFolder = false
    private var lisFolderLocked = ArrayList<String>()
    private var bitmapDefault: Bitmap? = null
    private val folderAdsFilter = "folderAdsFilterSky"
    /**
     * Index into listFilter of the item whose ad dialog was opened last; unLockFilter reads it, so
     * it must still be a valid index then.
     */
    private var positionSkyUpdateAds = 0
    private var titleDefault = ""
    private val currentLanguage = Locale.getDefault().language
    fun createTabFilter(
        rlFilter: RelativeLayout,
        rcApiFilter: RecyclerView,
        rcFilter: RelativeLayout,
        seekBarFilter: SeekBar,
        bitmap: Bitmap?,
        txtSizeFilter: TextView,
        rcApiFolderFilter: RecyclerView
    ) {
        rcApiSkyView = rcApiFilter
        txtSizeFilterView = txtSizeFilter
        rcApiFolderFilterView = rcApiFolderFilter
        bitmapDefault = bitmap
        rlFilter.isVisible = true
        rcSeekBarView = rcFilter
        seekBarFilterView = seekBarFilter
        // Order matters: the views and bitmapDefault are stored first, because
        // createAdapterFolder, createAdapter and setSeekBar read those fields, and setSeekBar uses
        // "!!" on seekBarFilterView.
        createAdapterFolder()
        createAdapter(rcApiFilter, bitmap)
        setSeekBar(txtSizeFilter)
        loadDataJSon(urlApiFilter, parameterApiFilter, cacheApiFolderFilter, folderCacheTimeFilter)
    }

    private fun loadDataJSon(apiUrl: String, parameter: String, cacheApiFolder: String, folderCacheTime: String) {
        val mAPIService =
            FilterSkyFactory(
                apiUrl,
                parameter,
                cacheApiFolder,
                folderCacheTime,
                context,
                compositeDisposable
            ) { result: ArrayList<DetailFilterSky> ->
                (context as Activity).runOnUiThread {
                    // All three lists are cleared before the refill, so a second callback replaces
                    // the entries instead of appending duplicates.
                    listFolder.clear()
                    listFilter.clear()
                    listBackgroundData.clear()
                    listBackgroundData.addAll(result)
                    for (k in result.indices) {
                        val item = result[k]
                        listFilter.addAll(result[k].listImage)
                        listFolder.add(FolderNameHorizontal(item.title, item.nameEn, item.nameVi))
                        // The closing work runs only on the last folder. With two folders of 3 and
                        // 4 images, listFilter holds 7 items, and then 8 with the blank one at 0.
                        // An empty result skips the loop, so there is no blank entry, no addLoker
                        // and no notify.
                        if (k == result.size - 1) {
                            listFilter.add(
                                0, BgImageFilterSky("", "", "", "", -1, false, false,
                                    R.color.color_item_1, 0, false, 0)
                            )
                            addLoker()
                            folderAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        mAPIService.checkCacheSky()
    }

    /**
     * Merges the stored name list with the nameFolder of every item whose watch_video is false.
     * Names are not deduplicated: a folder with three such items adds its name three times, on top
     * of what was already stored.
     */
    private fun addLoker() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderAdsFilter, arrayListOf()))
        for (i in listFilter.indices) {
            if (!listFilter[i].watch_video) {
                lisFolderLocked.add(listFilter[i].nameFolder)
            }
            // Writes to Hawk only once, on the last index; adapterFilter must already exist, which
            // createTabFilter ensures by building it before the load.
            if (i == listFilter.size - 1) {
                Hawk.put(folderAdsFilter, lisFolderLocked)
                adapterFilter!!.getListAds()
            }
        }
    }

    private fun createAdapterFolder() {
        folderAdapter = FolderFilterAdapterHorizontal(listFolder)
        val layoutBGmanager =
            LinearLayoutManager(context)
        layoutBGmanager.orientation = LinearLayoutManager.HORIZONTAL
        rcApiFolderFilterView?.layoutManager = layoutBGmanager
        rcApiFolderFilterView?.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }

    private fun createAdapter(rcFilter: RecyclerView, bitmap: Bitmap?) {
        val display = (context as Activity).windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        adapterFilter = FilterSkyAdapter(
            listFilter,
            { position, bitmapGet, nameFilter, item ->
                rcFilter.post {
                    // checkBgPosition is posted to the RecyclerView, so it runs after the current
                    // click handling returns.
                    adapterFilter?.checkBgPosition(position)

                }
                onFilterClick.invoke(
                    bitmapGet,
                    nameFilter,
                    position,
                    item.nameFolder,
                    item.default_alpha
                )
                // Changing progress in code fires onProgressChanged whenever the value differs, so
                // onProgressModeClick and the text also receive default_alpha.
                seekBarFilterView!!.progress = item.default_alpha
                txtSizeFilterView!!.text = item.default_alpha.toString()
            },
            { position ->
                rcFilter.post {
                    adapterFilter?.checkBgPosition(position)
                }
                // The mode entry reports a null bitmap with the name "mode", 0, an empty folder
                // and 100.
                onFilterClick.invoke(null, "mode", 0, "", 100)
            },
            folderFilterSky, { title ->
                if (isScrollFolder) {
                    // Finds the index of the first listBackgroundData entry with this title,
                    // falling back to 0. With titles ["A","B"], "B" gives 1. listFolder is built
                    // in the same order, so this is also the folder position.
                    BaseRx().observableCreate({
                        for (i in listBackgroundData.indices) {
                            if (listBackgroundData[i].title == title) {
                                return@observableCreate it.onNext(i)

                            }
                        }
                        return@observableCreate it.onNext(0)
                    }, {
                        context.runOnUiThread {
                            // The folder highlight is updated only when the title changes, but the
                            // folder strip is scrolled every time.
                            if (titleDefault != title) {
                                folderAdapter?.checkFolderPosition(position = it)
                            }
                            titleDefault = title

                            rcApiFolderFilterView?.scrollToPosition(it)
                        }
                    }, { })
                }
            },
            width,
            folderAdsFilter,
            { nameFolder, sizeCate, thumb, position ->
                positionSkyUpdateAds = position
                // Shows the ad dialog with the localized folder name; the dialog's callback
                // forwards to callBackAds, and the host is expected to call unLockFilter
                // afterwards.
                val dialog = VideoAdsDialog(context) { callBackAds.invoke() }
                val result = localizedFolderName(nameFolder)
                val nameDefault = context.resources.getString(R.string.Filter_Sky)
                dialog.containerAdsVideo(
                    result,
                    sizeCate,
                    thumb,
                    nameDefault
                ).show()
            },
        )
        // bitmap and bitmapDefault are the same value from createTabFilter, so the "!!" cannot
        // fail inside this check.
        if (bitmapDefault != null) {
            adapterFilter!!.setBitmapDefaultFilter(bitmap!!)
        }
        val layout = LinearLayoutManager(context)
        layout.orientation = LinearLayoutManager.HORIZONTAL
        rcFilter.layoutManager = layout
        rcFilter.adapter = adapterFilter
        adapterFilter!!.notifyDataSetChanged()
        scrollBackground()
    }

    /**
     * Returns nameVi when the device language is "vi" and nameEn otherwise, for the first entry
     * with a matching title. An unknown name is returned unchanged.
     */
    private fun localizedFolderName(name: String): String {
        for (i in listBackgroundData.indices) {
            if (name == listBackgroundData[i].title) {
                return if (currentLanguage == "vi") {
                    listBackgroundData[i].nameVi
                } else {
                    listBackgroundData[i].nameEn

                }
            }
        }
        return name
    }

    /**
     * Reloads the stored list and appends the folder of the item at positionSkyUpdateAds. It
     * throws IndexOutOfBounds if listFilter has been refilled with fewer items since the dialog
     * was opened.
     */
    fun unLockFilter() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderAdsFilter, arrayListOf()))
        lisFolderLocked.add(listFilter[positionSkyUpdateAds].nameFolder)
        Hawk.put(folderAdsFilter, lisFolderLocked)
        adapterFilter?.getListLocked()
    }

    private fun scrollBackground() {
        rcApiSkyView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollFolder = true
            }
        })
    }

    private fun setSeekBar(txtSizeFilter: TextView) {
        // The value 30 is set before the listener is attached, so this first value does not reach
        // onProgressModeClick.
        seekBarFilterView!!.progress = 30
        seekBarFilterView!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, p1: Int, p2: Boolean) {
                onProgressModeClick.invoke(p1)
                txtSizeFilter.text = p1.toString()
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })
    }

    /**
     * Scrolls to the first filter whose nameFolder matches. Folder 0 goes to the start; any other
     * folder goes three items past the match, for example index 5 goes to 8. If nothing matches,
     * neither the highlight nor the scroll changes.
     */
    override fun folderClick(position: Int, item: String) {
        isScrollFolder = false
        for (i in listFilter.indices) {
            if (listFilter[i].nameFolder == item) {
                folderAdapter?.checkFolderPosition(position = position)
                if (position == 0) {
                    rcApiSkyView?.scrollToPosition(0)
                } else {
                    rcApiSkyView?.scrollToPosition(i + 3)
                }
                break
            }
        }
    }

    /**
     * Intentionally empty; this listener does nothing with folder scroll events.
     */
    override fun scrollPosition(position: Int) {

    }
}
