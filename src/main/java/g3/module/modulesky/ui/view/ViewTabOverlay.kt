/*
 * Runs the overlay tab of a sky-editing screen: it wires views supplied by the host, fills an
 * overlay list and a folder list from JSON data, and reports the user's choices back through the
 * constructor callbacks. createOverlay must run first, because it stores the views in nullable
 * fields that the listeners later read with !!. OverlayFactory delivers the data on the UI thread
 * into listBackgroundData, listFilter and listFolder, and then both adapters are refreshed.
 * modeItem records whether foreground, portrait or eraser mode is active, and it decides which
 * label the sky seek bar writes to. Folder names are kept in Hawk under folderOverlayAdsSky and
 * are written by addLoker and unLockFilter.
 */
package g3.module.modulesky.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.hawk.Hawk

import g3.module.modulesky.R
import g3.module.modulesky.data.entities.FolderNameHorizontal
import g3.module.modulesky.data.entities.filtersky.BgImageFilterSky
import g3.module.modulesky.data.entities.filtersky.DetailFilterSky
import g3.module.modulesky.data.remote.OverlayFactory
import g3.module.modulesky.ui.adapter.FolderOverlayAdapterHorizontal
import g3.module.modulesky.ui.adapter.OverlayAdapter
import g3.module.modulesky.ui.customview.SkyView
import g3.module.modulesky.ui.dialog.VideoAdsDialog
import g3.module.modulesky.utils.BaseRx
import g3.module.modulesky.utils.UtilsViewSky

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import lib.mylibutils.UtilLibKotlin

/**
 * overlayClick receives the chosen bitmap, the mode, the list position, the folder name and the
 * item's default alpha. The reset entry sends a null bitmap, an empty mode and folder name,
 * position 0 and alpha 100.
 */
