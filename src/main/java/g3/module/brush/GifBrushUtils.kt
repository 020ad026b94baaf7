/*
 * Runs a brush-drawing editor on top of a BrushView. setUpBrushEditor takes the screen's views and
 * sizes the drawing area to fit the bitmap inside the screen. It also wires the size seek bar, the
 * brush and color lists, undo/redo and the brush/eraser toggles. BrushView reports back through
 * the BrushViewListener callbacks, which update the undo/redo icons, the size preview and a
 * progress overlay. A back press opens NotifyDialogBrush, and its answer either renders rlViewDraw
 * to a bitmap for onSaveBitmap or calls onExit. Most view fields are read with !!, so
 * setUpBrushEditor must run before any click or callback that uses them, and context must be an
 * Activity.
 */
package g3.module.brush

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.orhanobut.hawk.Hawk

import g3.module.brush.adapter.BrushAdapter
import g3.module.brush.adapter.GifColorAdapterBrush
import g3.module.brush.data.entities.BrushData
import g3.module.brush.data.remote.repository.BrushFactory
import g3.module.brush.ui.customview.BrushView
import g3.module.brush.ui.dialog.NotifyDialogBrush
import g3.module.brush.utils.BaseRx
import g3.module.brush.utils.UtilsViewBrush
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the editor's views between setUpBrushEditor and the later listener callbacks, and acts as
 * both the BrushView listener and the exit dialog listener.
 */
