/*
 * A FrameLayout that runs a photo filter editing panel: it inflates its layout, builds three
 * horizontal lists (filter items, folder titles and mask images), and passes every choice on to
 * filterView. On construction, callApi runs a fixed sequence of setup steps. The filter data
 * arrives later through a FilterSkyFactory callback on the UI thread, is merged into listFilter
 * and listFolder, and the locked folder names are saved with Hawk. The tab buttons, the opacity
 * seek bar and the filter-click callbacks all share the tabDetail string, and each tab keeps its
 * own remembered progress value. The host must call setPhotoFilterListener before the save or back
 * buttons are tapped, and it supplies the images through setBitmap.
 */
package g3.module.filterphoto.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.hawk.Hawk

import g3.module.filterphoto.R
import g3.module.filterphoto.data.ConfigData
import g3.module.filterphoto.data.FilterSkyFactory
import g3.module.filterphoto.data.filtersky.BgImageFilterSky
import g3.module.filterphoto.data.filtersky.DetailFilterSky
import g3.module.filterphoto.data.filtersky.FolderNameHorizontal
import g3.module.filterphoto.ui.adapter.FilterAdapterPhoto
import g3.module.filterphoto.ui.adapter.FolderFilterPhotoAdapter
import g3.module.filterphoto.ui.adapter.MaskFilterPhotoAdapter
import g3.module.filterphoto.utils.BaseRx
import g3.module.filterphoto.utils.UtilsFilterNewReskin

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.layout_filter_photo.view.*

class FilterPhotoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
        FolderFilterPhotoAdapter.FolderAdapterListener {

    // Set by setPhotoFilterListener. The save and back handlers dereference it with !!, so it must
    // be set before either can be tapped; the layout callback in getMaxSize uses ?. and tolerates
    // null.
    private var photoFilterListener: PhotoFilterListener? = null
    // Created at the start of callApi; initData then reads its listImage with !!.
    private var configData: ConfigData? = null
    private var adapterFilter: FilterAdapterPhoto? = null
    // Flat list of the filter items from every folder, plus one placeholder item inserted at index
    // 0 once the last folder of a batch is merged; it is shared by the filter adapter, addLoker
    // and folderClick.
    private val listFilter = arrayListOf<BgImageFilterSky>()
    // Handed to FilterSkyFactory so its loading subscriptions are collected here.
    private val compositeDisposable = CompositeDisposable()

    /**
     * List horizontal title photo
     */
    private var folderAdapter: FolderFilterPhotoAdapter? = null

    /**
     * list folder filter new
     */
    private val listFolder = arrayListOf<FolderNameHorizontal>()

    // Collects every folder batch delivered by the FilterSkyFactory callback.
    private val listBackgroundData = arrayListOf<DetailFilterSky>()

    // Folder names stored under the Hawk key "folderAdsFilterNew"; addLoker rebuilds this list.
    private val lisFolderLocked = arrayListOf<String>()

    // Becomes true when the filter list scrolls and is reset to false by a folder tap; updateTitle
    // only syncs the folder bar while it is true.
    private var isScrollFolder = false

    // Mask image names copied from ConfigData in initData; this is the backing list of
    // maskAdapter.
    private val lisImageMask = arrayListOf<String>()

    private var maskAdapter: MaskFilterPhotoAdapter? = null

    // Last folder title handled by updateTitle, so repeated scroll events over the same folder do
    // not re-highlight it.
    private var titleDefault = ""

    // Key of the active tab. Tab buttons set it to one of five strings, it is passed to
    // filterView.setTab, and the seek bar listener uses it to pick which progress field to update.
    private var tabDetail = "TAB_FILTER_ALL"

    // Opacity remembered per tab and restored by setProgressDefault on a tab switch; these fields
    // start at 33 while the seek bar itself starts at 30.
    private var progressAll = 33

    private var progressPeople = 33

    private var progressBackground = 33

    private var progressMask = 33

    private var progressBrush = 33

    private var progressOpacityBrush = 33

    init {
        // Hawk must be built before addLoker reads and writes the locked folder list.
        Hawk.init(context).build()
        // Attaching to this view makes the synthetic references such as filterView and rcApiFilter
        // usable in callApi below.
        LayoutInflater.from(context).inflate(R.layout.layout_filter_photo, this, true)
        callApi()
        filterView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    // Order matters here. initData needs configData. The adapters are created before loadDataJSon,
    // because its callback ends in addLoker, which calls adapterFilter!!, and then notifies
    // folderAdapter.
    private fun callApi() {
        configData = ConfigData(context)
        initData()
        createAdapter()
        createAdapterFolder()
        createAdapterMask()
        loadDataJSon()
        getMaxSize()
        listener()
        initSeekBar()
        initSeekBarOpacityBrush()
    }

    private fun initData() {
        // image mask show
        lisImageMask.addAll(configData?.listImage!!)
    }


    // Each change applies the opacity to filterView, updates the label and stores the value in the
    // field that matches tabDetail. Because fromUser is not checked, progress values set from code
    // also land here.
    private fun initSeekBar() {
        val seekBarTransparent = findViewById<SeekBar>(R.id.seekBarFilterView)
        // The progress is set before the listener is attached, so this initial value is not
        // applied to filterView or stored for any tab.
        seekBarTransparent.progress = 30
        seekBarTransparent.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
            ) {
                filterView.setOpacityFilterBitmap(progress)
                txtSizeFilter.text = progress.toString()

                // An unrecognised tab string falls through and stores nothing.
                when (tabDetail) {
                    "TAB_FILTER_ALL" -> {
                        progressAll = progress
                    }

                    "TAB_FILTER_PEOPLE" -> {
                        progressPeople = progress
                    }
                    "TAB_FILTER_BACKGROUND" -> {
                        progressBackground = progress
                    }

                    "TAB_FILTER_MAP" -> {
                        progressMask = progress
                    }
                    "TAB_FILTER_BRUSH" -> {
                        progressBrush = progress
                    }

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }



    // Brush opacity is forwarded and shown but is not remembered per tab; the brush tab re-reads
    // it from the seek bar instead.
    private fun initSeekBarOpacityBrush() {
        val seekBarTransparent = findViewById<SeekBar>(R.id.seekBarOpacityBrush)
        seekBarTransparent.progress = 30
        seekBarTransparent.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
            ) {
                filterView.setOpacityBrushFilterBitmap(progress)
                txtSizeOpacityFilter.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }


    // Assigning progress fires onProgressChanged when the value differs, which re-applies the
    // opacity and writes it into the field for the current tab, so callers set tabDetail first.
    private fun setProgressDefault(progress: Int) {

        txtSizeFilter.text = progress.toString()
        seekBarFilterView.progress = progress

    }

    private fun listener() {

        viewMask.setOnClickListener {
            print(true)
        }
        imgBackDetailFilter.setOnClickListener {
            hideDetailFilter()
        }
        imgUndoBrush.setOnClickListener {
            filterView.setUndo()
        }
        imgReBrush.setOnClickListener {
            filterView.setRedo()
        }


        // Renders the canvas to a bitmap, hands it to the host, then returns to the All tab and
        // the list view.
        btnSaveFilter.setOnClickListener {
            val bitmapResult = filterView.saveCanvasToBitmap()
            photoFilterListener!!.saveDone(bitmapResult)
            resetView()
        }

        // Back only notifies the host through getSizeFilterDone; it does not reset this view.
        imgBackPortrait.setOnClickListener {
            photoFilterListener!!.getSizeFilterDone()
        }

        // Every tab handler follows the same steps: set tabDetail, inform filterView, toggle the
        // mask list, undo row and brush-opacity row, restore that tab's saved progress, and pass
        // the selected tab's text and image views first to updateSelectView.
        btnTabAll.setOnClickListener {
            tabDetail = "TAB_FILTER_ALL"
            filterView.setTab(tabDetail)
            rcViewMap.visibility = View.GONE
            llUndoRedo.visibility = View.GONE
            rlOpacityBrushFilter.visibility = View.GONE
            txtOpacityFilter.text =
                    context.resources.getText(R.string.str_opacity_filter_module_filter_with_mode)
            setProgressDefault(progressAll)
            UtilsFilterNewReskin.updateSelectView(
                    txtViewAll,
                    txtViewBackground,
                    txtViewPeople,
                    txtViewMask,
                    txtViewBrush,
                    imgTabAll,
                    imgTabBackground,
                    imgTabBrush,
                    imgTabMask,
                    imgTabPeople,
                    context
            )
        }
        btnTabBackground.setOnClickListener {
            tabDetail = "TAB_FILTER_BACKGROUND"
            filterView.setTab(tabDetail)
            rcViewMap.visibility = View.GONE
            llUndoRedo.visibility = View.GONE
            rlOpacityBrushFilter.visibility = View.GONE
            txtOpacityFilter.text =
                    context.resources.getText(R.string.str_opacity_filter_module_filter_with_mode)
            setProgressDefault(progressBackground)
            UtilsFilterNewReskin.updateSelectView(
                    txtViewBackground,
                    txtViewAll,
                    txtViewPeople,
                    txtViewMask,
                    txtViewBrush,
                    imgTabBackground,
                    imgTabAll,
                    imgTabBrush,
                    imgTabMask,
                    imgTabPeople,
                    context
            )
        }
        btnTabPeople.setOnClickListener {
            tabDetail = "TAB_FILTER_PEOPLE"
            rcViewMap.visibility = View.GONE
            llUndoRedo.visibility = View.GONE
            rlOpacityBrushFilter.visibility = View.GONE
            filterView.setTab(tabDetail)
            txtOpacityFilter.text =
                    context.resources.getText(R.string.str_opacity_filter_module_filter_with_mode)

            setProgressDefault(progressPeople)
            UtilsFilterNewReskin.updateSelectView(
                    txtViewPeople,
                    txtViewBackground,
                    txtViewAll,
                    txtViewMask,
                    txtViewBrush,
                    imgTabPeople,
                    imgTabBackground,
                    imgTabAll,
                    imgTabBrush,
                    imgTabMask,
                    context
            )
        }
        // The mask tab is the only one that shows rcViewMap; its progress is kept in progressMask
        // under the key "TAB_FILTER_MAP".
        btnTabMask.setOnClickListener {
            tabDetail = "TAB_FILTER_MAP"
            rcViewMap.visibility = View.VISIBLE
            llUndoRedo.visibility = View.GONE
            rlOpacityBrushFilter.visibility = View.GONE
            filterView.setTab(tabDetail)
            setProgressDefault(progressMask)
            txtOpacityFilter.text =
                    context.resources.getText(R.string.str_opacity_filter_module_filter_with_mode)
            UtilsFilterNewReskin.updateSelectView(
                    txtViewMask,
                    txtViewPeople,
                    txtViewBackground,
                    txtViewAll,
                    txtViewBrush,
                    imgTabMask,
                    imgTabPeople,
                    imgTabBackground,
                    imgTabAll,
                    imgTabBrush,
                    context
            )
        }
        // The brush tab is the only one that shows the brush-opacity row and relabels the main
        // slider with R.string.Brush; the brush label is refreshed from the seek bar because it
        // has no stored field.
        btnTabBrush.setOnClickListener {
            tabDetail = "TAB_FILTER_BRUSH"
            filterView.setTab(tabDetail)
            txtOpacityFilter.text =
                    context.resources.getText(R.string.Brush)
            txtSizeOpacityFilter.text = seekBarOpacityBrush.progress.toString()
            rcViewMap.visibility = View.GONE
            llUndoRedo.visibility = View.GONE
            rlOpacityBrushFilter.visibility = View.VISIBLE

            setProgressDefault(progressBrush)
            UtilsFilterNewReskin.updateSelectView(
                    txtViewBrush,
                    txtViewMask,
                    txtViewPeople,
                    txtViewBackground,
                    txtViewAll,
                    imgTabBrush,
                    imgTabMask,
                    imgTabPeople,
                    imgTabBackground,
                    imgTabAll,
                    context
            )
        }

    }

    // The ratio is width divided by height, for example 1080x1920 gives 0.5625. It is set before
    // the bitmaps are handed over, and a bitmap with zero height yields an infinite ratio.
    fun setBitmap(bitmap: Bitmap, bitmapPeople: Bitmap) {
        filterView.setRatio(bitmap.width.toFloat() / bitmap.height.toFloat())
        filterView.setBitmapOrigin(bitmap, bitmapPeople)
    }


    // Waits for the first layout pass so that rlDrawFilter has real dimensions. It then gives
    // those to filterView, tells the host, and removes itself so later layouts do not resize the
    // view again.
    private fun getMaxSize() {
        val vto = rlDrawFilter.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val finalWidth = rlDrawFilter.width.toFloat()
                val finalHeight = rlDrawFilter.height.toFloat()

                filterView.setSizeView(finalWidth, finalHeight)
                photoFilterListener?.getSizeFilterDone()
                rlDrawFilter.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * gend data new folder filter
     */
    private fun loadDataJSon() {
        // The results are moved onto the UI thread because the lists and adapters they touch
        // belong to it. This cast, like the one in createAdapter, requires the view's context to
        // be an Activity.
        val sky = FilterSkyFactory(context!!, compositeDisposable, {
            (getContext() as Activity).runOnUiThread {
                listBackgroundData.addAll(it)
                requestMergeDataFilter(it)
            }
        })
        // Starts loading; the results arrive only through the callback above.
        sky.checkCacheSky()
    }

    // Appends each folder's images to listFilter and its names to listFolder. After the last
    // folder it inserts the placeholder at index 0, rebuilds the lock list and refreshes the
    // folder bar. For example, 3 folders of 10 images give 31 items, with the first image of
    // folder k at index 1 + 10k. An empty batch adds nothing and triggers no refresh.
    private fun requestMergeDataFilter(items: ArrayList<DetailFilterSky>) {
        for (i in items.indices) {
            val item = items.get(i)
            listFilter.addAll(items.get(i).listImage)
            listFolder.add(FolderNameHorizontal(item.title, item.nameEn, item.nameVi))
            if (i == items.size - 1) {
                // add loker folder
                listFilter.add(
                        0,
                        BgImageFilterSky(
                                "",
                                "",
                                "",
                                "",
                                -1,
                                false,
                                false,
                                R.color.color_item_1,
                                0,
                                false, 0
                        )
                )
                addLoker()
                folderAdapter?.notifyDataSetChanged()
            }

        }
    }

    // Starts from the names already saved in Hawk, then adds the folder name of each item whose
    // watch_video is false, without checking for names already present. On the last index it saves
    // the list and calls adapterFilter.getListAds(). An empty listFilter saves nothing.
    private fun addLoker() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get("folderAdsFilterNew", arrayListOf<String>()))
        for (i in listFilter.indices) {
            if (!listFilter.get(i).watch_video) {
                lisFolderLocked.add(listFilter.get(i).nameFolder)
            }

            if (i == listFilter.size - 1) {
                Hawk.put("folderAdsFilterNew", lisFolderLocked)
                adapterFilter!!.getListAds()
            }
        }
    }

    // Builds the filter adapter around listFilter with four callbacks, in this order: item tap,
    // default-item tap, title change and detail request. The key "folderAdsFilterNew" matches the
    // Hawk key used in addLoker.
    private fun createAdapter() {
        val display = (context as Activity).windowManager.defaultDisplay
        val outMetrics = Point()
        display.getSize(outMetrics)
        val width = outMetrics.x
        adapterFilter = FilterAdapterPhoto(listFilter, { item, bitmap, imageUrl, filterSky ->

            rcApiFilter.post {
                resetDefault()
                adapterFilter?.checkBgPosition(item)
            }
            // tabDetail is set right away so the progress change inside onFilterClick is stored in
            // progressAll. filterView.setTab runs only later, in the posted resetDefault.
            tabDetail = "TAB_FILTER_ALL"
            progressAll = filterSky.default_alpha
            onFilterClick(item, bitmap, imageUrl, filterSky)

        }, {
            rcApiFilter.post {
                adapterFilter?.checkBgPosition(it)
            }
            // Clears the filter with a null bitmap at 100, and the seek bar listener stores that
            // 100 in the field of whatever tab is current.
            onFilterDefaultClick(0, null, "mode", 100)
        }, "folderFilterPhoto", {
            updateTitle(it)

        }, "folderAdsFilterNew", {
            showDetailFilter()
        })
        initAdapter()
    }

    // Switches from the filter list to the detail panel with its tabs and canvas.
    private fun showDetailFilter() {
        rlViewData.visibility = View.GONE
        rlLayoutMap.visibility = View.VISIBLE
        rlFilter.visibility = View.VISIBLE
    }

    // Restores the list view and also hides the mask list that the mask tab may have shown.
    private fun hideDetailFilter() {
        rlViewData.visibility = View.VISIBLE
        rlLayoutMap.visibility = View.GONE
        rlFilter.visibility = View.GONE
        rcViewMap.visibility = View.GONE

    }

    // Returns to the All tab and hides the brush row, but leaves the slider at its current value.
    fun resetDefault() {
        tabDetail = "TAB_FILTER_ALL"
        filterView.setTab(tabDetail)
        rlOpacityBrushFilter.visibility = View.GONE
        UtilsFilterNewReskin.updateSelectView(
                txtViewAll,
                txtViewBackground,
                txtViewPeople,
                txtViewMask,
                txtViewBrush,
                imgTabAll,
                imgTabBackground,
                imgTabBrush,
                imgTabMask,
                imgTabPeople,
                context
        )
    }

    fun resetView() {
        resetDefault()
        hideDetailFilter()
    }

    // The scroll listener is attached only once the adapter is set.
    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcApiFilter.layoutManager = layoutManager
        rcApiFilter.adapter = adapterFilter
        adapterFilter!!.notifyDataSetChanged()
        scrollBackground()
    }


    // While the scroll flag is set, searches listFolder off the main thread and emits every index
    // whose title matches. The first emission highlights the folder if the title changed, scrolls
    // the folder bar to it, and then disposes the subscription so later matches are ignored. If
    // nothing matches, the folder bar stays as it is.
    private fun updateTitle(itemTitle: String) {
        if (isScrollFolder) {

            val rx = BaseRx()

            rx.composite.add(
                    Observable.create<Int> { emitter ->
                        for (index in listFolder.indices) {
                            if (listFolder.get(index).title == itemTitle) {
                                emitter.onNext(index)

                            }
                        }
                    }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ position ->
                                (getContext() as Activity).runOnUiThread {
                                    if (titleDefault != itemTitle) {
                                        folderAdapter?.checkFolderPosition(position)
                                    }
                                    titleDefault = itemTitle
                                    rcApiFolderFilter?.scrollToPosition(position)
                                }
                                // the first matching folder is enough
                                rx.composite.dispose()
                            }, {

                            })
            )
        }
    }

    // Setting the progress fires the seek bar listener before the new filter bitmap exists, so the
    // opacity is applied again once setFilterBitmap has run; that also covers the case where the
    // value did not change and no callback fired.
    private fun onFilterClick(position: Int, bitmap: Bitmap, imageUrl: String, filterSky: BgImageFilterSky) {

        seekBarFilterView.progress = filterSky.default_alpha
        txtSizeFilter.text = filterSky.default_alpha.toString()
        filterView.setFilterBitmap(imageUrl, bitmap)

        filterView.setOpacityFilterBitmap(seekBarFilterView.progress)


    }

    // Same sequence as onFilterClick, but the bitmap may be null and the opacity comes from
    // defaultSeek.
    private fun onFilterDefaultClick(position: Int, bitmap: Bitmap?, imageUrl: String, defaultSeek: Int) {

        seekBarFilterView.progress = defaultSeek
        txtSizeFilter.text = defaultSeek.toString()
        filterView.setFilterBitmap(imageUrl, bitmap)

        filterView.setOpacityFilterBitmap(seekBarFilterView.progress)


    }

    // Any scroll of the filter list arms updateTitle, which the adapter's title callback invokes.
    private fun scrollBackground() {
        rcApiFilter?.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                isScrollFolder = true
            }
        })
    }


    // This view receives the folder taps through folderClick.
    private fun createAdapterFolder() {
        folderAdapter = FolderFilterPhotoAdapter(listFolder)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcApiFolderFilter?.layoutManager = layoutManager
        rcApiFolderFilter?.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)

    }

    // A tap on a mask passes the chosen entry straight to filterView.setBitmapMask.
    private fun createAdapterMask() {
        maskAdapter = MaskFilterPhotoAdapter(lisImageMask, { detailFilterSky ->
            filterView.setBitmapMask(detailFilterSky)

        })
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcViewMap?.layoutManager = layoutManager
        rcViewMap?.adapter = maskAdapter
    }

    // Clears the scroll flag and finds the first item whose folder name equals the tapped one. It
    // highlights that folder and scrolls the list to the top for position 0, or otherwise to the
    // match index plus 3, so a match at 11 scrolls to 14. With no match, nothing changes.
    override fun folderClick(position: Int, item: String) {
        isScrollFolder = false
        for (i in listFilter.indices) {
            if (listFilter.get(i).nameFolder == item) {
                folderAdapter?.checkFolderPosition(position)
                if (position == 0) {
                    rcApiFilter?.scrollToPosition(0)
                } else {
                    rcApiFilter?.scrollToPosition(i + 3)
                }
                break
            } else {
                continue
            }

        }
    }

    // Required by FolderAdapterListener; scroll positions reported by the folder adapter are
    // ignored.
    override fun scrollPosition(position: Int) {

    }

    // Must be called before the save or back buttons are used, since those handlers assume a
    // listener.
    fun setPhotoFilterListener(callback: PhotoFilterListener) {
        photoFilterListener = callback
    }

    // Host callbacks: saveDone gets the rendered canvas bitmap, and getSizeFilterDone fires after
    // the first layout measurement and on every back tap.
    interface PhotoFilterListener {
        fun saveDone(bitmap: Bitmap)
        fun getSizeFilterDone()
    }
}
