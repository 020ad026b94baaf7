/*
 * Runs a sky-filter picker tab built from a horizontal folder strip, a horizontal strip of filter
 * thumbnails and a SeekBar. createTabFilter must be called first: it stores the views, builds both
 * adapters, wires the seek bar and starts a cached remote load that refills the shared lists
 * listFolder, listFilter and listBackgroundData. Picking a thumbnail sets the seek bar to that
 * item's default alpha and passes the bitmap and mode to onFilterClick, and seek bar changes go to
 * onProgressModeClick. Folder clicks scroll the thumbnail strip, and scrolling that strip
 * highlights the matching folder. Folder names stored in Hawk under "folderAdsFilterSky" are
 * extended after an ads dialog through unLockFilter.
 */
package g3.modulepip.view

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

import g3.modulepip.R
import g3.modulepip.adapter.FilterAdapterNewReskin
import g3.modulepip.adapter.FolderFilterAdapterHorizontalNewReskin
import g3.modulepip.dialog.PIPVideoAdsDialog
import g3.modulepip.entities.PIPBgImageFilterSky
import g3.modulepip.entities.PIPDetailFilterSky
import g3.modulepip.entities.PIPFolderNameHorizontal
import g3.modulepip.remote.PIPCallFilterSkyFactory
import g3.modulepip.utils.PIPBaseRx

import io.reactivex.disposables.CompositeDisposable
import lib.mylibutils.UtilLibKotlin