class GifBrushUtils(private val context: Context,
                    private val onSaveBitmap: (Bitmap) -> Unit,
                    private val onExit: () -> Unit) : BrushView.BrushViewListener,
        NotifyDialogBrush.NotifyListener {
    private val compositeDisposable = CompositeDisposable()


    private var mActivity: Activity? = null
    private var undoView: ImageView? = null
    private var redoView: ImageView? = null
    private var rvIconView: RelativeLayout? = null
    private var rlUndo: RelativeLayout? = null
    private var rlViewDrawView: RelativeLayout? = null
    private var viewSize: View? = null
    private var rlProgressView: RelativeLayout? = null
    private var proView: ProgressBar? = null
    private var recycleViewColor: RecyclerView? = null
    private var adapterColor: GifColorAdapterBrush? = null
    private var adapterBrush: BrushAdapter? = null
    /**
     * The same list instance is handed to BrushAdapter, so loadDataJSon refills it in place rather
     * than replacing it; a new list would leave the adapter showing the old one.
     */
    private var listBg: ArrayList<BrushData> = ArrayList()
    private var imageSizeUpdate: ImageView? = null
    private var isColorBrush = false
    private var txtBrushV: TextView? = null
    private var seekBarView: SeekBar? = null
    private var txtEaseV: TextView? = null
    /**
     * Drawing area size in pixels, filled by checkSizeImage and applied by setSizeImage; both stay
     * 0 until setUpBrushEditor runs.
     */
    private var heightDraw: Int = 0
    private var withDraw: Int = 0

    private var brushView: BrushView? = null

    fun setUpBrushEditor(brushActivityParameter: Activity, brushView: BrushView,
                 seekBar: SeekBar,
                 textSize: TextView,
                 rcBrush: RecyclerView,
                 rcColor: RecyclerView,
                 imgShowDefault: ImageView,
                 txtBrush: TextView,
                 txtEaser: TextView,
                 imgUndo: ImageView,
                 imgReDo: ImageView,
                 rlIconBrush: RelativeLayout, rlUndoRedo: RelativeLayout, imageSize: ImageView, view: View
                 , imageSaver: ImageView, rlViewDraw: RelativeLayout, imgView: ImageView,
                 bitmap: Bitmap, rlProgressBar: RelativeLayout, progressbar: ProgressBar) {

        mActivity = brushActivityParameter
        rlViewDrawView = rlViewDraw
        //check screen size
        checkSizeImage(bitmap.width, bitmap.height)
        Hawk.init(context).build()
        brushView.setOnBrushListener(this)
        undoView = imgUndo
        this.brushView = brushView
        redoView = imgReDo
        rvIconView = rlIconBrush
        rlUndo = rlUndoRedo
        viewSize = view
        rlProgressView = rlProgressBar
        proView = progressbar
        recycleViewColor = rcColor
        imageSizeUpdate = imageSize
        txtBrushV = txtBrush
        seekBarView = seekBar
        txtEaseV = txtEaser
        // Runs after viewSize and imageSizeUpdate are assigned, because the seek bar listener
        // dereferences them with !!.
        createSeekBar(brushView, seekBar, textSize)
        // The adapter is created before loadDataJSon so that the data callback's
        // notifyDataSetChanged has an adapter to reach.
        createAdapterBrush(rcBrush, brushView) //create brush
        loadDataJSon()
        createAdapterColor(rcColor, brushView) //create color
        showImagePathView(imgShowDefault, brushView)
        checkStateBrush(txtBrush, txtEaser, brushView)
        listenerClick(imgUndo, imgReDo, brushView, imageSaver, rlViewDraw, imgView)
        setSizeImage(rlViewDraw)

    }

    /**
     * Mutates the existing layout params and assigns them back, so the view is laid out again with
     * the new size.
     */
    private fun setSizeImage(rlViewDraw: RelativeLayout) {
        val params = rlViewDraw.layoutParams
        params.height = heightDraw
        params.width = withDraw
        rlViewDraw.layoutParams = params
    }

    fun undoBrush() {
        brushView?.undoClick()
    }

    fun redoBrush() {
        brushView?.redoClick()
    }

    /**
     * Setting click listeners on the icon bar and the progress overlay makes them clickable, so
     * taps on them are consumed there.
     */
    private fun listenerClick(imgUndo: ImageView, imgReDo: ImageView, brushView: BrushView, imageSaver: ImageView, rlViewDraw: RelativeLayout, imgView: ImageView) {
        imgUndo.setOnClickListener { brushView.undoClick() }
        imgReDo.setOnClickListener { brushView.redoClick() }
        rvIconView?.setOnClickListener { System.out.print(1) }
        rlProgressView?.setOnClickListener { System.out.print(1) }


    }

    /**
     * The dialog's answer comes back later through dialogClick, which either saves or exits.
     */
    fun backPress() {
        val dialog = NotifyDialogBrush(context)
        dialog.containerNotify().show()
        dialog.notifyClickListener(this)

    }

    /**
     * BitmapObservableUtil renders rlViewDraw on the io scheduler, and the result is observed on
     * the main thread before it goes to onSaveBitmap. Errors are printed only in debug builds;
     * otherwise nothing is reported.
     */
    fun saveFile(rlViewDraw: RelativeLayout) {
        val rx = BaseRx()
        rx.composite
                .add(Observable.create(BitmapObservableUtil(rlViewDraw))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ drawBitmap ->
                            context as Activity
                            context.runOnUiThread {
                                onSaveBitmap.invoke(drawBitmap)
                            }
                        }, { throwable ->
                            if (BuildConfig.DEBUG) {
                                throwable.printStackTrace()
                            }
                        }))
    }

    /**
     * Tapping a label passes it first to gifUpdateColor and switches BrushView to "brush" or
     * "easer". The seek bar listener reads BrushView.stateView to pick which size preview to
     * resize.
     */
    private fun checkStateBrush(txtBrush: TextView, txtErase: TextView, brushView: BrushView) {
        txtBrush.setOnClickListener {
            UtilsViewBrush.gifUpdateColor(txtBrush, txtErase, context)
            brushView.setStateView("brush")
        }

        txtErase.setOnClickListener {
            UtilsViewBrush.gifUpdateColor(txtErase, txtBrush, context)
            brushView.setStateView("easer")
        }
    }

    //horizontal RecycleView
    private fun createAdapterColor(view: RecyclerView, brushView: BrushView) {
        // The callback gets the color string and its position; the position is marked as selected
        // before BrushView switches color.
        adapterColor = GifColorAdapterBrush { string, integer ->
            adapterColor?.setItemPlayingPosition(integer)
            brushView.setColor(string)
        }

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        view.layoutManager = layoutManager
        view.adapter = adapterColor
    }

    private fun createAdapterBrush(view: RecyclerView, brushView: BrushView) {
        adapterBrush = BrushAdapter(listBg) { brushList: ArrayList<String>, integer: Int, isColor: Boolean ->
            onItemBrushClick(brushList, integer, isColor, brushView);
        }
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        view.layoutManager = layoutManager
        view.adapter = adapterBrush
    }

    /**
     * Picking a brush always forces brush mode. The first image of brushList becomes the 200×200
     * size preview, so an empty list throws. The brush is applied with the seek bar's current
     * progress as its size. The color list is shown only for color brushes and hidden otherwise.
     */
    private fun onItemBrushClick(brushList: ArrayList<String>, integer: Int, isColor: Boolean, brushView: BrushView) {
        isColorBrush = isColor
        brushView.setStateView("brush")
        UtilsViewBrush.gifUpdateColor(txtBrushV!!, txtEaseV!!, context)
        imageSizeUpdate!!.visibility = View.VISIBLE
        adapterBrush?.checkBgPosition(integer)
        Glide.with(context).load(brushList[0]).override(200, 200).into(imageSizeUpdate!!)
        brushView.setBitmapIcon(brushList, isColor, seekBarView!!.progress)
        UtilsViewBrush.goneView(imageSizeUpdate!!)
        if (isColor)
            UtilsViewBrush.showSize(recycleViewColor!!)
        else
            UtilsViewBrush.goneSize(recycleViewColor!!)
        // mActivity is set only in setUpBrushEditor, so the interstitial is never requested before it
        // runs.
        if (mActivity != null)
            InstanceConnectLibWithAds.showInterstitialWithTime(InstanceConnectLibWithAds.time30s)
    }

    /**
     * BrushFactory delivers brush data to the callback. The list swap and notify are posted to the
     * UI thread, because RecyclerView adapter changes must happen there.
     */
    private fun loadDataJSon() {
        val brushFactory = BrushFactory(context, compositeDisposable) { data ->
            Log.d("loadDataJSon", "loadDataJSon brush it = $data")
            (context as Activity).runOnUiThread {
                listBg.clear()
                listBg.addAll(data)
                adapterBrush?.notifyDataSetChanged()
            }
        }
        brushFactory.checkCache()
    }

    /**
     * While imgShowDefault is pressed, BrushView is hidden and then shown again on release.
     * Returning true on ACTION_DOWN is what lets this listener receive the matching ACTION_UP.
     */
    private fun showImagePathView(imgShowDefault: ImageView, brushView: BrushView) {
        imgShowDefault.setOnTouchListener { _, event ->
            return@setOnTouchListener when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    brushView.visibility = View.GONE
                    true
                }

                MotionEvent.ACTION_UP -> {
                    brushView.visibility = View.VISIBLE
                    false
                }
                else -> false

            }
        }

    }

    /**
     * The maximum is half the screen width; for example, a 1080 px wide screen gives 0..540.
     * Progress is set to 200 before the listener is registered, so onProgressChanged does not run
     * for that initial value.
     */
    private fun createSeekBar(brushView: BrushView, seekBar: SeekBar, textSize: TextView) {
        val display = (context as Activity).windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        seekBar.max = size.x / 2
        seekBar.progress = 200
        textSize.text = "200"
        val listener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                var size = i
                // The preview is clamped to at least 1 px so it never collapses, while the label
                // still shows the raw value, for example 0.
                if (size < 1) {
                    size = 1
                }
                // In eraser mode the square viewSize previews the size; otherwise the brush image
                // preview is resized.
                if (BrushView.stateView == "easer") {
                    viewSize!!.visibility = View.VISIBLE
                    val layoutParams = viewSize!!.layoutParams
                    layoutParams.width = size * 1
                    layoutParams.height = size * 1
                    viewSize!!.layoutParams = layoutParams
                } else {
                    imageSizeUpdate!!.visibility = View.VISIBLE
                    val imageParams = imageSizeUpdate!!.layoutParams
                    imageParams.width = size * 1
                    imageParams.height = size * 1
                    imageSizeUpdate!!.layoutParams = imageParams
                }
                textSize.text = i.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // The stroke width reaches BrushView only when the drag ends, using the unclamped
            // progress, and both previews are hidden again.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                UtilsViewBrush.goneSize(viewSize!!)
                UtilsViewBrush.goneView(imageSizeUpdate!!)
                brushView.setStrokeWidth(seekBar.progress)
            }
        }
        seekBar.setOnSeekBarChangeListener(listener)
    }

    /**
     * The boolean from BrushView picks between the normal and the selected undo drawable;
     * redoSelect does the same for redo.
     */
    override fun undoSelected(it: Boolean) {
        UtilsViewBrush.setColorFilter(undoView!!, it, context,
                R.drawable.ic_undo, R.drawable.ic_undo_select_brush)

    }

    override fun redoSelect(it: Boolean) {
        UtilsViewBrush.setColorFilter(redoView!!, it, context,
                R.drawable.ic_redo, R.drawable.ic_redo_select_brush)
    }

    /**
     * Forwards BrushView's touch state to startView for the undo/redo bar.
     */
    override fun onTouchView(it: Boolean) {
        UtilsViewBrush.startView(rlUndo!!, it)
    }

    /**
     * Writes the size straight into the preview's current layout params; stateView is not used
     * here.
     */
    override fun sizeImage(size: Int, stateView: String) {
        imageSizeUpdate!!.layoutParams.width = size
        imageSizeUpdate!!.layoutParams.height = size
    }

    /**
     * true hides the progress overlay and false shows it; the `return if` just yields Unit.
     */
    override fun onProgress(stateProgress: Boolean) {
        return if (stateProgress) {
            rlProgressView?.visibility = View.GONE
        } else {
            rlProgressView?.visibility = View.VISIBLE
        }
    }

    /**
     * Fits the bitmap inside the screen while keeping its aspect ratio. A square bitmap takes the
     * smaller screen side; otherwise the smaller of the two scale factors limits the size.
     */
    private fun checkSizeImage(bitmapWidth: Int, bitmapHeight: Int) {
        val display = (context as Activity).windowManager.defaultDisplay
        val size = android.graphics.Point()
        display.getSize(size)
        val screenWidth = size.x
        val screenHight = size.y
        if (bitmapWidth == bitmapHeight) {

            if (screenWidth < screenHight) {
                withDraw = screenWidth
                heightDraw = screenWidth
                Log.d("checkSizeImage", "ratioWithd=${withDraw}")
            } else {
                withDraw = screenHight
                heightDraw = screenHight
                Log.d("checkSizeImage", "ratioWithe=${withDraw}")

            }

        } else {
            // Example on a 1080×1920 screen: a 2000×1000 bitmap gives ratioW 0.54 and ratioH 1.92,
            // so the area is 1080×540. A 500×2000 bitmap gives ratioW 2.16 and ratioH 0.96, so the
            // area is 480×1920.
            val ratioW = screenWidth.toFloat() / bitmapWidth.toFloat()
            val ratioH = screenHight.toFloat() / bitmapHeight.toFloat()
            when {
                ratioW < ratioH -> {
                    withDraw = screenWidth;
                    heightDraw = (bitmapHeight * ratioW).toInt()
                    Log.d("checkSizeImage", "ratioWitha=${withDraw}")
                }
                ratioW > ratioH -> {
                    withDraw = (bitmapWidth * ratioH).toInt();
                    heightDraw = screenHight
                    Log.d("checkSizeImage", "ratioWithb=${withDraw}")
                }
                else -> {
                    withDraw = screenWidth;
                    heightDraw = (bitmapHeight * ratioW).toInt()
                    Log.d("checkSizeImage", "ratioWithc=${withDraw}")

                }
            }
        }

    }

    /**
     * true saves the drawing, false leaves through onExit. Saving needs setUpBrushEditor to have run
     * first, since rlViewDrawView is read with !!.
     */
    override fun dialogClick(it: Boolean) {
        if (it) {
            //save
            saveFile(rlViewDrawView!!)
        } else {
            //out home
            onExit.invoke()
        }
    }

}
