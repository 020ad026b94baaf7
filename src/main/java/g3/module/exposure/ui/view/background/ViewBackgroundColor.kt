/*
 * Builds a background-picking panel for a double-exposure editor and reports each choice to the
 * host through the constructor lambdas. It wires several horizontal RecyclerViews (colors, folder
 * titles, background thumbnails, filters) and a seek bar. createBackgroundColor must run first: it
 * stores the views, builds the adapters and starts a data load whose callback fills the shared
 * lists listImageBackground, listFolder and listBackground that the adapters hold. The adapters
 * call back through BackgroundListener and FolderAdapterListener; those handlers show or hide the
 * color row and filter row, animate the container and keep positionClick in step. Names of locked
 * items are kept in a list persisted with Hawk under folderAdsBackground.
 */
package g3.module.exposure.ui.view.background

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

import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk

import g3.lib.doubleexposure.data.entities.BackgroundData
import g3.lib.doubleexposure.data.entities.BgImage
import g3.lib.doubleexposure.data.entities.FolderNameHorizontal
import g3.lib.doubleexposure.ui.Utils.ConstantOverlay
import g3.module.exposure.R
import g3.module.exposure.adapter.BackgroundOverAdapter
import g3.module.exposure.adapter.ColorAdapter
import g3.module.exposure.adapter.FilterBackgroundAdapter
import g3.module.exposure.adapter.FolderBackgroundAdapter
import g3.module.exposure.base.BaseRx
import g3.module.exposure.data.BackgroundColorData
import g3.module.exposure.data.filter.ConfigFilter
import g3.module.exposure.data.filter.FilterData
import g3.module.exposure.ui.dialog.VideoAdsDialogDouble
import g3.module.exposure.utils.UtilView

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * Results leave this class only through the constructor lambdas; the context is cast to Activity
 * in several places, so it must be an Activity.
 */
