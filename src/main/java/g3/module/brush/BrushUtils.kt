/*
 * Runs a brush-editing screen: setUpBrushEditor stores the views it is given, then wires a size
 * seek bar, brush and color lists, and touch and click handlers to a BrushView, and fits the
 * drawing area once layout is known. BrushView calls back through BrushViewListener to tint the
 * undo and redo icons, show or hide the toolbars and toggle the progress overlay. backPress opens
 * NotifyDialogBrush, and its answer either renders the drawing container to a bitmap for
 * onSaveBitmap or calls onExit. Later callbacks force-unwrap the stored views, so setUpBrushEditor
 * must run before any of them fire.
 */
package g3.module.brush

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.util.Log
import android.view.Display
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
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
import g3.module.brush.adapter.ColorAdapterBrush
import g3.module.brush.data.entities.BrushData
import g3.module.brush.data.remote.repository.BrushFactory
import g3.module.brush.ui.customview.BitmapUtils
import g3.module.brush.ui.customview.BrushView
import g3.module.brush.ui.dialog.NotifyDialogBrush
import g3.module.brush.utils.BaseRx
import g3.module.brush.utils.UtilsViewBrush

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * context must be an Activity, because createSeekBar, saveFile, loadDataJSon and checkSizeImage
 * cast it to one to reach the window manager or runOnUiThread.
 */
