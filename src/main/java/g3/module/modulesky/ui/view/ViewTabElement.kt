/*
 * Drives the element tab of a sky editor. It binds the tab's recycler views, seek bars and mode
 * labels, fills an element list and a folder list from JSON that ElementFactory loads with
 * caching, and reports user choices to the host through the constructor callbacks.
 * createViewTabElement is the entry point: it stores the views in nullable fields that most other
 * methods dereference with !!, so those methods must run after it. Loaded data goes into
 * listBackgroundData, listFilter and listFolder, which are handed to the two adapters once and
 * later cleared and refilled in place. Locked folder names and the last picked image are persisted
 * with Hawk under the companion's keys.
 */
package g3.module.modulesky.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk

import g3.module.modulesky.R
import g3.module.modulesky.data.entities.FolderNameHorizontal
import g3.module.modulesky.data.entities.filtersky.BgImageFilterSky
import g3.module.modulesky.data.entities.filtersky.DetailFilterSky
import g3.module.modulesky.data.remote.ElementFactory
import g3.module.modulesky.ui.adapter.ElementAdapter
import g3.module.modulesky.ui.adapter.FolderElementAdapterHorizontal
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

@SuppressLint("NotifyDataSetChanged")
class ViewTabElement(
    var context: Context,
    var onClickElement: (bitmap: Bitmap?, name: String, position: Int, dataFolder: String, scale: Int) -> Unit,
    private val onProgressModeClick: (Int) -> Unit,
    private val onModeElement: (String) -> Unit,
    private val onStateSky: (String) -> Unit,
    private val opacityOverlay: (Int) -> Unit,
    val callBackAds: () -> Unit
) : FolderElementAdapterHorizontal.FolderAdapterListener {
    private var seekBarElementView: SeekBar? = null
    private var txtSizeElementView: TextView? = null
    private var rlApiOverlayView: RelativeLayout? = null
    private var llMoreOverlayView: LinearLayout? = null
    /**
     * Index into listFilter of the element whose video-ad dialog was opened last. unLockElement
     * reads it later to decide which folder to unlock.
     */
    private var positionElementUpdateAds = 0
    private var rcApiSkyView: RecyclerView? = null
    /**
     * Set to true by any scroll of the element list and reset to false by folderClick.
     */
    private var isScrollFolder = false
    private var seekBarSkyElementView: SeekBar? = null
    private var txtPortrait2ElementView: TextView? = null
    private var txtForeground2ElementView: TextView? = null
    private var txtForegroundElementView: TextView? = null
    private var txtPortraitElementView: TextView? = null
    private var imgEraserElementView: ImageView? = null
    private var imgPreElementView: ImageView? = null
    private var imgNextElementView: ImageView? = null
    /**
     * Debounce timestamp shared by element clicks, the reset callback, the panel-switch callback
     * and onBackElement. Any of these done within 310 ms of the last recorded time is ignored by
     * the debounced ones.
     */
    var mLastClickTime: Long = 0
    var adapterElement: ElementAdapter? = null
    var folderAdapter: FolderElementAdapterHorizontal? = null
    private var bitmapDefault: Bitmap? = null
    var rcApiFolderFilterView: RecyclerView? = null
    /**
     * Working copy of the locked-folder list. Each writer reloads it from Hawk first, so the
     * stored list is the source of truth.
     */
    private var lisFolderLocked = ArrayList<String>()
    private var folderVideoAdsElement = "folderVideoAdsElement"
    private var listBackgroundData = ArrayList<DetailFilterSky>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Ties disposal of compositeDisposable, which ElementFactory receives, to
     * UtilLibKotlin.onDestroyed for the Activity. If context is not an Activity, no disposal is
     * registered.
     */
    init {
        (context as? Activity)?.let { UtilLibKotlin.onDestroyed(it) { compositeDisposable.dispose() } }
    }

    var listFolder: ArrayList<FolderNameHorizontal> = ArrayList()
    /**
     * Flat element list across all folders. After a load, index 0 is a synthetic placeholder item
     * and real elements start at index 1.
     */
    private var listFilter: ArrayList<BgImageFilterSky> = ArrayList()
    /**
     * Selects which label the mode seek bar writes to. "BITMAP_FOREGROUND" updates the foreground
     * label and any other value updates the portrait label.
     */
    private var modeItem = "BITMAP_FOREGROUND"
    /**
     * Folder title last synced from an element scroll. It stops checkFolderPosition from being
     * called again for the same folder.
     */
    var titleDefault = ""
    private val language = Locale.getDefault().language


    /**
     * Reloads the stored locked list, appends the folder of the element at
     * positionElementUpdateAds and saves it back. listFilter must already hold that index, and
     * context must be an Activity, otherwise the cast on the UI-thread hop throws.
     */
    fun unLockElement() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderVideoAdsElement, ArrayList()))
        lisFolderLocked.add(listFilter[positionElementUpdateAds].nameFolder)
        Hawk.put(folderVideoAdsElement, lisFolderLocked)
        (context as Activity).runOnUiThread {
            adapterElement?.getListLocked()
        }
    }

    /**
     * The listener also fires when code sets progress, as createAdapter does on an element click.
     * That click therefore pushes the element's scale through opacityOverlay as well.
     */
    private fun createSeekBarElement(seekBarOverlay: SeekBar, txtSizeOverlay: TextView) {

        seekBarOverlay.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                opacityOverlay.invoke(progress)
                txtSizeOverlay.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * The order of steps matters: views are stored first because listener and createSeekBar
     * dereference the fields. createAdapter runs before loadDataJSon because addLoker calls
     * adapterElement!!. createAdapterFolder relies on rcApiFolderFilterView being set just above
     * it.
     */
    fun createViewTabElement(
        rcApiElement: RecyclerView,
        rcApiFolderElement: RecyclerView,
        bitmap: Bitmap,
        llMoreElement: LinearLayout,
        rlApiElement: RelativeLayout,
        imgArrowElement: ImageView,
        seekBarSkyElement: SeekBar,
        llPortraitElement: LinearLayout,
        llForegroundElement: LinearLayout,
        txtPortraitElement: TextView,
        txtPortrait2Element: TextView,
        txtForegroundElement: TextView,
        txtForeground2Element: TextView,
        imgPreElement: ImageView,
        imgNextElement: ImageView,
        skyView: SkyView,
        imgEraserElement: ImageView,
        seekBarElement: SeekBar,
        txtSizeElement: TextView

    ) {
        this.seekBarElementView = seekBarElement
        this.txtSizeElementView = txtSizeElement
        this.imgEraserElementView = imgEraserElement
        this.imgPreElementView = imgPreElement
        this.imgNextElementView = imgNextElement
        this.rlApiOverlayView = rlApiElement
        this.llMoreOverlayView = llMoreElement
        this.rcApiFolderFilterView = rcApiFolderElement
        this.rcApiSkyView = rcApiElement
        this.seekBarSkyElementView = seekBarSkyElement
        this.txtPortrait2ElementView = txtPortraitElement
        this.txtForeground2ElementView = txtForegroundElement
        this.txtForegroundElementView = txtForeground2Element
        this.txtPortraitElementView = txtPortrait2Element

        // Set before createAdapter, so the null check there always passes and the adapter always
        // receives this bitmap.
        bitmapDefault = bitmap
        createAdapter(rcApiElement, bitmap)
        createAdapterFolder()
        loadDataJSon(
            urlApiElement,
            parameterApiElement,
            cacheApiFolderElement, folderCacheTimeElement
        )
        createSeekBar()
        listener(
            imgArrowElement,
            llPortraitElement,
            llForegroundElement,
            txtPortraitElement,
            txtPortrait2Element,
            txtForegroundElement,
            txtForeground2Element,
            skyView
        )
        createSeekBarElement(seekBarElementView!!,txtSizeElementView!!)


    }

    fun setSelectUndo(select: Boolean) {
        UtilsViewSky.setColorFilter(
            imgPreElementView!!, select, context, R.drawable.ic_prev, R.drawable.ic_undo_select
        )
    }

    fun setSelectRedo(select: Boolean) {
        UtilsViewSky.setColorFilter(
            imgNextElementView!!, select, context, R.drawable.ic_next_sky, R.drawable.ic_redo_select
        )
    }

    private fun listener(
        imgArrowElement: ImageView,
        llPortraitElement: LinearLayout,
        llForegroundElement: LinearLayout,
        txtPortraitElement: TextView,
        txtPortrait2Element: TextView,
        txtForegroundElement: TextView,
        txtForeground2Element: TextView,
        skyView: SkyView
    ) {


        // Starts the tab with the foreground mode highlighted, matching the initial modeItem.
        UtilsViewSky.setColorSelect(
            txtForegroundElement,
            txtForeground2Element,
            txtPortraitElement,
            txtPortrait2Element, context
        )
        // Enters eraser state and tints the eraser icon as selected. Both mode rows reset that
        // tint to white.
        imgEraserElementView!!.setOnClickListener {
            onStateSky.invoke("EASER")
            UtilsViewSky.setColorSelectOverlay(
                txtPortraitElement, txtPortrait2Element,
                txtForegroundElement, txtForeground2Element, context
            )
            imgEraserElementView!!.setColorFilter(context.resources.getColor(R.color.color_sky_select))
        }

        imgPreElementView!!.setOnClickListener { skyView.undoElement() }
        imgNextElementView!!.setOnClickListener { skyView.redoElement() }

        llPortraitElement.setOnClickListener {
            onStateSky.invoke("NONE")
            onModeElement.invoke("OVERLAY_PORTRAIT")
            modeItem = "OVERLAY_PORTRAIT"
            // modeItem is set first so that the seek listener writes this value back into the
            // portrait label. That label is the same view as this txtPortraitElement. The label
            // must hold an integer, otherwise toInt throws NumberFormatException.
            seekBarSkyElementView!!.progress = txtPortraitElement.text.toString().toInt()
            UtilsViewSky.setColorSelect(
                txtPortraitElement, txtPortrait2Element,
                txtForegroundElement, txtForeground2Element, context
            )
            imgEraserElementView!!.setColorFilter(context.resources.getColor(R.color.color_white_sky))

        }

        llForegroundElement.setOnClickListener {
            imgEraserElementView!!.setColorFilter(context.resources.getColor(R.color.color_white_sky))
            onStateSky.invoke("NONE")
            onModeElement.invoke("BITMAP_FOREGROUND")
            modeItem = "BITMAP_FOREGROUND"
            // Same round trip as the portrait row. txtForeground2ElementView holds this
            // txtForegroundElement view, so the seek listener rewrites the label just read.
            seekBarSkyElementView!!.progress = txtForegroundElement.text.toString().toInt()
            UtilsViewSky.setColorSelect(
                txtForegroundElement,
                txtForeground2Element,
                txtPortraitElement,
                txtPortrait2Element, context
            )

        }

        // Returns from the more-options panel to the element list with alpha transitions.
        imgArrowElement.setOnClickListener {
            onStateSky.invoke("NONE")
            UtilsViewSky.hideViewAlpha(llMoreOverlayView!!)
            UtilsViewSky.startViewAlpha(rlApiOverlayView!!)
        }


    }


    @SuppressLint("SetTextI18n")
    private fun createSeekBar() {
        // Set before the listener is attached, so this initial 100 reaches no callback.
        seekBarSkyElementView!!.progress = 100
        seekBarSkyElementView!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Every change reaches the host, including programmatic ones from the mode rows.
                // The label to update is then picked by modeItem.
                onProgressModeClick.invoke(progress)
                when (modeItem) {
                    "BITMAP_FOREGROUND" -> txtForeground2ElementView!!.text =
                        progress.toString()
                    else -> txtPortrait2ElementView!!.text = progress.toString()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }


    private fun loadDataJSon(
        urlApiElement: String,
        parameterApiElement: String,
        cacheApiFolderElement: String,
        folderCacheTimeElement: String
    ) {
        ElementFactory(
            urlApiElement,
            parameterApiElement,
            cacheApiFolderElement,
            folderCacheTimeElement,
            context,
            compositeDisposable
        ) {
            (context as Activity).runOnUiThread {
                // Runs on the UI thread because the lists are shared with adapters bound to
                // visible recycler views.
                listFolder.clear()
                listFilter.clear()
                listBackgroundData.clear()
                listBackgroundData.addAll(it)

                // For each folder, its images are appended to listFilter and a
                // FolderNameHorizontal entry is added. For example, folders of 3 and 5 images give
                // 8 items, plus the placeholder at 0, for 9.
                for (i in it.indices) {
                    listFilter.addAll(it[i].listImage)
                    val folder =
                        FolderNameHorizontal(it[i].title, it[i].nameEn, it[i].nameVi)
                    listFolder.add(folder)

                    // Finishing work happens once, on the last folder. An empty result therefore
                    // leaves all lists empty, with no placeholder, no lock pass and no adapter
                    // refresh.
                    if (i == it.size - 1) {
                        listFilter.add(
                            0,
                            BgImageFilterSky("", "", "", "", -1, false, false, R.color.color_item_1, 0, false, 0)
                        )
                        addLoker()
                        folderAdapter?.notifyDataSetChanged()
                    }
                }

            }

        }.checkCacheSky()
    }

    /**
     * Merges the stored locked names with the folder name of every item whose watch_video is
     * false, then saves the list. Names are appended without checking for duplicates.
     */
    private fun addLoker() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderVideoAdsElement, ArrayList()))
        for (i in listFilter.indices) {
            if (!listFilter[i].watch_video) lisFolderLocked.add(listFilter[i].nameFolder)
            // The save and the adapter refresh happen only on the last index. An empty listFilter
            // would skip both, but the placeholder keeps it non-empty after a load.
            if (i == listFilter.size - 1) {
                Hawk.put(folderVideoAdsElement, lisFolderLocked)
                adapterElement!!.getListAds()

            }
        }
    }


    /**
     * Auto-selects the first real element, at index 1, since index 0 is the placeholder. With only
     * the placeholder present, listFilter[1] throws IndexOutOfBoundsException, which the catch
     * below swallows.
     */
    fun loadItem() {
        if (listFilter.isEmpty()) return
        if (listFilter.size < 1) return
        try {
            Glide.with(context).asBitmap().load(listFilter[1].uriImage)
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        // Records this element's image uri as a one-item list under
                        // folderElementSky. The same key is given to ElementAdapter.
                        val listFolder = ArrayList<String>()
                        listFolder.add(listFilter[1].uriImage)
                        Hawk.put(folderElementSky, listFolder)
                        // The item's mode is passed both as the name and as the folder argument.
                        // default_alpha is passed as the scale.
                        onClickElement.invoke(
                            resource, listFilter[1].mode, 1, listFilter[1].mode,
                            listFilter[1].default_alpha
                        )
                        adapterElement!!.checkBgPosition(1)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}

                })

        } catch (e: IndexOutOfBoundsException) {
            print(e)
        }



    }

    /**
     * Ignored when called within 310 ms of the last recorded click. It only acts while the
     * more-options panel is visible, where it resets the tab to foreground mode and shows the
     * element list again.
     */
    fun onBackElement() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 310) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        if (llMoreOverlayView!!.visibility == View.VISIBLE) {
            modeItem = "BITMAP_FOREGROUND"
            onModeElement.invoke("BITMAP_FOREGROUND")
            UtilsViewSky.setColorSelect(
                txtForegroundElementView!!,
                txtForeground2ElementView!!,
                txtPortraitElementView!!, txtPortrait2ElementView!!, context
            )
            imgEraserElementView!!.setColorFilter(context.resources.getColor(R.color.color_white_sky))
            // Reapplies the selected color to both foreground labels after setColorSelect.
            txtForegroundElementView!!.setTextColor(context.resources.getColor(R.color.color_sky_select))
            txtForeground2ElementView!!.setTextColor(context.resources.getColor(R.color.color_sky_select))
            onStateSky.invoke("NONE")
            UtilsViewSky.hideViewAlpha(llMoreOverlayView!!)
            UtilsViewSky.startViewAlpha(rlApiOverlayView!!)

        }
    }


    private fun createAdapter(rcFilter: RecyclerView, bitmap: Bitmap) {
        // The screen width in pixels from the default display is handed to ElementAdapter.
        val display = (context as Activity).windowManager.defaultDisplay
        val widthScreen = Point()
        display!!.getSize(widthScreen)
        val width = widthScreen.x
        adapterElement = ElementAdapter(
            listFilter,
            { position: Int, bitmapFilter: Bitmap, name: String, scale: Int ->
                mLastClickTime = SystemClock.elapsedRealtime()
                // The folder comes from listFilter[position], so the position must index
                // listFilter, including the placeholder at 0.
                onClickElement.invoke(bitmapFilter, name, position, listFilter[position].nameFolder, scale)
                // Setting progress fires the overlay seek listener, which calls opacityOverlay
                // with the scale. The label is also set directly below.
                seekBarElementView!!.progress = scale
                txtSizeElementView!!.text = scale.toString()

                // Deferred with post so the highlight runs after the current click handling of the
                // recycler view.
                rcFilter.post {
                    adapterElement?.checkBgPosition(position)
                }
            },
            {
            // Reset path: highlights the given position and reports a cleared element with a null
            // bitmap, an empty name and folder, position 0 and scale 100.
            rcFilter.post {
                adapterElement?.checkBgPosition(it)
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            onClickElement.invoke(null, "", 0, "", 100)

           },

            folderElementSky,
            { itemCLick ->
                // Looks up the item's position in the background, then syncs the folder list on the UI thread
                val rx = BaseRx()
                // The create block runs on the main thread (subscribeOn), the result is observed
                // on an io thread, and runOnUiThread moves back for the view updates. The
                // composite is disposed after the first index arrives.
                rx.composite.add(
                    Observable.create<Int> { emitter ->
                        var index = 0
                        // The match compares lowercased names against the localized name from
                        // localizedFolderName, not against the raw title.
                        val checkSearch = localizedFolderName(itemCLick).lowercase()
                        // Takes the first matching element. If nothing matches, index stays 0 and
                        // the list scrolls to the placeholder.
                        for (i in listFilter.indices) {
                            if (listFilter[i].nameFolder.lowercase() == checkSearch) {
                                index = i

                                break
                            }
                        }
                        emitter.onNext(index)
                    }
                        .observeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe({ position: Int ->
                            (context as Activity).runOnUiThread(Runnable {
                                // A repeat of the same title skips the folder highlight, but the
                                // scroll below still runs.
                                if (titleDefault != itemCLick) {
                                    folderAdapter?.checkFolderPosition(position)
                                }
                                titleDefault = itemCLick
                                rcApiFolderFilterView?.scrollToPosition(position)
                            })
                            rx.composite.dispose()
                        }, { throwable: Throwable ->
                            Log.e("tag", "ListFiltersAdapter: $throwable")
                        })
                )
            },

            width,
            { getPosition ->
                if (SystemClock.elapsedRealtime() - mLastClickTime < 310) {
                } else {
                    // Only acts when at least 310 ms have passed since the last recorded click.
                    // When getPosition is true, it swaps the element list for the more-options
                    // panel.
                    mLastClickTime = SystemClock.elapsedRealtime()
                    if (getPosition) {
                        UtilsViewSky.hideViewAlpha(rlApiOverlayView!!)
                        UtilsViewSky.startViewAlpha(llMoreOverlayView!!)

                    }

                }
            },
            folderVideoAdsElement,
            { nameFolder: String, count: Int, thumb: String, position: Int ->
                positionElementUpdateAds = position
                // The callback only forwards to callBackAds. The dialog shows the localized folder
                // name, the count, the thumbnail and the element title string.
                VideoAdsDialog(context) { callBackAds.invoke() }
                    .containerAdsVideo(
                        localizedFolderName(nameFolder), count,
                        thumb, context.resources.getString(R.string.elementSky)
                    ).show()
            }
        )

        if (bitmapDefault != null) adapterElement!!.bitmapDefaultFilter = bitmap
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rcFilter.layoutManager = manager
        rcFilter.adapter = adapterElement
        adapterElement!!.notifyDataSetChanged()
        scrollBackground()
    }

    /**
     * Maps a folder title to its display name. It uses nameVi when the device language is "vi" and
     * nameEn otherwise, for example title "Rain" with language "en" gives that entry's nameEn.
     * Unknown titles are returned unchanged.
     */
    private fun localizedFolderName(name: String): String {
        for (i in listBackgroundData.indices) {
            if (name == listBackgroundData[i].title) {
                return if (language == "vi") listBackgroundData[i].nameVi else
                    listBackgroundData[i].nameEn

            }
        }

        return name
    }

    private fun scrollBackground() {
        rcApiSkyView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollFolder = true
            }
        })

    }


    /**
     * Registers this object as the folder listener, so folderClick and scrollPosition receive its
     * events.
     */
    private fun createAdapterFolder() {
        folderAdapter = FolderElementAdapterHorizontal(listFolder)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rcApiFolderFilterView?.layoutManager = manager
        rcApiFolderFilterView?.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)

    }


    override fun scrollPosition(position: Int) {
    }

    /**
     * Finds the first element of the tapped folder and highlights the folder. The first folder
     * scrolls the element list to 0, and any other scrolls three items past the match: a match at
     * i = 10 scrolls to 13. When no element has that folder name, nothing changes.
     */
    override fun folderClick(position: Int, item: String) {
        isScrollFolder = false
        for (i in listFilter.indices) {
            if (listFilter[i].nameFolder == item) {
                folderAdapter?.checkFolderPosition(position)
                if (position == 0) {
                    rcApiSkyView?.scrollToPosition(0)
                } else rcApiSkyView?.scrollToPosition(i + 3)

                break
            }
        }
    }

    companion object {
        /**
         * Base URL handed to ElementFactory together with parameterApiElement, the path and query
         * part.
         */
        const val urlApiElement =
            "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/"
        const val parameterApiElement =
            "o/API%2FSky%2Felement.json?alt=media&token=YOUR_TOKEN"
        /**
         * Names passed to ElementFactory for the cached JSON and its cache time.
         */
        const val cacheApiFolderElement = "FolderCacheElementSky"
        const val folderCacheTimeElement = "FolderCacheElementTimeSky"
        const val folderElementSky = "folderElementSky"

    }
}
