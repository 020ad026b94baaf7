/*
 * Shows a bitmap inside a RelativeLayout frame, where the frame's background colour is the border
 * and a seek bar sets the image's inset margin. setBorderBitmap must run before the frame's first
 * global layout, because that layout triggers getMaxSize and then initOverlayImage, which reads
 * mBitmap with !!. initOverlayImage then sizes the frame to the bitmap's aspect ratio. A ratio
 * click runs setRatioFormat, then formatSize, then setImageWithHeightView, and 100 ms later the
 * current seek-bar inset is applied again. maxWith/maxHeight and withDraw/heightDraw are the
 * shared sizes, and saveFile captures the whole frame as drawn.
 */
package g3.module.border.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.module.border.R
import g3.module.border.adapter.ColorAdapter
import g3.module.border.adapter.RatioAdapter
import g3.module.border.ui.customview.ZoomImageView
import g3.module.border.utils.BaseRx
import g3.module.border.utils.BitmapUtil
import g3.module.border.utils.RatioConfig

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BorderView(private val context: Context) {
    private lateinit var ratioAdapter: RatioAdapter
    private lateinit var colorAdapter: ColorAdapter
    private lateinit var imgBitmapView: ZoomImageView
    private lateinit var rcColorView: RecyclerView
    private lateinit var rcCropView: RecyclerView
    private lateinit var rlImageBorderView: RelativeLayout
    private lateinit var sbBorderView: SeekBar

    /**
     * Last frame size chosen, written at first layout and on every ratio click.
     */
    private var heightFormat: Float = 0.toFloat()
    private var withFormat: Float = 0.toFloat()
    /**
     * Frame size fitted to the bitmap's aspect by checkSizeImage and trimmed to even values in
     * initOverlayImage; ratio position 0 restores it.
     */
    private var withDraw: Int = 0
    private var heightDraw: Int = 0

    /**
     * Frame size measured at its first global layout. It bounds every ratio size and stays 0 until
     * that layout runs.
     */
    private var maxWith: Float = 0.toFloat()
    private var maxHeight: Float = 0.toFloat()

    private var prLoadDataView: ProgressBar? = null
    /**
     * Image width captured on the first seek-bar change only; isSize stops later changes from
     * overwriting it.
     */
    private var sizeImage: Int = 0
    private var isSize = false
    /**
     * Invoked after every colour or ratio item click.
     */
    var onBorderClickForShowAds : (()->Unit)? = null

    private var mBitmap: Bitmap? = null

    /**
     * Must be set before the frame's first layout, since initOverlayImage dereferences mBitmap
     * without a null check.
     */
    fun setBorderBitmap(bitmap: Bitmap) {
        mBitmap = bitmap
        Log.d("setBorderBitmap", "setBorderBitmap: bitmap.getWidth = " + bitmap.width)
        Log.d("setBorderBitmap", "setBorderBitmap: bitmap.getHeight = " + bitmap.height)

    }

    fun borderConfig(
        rlImageBorder: RelativeLayout,
        imgBitmap: ZoomImageView,
        llFeature: LinearLayout,
        tvFormat: TextView,
        tvColor: TextView,
        rlSeekBar: RelativeLayout,
        sbBorder: SeekBar,
        tvSizeSeekBar: TextView,
        rcCrop: RecyclerView,
        rcColor: RecyclerView,
        prLoadData: ProgressBar
    ) {
        // This shows the new progress bar, which is hidden again by initOverlayImage.
        prLoadDataView = prLoadData
        if (prLoadDataView != null) {
            prLoadDataView!!.visibility = View.VISIBLE
        }
        rcColorView = rcColor
        rcCropView = rcCrop
        imgBitmapView = imgBitmap
        sbBorderView = sbBorder
        rlImageBorderView = rlImageBorder
        // getMaxSize only registers a layout listener, so image sizing happens later, while both
        // adapters are set up right away.
        getMaxSize()
        setUpRatioRv()
        setUpColorRv()
        listener(tvColor, tvFormat, tvSizeSeekBar, sbBorder)
    }

    /**
     * Copies the frame's drawing cache, so the result holds the border colour plus the inset image
     * as currently drawn. Both subscription and delivery stay on the main thread because the work
     * reads view state.
     */
    fun saveFile(saveFileSuccess: (Bitmap) -> Unit) {
        val rx = BaseRx()
        rx.composite.add(Observable.create<Bitmap> { e ->
            rlImageBorderView.isDrawingCacheEnabled = true
            // The copy is taken before the cache is disabled, because disabling it discards the
            // cached bitmap.
            val bMap = Bitmap.createBitmap(rlImageBorderView.drawingCache)
            rlImageBorderView.isDrawingCacheEnabled = false
            e.onNext(bMap)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { subscribe ->
                    saveFileSuccess(subscribe)
                }
            ) { }
        )
    }

    /**
     * with and height are the frame's measured maximum sizes, which are passed through to the zoom
     * view.
     */
    private fun initOverlayImage(with: Float, height: Float) {
        Log.d("BorderView", "mBitmap.width = " + mBitmap?.width)
        Log.d("BorderView", "mBitmap.height = " + mBitmap?.height)
        checkSizeImage(mBitmap!!.width, mBitmap!!.height)
        // A square bitmap is resized 2 px larger on each side than the square frame.
        val bitmap = if (mBitmap!!.width == mBitmap!!.height) {
            BitmapUtil().getResizedBitmap(mBitmap, heightDraw + 2, withDraw + 2)
        } else {
            BitmapUtil().getResizedBitmap(mBitmap, heightDraw, withDraw)
        }
        Log.d("BorderView", "bitmap.width = " + bitmap.width)
        Log.d("BorderView", "bitmap.height = " + bitmap.height)

        // Odd sizes are trimmed after the bitmap was resized, e.g. withDraw 1081 becomes 1080, so
        // the frame can be 1 px smaller than the bitmap.
        if (withDraw % 2 != 0) {
            withDraw--
        }
        if (heightDraw % 2 != 0) {
            heightDraw--
        }
        rlImageBorderView.layoutParams.width = withDraw
        rlImageBorderView.layoutParams.height = heightDraw

        imgBitmapView.setSizeHeight(height.toInt(), with.toInt())
        imgBitmapView.setImageBitmap(bitmap)
        imgBitmapView.scaleType = ImageView.ScaleType.FIT_CENTER
        imgBitmapView.requestLayout()
        imgBitmapView.invalidate()
        if (prLoadDataView != null) {
            prLoadDataView!!.visibility = View.GONE
        }
        // Touch stays off while idle; the seek bar turns it on only during a drag.
        imgBitmapView.setFreeTouch(false)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun listener(
        tvColor: TextView,
        tvFormat: TextView,
        tvSizeSeekBar: TextView,
        sbBorder: SeekBar
    ) {
        // The two tabs switch which list is visible and swap the highlighted styling between the
        // tab labels.
        tvColor.setOnClickListener {
            rcColorView.visibility = View.VISIBLE
            rcCropView.visibility = View.GONE
            tvColor.setTextColor(context.resources.getColor(R.color.colorWhite))
            tvFormat.setTextColor(context.resources.getColor(R.color.colorWhite_alpha_50))
            tvColor.background = context.resources.getDrawable(R.drawable.bg_click)
            tvFormat.background = context.resources.getDrawable(R.drawable.bg_click_un)
        }
        tvFormat.setOnClickListener {
            rcColorView.visibility = View.GONE
            rcCropView.visibility = View.VISIBLE
            tvFormat.setTextColor(context.resources.getColor(R.color.colorWhite))
            tvColor.setTextColor(context.resources.getColor(R.color.colorWhite_alpha_50))
            tvColor.background = context.resources.getDrawable(R.drawable.bg_click_un)
            tvFormat.background = context.resources.getDrawable(R.drawable.bg_click)
        }
        createSeekBar(tvSizeSeekBar, sbBorder)
    }

    @SuppressLint("SetTextI18n")
    private fun createSeekBar(tvSizeSeekBar: TextView, sbBorder: SeekBar) {
        tvSizeSeekBar.text = sbBorder.progress.toString()
        sbBorder.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Records the image width before any margin is applied.
                if (!isSize) {
                    sizeImage = imgBitmapView.width
                }
                isSize = true
                tvSizeSeekBar.text = progress.toString()

                // Fresh params on every change give an equal inset of progress pixels on each
                // side; for example, progress 20 in a 1080-wide frame lays the image out 1040
                // wide.
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT
                )
                params.setMargins(progress, progress, progress, progress)
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                imgBitmapView.layoutParams = params
                imgBitmapView.setFreeTouch(true)

                // These sizes come from the last completed layout, not the params just set,
                // because the new layout has not run yet.
                val withF = imgBitmapView.width
                val heightF = imgBitmapView.height
                imgBitmapView.setSizeHeight(heightF, withF)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // On release, the zoom matrix is refreshed for the final inset and touch is turned off
            // again.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                imgBitmapView.updateMatrixSeekBar()
                imgBitmapView.setFreeTouch(false)
            }
        })
    }

    private fun setUpColorRv() {
        // The item string goes to Color.parseColor, which throws IllegalArgumentException for an
        // unrecognised colour string.
        colorAdapter = ColorAdapter { item, position ->
            colorAdapter.setItemPlayingPosition(position)
            rlImageBorderView.setBackgroundColor(Color.parseColor(item))
            onBorderClickForShowAds?.invoke()
        }
        rcColorView.adapter = colorAdapter
        rcColorView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun setUpRatioRv() {
        // Item 0 is highlighted at start, and position 0 in formatSize means the bitmap-fitted
        // size from withDraw/heightDraw.
        val listImageRatio = RatioConfig(context).listImage
        ratioAdapter = RatioAdapter(listImageRatio)
        rcCropView.adapter = ratioAdapter
        rcCropView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        ratioAdapter.setOnItemClick { model, position ->
            ratioAdapter.setItemPlayingPosition(position)
            setRatioFormat(model.ratioHeight, position)
            onBorderClickForShowAds?.invoke()
        }
        ratioAdapter.setItemPlayingPosition(0)
    }

    private fun getMaxSize() {
        val ftreeObserver = rlImageBorderView.viewTreeObserver
        // The one-shot listener removes itself, so a later relayout, such as a ratio click
        // resizing the frame, does not run initOverlayImage again or change maxWith/maxHeight.
        ftreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                maxWith = rlImageBorderView.width.toFloat()
                maxHeight = rlImageBorderView.height.toFloat()
                initOverlayImage(maxWith, maxHeight)
                withFormat = maxWith
                heightFormat = maxHeight
                rlImageBorderView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * ratioHeight is height divided by width. The frame first takes the full width and shrinks if
     * that is too tall. For example, with maxWith 1080, maxHeight 1200 and ratio 1.5, the height
     * of 1620 exceeds 1200, so the size becomes 800 by 1200.
     */
    private fun setRatioFormat(ratioHeight: Float, position: Int) {
        var with = maxWith
        var height = maxWith * ratioHeight
        if (height > maxHeight) {
            height = maxHeight
            with = height / ratioHeight
        }
        formatSize(with, height, position)
    }

    private fun formatSize(with: Float, height: Float, position: Int) {
        // Position 0 lays the frame out at the bitmap-fitted size, yet still stores the
        // ratio-derived size in withFormat/heightFormat.
        if (position == 0) {
            rlImageBorderView.layoutParams.width = withDraw
            rlImageBorderView.layoutParams.height = heightDraw
        } else {
            rlImageBorderView.layoutParams.width = with.toInt()
            rlImageBorderView.layoutParams.height = height.toInt()
        }
        setImageWithHeightView()
        withFormat = with
        heightFormat = height
    }

    private fun setImageWithHeightView() {
        imgBitmapView.scaleType = ImageView.ScaleType.FIT_CENTER
        imgBitmapView.requestLayout()
        imgBitmapView.invalidate()
        // Runs 100 ms later on the calling thread's looper, giving the requested layout time to
        // apply before the inset and matrix are set again.
        Handler().postDelayed({
            setSizeProgress()
            imgBitmapView.updateMatrixSeekBar()
            imgBitmapView.setFreeTouch(false)
        },100)
    }

    /**
     * Applies the current seek-bar inset again with the same params as a drag, so a ratio change
     * keeps the chosen border width.
     */
    private fun setSizeProgress() {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT
        )
        params.setMargins(
            sbBorderView.progress,
            sbBorderView.progress,
            sbBorderView.progress,
            sbBorderView.progress
        )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        imgBitmapView.layoutParams = params
        val heightF = imgBitmapView.height
        val withF = imgBitmapView.width
        imgBitmapView.setSizeHeight(heightF, withF)
    }

    /**
     * Integer arithmetic truncates results. For example, a 3000x2000 bitmap in a 1080x1500 frame
     * gives 1080x720 (1080*2000/3000). A 2000x4000 bitmap first gives a height of 2160, which
     * exceeds 1500, so it becomes 750x1500.
     */
    private fun checkSizeImage(with: Int, height: Int) {
        val maxSizeWidth = maxWith.toInt()
        val maxSizeHeight = maxHeight.toInt()
        if (with != height) {
            withDraw = maxSizeWidth
            heightDraw = withDraw * height / with

            if (heightDraw > maxSizeHeight) {
                heightDraw = maxSizeHeight
                withDraw = heightDraw * with / height
            }
        } else {
            // A square bitmap takes the smaller of maxWith and maxHeight for both sides.
            withDraw = minOf(maxSizeWidth, maxSizeHeight)
            heightDraw = withDraw
        }
    }
}