class PIPViewTabFilterSky(
    private val context: Context,
    private val onFilterClick: (Bitmap?, String) -> Unit,
    private val onProgressModeClick: (Int) -> Unit,
    private val callBackAds: () -> Unit
) : FolderFilterAdapterHorizontalNewReskin.FolderAdapterListener {
    private var adapterFilter: FilterAdapterNewReskin? = null
    private var rcSeekBarView: RelativeLayout? = null
    private var seekBarFilterView: SeekBar? = null
    private var txtSizeFilter: TextView? = null
    private var bitmapDefault: Bitmap? = null
    private var listFilter = arrayListOf<PIPBgImageFilterSky>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * When the context is an Activity, pending subscriptions are disposed once that Activity is
     * destroyed.
     */
    init {
        (context as? Activity)?.let { UtilLibKotlin.onDestroyed(it) { compositeDisposable.dispose() } }
    }
    private var listBackgroundData = arrayListOf<PIPDetailFilterSky>()
    private var rcApiSkyView: RecyclerView? = null
    private var folderAdapter: FolderFilterAdapterHorizontalNewReskin? = null
    private var rcApiFolderFilterView: RecyclerView? = null
    private var listFolder= arrayListOf<PIPFolderNameHorizontal>()
    /**
     * Gate for folder syncing. Any scroll of the thumbnail strip sets it, and a folder click
     * clears it; the title callback moves the folder strip only while it is true.
     */
    private var isScrollFolder = false
    /**
     * Last folder title synced from scrolling, so the folder highlight is redrawn only when the
     * title actually changes.
     */
    private var titleDefault = ""
    private var lisFolderLocked = arrayListOf<String>()
    /**
     * Index into listFilter of the item whose ads dialog was opened last; unLockFilter reads it.
     */
    private var positionSkyUpdateAds = 0

    fun createTabFilter(
        rlFilter: RelativeLayout,
        rcApiFilter: RecyclerView,
        rcFilter: RelativeLayout,
        seekBarFilter: SeekBar,
        bitmap: Bitmap?,
        progressFilter: TextView,
        rcApiFolderFilter: RecyclerView
    ) {
        rcApiSkyView = rcApiFilter
        rcApiFolderFilterView = rcApiFolderFilter
        bitmapDefault = bitmap
        rlFilter.visibility = View.VISIBLE
        rcSeekBarView = rcFilter
        seekBarFilterView = seekBarFilter
        // Both adapters must exist before the load starts, because the load callback calls
        // notifyDataSetChanged on them and adapterFilter!! would throw if it were null.
        createAdapterFolder()
        createAdapter(rcApiFilter, bitmap)
        txtSizeFilter = progressFilter
        setSeekBar(progressFilter)
        loadDataJSon(
            "https://firebasestorage.googleapis.com/v0/b/photo-storage.example/",
            "o/API%2Fautofilter.json?alt=media&token=YOUR_DOWNLOAD_TOKEN",
            "FolderCacheFilterPIP",
            "FolderCacheFilterTimePIP"
        )
    }

    private fun loadDataJSon(
        apiUrl: String,
        parameter: String,
        cacheApiFolder: String,
        folderCacheTime: String
    ) {
        PIPCallFilterSkyFactory(
            apiUrl, parameter, cacheApiFolder, folderCacheTime,
            context, compositeDisposable, { backgroundData ->
                (context as Activity).runOnUiThread {
                    // All three lists are cleared first, so a second delivery replaces the data
                    // instead of appending to it.
                    listFolder.clear()
                    listFilter.clear()
                    listBackgroundData.clear()
                    listBackgroundData.addAll(backgroundData)
                    // Flattens every folder's images into one list in folder order and adds one
                    // folder entry per folder. For example, folders with 2 and 3 images give 5
                    // thumbnails, which becomes 6 once the placeholder is inserted.
                    backgroundData.forEachIndexed { index, bgImageFilterData ->
                        listFilter.addAll(backgroundData[index].listImage)
                        listFolder.add(
                            PIPFolderNameHorizontal(
                                bgImageFilterData.title,
                                bgImageFilterData.nameEn,
                                bgImageFilterData.nameVi
                            )
                        )
                        // Runs once, after the last folder. It inserts a placeholder at index 0,
                        // which shifts every real thumbnail up by one. An empty result adds no
                        // placeholder and triggers no refresh.
                        if (index == backgroundData.size - 1) {
                            listFilter.add(
                                0, PIPBgImageFilterSky(
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    -1,
                                    false,
                                    false,
                                    R.color.c_pip_color_item_1,
                                    0,
                                    false,
                                    0
                                )
                            )
                            adapterFilter!!.notifyDataSetChanged()
                            folderAdapter?.notifyDataSetChanged()

                        }
                    }
                }
            }
        ).checkCacheSky()
    }

    private fun createAdapterFolder() {
        folderAdapter = FolderFilterAdapterHorizontalNewReskin(
            listFolder
        )
        rcApiFolderFilterView?.layoutManager =
            LinearLayoutManager(context).also {
                it.orientation = RecyclerView.HORIZONTAL
            }
        rcApiFolderFilterView?.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }

    private fun createAdapter(rcFilter: RecyclerView, bitmap: Bitmap?) {
        val disPlay = (context as Activity).windowManager.defaultDisplay
        val size = Point()
        disPlay.getSize(size)
        val width = size.x
        lisFolderLocked = Hawk.get(
            "folderAdsFilterSky", arrayListOf()
        )
        adapterFilter = FilterAdapterNewReskin(
            listFilter,

            { position, bm, mode ->
                seekBarFilterView!!.progress = listFilter[position].default_alpha
                adapterFilter?.checkBgPosition(position)
                onFilterClick(bm, mode)
            }, { position ->
                seekBarFilterView!!.progress = 100
                // This callback clears the filter: it passes a null bitmap and returns the seek
                // bar to 100.
                onFilterClick(null, "mode")
                adapterFilter?.checkBgPosition(position)
            }, "folderFilterSky", { title ->
                if (isScrollFolder) {
                    // Maps the title reported by the thumbnail adapter to a folder index by
                    // comparing it with each folder title. Every match emits, so duplicate titles
                    // emit more than once.
                    PIPBaseRx().observableCreate(
                        { emitter ->
                            // Emits the index of the folder that holds the scrolled-to item
                            listBackgroundData.forEachIndexed { index, backgroundData ->
                                if (backgroundData.title == title) {
                                    emitter.onNext(index)
                                }
                            }
                        },
                        { folderPosition: Int ->
                            context.runOnUiThread {
                                // The folder highlight changes only on a new title, but the strip
                                // scrolls to the folder every time.
                                if (titleDefault != title) {
                                    folderAdapter?.checkFolderPosition(folderPosition)
                                }
                                titleDefault = title
                                rcApiFolderFilterView?.scrollToPosition(folderPosition)

                            }
                        },
                        { }
                    )
                }

            }, width, "folderAdsFilterSky", { position, dataBg ->
                positionSkyUpdateAds = position
                // The position is saved before the dialog opens, so unLockFilter can later find
                // which folder to record.
                PIPVideoAdsDialog(context) { callBackAds() }.containerAdsVideo(dataBg).show()
            }
        )
        // The check reads the field but assigns the bitmap parameter. Both hold the same value
        // here, because createTabFilter sets the field just before this call.
        if (bitmapDefault != null) {
            adapterFilter?.bitmapDefaultFilter = bitmap!!
        }
        rcFilter.layoutManager =
            LinearLayoutManager(context).also {
                it.orientation = RecyclerView.HORIZONTAL
            }

        rcFilter.adapter = adapterFilter
        adapterFilter!!.notifyDataSetChanged()
        scrollBackground()
    }

    fun unLockFilter() {
        // Appends the folder name of the saved thumbnail and writes the whole list back to Hawk
        // under the same key the adapter was given. The adapter then reloads it. Repeating this
        // for the same folder adds the name again.
        lisFolderLocked.add(listFilter[positionSkyUpdateAds].nameFolder)
        Hawk.put("folderAdsFilterSky", lisFolderLocked)
        adapterFilter?.getListLocked()
    }

    fun changeBitmapDefault(bmDefault: Bitmap?) {
        bitmapDefault = bmDefault
        // A null bitmap leaves the adapter's previous default bitmap in place.
        bitmapDefault?.let {
            adapterFilter?.bitmapDefaultFilter = it
        }
    }

    private fun scrollBackground() {
        rcApiSkyView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any scroll, by the user or by code, turns on folder syncing again after a folder
                // click.
                isScrollFolder = true
            }
        }
        )
    }

    private fun setSeekBar(txtSizeFilter: TextView?) {
        seekBarFilterView!!.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    onProgressModeClick(progress)
                    // The label shows the raw progress value, for example "75".
                    txtSizeFilter!!.text = "$progress"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            }
        )
        // Every tab starts at full strength, the same value the clear-filter callback restores.
        seekBarFilterView!!.progress = 100
    }

    /**
     * Scrolling is turned off first so that the title callback does not move the folder strip. The
     * method then finds the first thumbnail whose nameFolder equals item. Folder 0 scrolls to the
     * start; any other folder scrolls to that index plus 3. For example, a first match at 6
     * scrolls to 9. If nothing matches, there is no highlight and no scroll.
     */
    override fun folderClick(position: Int, item: String) {
        isScrollFolder = false
        listFilter.forEachIndexed { index, bgImageFilterData ->
            if (bgImageFilterData.nameFolder == item) {
                folderAdapter?.checkFolderPosition(position)
                if (position == 0) {
                    rcApiSkyView?.scrollToPosition(0)
                } else {
                    rcApiSkyView?.scrollToPosition(index + 3)
                }

                return
            }
        }
    }

    /**
     * The listener interface requires this method; it does nothing here.
     */
    override fun scrollPosition(position: Int) {

    }
}