class ViewTabOverlay(
    private val context: Context,
    private val overlayClick: (overlayBitmap: Bitmap?, mode: String, position: Int, nameFolder: String, progress: Int) -> Unit,
    private val onProgressModeClick: (progress: Int) -> Unit,
    private val onModeOverlay: (mode: String) -> Unit,
    private val onStateSky: (MODE_STICKERS: String) -> Unit,
    private val opacityOverlay: (progress: Int) -> Unit,
    private val callBackAds: () -> Unit
) : FolderOverlayAdapterHorizontal.FolderAdapterListener {

    private var txtSizeOverlayView: TextView? = null
    private var imgPreOverlayView: ImageView? = null
    private var imgNextOverlayView: ImageView? = null
    private var imgEraserOverlayView: ImageView? = null
    private var txtPortraitOverlayView: TextView? = null
    private var txtPortrait2OverlayView: TextView? = null
    private var txtForegroundOverlayView: TextView? = null
    private var txtForegroundOverlay2: TextView? = null
    private var txtForeground2OverlayView: TextView? = null
    private var adapterOverlay: OverlayAdapter? = null
    private var seekBarOverlayView: SeekBar? = null
    private var rcApiFolderFilterView: RecyclerView? = null
    private var rcApiSkyView: RecyclerView? = null
    private var skyViewOver: SkyView? = null
    private var seekBarSkyOverlayView: SeekBar? = null
    private var rlApiOverlayView: RelativeLayout? = null
    /**
     * Becomes true on any scroll of the overlay list and false on a folder click. The folder-sync
     * callback in createAdapter only runs while it is true.
     */
    private var isScrollFolder: Boolean = false
    private var llMoreOverlayView: LinearLayout? = null
    /**
     * Shared by onBackOverlay and the more-panel callback in createAdapter. A second call within
     * 310 ms of either one is ignored.
     */
    private var mLastClickTime: Long = 0
    private var bitmapDefault: Bitmap? = null
    private var lisFolderLocked = arrayListOf<String>()
    /**
     * Holds one of "BITMAP_FOREGROUND", "OVERLAY_PORTRAIT" or "EASER" and selects the label that
     * setProgress updates.
     */
    private var modeItem = "BITMAP_FOREGROUND"
    /**
     * The listFilter index of the item whose ad dialog was opened last. unLockFilter reads the
     * folder name at this index.
     */
    private var positionElementUpdateAds = 0
    private var listBackgroundData = arrayListOf<DetailFilterSky>()
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    init {
        // The overlay requests belong to the host activity and are released when it is destroyed.
        (context as? Activity)?.let { UtilLibKotlin.onDestroyed(it) { compositeDisposable.dispose() } }
    }
    private var listFolder = arrayListOf<FolderNameHorizontal>()
    private var listFilter = arrayListOf<BgImageFilterSky>()
    /**
     * The folder title that the scroll sync matched last. The folder highlight is only moved when
     * a new title comes in.
     */
    private var titleDefault = ""
    private var folderAdapter: FolderOverlayAdapterHorizontal? = null
    /**
     * Read once at construction. If it is "vi", localizedFolderName returns the Vietnamese name,
     * and the English name otherwise.
     */
    private val language = Locale.getDefault().language

    companion object {
        const val urlApiOverlay: String = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/"
        const val parameterApiOverlay: String =
            "o/API%2FSky%2Foverlay.json?alt=media&token=YOUR_STORAGE_TOKEN"
        const val cacheApiFolderOverlay: String = "FolderCacheOverlaySky"
        const val folderCacheTimeOverlay: String = "FolderCacheOverlayTimeSky"

        private const val folderFilterSky = "ViewTabOverlay"

        const val folderOverlayAdsSky  = "folderOverlayAdsSky"

    }

    fun createOverlay(
        rcApiOverlay: RecyclerView,
        rcApiFolderOverlay: RecyclerView, bitmap: Bitmap,
        llMoreOverlay: LinearLayout, rlApiOverlay: RelativeLayout, imgArrowOverlay: ImageView,
        seekBarSkyOverlay: SeekBar, llPortraitOverlay: LinearLayout,
        llForegroundOverlay: LinearLayout, txtPortraitOverlay: TextView,
        txtPortrait2Overlay: TextView, txtForegroundOverlay: TextView,
        txtForeground2Overlay: TextView, imgPreOverlay: ImageView, imgNextOverlay: ImageView,
        skyView: SkyView, imgEraserOverlay: ImageView?, txtOpacityOverlay: TextView,
        seekBarOverlay: SeekBar, txtSizeOverlay: TextView
    ) {
        skyViewOver = skyView
        txtSizeOverlayView = txtSizeOverlay
        seekBarOverlayView = seekBarOverlay
        imgPreOverlayView = imgPreOverlay
        imgNextOverlayView = imgNextOverlay
        imgEraserOverlayView = imgEraserOverlay
        // Field and parameter names are crossed here. txtForegroundOverlayView holds
        // txtForeground2Overlay, while txtForeground2OverlayView and txtForegroundOverlay2 both
        // hold txtForegroundOverlay, and the portrait pair is mapped the same way.
        txtForegroundOverlayView = txtForeground2Overlay
        txtForegroundOverlay2 = txtForegroundOverlay
        txtPortraitOverlayView = txtPortrait2Overlay
        txtPortrait2OverlayView = txtPortraitOverlay
        txtForeground2OverlayView = txtForegroundOverlay
        seekBarSkyOverlayView = seekBarSkyOverlay
        llMoreOverlayView = llMoreOverlay
        rlApiOverlayView = rlApiOverlay
        bitmapDefault = bitmap
        rcApiSkyView = rcApiOverlay
        rcApiFolderFilterView = rcApiFolderOverlay
        // The fields must be assigned before createAdapter and createAdapterFolder run. The
        // adapter callbacks read txtSizeOverlayView and seekBarOverlayView, and
        // createAdapterFolder only attaches its adapter if rcApiFolderFilterView is already set.
        createAdapter(rcApiOverlay, bitmap)
        createAdapterFolder()
        createSeekBarOverlay(txtOpacityOverlay, seekBarOverlay, txtSizeOverlay)
        loadDataJSon(
            urlApiOverlay,
            parameterApiOverlay,
            cacheApiFolderOverlay,
            folderCacheTimeOverlay
        )
        listener(
            imgArrowOverlay, llPortraitOverlay, llForegroundOverlay, txtPortraitOverlay,
            txtPortrait2Overlay, txtForegroundOverlay, txtForeground2Overlay, imgEraserOverlay
        )
        createSeekBar()
        UtilsViewSky.setColorSelect(
            txtForegroundOverlay, txtForeground2Overlay, txtPortraitOverlay, txtPortrait2Overlay,
            context
        )
    }

    private fun createSeekBarOverlay(
        txtOpacityOverlay: TextView,
        seekBarOverlay: SeekBar, txtSizeOverlay: TextView
    ) {
        // This listener fires on every progress change, including changes made in code. So when
        // createAdapter sets the progress to an item's default_alpha, opacityOverlay is called as
        // well.
        seekBarOverlay.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                opacityOverlay.invoke(progress)
                txtSizeOverlay.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun createSeekBar() {
        // The progress is set to 100 before the listener is attached, so this starting value does
        // not trigger onProgressModeClick.
        seekBarSkyOverlayView!!.progress = 100
        seekBarSkyOverlayView!!.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * The callback fires in every mode, and then the label for the current mode is updated. For
     * example, in OVERLAY_PORTRAIT a progress of 40 calls onProgressModeClick(40) and sets
     * txtPortrait2OverlayView to "40". In EASER no label changes, and an unknown mode writes both
     * labels.
     */
    private fun setProgress(progress: Int) {
        onProgressModeClick.invoke(progress)

        when (modeItem) {
            "BITMAP_FOREGROUND" -> txtForeground2OverlayView!!.text = progress.toString()
            "OVERLAY_PORTRAIT" -> txtPortrait2OverlayView!!.text = progress.toString()
            "EASER" -> {
            }
            else -> {
                txtForeground2OverlayView!!.text = progress.toString()
                txtPortrait2OverlayView!!.text = progress.toString()
            }
        }
    }

    private fun listener(
        imgArrowOverlay: ImageView,
        llPortraitOverlay: LinearLayout,
        llForegroundOverlay: LinearLayout,
        txtPortraitOverlay: TextView,
        txtPortrait2Overlay: TextView,
        txtForegroundOverlay: TextView,
        txtForeground2Overlay: TextView,
        imgEraserOverlay: ImageView?
    ) {
        // The parameter is nullable, but it is dereferenced with !!, so callers must pass a real
        // view.
        imgEraserOverlay!!.setOnClickListener {
            onStateSky.invoke("EASER")
            modeItem = "EASER"
            onModeOverlay.invoke("EASER")
            UtilsViewSky.setColorSelectOverlay(
                txtForegroundOverlay, txtForeground2Overlay, txtPortraitOverlay,
                txtPortrait2Overlay, context
            )
            imgEraserOverlay.setColorFilter(context.resources.getColor(R.color.color_sky_select))
        }
        UtilsViewSky.setColorSelect(
            txtForegroundOverlay, txtForeground2Overlay, txtPortraitOverlay, txtPortrait2Overlay,
            context
        )

        imgArrowOverlay.setOnClickListener {
            onStateSky.invoke("NONE")
            UtilsViewSky.hideViewAlpha(llMoreOverlayView!!)
            UtilsViewSky.startViewAlpha(rlApiOverlayView!!)
        }

        llPortraitOverlay.setOnClickListener {
            onStateSky.invoke("NONE")
            onModeOverlay.invoke("OVERLAY_PORTRAIT")
            modeItem = "OVERLAY_PORTRAIT"
            // modeItem is set before the progress, so the seek bar listener writes back into the
            // portrait label. The slider returns to the last portrait value stored in that label.
            // parseInt throws if the label text is not an integer.
            seekBarSkyOverlayView!!.progress = Integer.parseInt(txtPortraitOverlay.text.toString())
            UtilsViewSky.setColorSelect(
                txtPortraitOverlay, txtPortrait2Overlay, txtForegroundOverlay,
                txtForeground2Overlay, context, imgEraserOverlay
            )
        }

        llForegroundOverlay.setOnClickListener {
            onSelectBack()
        }

        imgPreOverlayView!!.setOnClickListener {
            skyViewOver!!.undoClick()
        }

        imgNextOverlayView!!.setOnClickListener {
            skyViewOver!!.redoClick()
        }
    }

    /**
     * Shared by the foreground tap and onBackOverlay. It switches to BITMAP_FOREGROUND and
     * restores the slider from the foreground label.
     */
    private fun onSelectBack() {
        onStateSky.invoke("NONE")
        onModeOverlay.invoke("BITMAP_FOREGROUND")

        modeItem = "BITMAP_FOREGROUND"

        // As in the portrait handler, the mode is set before the progress, so the listener echoes
        // the value into the foreground label.
        seekBarSkyOverlayView!!.progress = Integer.parseInt(txtForegroundOverlay2!!.text.toString())
        UtilsViewSky.setColorSelect(
            txtForegroundOverlayView!!, txtForeground2OverlayView!!, txtPortraitOverlayView!!,
            txtPortrait2OverlayView!!, context, imgEraserOverlayView!!
        )
    }

    /**
     * Called from outside to show whether undo is available. It passes both icon ids to
     * UtilsViewSky.setColorFilter, which picks one based on the flag.
     */
    fun setSelectUndo(undo: Boolean) {
        UtilsViewSky.setColorFilter(
            imgPreOverlayView!!,
            undo,
            context,
            R.drawable.ic_prev,
            R.drawable.ic_undo_select
        )
    }

    fun setSelectRedo(redo: Boolean) {
        UtilsViewSky.setColorFilter(
            imgNextOverlayView!!,
            redo,
            context,
            R.drawable.ic_next_sky,
            R.drawable.ic_redo_select
        )
    }

    /**
     * Hands the URL pieces and the two cache keys to OverlayFactory, and checkCacheSky starts the
     * load. The result callback casts context to Activity, so a context that is not an Activity
     * throws here.
     */
    private fun loadDataJSon(
        urlApi: String,
        parameterApi: String,
        cacheApiFolder: String,
        folderCacheTime: String
    ) {
        OverlayFactory(
            urlApi,
            parameterApi,
            cacheApiFolder,
            folderCacheTime,
            context,
            compositeDisposable,
            {
                (context as Activity).runOnUiThread {

                    // All three lists are cleared before refilling, so a repeated delivery
                    // replaces the data instead of adding to it.
                    listFolder.clear()
                    listFilter.clear()

                    listBackgroundData.clear()
                    listBackgroundData.addAll(it)
                    // Each folder's images are flattened into listFilter in order. For example,
                    // two folders with 3 and 4 images give 7 entries, plus 1 inserted at index 0,
                    // so 8 in total.
                    for (i in it.indices) {
                        listFilter.addAll(it[i].listImage)
                        listFolder.add(
                            FolderNameHorizontal(
                                it[i].title,
                                it[i].nameEn,
                                it[i].nameVi
                            )
                        )

                        // The finishing steps run only on the last iteration. An empty result
                        // therefore leaves the lists empty, adds no leading item and skips
                        // addLoker and the folder refresh.
                        if (i == it.size - 1) {
                            // A blank entry is placed first, so the real images start at index 1.
                            // Position 0 is the index the reset callback in createAdapter
                            // highlights.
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
            }
        ).checkCacheSky()
    }

    /**
     * Starts from the names already stored, then appends the nameFolder of every item whose
     * watch_video is false. A folder with three such items is added three times. The stored list
     * is reused, so it keeps growing across loads.
     */
    private fun addLoker() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderOverlayAdsSky, arrayListOf<String>()))
        listFilter.forEachIndexed { index, bgImageFilter ->
            if (!bgImageFilter.watch_video) {
                lisFolderLocked.add(listFilter[index].nameFolder)
            }
            // The list is saved and the adapter is refreshed once, after the last item. An empty
            // listFilter would skip both steps.
            if (index == listFilter.size - 1) {
                Hawk.put(
                    folderOverlayAdsSky, lisFolderLocked
                )

                adapterOverlay!!.getListAds()
            }
        }
    }

    private fun createAdapterFolder() {
        folderAdapter = FolderOverlayAdapterHorizontal(listFolder)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcApiFolderFilterView?.layoutManager = linearLayoutManager
        rcApiFolderFilterView?.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }

    /**
     * Debounced by 310 ms; for example, calls at 1000 ms and 1200 ms elapsed leave the second one
     * ignored. It only acts when the more panel is visible: it restores foreground mode and swaps
     * that panel back to the API list. Otherwise it does nothing beyond updating the timestamp.
     */
    fun onBackOverlay(){
        if (SystemClock.elapsedRealtime() - mLastClickTime < 310){
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()

        if (llMoreOverlayView!!.visibility ==View.VISIBLE){
            onSelectBack()

            UtilsViewSky.hideViewAlpha(llMoreOverlayView!!)
            UtilsViewSky.startViewAlpha(rlApiOverlayView!!)
        }
    }

    private fun createAdapter(rcFilter: RecyclerView, bitmap: Bitmap) {
        // The display width in pixels is passed to OverlayAdapter.
        val point = Point()
        (context as Activity).windowManager.defaultDisplay.getSize(point)
        val width = point.x
        adapterOverlay = OverlayAdapter(
            listFilter,
            { position, overlayBitmap, mode, item ->
                overlayClick.invoke(overlayBitmap, mode, position, item.nameFolder, item.default_alpha)
                // Setting this progress fires createSeekBarOverlay's listener. That listener calls
                // opacityOverlay with default_alpha and writes the same label a second time.
                txtSizeOverlayView!!.text = item.default_alpha.toString()
                seekBarOverlayView!!.progress = item.default_alpha

                // post delays the highlight until the RecyclerView has handled the messages
                // already queued.
                rcFilter.post { adapterOverlay?.checkBgPosition(position) }
            },
            {
                // The reset entry clears the overlay with a null bitmap and full alpha, then
                // highlights position 0.
                overlayClick.invoke(null, "", 0, "", 100)
                rcFilter.post { adapterOverlay?.checkBgPosition(0) }
            },
            folderFilterSky,
            { itemTitle ->
                if (isScrollFolder) {
                    // A new BaseRx is made for each callback and disposed after the first folder
                    // index arrives. The linear search emits the first folder whose title matches.
                    // If no title matches, nothing is emitted and no folder changes.
                    val rx = BaseRx()
                    // Looks up the folder of the scrolled item and selects it in the folder list
                    rx.composite.add(
                        Observable.create<Int> { emitter ->
                            for (i in listBackgroundData.indices) {
                                if (listBackgroundData[i].title == itemTitle) {
                                    emitter.onNext(i)
                                    break
                                }
                            }
                        }
                            .observeOn(Schedulers.io())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe({ folderPosition ->
                                context.runOnUiThread {
                                    // The highlight only moves when the title changes, but the
                                    // folder list is scrolled to the folder every time.
                                    if (titleDefault != itemTitle) {
                                        folderAdapter?.checkFolderPosition(folderPosition)
                                    }
                                    titleDefault = itemTitle
                                    rcApiFolderFilterView?.scrollToPosition(folderPosition)
                                }
                                rx.composite.dispose()
                            }, { it.printStackTrace() })
                    )
                }
            },
            width, { isSet ->
                if (SystemClock.elapsedRealtime() - mLastClickTime < 310){
                    return@OverlayAdapter
                }
                mLastClickTime = SystemClock.elapsedRealtime()

                // When isSet is false, only the timestamp is updated.
                if (isSet) {
                    UtilsViewSky.hideViewAlpha(rlApiOverlayView!!)
                    UtilsViewSky.startViewAlpha(llMoreOverlayView!!)

                }
            }, folderOverlayAdsSky, { nameFolder, sizeCate, thumb, position ->

                positionElementUpdateAds = position

                // The dialog title uses the localized folder name. The dialog's action calls
                // callBackAds.
                VideoAdsDialog(context, { callBackAds.invoke() }).containerAdsVideo(
                    localizedFolderName(nameFolder),
                    sizeCate,
                    thumb,
                    context.resources.getString(R.string.OverlaySky)
                ).show()

            }
        )
        if (bitmapDefault != null) {
            adapterOverlay!!.setBitmapDefaultOverlay(bitmap)
        }

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcFilter.layoutManager = linearLayoutManager
        rcFilter.adapter = adapterOverlay

        adapterOverlay!!.notifyDataSetChanged()

        // Attaches the scroll listener to rcApiSkyView, which holds the same RecyclerView passed
        // in as rcFilter.
        scrollBackground()
    }

    /**
     * Looks up the folder whose title matches and returns its nameVi or nameEn depending on
     * language. An unknown name is returned unchanged.
     */
    private fun localizedFolderName(nameFolder: String): String {
        for (i in listBackgroundData.indices) {
            if (nameFolder == listBackgroundData[i].title) {
                return if (language == "vi") {
                    listBackgroundData[i].nameVi
                } else {
                    listBackgroundData[i].nameEn
                }
            }
        }
        return nameFolder
    }

    /**
     * Each call adds one more listener. Any scroll, in either direction, sets isScrollFolder.
     */
    private fun scrollBackground() {
        rcApiSkyView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollFolder = true
            }
        })
    }

    /**
     * Finds the first listFilter item in the tapped folder. For example, if it sits at index 5,
     * the folder is highlighted and the list scrolls to 3 + 5 = 8. Folder position 0 scrolls to
     * the top instead. If no item belongs to the folder, nothing changes.
     */
    override fun folderClick(position: Int, item: String) {
        isScrollFolder = false

        for (i in listFilter.indices) {
            if (listFilter[i].nameFolder == item) {
                folderAdapter?.checkFolderPosition(position)
                if (position == 0) {
                    rcApiSkyView?.scrollToPosition(0)
                } else {
                    rcApiSkyView?.scrollToPosition(3 + i)
                }
                return
            }
        }
    }

    /**
     * Required by FolderAdapterListener; it has no effect here.
     */
    override fun scrollPosition(position: Int) {

    }

    /**
     * Adds the folder name of the item at positionElementUpdateAds to the stored list, saves it
     * and asks the adapter to reload. The index must be within listFilter, or the lookup throws.
     */
    fun unLockFilter() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderOverlayAdsSky, arrayListOf<String>()))
        lisFolderLocked.add(listFilter[positionElementUpdateAds].nameFolder)
        Hawk.put(folderOverlayAdsSky, lisFolderLocked)

        adapterOverlay?.getListLocked()

    }
}