class BrushUtils(
    private val context: Context,
    private val onSaveBitmap: (Bitmap) -> Unit,
    private val onExit: () -> Unit,
) : BrushView.BrushViewListener, NotifyDialogBrush.NotifyListener {

    /**
     * These view references stay null until setUpBrushEditor assigns them, and the listener
     * callbacks below dereference most of them with !!.
     */
    private var undoView: ImageView? = null
    private var redoView: ImageView? = null
    private var rvIconView: RelativeLayout? = null
    private var rlUndo: RelativeLayout? = null
    private var viewSize: View? = null
    private var imageSizeUpdate: ImageView? = null
    private var txtBrushV: TextView? = null
    private var txtEaseV: TextView? = null
    private var rlProgressView: RelativeLayout? = null
    private var proView: ProgressBar? = null
    private var seekBarView: SeekBar? = null
    private var recycleViewColor: RecyclerView? = null
    private var rlViewDrawView: RelativeLayout? = null
    private var adapterBrush: BrushAdapter? = null
    /**
     * The same list instance is handed to BrushAdapter, so loadDataJSon refills it in place rather
     * than replacing it, and the adapter then sees the new items.
     */
    private var listBg: ArrayList<BrushData> = ArrayList()
    /**
     * Set from the last brush picked in onItemBrushClick, and read by onTouchView to decide
     * whether the color list may reappear.
     */
    private var isColorBrush = false
    /**
     * Passed to BrushFactory in loadDataJSon.
     */
    private val compositeDisposable = CompositeDisposable()
    private var brushActivity: BrushActivity? = null
    /**
     * withDraw and heightDraw are written only by checkSizeImage.
     */
    private var withDraw = 0
    private var heightDraw = 0

    @SuppressLint("ClickableViewAccessibility")
    fun setUpBrushEditor(
        brushActivityParameter: BrushActivity,
        brushView: BrushView,
        seekBar: SeekBar,
        textSize: TextView,
        rcBrush: RecyclerView,
        rcColor: RecyclerView,
        imgShowDefault: ImageView,
        txtBrush: TextView,
        txtEaser: TextView,
        imgUndo: ImageView,
        imgReDo: ImageView,
        rlIconBrush: RelativeLayout,
        rlUndoRedo: RelativeLayout,
        imageSize: ImageView,
        view: View,
        imageSaver: ImageView,
        rlViewDraw: RelativeLayout,
        imgView: ImageView,
        bitmap: Bitmap,
        rlProgressBar: RelativeLayout,
        progressbar: ProgressBar
    ) {
        // Fields are assigned before the helper calls below because the listeners those helpers
        // install read them, for example seekBarView and txtBrushV in onItemBrushClick.
        this.brushActivity = brushActivityParameter
        this.rlViewDrawView = rlViewDraw
        Hawk.init(context).build()

        // Registers this class for the undo, redo, touch and progress callbacks handled further
        // down.
        brushView.setOnBrushListener(this)
        this.undoView = imgUndo
        this.redoView = imgReDo
        this.rvIconView = rlIconBrush
        this.rlUndo = rlUndoRedo
        this.viewSize = view
        this.rlProgressView = rlProgressBar
        this.proView = progressbar
        this.recycleViewColor = rcColor
        this.imageSizeUpdate = imageSize
        this.txtBrushV = txtBrush
        this.seekBarView = seekBar
        this.txtEaseV = txtEaser

        createSeekBar(brushView, seekBar, textSize)
        // The brush adapter is created before loadDataJSon so that the data callback's
        // notifyDataSetChanged reaches an existing adapter.
        createAdapterBrush(rcBrush, brushView)
        loadDataJSon()
        createAdapterColor(rcColor, brushView)
        showImagePathView(imgShowDefault, brushView)
        checkStateBrush(txtBrush, txtEaser, brushView)
        listenerClick(imgUndo, imgReDo, brushView, imageSaver, rlViewDraw, imgView)
        // Runs last and defers its work to the next layout pass, when the drawing container has a
        // real size.
        getMaxSize(bitmap, imgView, brushView)

    }

    /**
     * Fits the bitmap into the container's laid-out size, keeping its aspect ratio, then hands the
     * scaled copy to the BrushView and shrinks the container to match. For example, a 1080x1500
     * container and a 2000x3000 bitmap give w=1080 and h=1620; 1620 is taller than 1500, so w
     * becomes 1080*1500/1620=1000 and h becomes 1500, giving 1000x1500.
     */
    private fun getMaxSize(bitmap: Bitmap, originImage: ImageView, drawView: BrushView) {
        val vto = rlViewDrawView!!.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val widthRl: Int = rlViewDrawView!!.width
                val heightRl: Int = rlViewDrawView!!.height

                // Fit the bitmap to the layout width, shrinking it when it overflows the layout height
                var w = widthRl.toFloat()
                var h = bitmap.height * (w / bitmap.width)
                if (h > heightRl.toFloat()) {
                    w *= heightRl.toFloat() / h
                    h = heightRl.toFloat()
                }
                val finalHeight = h.toInt()
                val finalWidth = w.toInt()

                val initBitmap = BitmapUtils.getResizedBitmap(bitmap, finalHeight, finalWidth)

                drawView.setWidthHeight(
                    width = finalWidth,
                    height = finalHeight,
                    bitmap = initBitmap!!
                )
                // Removing the listener makes this run once; otherwise the layoutParams change
                // below would trigger another layout pass and rescale again.
                rlViewDrawView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)


                // saveFile later lays the container out at these layoutParams sizes, so the
                // captured area matches the scaled bitmap.
                rlViewDrawView!!.layoutParams.width = finalWidth
                rlViewDrawView!!.layoutParams.height = finalHeight
            }
        })

    }

    private fun listenerClick(
        undo: ImageView, redo: ImageView, drawView: BrushView, imgBack: ImageView,
        rlViewDraw: RelativeLayout, originImage: ImageView
    ) {

        // Undo and redo are delegated to BrushView, which reports enabled state back through
        // undoSelected and redoSelect.
        undo.setOnClickListener {
            drawView.undoClick()
        }
        redo.setOnClickListener {
            drawView.redoClick()
        }

        // Setting a click listener makes these overlays clickable, so taps on them are consumed
        // instead of reaching the views beneath.
        rvIconView?.setOnClickListener {
            print("1")
        }
        rlProgressView?.setOnClickListener {
            print("1")
        }

    }

    /**
     * The user's choice comes back through dialogClick, since this class is registered as the
     * dialog's NotifyListener.
     */
    fun backPress() {
        //show Dialog
        val notify = NotifyDialogBrush(context = context)
        notify.containerNotify().show()
        notify.notifyClickListener(this)
    }

    @SuppressLint("CheckResult")
    fun saveFile(rlViewDraw: RelativeLayout) {
        // The overlay stays visible on success; only the error consumer hides it here.
        rlProgressView?.visibility = View.VISIBLE

        val rx = BaseRx()
        rx.composite.add(
            Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
                val bitmap: Bitmap
                // The size is read when the observable is subscribed, after getMaxSize has already
                // resized the container.
                val widthMainReal: Int = rlViewDraw.getWidth()
                val heightMainReal: Int = rlViewDraw.getHeight()


                val width = widthMainReal
                val height = heightMainReal

                // createBitmap throws when width or height is 0. Inside Observable.create, that
                // exception goes to the error consumer, which prints the stack trace and hides
                // the progress overlay.
                bitmap = Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888
                )

                val canvas = Canvas(bitmap)
                // Forces a layout at the layoutParams size set by getMaxSize before drawing the
                // container and its children into the bitmap's canvas.
                rlViewDraw.layout(0, 0, rlViewDraw.getLayoutParams().width, rlViewDraw.getLayoutParams().height)
                rlViewDraw.draw(canvas)

                // Only onNext is emitted, so the success consumer runs once for the single
                // captured bitmap.
                emitter.onNext(bitmap)
            })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { savedBitmap ->
                    (context as Activity).runOnUiThread {
                        onSaveBitmap.invoke(savedBitmap)
                    }
                }, Consumer { error ->
                    error.printStackTrace()
                    rlProgressView?.visibility = View.GONE
                })
        )
    }

    /**
     * The strings "brush" and "easer" are the states createSeekBar compares against
     * BrushView.stateView, so they must stay spelled exactly the same.
     */
    @SuppressLint("CheckResult")
    private fun checkStateBrush(txtBrush: TextView, txtErase: TextView, drawView: BrushView) {

        txtBrush.setOnClickListener {
            UtilsViewBrush.updateColor(txt1 = txtBrush, txt2 = txtErase, context = context)
            drawView.setStateView("brush")
        }
        txtErase.setOnClickListener {
            UtilsViewBrush.updateColor(txt1 = txtErase, txt2 = txtBrush, context = context)
            drawView.setStateView("easer")
        }

    }

    private var adapterColor: ColorAdapterBrush? = null

    // list RV Color
    private fun createAdapterColor(viewColor: RecyclerView, drawView: BrushView) {
        // The click lambda reads adapterColor, which is already assigned by the time any item can
        // be clicked.
        adapterColor =
            ColorAdapterBrush(requestClick = { itemColor, position ->
                adapterColor?.setItemPlayingPosition(positionNew = position)
                drawView.setColor(itemColor)

            })

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        viewColor.layoutManager = layoutManager
        viewColor.adapter = adapterColor
    }

    //Brush listener
    private fun createAdapterBrush(rvBrush: RecyclerView, drawView: BrushView) {
        // The brush list shares listBg, and a click forwards the item's image list, its position
        // and whether it is a color brush.
        adapterBrush = BrushAdapter(
            listBg = listBg,
            requestClick = { listBgClick: ArrayList<String>, position: Int, isColor: Boolean ->
                onItemBrushClick(listBgClick, position, isColor, drawView)

            }
        )
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rvBrush.layoutManager = layoutManager
        rvBrush.adapter = adapterBrush

    }

    //Brush listener
    private fun onItemBrushClick(
        listBgClick: ArrayList<String>,
        position: Int,
        isColor: Boolean,
        drawView: BrushView
    ) {
        // Selecting any brush switches the view back to brush mode and restyles the brush and
        // eraser labels, even when the eraser was active.
        this.isColorBrush = isColor
        drawView.setStateView("brush")
        UtilsViewBrush.updateColor(txtBrushV!!, txtEaseV!!, context)
        this.imageSizeUpdate!!.visibility = View.VISIBLE
        this.adapterBrush?.checkBgPosition(position)

        // The first entry of the item's list is loaded as a 200x200 preview into the size
        // indicator.
        val p1 = Glide.with(context)
            .load(listBgClick[0])
            .override(200, 200)
        p1.into(imageSizeUpdate!!)

        // The stroke width is applied from the current seek bar value before setBitmapIcon so that
        // the new brush starts at the selected size.
        val progressSize = seekBarView!!.progress
        // Update stroke width view
        drawView.setStrokeWidth(progressSize)
        // Update path brush

        drawView.setBitmapIcon(
            listBgClick,
            isColor = isColor,
            strokeWidth = seekBarView!!.progress
        )
        UtilsViewBrush.goneView(imageSizeUpdate!!)
        // The color picker is only offered for brushes flagged as color brushes.
        if (isColor) {
            UtilsViewBrush.showSize(recycleViewColor!!)

        } else {
            UtilsViewBrush.goneSize(recycleViewColor!!)
        }

    }

    private fun loadDataJSon() {
        BrushFactory(
            context,
            compositeDisposable,
            onLoadDataSuccess = { it ->

                Log.d("loadDataJSon", "loadDataJSon brush it = $it")
                (context as Activity).runOnUiThread {
                    listBg.clear()
                    listBg.addAll(it)
                    adapterBrush?.notifyDataSetChanged()
                }
                //add bg view list RV

            }
        ).checkCache()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showImagePathView(viewTouch: ImageView, drawView: BrushView) {
        // Holding the preview image hides the drawing so the original shows through, and releasing
        // shows it again.
        viewTouch.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    drawView.visibility = View.GONE

                    // Returning true on ACTION_DOWN is what keeps the later UP or CANCEL events
                    // coming to this listener, so the drawing reappears on release.
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    drawView.visibility = View.VISIBLE
                    false
                }

                else -> false
            }
        }
    }

    /**
     * The seek bar maximum is half the screen width in pixels, so a 1080 px wide display gives max
     * 540 with a default of 200.
     */
    private fun createSeekBar(drawView: BrushView, seekBar: SeekBar, txtSize: TextView) {
        val defaultProgress = 200

        val display = (context as Activity).windowManager.defaultDisplay

        val size = Point()

        display.getSize(size)

        seekBar.max = size.x / 2

        // Progress is set after max. On a screen narrower than 400 px, it is still clamped below
        // 200.
        seekBar.progress = defaultProgress

        txtSize.text = defaultProgress.toString()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                // The preview square is at least 1 px even when progress is 0, while the label
                // still shows the raw value.
                val progressPath = progress.coerceAtLeast(1)

                // In eraser mode the plain size view is resized; otherwise the brush preview image
                // is resized. Both are squares whose side equals the progress in pixels.
                if (BrushView.stateView == "easer") {
                    viewSize!!.visibility = View.VISIBLE
                    val lp: ViewGroup.LayoutParams = viewSize!!.layoutParams
                    lp.width = (progressPath * 1)
                    lp.height = (progressPath * 1)
                    viewSize!!.layoutParams = lp
                } else {
                    imageSizeUpdate!!.visibility = View.VISIBLE
                    val imageLp: ViewGroup.LayoutParams = imageSizeUpdate!!.layoutParams
                    imageLp.width = (progressPath * 1)
                    imageLp.height = (progressPath * 1)
                    imageSizeUpdate!!.layoutParams = imageLp
                }
                txtSize.text = progress.toString()

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {


            }

            // The stroke width reaches BrushView only when the drag ends, and the size previews
            // are hidden at the same time.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                UtilsViewBrush.goneSize(viewSize!!)
                UtilsViewBrush.goneView(imageSizeUpdate!!)
                drawView.setStrokeWidth(seekBar.progress)
            }

        })
    }

    /**
     * BrushView reports whether undo is available, and the flag picks between the two undo
     * drawables passed along.
     */
    override fun undoSelected(selected: Boolean) {
        UtilsViewBrush.setColorFilter(
            img1 = undoView!!,
            check = selected,
            context,
            img2Int = R.drawable.ic_undo,
            img3Int = R.drawable.ic_undo_select_brush
        )
    }

    override fun redoSelect(selected: Boolean) {
        UtilsViewBrush.setColorFilter(
            img1 = redoView!!,
            check = selected,
            context,
            img2Int = R.drawable.ic_redo,
            img3Int = R.drawable.ic_redo_select_brush
        )
    }

    /**
     * The color list is always hidden first and then toggled with the other bars only while a
     * color brush is selected.
     */
    override fun onTouchView(isTouch: Boolean) {
        UtilsViewBrush.startView(rvIconView!!, isTouch)
        UtilsViewBrush.startView(rlUndo!!, isTouch)
        UtilsViewBrush.goneSize(recycleViewColor!!)
        if (isColorBrush) UtilsViewBrush.startView(recycleViewColor!!, isTouch)
    }

    /**
     * done=false shows the progress overlay and done=true hides it.
     */
    override fun onProgress(done: Boolean) {
        if (done) {
            rlProgressView?.visibility = View.GONE
        } else {
            rlProgressView?.visibility = View.VISIBLE

        }
    }

    /**
     * Fits a geX by geY size into the screen and stores the result in withDraw and heightDraw. On
     * a 1080x1920 screen with a 2000x1000 image, ratioW=0.54 and ratioH=1.92; ratioW is the
     * smaller, so the result is 1080x540. Square inputs take the screen's shorter side for both
     * dimensions.
     */
    private fun checkSizeImage(geX: Int, geY: Int) {
        val display: Display = (context as Activity).windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val x = size.x
        val y = size.y

        if (geX != geY) {
            val ratioW = x / geX.toFloat()
            val ratioH = y / geY.toFloat()
            if (ratioW < ratioH) {
                withDraw = x
                heightDraw = (ratioW * geY).toInt()
                Log.d("checkSizeImage", "ratioWitha=$withDraw")

            } else if (ratioW > ratioH) {
                withDraw = (ratioH * geX).toInt()
                heightDraw = y
                Log.d("checkSizeImage", "ratioWithb=$withDraw")
            } else {
                withDraw = x
                heightDraw = (ratioW * geY).toInt()
                Log.d("checkSizeImage", "ratioWithc=$withDraw")
            }
        } else {
            if (x < y) {
                withDraw = x
                heightDraw = x
                Log.d("checkSizeImage", "ratioWithd=$withDraw")
            } else {
                withDraw = y
                heightDraw = y
                Log.d("checkSizeImage", "ratioWithe=$withDraw")
            }
        }
    }

    override fun dialogClick(status: Boolean) {
        // true from the dialog saves the drawing, and false exits through onExit without
        // saving.
        if (status) {

            saveFile(rlViewDrawView!!)
        } else {
            onExit.invoke()
        }

    }

    override fun sizeImage(size: Int, stateView: String) {
    }
}
