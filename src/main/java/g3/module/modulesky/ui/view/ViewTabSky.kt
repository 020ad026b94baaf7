/*
 * Runs the sky-editing tab. It binds views passed in from outside, loads sky folders and images
 * through SkyFactory into two horizontal lists, and turns user choices into calls on the
 * constructor callbacks. createViewSky must run before anything reads the lateinit views.
 * updateItemMode must run before resetMode, a blend-row click or any adjustment-tab click, because
 * those read the blend labels it stores. One seek bar serves every adjustment: modeProgress
 * decides which label it writes and which key it reports, and isBlendMode picks between
 * onProgressSky and onBlendProgressSky. A list of image names is kept in Hawk under folderAdsSky
 * and is rebuilt when data loads and extended by unLockSky.
 */
package g3.module.modulesky.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PorterDuff
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import g3.module.modulesky.R
import g3.module.modulesky.data.entities.BgImageSky
import g3.module.modulesky.data.entities.DetailSky
import g3.module.modulesky.data.entities.FolderNameHorizontal
import g3.module.modulesky.data.remote.SkyFactory
import g3.module.modulesky.ui.adapter.FolderAdapterHorizontal
import g3.module.modulesky.ui.adapter.ImageAdapterHorizontalSky
import g3.module.modulesky.ui.customview.SkyView
import g3.module.modulesky.ui.dialog.VideoAdsDialog
import g3.module.modulesky.utils.BaseRx
import g3.module.modulesky.utils.ConstantSky
import g3.module.modulesky.utils.UtilsViewSky
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import lib.mylibutils.UtilLibKotlin