class ViewBackgroundColor(private val context: Context,
                          private val colorClick : (hex:String)-> Unit,
                          private val backgroundClick: (uri: Bitmap) -> Unit,
                          private val updateSeekBarBg: (value:Int) -> Unit,
                          private val pathDefault: () -> Unit,
                          private val filterClick: (filter: GPUImageFilter, value:Int) -> Unit,
                          private val callBackAds: () -> Unit)
    : BackgroundOverAdapter.BackgroundListener,
        FolderBackgroundAdapter.FolderAdapterListener {
    private var rcColor: RecyclerView? = null
    private var rcView: RecyclerView? = null
    private var rcTitleView: RecyclerView? = null
    private var rcBg: RelativeLayout? = null
    private var rcFilterDbView: RelativeLayout? = null
    private var rcFilterBackgroundView: RecyclerView? = null
    private var adapterBackground: BackgroundOverAdapter? = null
    private var folderAdapter: FolderBackgroundAdapter? = null
    private var adapterFilter: FilterBackgroundAdapter? = null
    private var listImageBackground: ArrayList<BgImage>  = ArrayList()
    private var compositeDisposable = CompositeDisposable()
    private var listBackground: ArrayList<BackgroundData> = ArrayList()
    private var isScrollFolder = false
    private var listFilter: ArrayList<BgImage> = ArrayList()
    private val listFilterConfig :ArrayList<FilterData> = ArrayList()
    /**
     * Selected background index: -1 before any pick, 0 for the default item, 1 for the color item,
     * higher for thumbnails; it is also the value passed to filterClick.
     */
    private var positionClick = -1
    private var listFolder : ArrayList<FolderNameHorizontal> = ArrayList()
    private var adapterColor : ColorAdapter? = null
    /**
     * Set by the background adapter's lock lambda and read later by unLockDoubleBackgroung.
     */
    private var positionElementUpdateAds =0
    private val folderAdsBackground = "folderAdsBackgroundDouble"
    private var lisFolderLocked : ArrayList<String> = ArrayList()
    private val language = Locale.getDefault().language
    /**
     * Becomes true once listFilter has been filled, so getDataFilter copies the filter data only
     * once.
     */
    private var isDataFilter : Boolean= false
    /**
     * Last title handled by updateTitle; a repeated title skips re-highlighting but still scrolls.
     */
    private var titleDefault =""
    fun createBackgroundColor(rcViewBackground: RecyclerView,
                              rcColorView : RecyclerView,
                              rcTitleBg: RecyclerView,
                              rcFilterDb: RelativeLayout,
                              rcBgView : RelativeLayout,
                              rcFilterBackground: RecyclerView,
                              seekBarBg: SeekBar,
                              txtSeekBgFilter : TextView){
        // Filter config is loaded before the filter adapter exists, so getFilterData can resolve
        // names on the first click.
        addFilter()
        this.rcFilterBackgroundView = rcFilterBackground
        this.rcBg = rcBgView
        this.rcColor = rcColorView
        this.rcFilterDbView = rcFilterDb
        this.rcView = rcViewBackground
        this.rcTitleView  = rcTitleBg
        // The view fields are assigned before the adapters are built because the listener
        // callbacks dereference them with !!.
        createAdapterColor(rcColorView)
        createFolder(rcTitleBg)
        createAdapter(rcFilterBackground)
        createSeekBar(seekBarBg,txtSeekBgFilter)
        backgroundOverAdapter(rcViewBackground)
        // Loading comes last because its callback notifies folderAdapter and calls addLoker, which
        // needs adapterBackground.
        loadDataJSon()
    }

    private fun addFilter() {
        listFilterConfig.clear()
        listFilterConfig.addAll(ConfigFilter(context).dataFilter)
    }

    private fun createSeekBar(seekBar: SeekBar,
                              textSize : TextView) {
        // The progress is set before the listener is attached, so the initial 100 is shown but not
        // sent to updateSeekBarBg.
        seekBar.progress = 100
        textSize.text = seekBar.progress.toString()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                textSize.text = progress.toString()
                updateSeekBarBg(progress)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {}

            override fun onStopTrackingTouch(bar: SeekBar?) {}
        })
    }


    private fun createAdapter(rcFilter : RecyclerView) {
        // A click highlights the row, then looks up the GPUImageFilter by item name and sends it
        // with positionClick; a name with no config does nothing.
        adapterFilter = FilterBackgroundAdapter(listFilter) { position, item ->
            adapterFilter?.checkBgPosition(position)
            getFilterData(item.name)?.let { this.filterClick(it, positionClick) }
        }
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcFilter.layoutManager = layoutManager
        rcFilter.adapter = adapterFilter
    }

    /**
     * Linear scan over listFilterConfig; the first entry with an equal name wins, otherwise null.
     */
    private fun getFilterData(name: String):GPUImageFilter?{
        for (i in listFilterConfig.indices){
            if (name == listFilterConfig[i].name){
                return listFilterConfig[i].filter
            }
        }
        return null
    }

    /**
     * Runs on the UI thread because it mutates the list the filter adapter shows. Every group's
     * listImage is appended into one flat list, and the flag is set only when the last group is
     * reached, so an empty UtilView.lisDataFilterBG leaves it false and the copy is retried on the
     * next call.
     */
    private fun getDataFilter(){
        (context as Activity).runOnUiThread {
            if (!isDataFilter) {
                listFilter.clear()
                (UtilView.lisDataFilterBG.indices).forEach {
                    listFilter.addAll(UtilView.lisDataFilterBG[it].listImage)
                    adapterFilter?.notifyDataSetChanged()
                    if (it == UtilView.lisDataFilterBG.size - 1) isDataFilter = true
                }
            }
        }
    }

    private fun loadDataJSon(){
        // The loader's result callback receives the BackgroundData folders; the work is posted to
        // the UI thread because it changes adapter-backed lists.
        BackgroundColorData(ConstantOverlay.BASE_URL_BACKGROUND,
                "BackgroundForDoubleExposure",
                context,
                compositeDisposable) {
            (context as Activity).runOnUiThread {
                // All three lists are cleared first, so a repeated delivery replaces the data
                // instead of appending to it.
                listFolder.clear()
                listBackground.clear()
                listImageBackground.clear()
                listBackground.addAll(it)
                // the first two entries stand for the default item and the color item
                listImageBackground.add(BgImage("", "", "", 0, false,0))
                listImageBackground.add(1, BgImage("", "", "", 0, false,0))
                // Each folder appends its images after the two fixed entries and adds one title.
                // Example: folders with 3 and 4 images give listImageBackground size 2+3+4=9 and
                // listFolder size 2.
                it.forEach {
                    listImageBackground.addAll(it.listImage)
                    listFolder.add(FolderNameHorizontal(it.title,it.nameEn,it.nameVi))
                    // addLoker runs once per folder and scans all images added so far.
                    addLoker()
                    folderAdapter?.notifyDataSetChanged()
                }
            }
        }.apply {
            // checkCache is called on the loader immediately after it is constructed.
            checkCache()
        }
        // The size guard means this runs only when listBackground already holds data at this
        // point; it highlights the first image name of the first folder.
        if (listBackground.size > 0 ) folderAdapter!!.setItemPlayingPosition(listBackground[0].listImage[0].name)
    }


    /**
     * Reloads the stored name list from Hawk, appends the name of every image whose watch_video is
     * false and writes the list back once the last index is reached.
     */
    private fun addLoker() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderAdsBackground, ArrayList<String>()))
        (listImageBackground.indices).forEach {
            if (!listImageBackground[it].watch_video){
                lisFolderLocked.add(listImageBackground[it].name)
            }
            if (it == listImageBackground.size -1){
                Hawk.put(folderAdsBackground, lisFolderLocked)
                adapterBackground!!.listAds
            }
        }
    }

    private fun createAdapterColor(view: RecyclerView) {
        // The highlight is posted to the view's queue, while colorClick is sent right away.
        adapterColor = ColorAdapter { colorHex: String, position: Int ->
            view.post {
                adapterColor?.setItemPlayingPosition(position)
            }
            this.colorClick(colorHex)
        }
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        view.layoutManager = layoutManager
        view.adapter = adapterColor
    }

    /**
     * Adds the name at positionElementUpdateAds to the stored locked list and saves it, so that
     * index must be valid in listImageBackground.
     */
    fun unLockDoubleBackgroung(){
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderAdsBackground, ArrayList<String>()))
        lisFolderLocked.add(listImageBackground[positionElementUpdateAds].name)
        Hawk.put(folderAdsBackground, lisFolderLocked)
        (context as Activity).runOnUiThread {
            adapterBackground?.listLocked
        }
    }

    private fun backgroundOverAdapter( rcViewBackground: RecyclerView) {
        // The screen width from the default display is handed to the background adapter.
        val display = (context as Activity).windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        val width = point.x
        // For a tapped locked item, the position is remembered for unLockDoubleBackgroung and a
        // video-ad dialog opens with the localized folder name; the dialog's callback goes on to
        // callBackAds.
        adapterBackground = BackgroundOverAdapter(listImageBackground, width, context,folderAdsBackground) {nameFolder,isWatchVideo,url,position->
            positionElementUpdateAds = position
            val vadd = VideoAdsDialogDouble(context) { callBackAds() }
            vadd.containerAdsVideo(localizedFolderName(nameFolder),
                    isWatchVideo, url,
                    context.resources.getString(R.string.background)).show()
        }
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcViewBackground.layoutManager = layoutManager
        rcViewBackground.adapter = adapterBackground
        adapterBackground?.setBackgroundLister(this)
        // Any scroll of the thumbnail row sets isScrollFolder, which lets updateTitle act;
        // folderClick clears it again.
        rcViewBackground.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollFolder = true
            }
        })

    }

    /**
     * Matches on title and returns nameVi when the default locale language (read once at
     * construction) is "vi", else nameEn; an unknown title is returned as is.
     */
    private fun localizedFolderName(name : String) : String {
        (listBackground.indices).forEach {
            if (name == listBackground[it].title){
                return if (language == "vi"){
                    listBackground[it].nameVi
                }else listBackground[it].nameEn
            }
        }
        return name

    }

    private fun createFolder( rcTitleBg: RecyclerView) {
        folderAdapter = FolderBackgroundAdapter(listFolder)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcTitleBg.layoutManager = layoutManager
        rcTitleBg.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }
    /**
     * If the color row is showing, the container slides from 70 to 170 dp before the row is
     * hidden. The bitmap is forced with !!, so a null one throws, and the filter row is reset to
     * its first item.
     */
    override fun backgroundClick(position: Int, uri: Bitmap?) {
        if (rcColor!!.visibility == View.VISIBLE){
            hideViewApiDe(rcBg!!)
        }
        this.positionClick = position
        rcColor!!.visibility = View.GONE
        rcView!!.post {
            adapterBackground?.checkBgPosition(position)
        }
        this.backgroundClick(uri!!)
        adapterFilter!!.checkBgPosition(0)
        rcFilterBackgroundView!!.scrollToPosition(0)

    }

    /**
     * Does nothing unless the user has scrolled the thumbnail row since the last folder click.
     */
    override fun updateTitle(title: String) {
        if (isScrollFolder){
            val rx = BaseRx()
            // Emits the index of every folder whose title matches, then completes. Because of
            // observeOn(io), the consumer runs off the main thread, so the UI work is posted back
            // with runOnUiThread.
            rx.composite.add(Observable.create(ObservableOnSubscribe<Int> { emitter ->
                (listFolder.indices).forEach {
                    if (listFolder[it].title == title){
                        emitter.onNext(it)
                    }
                }
                emitter.onComplete()
            }).observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Int> {
                (context as Activity).runOnUiThread {
                    // The title row is re-highlighted only when the title changed, but it is
                    // scrolled to the matching index every time.
                    if (titleDefault != title){
                        folderAdapter?.setItemPlayingPosition(title)
                        folderAdapter?.checkFolderPosition(it)
                    }
                    titleDefault = title
                    rcTitleView?.scrollToPosition(it)
                }

            }, Consumer<Throwable> { }))
        }
    }
    /**
     * true slides the container in, fades in the filter area, shows the filter row and fills it;
     * false reverses this only when the filter area is visible.
     */
    override fun showProgressbar(show: Boolean) {
        if (show){
            startView(rcBg!!)
            UtilView.startViewAlpha(rcFilterDbView!!)
            if (rcFilterBackgroundView?.visibility == View.GONE){
                rcFilterBackgroundView?.visibility = View.VISIBLE
            }
            getDataFilter()
        } else {
            if (rcFilterDbView?.visibility == View.VISIBLE){
                hideViewApi(rcBg!!)
                rcFilterDbView?.visibility = View.GONE
                if (rcFilterBackgroundView?.visibility == View.VISIBLE){
                    rcFilterBackgroundView?.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Selects the default item (position 0): resets the filter row, tells the host through
     * pathDefault and shows the filter area.
     */
    override fun itemClickDefault() {
        adapterFilter?.checkBgPosition(0)
        rcFilterBackgroundView!!.scrollToPosition(0)
        this.positionClick = 0
        adapterBackground?.checkBgPosition(0)
        pathDefault()
        // The slide-in runs only when the filter area was hidden, so the animation is not replayed
        // on a repeated tap.
        if (rcFilterDbView!!.visibility == View.GONE){
            startView(rcBg!!)
        }
        rcFilterDbView?.visibility = View.VISIBLE
        rcColor!!.visibility = View.GONE
        if (rcFilterBackgroundView?.visibility == View.GONE){
            rcFilterBackgroundView?.visibility = View.VISIBLE
        }
        getDataFilter()
    }


    /**
     * Selects the color item (position 1), lifting the container to the 70 dp offset when the
     * color row was hidden, and hides the filter area.
     */
    override fun itemColorClick() {
        this.positionClick = 1
        if (rcColor!!.visibility == View.GONE){
            startViewApi(rcBg!!)
        }
        rcColor!!.visibility = View.VISIBLE
        adapterBackground?.checkBgPosition(1)
        rcFilterDbView?.visibility = View.GONE
    }

    /**
     * Finds the first image named item; folder 0 scrolls to the start, others to that index plus
     * 3. Example: a first match at index 5 scrolls to 8. With no match, neither the highlight nor
     * the scroll happens.
     */
    override fun folderClick(position: Int, item: String) {
        isScrollFolder = false
        listImageBackground.indices.forEach {
            if (listImageBackground[it].name == item){
                folderAdapter?.checkFolderPosition(position)
                if (position == 0){
                    rcView?.scrollToPosition(0)
                } else rcView?.scrollToPosition(it+3)
                return
            }
        }
    }

    override fun scrollPosition(position: Int) {
        rcTitleView?.scrollToPosition(position)
    }



    /**
     * Each helper animates translationY in dp over 200 ms; this one brings the container from 160
     * dp down to rest at 0.
     */
    private fun startView(view: View) {
        ViewAnimator.animate(view).dp().translationY(160f,0f).duration(200).start()
    }

    /**
     * Moves the container from 170 to 70 dp, the offset used while the color row is shown.
     */
    private fun startViewApi(view: View) {
        ViewAnimator.animate(view).dp().translationY(170f,70f).duration(200).start()
    }

    /**
     * Moves the container from 70 back to 170 dp when the color row is hidden.
     */
    private fun hideViewApiDe(view: View) {
        ViewAnimator.animate(view).dp().translationY(70f,170f).duration(200).start()
    }

    private fun hideViewApi(view: View) {
        ViewAnimator.animate(view).dp().translationY(170f,170f).duration(200).start()
    }

    private fun hideView(view: View) {
        ViewAnimator.animate(view).dp().translationY(0f,0f).duration(200).start()
    }

    /**
     * Required by the listener interface and left empty here.
     */
    override fun positionDefault(position: Int) {}
}
