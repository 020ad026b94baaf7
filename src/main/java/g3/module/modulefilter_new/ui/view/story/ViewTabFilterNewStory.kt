/*
 * Builds a two-row filter picker: a horizontal strip of folders above a horizontal strip of
 * filters, plus a seek bar for filter strength. createTabFilter must be called first. It stores
 * the views, builds both adapters and the seek bar, and then starts loading the data. When the
 * data arrives it refills three shared lists: listBackgroundData, listFolder, and listFilter,
 * which holds every folder's images in one flat list behind a leading placeholder. Scrolling the
 * filter strip keeps the folder strip in step, and tapping a folder jumps the filter strip. Locked
 * folder names persist in Hawk under folderAdsFilter, and a video-ad dialog leads to unLockFilter.
 */
package g3.module.modulefilter_new.ui.view.story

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
import g3.module.modulefilter_new.ui.adapter.FilterAdapterNew
import g3.module.modulefilter_new.ui.adapter.FolderFilterAdapterHorizontalNewReskin
import g3.module.modulefilter_new.ui.dialog.VideoAdsDialog
import g3.module.modulefilter_new.utils.BaseRx

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale
import lib.mylibutils.UtilLibKotlin

class ViewTabFilterNewStory(
    val context: Context,
    val onFilterClick: (Bitmap?, String, Int, String, Int) -> Unit,
    private val onProgressModeClick: (Int) -> Unit,
    val callBackAds: () -> Unit
) :
    FolderFilterAdapterHorizontalNewReskin.FolderAdapterListener {

    /**
     * Flat list of every folder's images, shared by reference with FilterAdapterNew, so it is
     * cleared and refilled in place rather than replaced.
     */
    private val listFilter = arrayListOf<BgImageFilterSky>()
    /**
     * Passed to FilterSkyFactory and disposed through UtilLibKotlin.onDestroyed when the context
     * is an Activity.
     */
    private val compositeDisposable = CompositeDisposable()

    init {
        (context as? Activity)?.let { UtilLibKotlin.onDestroyed(it) { compositeDisposable.dispose() } }
    }
    var adapterFilter: FilterAdapterNew? = null
    private val listBackgroundData = arrayListOf<DetailFilterSky>()
    /**
     * Backing list of the folder adapter, refilled in place on each load.
     */
    private val listFolder = arrayListOf<FolderNameHorizontal>()
    private val lisFolderLocked = arrayListOf<String>()

    private var bitmapDefault: Bitmap? = null
    private var folderAdapter: FolderFilterAdapterHorizontalNewReskin? = null

    private var rcApiSkyView: RecyclerView? = null
    private var rcApiFolderFilterView: RecyclerView? = null
    private var rcSeekBarView: RelativeLayout? = null
    private var seekBarFilterView: SeekBar? = null
    private var txtSizeFilterView: TextView? = null

    /**
     * Set by any scroll of the filter strip and cleared by folderClick, so the title callback only
     * moves the folder strip after the user scrolls filters.
     */
    private var isScrollFolder = false

    //names lock folder Filter
    private val folderAdsFilter = "folderAdsFilterNew"

    /**
     * Read once at construction, so a later locale change is not picked up.
     */
    private val language = Locale.getDefault().language
    /**
     * Title last synced to the folder strip, used to skip re-highlighting the same folder.
     */
    private var titleDefault = ""
    /**
     * Index into listFilter saved when a locked item opens the ad dialog, read later by
     * unLockFilter.
     */
    private var positionSkyUpdateAds: Int = 0

    /**
     * Keys and request parts handed to FilterSkyFactory by createTabFilter.
     */
    companion object {
        const val folderFilterSky = "folderFilterModuleFilterNew"
        const val cacheApiFolderFilter = "FolderCacheFilterModuleFilterNew"
        const val folderCacheTimeFilter = "FolderCacheFilterTimeModuleFilterNew"

        const val urlApiFilter = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/"
        const val parameterApiFilter = "o/API%2Fautofilter.json?alt=media&token=YOUR_DOWNLOAD_TOKEN"

    }

    fun createTabFilter(
        rlFilter: RelativeLayout,
        rcApiFilter: RecyclerView,
        seekBarFilter: SeekBar,
        bitmap: Bitmap?,
        txtSizeFilter: TextView,
        rcApiFolderFilter: RecyclerView,
    ) {
        // Views are stored before the adapters are built because createAdapterFolder reads
        // rcApiFolderFilterView and the filter click callback writes seekBarFilterView and
        // txtSizeFilterView.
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
        // Runs last, because its callback calls adapterFilter!! in addLoker and so needs
        // createAdapter to have finished.
        loadDataJSon(urlApiFilter, parameterApiFilter, cacheApiFolderFilter, folderCacheTimeFilter)
    }

    private fun loadDataJSon(apiUrl: String, parameter: String, cacheApiFolder: String, folderCacheTime: String) {
        FilterSkyFactory(
            apiUrl,
            parameter, cacheApiFolder, folderCacheTime,
            context,
            compositeDisposable
        ) {
            (context as Activity).runOnUiThread {
                listFolder.clear()
                listFilter.clear()
                listBackgroundData.clear()
                listBackgroundData.addAll(it)
                // Flattens folders in order, so folders of 3 and 4 images give 7 items, and the
                // placeholder inserted at index 0 makes 8. The second folder's image i then sits
                // at 1 + 3 + i. An empty result leaves all lists cleared and the folder adapter is
                // not notified.
                it.forEachIndexed { index, filterSky ->
                    listFilter.addAll(it[index].listImage)
                    listFolder.add(FolderNameHorizontal(filterSky.title, filterSky.nameEn, filterSky.nameVi))
                    // The placeholder, lock list and notify happen only once, after the last
                    // folder has been appended.
                    if (index == it.size - 1) {
                        listFilter.add(
                            0,
                            BgImageFilterSky("", "", "", "", -1, false, false, R.color.color_item_1, 0, false, 0)
                        )
                        addLoker()
                        folderAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
            .checkCacheSky()
    }

    private fun addLoker() {
        lisFolderLocked.clear()
        // Hawk returns the given empty list when the key is absent, so the first load starts from
        // nothing.
        lisFolderLocked.addAll(Hawk.get(folderAdsFilter, arrayListOf<String>()) as ArrayList<String>)
        // Appends the folder name once per filter whose watch_video is false. A folder with three
        // such filters adds its name three times, and every load appends onto the stored list
        // again.
        listFilter.forEachIndexed { index, _ ->
            if (!listFilter[index].watch_video) {
                lisFolderLocked.add(listFilter[index].nameFolder)
            }
            // Writes the store a single time, after the last item, before calling getListAds.
            if (index == listFilter.size - 1) {
                Hawk.put(folderAdsFilter, lisFolderLocked)
                adapterFilter!!.getListAds()
            }
        }
    }

    private fun createAdapterFolder() {
        folderAdapter = FolderFilterAdapterHorizontalNewReskin(listFolder)
        val horizontalLayoutManager = LinearLayoutManager(context).apply { orientation = RecyclerView.HORIZONTAL }
        rcApiFolderFilterView?.layoutManager = horizontalLayoutManager
        rcApiFolderFilterView?.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }

    /**
     * The display width in point.x is handed to the adapter.
     */
    private fun createAdapter(rcFilter: RecyclerView, bitmap: Bitmap?) {
        //adapterFilter
        val display = (context as Activity).windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        adapterFilter = FilterAdapterNew(
            listFilter,
            { pos: Int, resource: Bitmap, mode: String, bgImage: BgImageFilterSky ->
                rcFilter.post {
                    adapterFilter?.checkBgPosition(pos)
                }
                onFilterClick(
                    resource,
                    mode,
                    pos, bgImage.nameFolder, bgImage.default_alpha
                )

                // Setting progress to a different value fires onProgressChanged in setSeekBar, so
                // onProgressModeClick also receives default_alpha.
                seekBarFilterView!!.progress = bgImage.default_alpha
                txtSizeFilterView!!.text = bgImage.default_alpha.toString()
            },
            {
                rcFilter.post {
                    adapterFilter?.checkBgPosition(it)
                }
                // This callback reports no bitmap, position 0 and alpha 100 and leaves the seek
                // bar as it is.
                onFilterClick(
                    null,
                    "mode",
                    0,
                    "", 100
                )
            },
            folderFilterSky, { itemTitle: String ->
                if (isScrollFolder) {
                    // Linear search for the first folder whose title matches. With no match
                    // nothing is emitted and the folder strip stays put.
                    BaseRx().observableCreate<Int>({ emitter ->
                        // emit the index of the folder with this title
                        for (index in listBackgroundData.indices) {
                            if (listBackgroundData[index].title == itemTitle) {
                                emitter.onNext(index)
                                break
                            }
                        }
                    }, { folderPosition ->
                        context.runOnUiThread {
                            // A folder is re-highlighted only when the title changes, but the
                            // strip is scrolled on every emission.
                            if (titleDefault != itemTitle) {
                                folderAdapter?.checkFolderPosition(folderPosition)
                            }
                            titleDefault = itemTitle
                            rcApiFolderFilterView?.scrollToPosition(folderPosition)
                        }
                    }, { })
                }

            },
            point.x,
            folderAdsFilter, { nameFolder, sizeCate, thumb, position ->
                positionSkyUpdateAds = position
                // Shows the ad dialog with the localized folder name, and callBackAds is invoked
                // from the dialog's callback.
                VideoAdsDialog(context, {
                    callBackAds.invoke()
                })
                    .containerAdsVideo(
                        localizedFolderName(nameFolder),
                        sizeCate,
                        thumb,
                        context.resources.getString(R.string.str_filter_module_filter_with_mode)
                    )
                    .show()
            }
        )
        // bitmapDefault was just set from the same argument, so this check is what guards
        // bitmap!!.
        if (bitmapDefault != null)
            adapterFilter!!.setBitmapDefaultFilter(bitmap!!)

        val horizontalLayoutManager = LinearLayoutManager(context).apply { orientation = RecyclerView.HORIZONTAL }
        rcFilter.layoutManager = horizontalLayoutManager
        rcFilter.adapter = adapterFilter
        adapterFilter!!.notifyDataSetChanged()
        scrollBackground()
    }

    /**
     * Finds the folder by title. With language "vi" it returns nameVi, otherwise nameEn, and an
     * unknown title comes back unchanged.
     */
    private fun localizedFolderName(name: String): String {
        listBackgroundData.forEachIndexed { index, detailBackground ->
            if (name == detailBackground.title)
                return if (language == "vi")
                    listBackgroundData[index].nameVi
                else
                    listBackgroundData[index].nameEn
        }
        return name
    }

    /**
     * Needs data loaded and positionSkyUpdateAds set by the lock callback. With an empty
     * listFilter, index 0 throws.
     */
    fun unLockFilter() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderAdsFilter, arrayListOf<String>()) as ArrayList<String>)
        // Appends the folder name to the stored list, which addLoker also fills, and then asks the
        // adapter to reload through getListLocked.
        lisFolderLocked.add(listFilter[positionSkyUpdateAds].nameFolder)
        Hawk.put(folderAdsFilter, lisFolderLocked)
        adapterFilter?.getListLocked()
    }

    private fun scrollBackground() {
        // The listener is added once per createAdapter call and never removed.
        rcApiSkyView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollFolder = true
            }
        })
    }

    private fun setSeekBar(txtSizeFilter: TextView) {
        // Progress is set before the listener is attached, so the initial 30 is neither forwarded
        // nor shown in the label.
        seekBarFilterView!!.progress = 30
        seekBarFilterView!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                onProgressModeClick.invoke(progress)
                txtSizeFilter.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

    }

    /**
     * Required by FolderAdapterListener and left empty.
     */
    override fun scrollPosition(position: Int) {

    }

    override fun folderClick(position: Int, item: String) {
        // Clears the scroll flag so the title callback does not pull the folder strip away from
        // the tapped folder.
        isScrollFolder = false
        // Finds the first filter of the tapped folder. If no filter matches, nothing is
        // highlighted or scrolled.
        listFilter.forEachIndexed { index, it ->
            if (it.nameFolder.equals(item)) {
                if (folderAdapter != null)
                    folderAdapter?.checkFolderPosition(position)
                // Position 0 scrolls to the top, where the placeholder is. Otherwise the target is
                // the match index plus 3, so a first match at 8 scrolls to 11.
                if (position == 0) {
                    rcApiSkyView?.scrollToPosition(0)
                } else
                    rcApiSkyView?.scrollToPosition(index + 3)
                return
            }
        }
    }

}