class ViewTabSky(
    private val context: Context,
    private val onItemBgSkyClick: (bitmap: Bitmap?, pos: Int, name: String, progress: Int) -> Unit,
    private val onProgressSky: (progressSky: Int, modeProgress: String) -> Unit,
    private val onStateSky: (state: String) -> Unit,
    private val onProgressFeather: (progressFeather: Int) -> Unit,
    val callBackAds: () -> Unit,
    private val onBlendProgressSky: (progress: Int) -> Unit,
    private val onBlendModeSky: (PorterDuff.Mode) -> Unit
) :
    ImageAdapterHorizontalSky.BackgroundListener,
    FolderAdapterHorizontal.FolderAdapterListener {

    /**
     * When true, seek bar values go to onBlendProgressSky instead of onProgressSky. Every non-blend
     * click sets it back to false.
     */
    private var isBlendMode = false
    /**
     * Debounce time shared by onBackSky and showProgressbar. A call that comes less than 310 ms
     * after the last accepted call to either one is ignored. For example, accepted at 1000 ms,
     * then called at 1200 ms, gives 200 < 310, so the second call does nothing.
     */
    private var mLastClickTime: Long = 0
    /**
     * Passed to SkyFactory for its requests and disposed when the activity is destroyed.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Registers disposal only when the context is an Activity; with any other context this block
     * registers nothing.
     */
    init {
        (context as? Activity)?.let { UtilLibKotlin.onDestroyed(it) { compositeDisposable.dispose() } }
    }

    //Background
    private var bitmapOrigin: Bitmap? = null
    /**
     * Null until createBackgroundAdapter runs; addLoker dereferences it with !!, so data must not
     * arrive before the adapter exists.
     */
    private var adapterImage: ImageAdapterHorizontalSky? = null

    /**
     * Raw folders from the last data delivery, searched by localizedFolderName and
     * positionDefault.
     */
    private val listBackgroundData = arrayListOf<DetailSky>()
    /**
     * Images from all folders flattened in folder order, with one blank entry inserted at index 0.
     * The same list object is given to the image adapter and is cleared and refilled in place.
     */
    private val listImageBackground = arrayListOf<BgImageSky>()

    // Folder
    private val listFolder: ArrayList<FolderNameHorizontal> = ArrayList()
    /**
     * Key string handed to the image adapter at construction; this class does not read it.
     */
    private val folderAdapterCache = "folderAdapterCacheSky"
    /**
     * Last title handled by updateTitle, so the folder highlight changes only when the title
     * differs.
     */
    private var titleDefault = ""
    private var folderAdapter: FolderAdapterHorizontal? = null


    //More Tab
    private lateinit var txtFeatherView: TextView
    /**
     * Each of these labels holds the current value of its adjustment as text. Tab clicks parse it
     * with toInt, so it must always hold an integer string.
     */
    private lateinit var txtHorizonView: TextView
    private lateinit var txtShiftView: TextView
    private lateinit var txtOpacityView: TextView

    /**
     * Second labels of the four adjustment tabs, recoloured together with the value labels.
     */
    private lateinit var txtFeather2View: TextView
    private lateinit var txtHorizon2View: TextView
    private lateinit var txtShift2View: TextView
    private lateinit var txtOpacity2View: TextView

    /**
     * Tab rows whose clicks switch the seek bar to that adjustment.
     */
    private lateinit var llFeatherView: LinearLayout
    private lateinit var llHorizonView: LinearLayout
    private lateinit var llShiftView: LinearLayout
    private lateinit var llOpacityView: LinearLayout
    private lateinit var imgPreView: ImageView
    private lateinit var imgNextView: ImageView
    private lateinit var imgEraserView: ImageView
    /**
     * Single seek bar shared by all adjustments, blend rows and the eraser.
     */
    private lateinit var seekBarSkyView: SeekBar


    //More
    private lateinit var imgArrowView: ImageView
    /**
     * The API list panel and the more panel are shown one at a time: showProgressbar switches to
     * the more panel, while onBackSky and the arrow switch back.
     */
    private lateinit var llViewApiSkyView: LinearLayout
    private lateinit var llMoreSkyView: LinearLayout
    private lateinit var rcTitleSkyView: RecyclerView
    private lateinit var rcApiSkyView: RecyclerView

    /*mode*/
    private lateinit var txtModeOverlay: TextView
    /**
     * The txtMode labels hold each blend row's value as text, which progressMode parses; the
     * txtTextMode labels are only recoloured.
     */
    private lateinit var txtTextModeOverlay: TextView
    private lateinit var txtModeMultiple: TextView
    private lateinit var txtTextModeMultiple: TextView
    private lateinit var txtModeLighten: TextView
    private lateinit var txtTextModeLighten: TextView
    private lateinit var txtModeScreen: TextView
    private lateinit var txtTextModeScreen: TextView
    private lateinit var txtModeDarken: TextView
    private lateinit var txtTextModeDarken: TextView
    private lateinit var txtModeAdd: TextView
    private lateinit var txtTextModeAdd: TextView
    /**
     * Seek bar target key. The MORE_ keys each map to one label in setTextMore. EASER maps to
     * none, so during erasing the bar writes no label but still reports to onProgressSky with
     * "EASER".
     */
    private var modeProgress = "MORE_FEATHER"

    /**
     * Set to the same views as the txt2View fields; unSelectAllTab reads these, while onBackSky
     * reads the others.
     */
    private lateinit var txtFeather2: TextView
    private lateinit var txtHorizon2: TextView
    private lateinit var txtShift2: TextView
    private lateinit var txtOpacity2: TextView

    /*list folder*/
    private var positionElementUpdateAds = 0
    /**
     * Hawk key under which the name list is saved and which the image adapter also receives.
     */
    private val folderAdsSky = "folderAdsSky"
    /**
     * In-memory copy of the saved list, reloaded from Hawk before each change so that entries
     * saved elsewhere are kept.
     */
    private val lisFolderLocked: ArrayList<String> = arrayListOf()

    /**
     * Set true by any scroll of the image list and false by folderClick; updateTitle acts only
     * while it is true.
     */
    private var isScrollFolder: Boolean = false

    /**
     * Read once when the object is built, so a later locale change does not affect localizedFolderName.
     */
    private val language = Locale.getDefault().language

    /**
     * Each blend row sets blend mode and its mode key before calling progressMode. The progress
     * change it causes then reaches onProgressChanged, which takes the blend branch and writes the
     * value back into that row's label.
     */
    fun updateItemMode(
        llModeOverlay: LinearLayout,
        txtModeOverlay: TextView,
        txtTextModeOverlay: TextView,

        llModeMultiple: LinearLayout,
        txtModeMultiple: TextView,
        txtTextModeMultiple: TextView,

        llModeLighten: LinearLayout,
        txtModeLighten: TextView,
        txtTextModeLighten: TextView,

        llModeScreen: LinearLayout,
        txtModeScreen: TextView,
        txtTextModeScreen: TextView,

        llModeDarken: LinearLayout,
        txtModeDarken: TextView,
        txtTextModeDarken: TextView,

        llModeAdd: LinearLayout,
        txtModeAdd: TextView,
        txtTextModeAdd: TextView,
    ) {
        // Stored so that resetMode, unSelectItemUpdate and setTextMore can reach these rows after
        // this call.
        this.txtModeOverlay = txtModeOverlay
        this.txtTextModeOverlay = txtTextModeOverlay

        this.txtModeMultiple = txtModeMultiple
        this.txtTextModeMultiple = txtTextModeMultiple

        this.txtModeLighten = txtModeLighten
        this.txtTextModeLighten = txtTextModeLighten

        this.txtModeScreen = txtModeScreen
        this.txtTextModeScreen = txtTextModeScreen

        this.txtModeDarken = txtModeDarken
        this.txtTextModeDarken = txtTextModeDarken

        this.txtModeAdd = txtModeAdd
        this.txtTextModeAdd = txtTextModeAdd

        /*OVERLAY*/
        llModeOverlay.setOnClickListener {
            isBlendMode = true
            modeProgress = "MORE_OVERLAY"
            progressMode(txtModeOverlay)
            // The blend mode is reported after progressMode. If the row's value equals the current
            // bar position, the seek bar fires no change, so onBlendProgressSky is not called. For
            // example, a label of 10 with the bar already at 10 gives no call.
            onBlendModeSky.invoke(ConstantSky.PD_MODE_OVERLAY)
            // Greys both adjustment-tab labels and all blend rows first, then highlights this row.
            selectColorItemUpdate(txtModeOverlay, txtTextModeOverlay)
        }

        /*MULTIPLY*/
        llModeMultiple.setOnClickListener {
            isBlendMode = true
            modeProgress = "MORE_MULTIPLY"
            progressMode(txtModeMultiple)
            onBlendModeSky.invoke(ConstantSky.PD_MODE_MULTIPLY)
            selectColorItemUpdate(txtModeMultiple, txtTextModeMultiple)
        }
        /*LIGHTEN*/
        llModeLighten.setOnClickListener {
            isBlendMode = true
            modeProgress = "MORE_LIGHTEN"
            progressMode(txtModeLighten)
            onBlendModeSky.invoke(ConstantSky.PD_MODE_LIGHTEN)
            selectColorItemUpdate(txtModeLighten, txtTextModeLighten)
        }
        /*SCREEN*/
        llModeScreen.setOnClickListener {
            isBlendMode = true
            modeProgress = "MORE_SCREEN"
            progressMode(txtModeScreen)
            onBlendModeSky.invoke(ConstantSky.PD_MODE_SCREEN)
            selectColorItemUpdate(txtModeScreen, txtTextModeScreen)

        }
        /*DARKEN*/
        llModeDarken.setOnClickListener {
            isBlendMode = true
            modeProgress = "MORE_DARKEN"
            progressMode(txtModeDarken)
            onBlendModeSky.invoke(ConstantSky.PD_MODE_DARKEN)
            selectColorItemUpdate(txtModeDarken, txtTextModeDarken)

        }
        /*ADD*/
        llModeAdd.setOnClickListener {
            isBlendMode = true
            modeProgress = "MORE_ADD"
            progressMode(txtModeAdd)
            onBlendModeSky.invoke(ConstantSky.PD_MODE_ADD)
            selectColorItemUpdate(txtModeAdd, txtTextModeAdd)

        }
    }

    /**
     * Moves the shared bar to the value in the label. A non-integer label throws
     * NumberFormatException, and the seek bar clamps any value outside its range.
     */
    private fun progressMode(txt: TextView) {
        seekBarSkyView.progress = txt.text.toString().toInt()
    }

    /**
     * Writes only the label; no callback follows.
     */
    private fun setProgressMode(txt: TextView, progress: String) {
        txt.text = progress
    }

    /**
     * Returns to feather mode and writes value into all six blend labels without moving the bar.
     * For example, resetMode("50") sets each blend label to 50, so the next blend-row click moves
     * the bar to 50.
     */
    fun resetMode(value: String) {
        isBlendMode = false
        modeProgress = "MORE_FEATHER"
        unSelectItemUpdate()
        Log.d("LOC_VP", "resetMode")
        setProgressMode(txtModeOverlay, value)
        setProgressMode(txtModeMultiple, value)
        setProgressMode(txtModeLighten, value)
        setProgressMode(txtModeScreen, value)
        setProgressMode(txtModeDarken, value)
        setProgressMode(txtModeAdd, value)
    }

    /**
     * Greys the four adjustment tabs (both labels of each) and every blend row; the eraser tint is
     * left unchanged.
     */
    private fun unSelectAllTab() {
        // More Tab 1
        setColorUnAll(
            txtFeatherView,
            txtFeather2,
            txtHorizonView,
            txtHorizon2,
            txtShiftView,
            txtShift2,
            txtOpacityView,
            txtOpacity2,
        )
        unSelectItemUpdate()
    }

    /**
     * Greys both labels of every blend row.
     */
    private fun unSelectItemUpdate() {
        txtModeOverlay.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        txtTextModeOverlay.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        txtModeMultiple.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        txtTextModeMultiple.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        txtModeLighten.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        txtTextModeLighten.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        txtModeScreen.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        txtTextModeScreen.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        txtModeDarken.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        txtTextModeDarken.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        txtModeAdd.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        txtTextModeAdd.setTextColor(context.resources.getColor(R.color.color_95A0A9))
    }

    /**
     * Clears all tab and blend highlights first, so exactly these two labels end up highlighted.
     */
    private fun selectColorItemUpdate(
        txt1: TextView,
        txt2: TextView,

        ) {
        unSelectAllTab()
        txt1.setTextColor(context.resources.getColor(R.color.color_sky_select))
        txt2.setTextColor(context.resources.getColor(R.color.color_sky_select))
    }

    /**
     * Stores every view first because the adapters, listeners and seek bar setup read the fields.
     * The adapters are created before callDataApi so its callback finds them. createSeekBar comes
     * last, so no progress callback can fire while setup is running.
     */
    fun createViewSky(
        rcApiSky: RecyclerView,
        rcTitleSky: RecyclerView,
        bitmapDefault: Bitmap?,

        llMoreSky: LinearLayout,
        llViewApiSky: LinearLayout,
        imgArrow: ImageView,
        llFeather: LinearLayout,
        llHorizon: LinearLayout,
        llShift: LinearLayout,
        llOpacity: LinearLayout,
        seekBarSky: SeekBar,
        txtFeather: TextView,
        txtHorizon: TextView,
        txtShift: TextView,
        txtOpacity: TextView,
        txtFeather2: TextView,
        txtHorizon2: TextView,
        txtShift2: TextView,
        txtOpacity2: TextView,
        imgEraser: ImageView,
        imgPreSky: ImageView,
        imgNextSky: ImageView,
        skyView: SkyView
    ) {
        // The txt2View fields and txtFeather2 to txtOpacity2 end up pointing at the same four
        // views.
        txtFeather2View = txtFeather2
        txtHorizon2View = txtHorizon2
        txtShift2View = txtShift2
        txtOpacity2View = txtOpacity2

        this.txtFeather2 = txtFeather2
        this.txtHorizon2 = txtHorizon2
        this.txtShift2 = txtShift2
        this.txtOpacity2 = txtOpacity2

        imgPreView = imgPreSky
        imgNextView = imgNextSky
        imgEraserView = imgEraser

        txtFeatherView = txtFeather
        txtHorizonView = txtHorizon
        txtShiftView = txtShift
        txtOpacityView = txtOpacity

        seekBarSkyView = seekBarSky
        llFeatherView = llFeather
        llHorizonView = llHorizon
        llShiftView = llShift
        llOpacityView = llOpacity

        imgArrowView = imgArrow
        llMoreSkyView = llMoreSky
        llViewApiSkyView = llViewApiSky

        // Later handed to the image adapter as the blank bitmap; the data callback dereferences it
        // with !!, so it must be non-null by then.
        bitmapOrigin = bitmapDefault
        rcApiSkyView = rcApiSky
        rcTitleSkyView = rcTitleSky
        createBackgroundAdapter()
        createAdapterFolder()
        callDataApi()

        listener(
            txtFeather2,
            txtHorizon2,
            txtShift2,
            txtOpacity2,
            imgEraser,
            imgPreSky,
            imgNextSky,
            skyView
        )
        createSeekBar()
    }

    private fun createSeekBar() {
        // Set before the listener is attached, so this initial value reports nothing and writes no
        // label.
        seekBarSkyView.progress = 10
        seekBarSkyView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Fires for both user drags and programmatic sets (b tells which), so a tab click that
            // moves the bar also reports. For example, clicking Horizon with its label at 35 while
            // the bar sits at 10 calls onProgressSky(35, "MORE_HORIZON").
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {
                seekBarSkyView.progress = i
                // The label is updated before the value is reported, for blend and non-blend modes
                // alike.
                setTextMore(i.toString())

                if (isBlendMode) {
                    Log.d("LOC_VP", "isBlendMode=$i")
                    onBlendProgressSky(i)
                } else {
                    onProgressSky(i, modeProgress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            // Feather is reported only when the finger lifts, and only outside blend mode.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (!isBlendMode && modeProgress == "MORE_FEATHER") {
                    onProgressFeather.invoke(seekBar!!.progress)
                }
            }
        })
    }

    /**
     * Routes the bar value to the label for the current key; EASER and any other key fall through
     * and write nothing.
     */
    private fun setTextMore(value: String) {
        when (modeProgress) {
            "MORE_FEATHER" -> txtFeatherView.text = value
            "MORE_HORIZON" -> txtHorizonView.text = value
            "MORE_SHIFT" -> txtShiftView.text = value
            "MORE_OPACITY" -> txtOpacityView.text = value
            "MORE_OVERLAY" -> setProgressMode(txtModeOverlay, value)

            "MORE_MULTIPLY" -> setProgressMode(txtModeMultiple, value)
            "MORE_LIGHTEN" -> setProgressMode(txtModeLighten, value)
            "MORE_SCREEN" -> setProgressMode(txtModeScreen, value)
            "MORE_DARKEN" -> setProgressMode(txtModeDarken, value)
            "MORE_ADD" -> setProgressMode(txtModeAdd, value)
        }
    }

    /**
     * Reports opacity 60 straight to onProgressSky and writes the label; the bar position and the
     * active tab are left as they are.
     */
    private fun updateOpacitySky() {
        onProgressSky.invoke(60, "MORE_OPACITY")
        txtOpacityView.text = "60"
    }

    /**
     * Acts only when the more panel is visible and the debounce allows it. It fades back to the
     * list, restores feather mode and its highlight, clears the eraser tint and moves the bar to
     * the feather label value.
     */
    fun onBackSky() {
        if (SystemClock.elapsedRealtime() - mLastClickTime >= 310L) {
            mLastClickTime = SystemClock.elapsedRealtime()
            if (llMoreSkyView.visibility == View.VISIBLE) {
                onStateSky.invoke("NONE")
                isBlendMode = false
                modeProgress = "MORE_FEATHER"
                UtilsViewSky.hideViewAlpha(llMoreSkyView)
                UtilsViewSky.startViewAlpha(llViewApiSkyView)
                val txt = txtFeatherView.text.toString()
                setColorEase(imgEraserView, context.resources.getColor(R.color.color_95A0A9))
                // Runs after modeProgress is reset, so a bar move here reports through
                // onProgressSky with MORE_FEATHER.
                seekBarSkyView.progress = txt.toInt()

                setColorSelect(
                    txtFeatherView,
                    txtFeather2View,
                    txtHorizonView,
                    txtHorizon2View,
                    txtShiftView,
                    txtShift2View,
                    txtOpacityView,
                    txtOpacity2View,
                )
            }
        }
    }

    /**
     * Passes b and both undo icon ids to UtilsViewSky.setColorFilter, which picks how the undo
     * button looks.
     */
    fun setSkyUndo(b: Boolean) {
        UtilsViewSky.setColorFilter(
            imgPreView,
            b,
            context,
            R.drawable.ic_prev,
            R.drawable.ic_undo_select
        )
    }

    /**
     * Same as setSkyUndo, for the redo button and its icon ids.
     */
    fun setSkyRedo(b: Boolean) {
        UtilsViewSky.setColorFilter(
            imgNextView,
            b,
            context,
            R.drawable.ic_next_sky,
            R.drawable.ic_redo_select
        )
    }

    /**
     * Wires undo, redo, eraser, arrow and the four adjustment tabs, and starts with feather
     * highlighted.
     */
    private fun listener(
        txtFeather2Sky: TextView,
        txtHorizon2Sky: TextView,
        txtShift2Sky: TextView,
        txtOpacity2Sky: TextView,
        imgEraserSky: ImageView,
        imgUndoSky: ImageView,
        imgRedoSky: ImageView,
        skyView: SkyView
    ) {
        imgUndoSky.setOnClickListener { skyView.undoBitmapSky() }
        imgRedoSky.setOnClickListener { skyView.redoBitmapSky() }

        setColorSelect(
            txtFeatherView,
            txtFeather2Sky,
            txtHorizonView,
            txtHorizon2Sky,
            txtShiftView,
            txtShift2Sky,
            txtOpacityView,
            txtOpacity2Sky
        )

        // modeProgress becomes EASER before the bar moves to 80. If the bar was elsewhere,
        // onProgressSky(80, "EASER") fires before onStateSky("EASER"), and no label changes. All
        // adjustment tabs are greyed while the eraser icon is tinted.
        imgEraserSky.setOnClickListener {
            unSelectItemUpdate()
            isBlendMode = false
            modeProgress = "EASER"
            seekBarSkyView.progress = 80
            setColorEase(imgEraserSky, context.resources.getColor(R.color.color_sky_select))
            onStateSky.invoke("EASER")

            setColorUnAll(
                txtFeatherView,
                txtFeather2Sky,
                txtHorizonView,
                txtHorizon2Sky,
                txtShiftView,
                txtShift2Sky,
                txtOpacityView,
                txtOpacity2Sky,
            )

        }
        // Hides the more panel at once and fades the list in; modeProgress keeps its last value.
        imgArrowView.setOnClickListener {
            unSelectItemUpdate()
            isBlendMode = false
            llMoreSkyView.visibility = (View.GONE)
            UtilsViewSky.startViewAlpha(llViewApiSkyView)
        }


        // modeProgress is set before the bar moves, so the change is written back to the feather
        // label and reported with MORE_FEATHER. Because the bar is set from that same label, the
        // label text stays the same.
        llFeatherView.setOnClickListener {
            unSelectItemUpdate()
            isBlendMode = false
            modeProgress = "MORE_FEATHER"
            onStateSky.invoke("NONE")
            val txt = txtFeatherView.text.toString()
            setColorEase(imgEraserSky, context.resources.getColor(R.color.color_95A0A9))
            seekBarSkyView.progress = txt.toInt()

            setColorSelect(
                txtFeatherView,
                txtFeather2Sky,
                txtHorizonView,
                txtHorizon2Sky,
                txtShiftView,
                txtShift2Sky,
                txtOpacityView,
                txtOpacity2Sky,
            )
        }


        llHorizonView.setOnClickListener {
            unSelectItemUpdate()
            isBlendMode = false
            modeProgress = "MORE_HORIZON"
            onStateSky.invoke("NONE")
            setColorEase(imgEraserSky, context.resources.getColor(R.color.color_95A0A9))
            seekBarSkyView.progress = txtHorizonView.text.toString().toInt()

            // setColorSelect highlights only its first two arguments, so each tab passes its own
            // pair first; the order of the rest does not matter.
            setColorSelect(
                txtHorizonView,
                txtHorizon2Sky,
                txtShiftView,
                txtShift2Sky,
                txtOpacityView,
                txtOpacity2Sky,
                txtFeatherView,
                txtFeather2Sky,
            )
        }

        llShiftView.setOnClickListener {
            unSelectItemUpdate()
            isBlendMode = false
            modeProgress = "MORE_SHIFT"
            onStateSky.invoke("NONE")
            setColorEase(imgEraserSky, context.resources.getColor(R.color.color_95A0A9))
            seekBarSkyView.progress = txtShiftView.text.toString().toInt()

            setColorSelect(
                txtShiftView,
                txtShift2Sky,
                txtOpacityView,
                txtOpacity2Sky,
                txtFeatherView,
                txtFeather2Sky,
                txtHorizonView,
                txtHorizon2Sky,
            )
        }

        llOpacityView.setOnClickListener {
            unSelectItemUpdate()
            isBlendMode = false
            modeProgress = "MORE_OPACITY"
            onStateSky.invoke("NONE")
            setColorEase(imgEraserSky, context.resources.getColor(R.color.color_95A0A9))
            seekBarSkyView.progress = txtOpacityView.text.toString().toInt()
            setColorSelect(
                txtOpacityView,
                txtOpacity2Sky,
                txtFeatherView,
                txtFeather2Sky,
                txtHorizonView,
                txtHorizon2Sky,
                txtShiftView,
                txtShift2Sky,
            )
        }

    }

    /**
     * Builds a SkyFactory from a base address, a path, two cache key names, the context and the
     * disposable, then starts it with checkCacheSky. The result callback runs its body on the UI
     * thread because it changes adapters, and it casts context to Activity.
     */
    private fun callDataApi() {
        SkyFactory(
            "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/",
            "o/API%2FSky%2Fsky.json?alt=media&token=YOUR_ACCESS_TOKEN",
            "FOLDER_CACHE_SKY",
            "FOLDER_CACHE_TIME_SKY",
            context,
            compositeDisposable
        ) { listBackground ->
            (context as Activity).runOnUiThread {
                // All three lists and the name list are cleared first, so each delivery replaces
                // the previous data instead of adding to it.
                listFolder.clear()
                listBackgroundData.clear()
                listImageBackground.clear()
                /*List Api*/
                listBackgroundData.addAll(listBackground)
                /*Reset folder lock*/
                lisFolderLocked.clear()

                // The finishing steps run inside the last iteration. With 3 folders they run at
                // index 2, after every image has been added. An empty result skips them: no blank
                // entry, no addLoker and no folder refresh.
                listBackground.forEachIndexed { index, item ->
                    /*List all*/
                    listImageBackground.addAll(listBackground[index].listImage)
                    /*List folder name*/
                    listFolder.add(FolderNameHorizontal(item.title, item.nameEn, item.nameVi))

                    if (index == listBackground.size - 1) {
                        /*Click Bitmap none*/
                        adapterImage?.setBitmapDefault(bitmapOrigin!!)
                        /*None item*/
                        listImageBackground.add(
                            0,
                            BgImageSky(
                                "",
                                "",
                                "",
                                false,
                                false,
                                false,
                                0,
                                R.color.color_item_1,
                                0,
                                false,
                                0,
                            )
                        )
                        // Names are saved before the folder list is refreshed; the image list is
                        // refreshed through getListAds inside addLoker.
                        addLoker(listImageBackground)
                        folderAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }.checkCacheSky()
    }

    /**
     * Reloads the saved names, appends the name of every image whose watch_video is false, and
     * saves the result once at the last index. An empty list saves nothing and does not notify the
     * adapter.
     */
    private fun addLoker(listImageBackground: java.util.ArrayList<BgImageSky>) {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderAdsSky, arrayListOf<String>()))
        listImageBackground.forEachIndexed { index, item ->
            if (!item.watch_video) lisFolderLocked.add(item.name)
            if (index == listImageBackground.size - 1) {
                Hawk.put(folderAdsSky, lisFolderLocked)
                adapterImage!!.getListAds()
            }
        }
    }

    /**
     * Reloads the saved names, appends the name at positionElementUpdateAds, saves, and asks the
     * adapter to reload its list. The index must be within listImageBackground, or an
     * IndexOutOfBoundsException is thrown.
     */
    fun unLockSky() {
        lisFolderLocked.clear()
        lisFolderLocked.addAll(Hawk.get(folderAdsSky, arrayListOf<String>()))
        lisFolderLocked.add(listImageBackground[positionElementUpdateAds].name)
        Hawk.put(folderAdsSky, lisFolderLocked)
        adapterImage?.getListLocked()
    }

    /**
     * Passes the screen width from the default display to the image adapter. The adapter's
     * callback records the position and opens VideoAdsDialog with the localized folder name; the
     * dialog's own callback invokes callBackAds.
     */
    private fun createBackgroundAdapter() {
        val display = (context as Activity).windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        adapterImage = ImageAdapterHorizontalSky(
            listImageBackground, folderAdapterCache, width,context,folderAdsSky,
        ) { nameFolder, i, thumb, pos ->
            positionElementUpdateAds = pos
            VideoAdsDialog(context) { callBackAds.invoke() }
                .containerAdsVideo(
                    localizedFolderName(nameFolder),
                    i,
                    thumb,
                    context.resources.getString(R.string.sky)
                )
                .show()
        }
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = RecyclerView.HORIZONTAL
        rcApiSkyView.layoutManager = mLayoutManager
        rcApiSkyView.adapter = adapterImage
        adapterImage?.setBackgroundLister(this)
        scrollBackground()
    }

    /**
     * Linear search by title. On a match it returns nameVi when language is "vi" and nameEn
     * otherwise (for example "fr" gives nameEn). With no match the name is returned unchanged.
     */
    private fun localizedFolderName(name: String): String {
        for (element in listBackgroundData.indices) {
            if (name == listBackgroundData[element].title) {
                return if (language == "vi") listBackgroundData[element].nameVi else listBackgroundData[element].nameEn
            }
        }
        return name
    }

    /**
     * Marks any scroll, in either direction and by any amount, so updateTitle may follow the list.
     */
    private fun scrollBackground() {
        rcApiSkyView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollFolder = true
            }
        })
    }

    /**
     * Binds the folder list to the title RecyclerView and sets this class as its click listener.
     */
    private fun createAdapterFolder() {
        folderAdapter = FolderAdapterHorizontal(listFolder)
        val mLayoutManager = LinearLayoutManager(context)
        mLayoutManager.orientation = RecyclerView.HORIZONTAL
        rcTitleSkyView.layoutManager = mLayoutManager
        rcTitleSkyView.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }

    /**
     * The position check is posted to the view's queue, so it runs after this call returns. The
     * bitmap is reported only when non-null, but opacity is reset to 60 in either case.
     */
    override fun backgroundClick(position: Int, uri: Bitmap?, item: BgImageSky, opacity: Int) {
        rcApiSkyView.post { adapterImage?.checkBgPosition(position) }
        if (uri != null) {
            onItemBgSkyClick.invoke(uri, position, item.name, opacity)
        }
        updateOpacitySky()
    }

    /**
     * Runs only after a scroll of the image list. The search emits the index of each folder whose
     * title matches, and the subscription is disposed after the first emitted index is handled.
     * With no match nothing happens.
     */
    override fun updateTitle(title: String, position: Int) {
        if (isScrollFolder) {
            val rx = BaseRx()
            rx.composite.add(
                Observable.create<Int> { emitter ->
                    for (i in listFolder.indices) {
                        if (listFolder[i].title == title) {
                            emitter.onNext(i)
                        }
                    }
                }.observeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe({ position1 ->
                        (context as Activity).runOnUiThread {
                            // The folder highlight changes only on a new title, while the scroll
                            // runs every time.
                            if (titleDefault != title) {
                                Log.d("updateTitle", "title")
                                folderAdapter?.checkFolderPosition(position1)
                            }
                            titleDefault = title
                            rcTitleSkyView.scrollToPosition(position1)
                        }
                        rx.composite.dispose()
                    }) { error -> error })
        }
    }

    /**
     * Required by the interface; this class does nothing here.
     */
    override fun scrollPosition(i: Int, title: String) = Unit

    /**
     * Compares position with the first folder's image count minus 3, so a count of 10 scrolls the
     * folder list to the start at position 7. It requires at least one folder to be loaded.
     */
    override fun positionDefault(position: Int) {
        if (position == listBackgroundData[0].listImage.size - 3)
            rcTitleSkyView.scrollToPosition(0)
    }

    /**
     * Reports no bitmap, with position 0 and the given progress, then marks the position. Unlike
     * backgroundClick, opacity is not reset here.
     */
    override fun imageNone(position: Int, progress: Int) {
        onItemBgSkyClick.invoke(null, 0, "", progress)
        adapterImage?.checkBgPosition(position)
    }

    /**
     * Shares the debounce with onBackSky. The time is recorded even when b is false, so a false
     * call also blocks the next 310 ms. When b is true the list hides at once and the more panel
     * fades in.
     */
    override fun showProgressbar(b: Boolean) {
        if (SystemClock.elapsedRealtime() - mLastClickTime >= 310L) {
            mLastClickTime = SystemClock.elapsedRealtime()

            if (b) {
                llViewApiSkyView.visibility = View.GONE
                UtilsViewSky.startViewAlpha(llMoreSkyView)
            }
        }
    }

    /**
     * Highlights the first two labels and greys the other six.
     */
    private fun setColorSelect(
        tx1: TextView,
        tx2: TextView,
        tx3: TextView,
        tx4: TextView,
        tx5: TextView,
        tx6: TextView,
        tx7: TextView,
        tx8: TextView,
    ) {
        tx1.setTextColor(context.resources.getColor(R.color.color_sky_select))
        tx2.setTextColor(context.resources.getColor(R.color.color_sky_select))

        tx3.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tx4.setTextColor(context.resources.getColor(R.color.color_95A0A9))

        tx5.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tx6.setTextColor(context.resources.getColor(R.color.color_95A0A9))

        tx7.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tx8.setTextColor(context.resources.getColor(R.color.color_95A0A9))
    }

    /**
     * Greys all eight labels.
     */
    private fun setColorUnAll(
        tx1: TextView,
        tx2: TextView,
        tx3: TextView,
        tx4: TextView,
        tx5: TextView,
        tx6: TextView,
        tx7: TextView,
        tx8: TextView,
    ) {
        tx1.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tx2.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tx3.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tx4.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tx5.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tx6.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tx7.setTextColor(context.resources.getColor(R.color.color_95A0A9))
        tx8.setTextColor(context.resources.getColor(R.color.color_95A0A9))
    }

    /**
     * Finds the first image whose name equals item, highlights the folder and scrolls the image
     * list. Position 0 goes to the start; otherwise it goes to the match index plus 3, so a match
     * at 12 scrolls to 15. With no match there is no highlight and no scroll.
     */
    override fun folderClick(
        position: Int,
        item: String
    ) {
        isScrollFolder = false
        listImageBackground.forEachIndexed { positionData, element ->
            if (element.name == item) {
                folderAdapter?.checkFolderPosition(position)

                if (position == 0) {
                    rcApiSkyView.scrollToPosition(0)
                } else {
                    rcApiSkyView.scrollToPosition(positionData + 3)
                }
                return
            }
        }
    }

    /**
     * Tints the icon with the given colour; callers use it only for the eraser icon.
     */
    private fun setColorEase(image: ImageView, color: Int) {
        image.setColorFilter(color)
    }

}
