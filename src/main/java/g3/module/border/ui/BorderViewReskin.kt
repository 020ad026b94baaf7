/*
 * Wraps a supplied bitmap in a container whose background color, aspect ratio and inner margin the
 * user can change, and can snapshot that container as a bitmap. borderConfig wires the views and
 * must run after setBorderBitmap, because on the container's first layout pass getMaxSize records
 * its size and initOverlayImage fits the bitmap into it. Ratio clicks resize the container through
 * setRatioFormat and formatSize, then re-apply the seek bar margin after a short delay, while
 * color clicks repaint the container background. The seek bar sets an equal margin on all four
 * sides of the image, so its progress is the border thickness in pixels. The context must be an
 * Activity.
 */
package g3.module.border.ui

import android.app.Activity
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
import g3.module.border.adapter.ColorReskinAdapter
import g3.module.border.adapter.RatioReskinAdapter
import g3.module.border.ui.customview.ZoomImageView
import g3.module.border.utils.BaseRx
import g3.module.border.utils.BitmapUtil
import g3.module.border.utils.RatioConfig

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BorderViewReskin(private val context: Context) {

    private lateinit var rlImageBorderView: RelativeLayout
    private lateinit var imgBitmapView: ZoomImageView
    private lateinit var sbBorderView: SeekBar
    /**
     * Must be set before the container's first layout pass, since initOverlayImage dereferences it
     * with !!.
     */
    private var mBitmap: Bitmap? = null
    private var prLoadDataView: ProgressBar? = null
    private lateinit var rcCropView: RecyclerView
    private lateinit var rcColorView: RecyclerView
    private lateinit var ratioAdapter: RatioReskinAdapter
    private lateinit var colorAdapter: ColorReskinAdapter

    /**
     * Fired after every color or ratio pick and once during color list setup, so a handler
     * assigned before borderConfig also runs at setup.
     */
    var onBorderClickForShowAds: (() -> Unit)? = null

    fun setBorderBitmap(bitmap: Bitmap) {
        mBitmap = bitmap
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
        with(prLoadData) {
            visibility = View.VISIBLE
            this@BorderViewReskin.prLoadDataView = this
        }
        rcColorView = rcColor
        rcCropView = rcCrop
        imgBitmapView = imgBitmap
        sbBorderView = sbBorder
        rlImageBorderView = rlImageBorder

        // Only registers a layout listener, so the fitting happens later, after the lists and
        // listeners below are set up.
        getMaxSize()
        setUpRatioRv()
        setUpColorRv()
        listener(tvColor, tvFormat, tvSizeSeekBar, sbBorder)

    }

    /**
     * Subscribing and observing on the main thread keeps the view access inside create on the UI
     * thread; the callback gets one bitmap and errors are only printed.
     */
    fun saveFile(saveFileSuccess: (bitmap: Bitmap) -> Unit) {
        BaseRx().composite.add(
            Observable.create<Bitmap> {
                // The drawing cache is on just for the capture, so the snapshot holds the
                // background color and the image inside its margin.
                rlImageBorderView.isDrawingCacheEnabled = true
                val bitmap = Bitmap.createBitmap(rlImageBorderView.drawingCache)
                rlImageBorderView.isDrawingCacheEnabled = false
                it.onNext(bitmap)
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { saveFileSuccess(it) },
                    { it.printStackTrace() }
                )
        )


    }

    private fun initOverlayImage(with: Float, height: Float) {
        Log.d("BorderView", "mBitmap.width = ${mBitmap?.width}")
        Log.d("BorderView", "mBitmap.height = ${mBitmap?.height}")

        // Fills withDraw and heightDraw from the bitmap size and from maxWith and maxHeight, which
        // getMaxSize set just before this call.
        checkSizeImage(mBitmap!!.width, mBitmap!!.height)

        // A square bitmap is resized two pixels larger in each requested dimension than a
        // non-square one.
        val bitmap = if (mBitmap!!.width == mBitmap!!.height) {
            BitmapUtil().getResizedBitmap(mBitmap, (heightDraw + 2), (withDraw + 2))
        } else {
            BitmapUtil().getResizedBitmap(mBitmap, (heightDraw), (withDraw))
        }

        Log.d("BorderView", "bitmap.width = ${bitmap.width}")
        Log.d("BorderView", "bitmap.height = ${bitmap.height}")

        // Odd sizes drop by one, e.g. 541 becomes 540, before going to the container; the resized
        // bitmap keeps the unrounded size.
        if (withDraw % 2 != 0) withDraw--
        if (heightDraw % 2 != 0) heightDraw--

        rlImageBorderView.layoutParams.width = withDraw
        rlImageBorderView.layoutParams.height = heightDraw

        // The image view gets the container's full measured size, not the fitted one.
        imgBitmapView.setSizeHeight(height.toInt(), with.toInt())
        imgBitmapView.setImageBitmap(bitmap)
        imgBitmapView.scaleType = ImageView.ScaleType.FIT_CENTER
        imgBitmapView.requestLayout()
        imgBitmapView.invalidate()
        prLoadDataView?.visibility = View.GONE
        imgBitmapView.setFreeTouch(false)
    }

    /**
     * Container size fitted to the bitmap's aspect ratio, also restored when the first ratio entry
     * is picked.
     */
    private var withDraw: Int = 0
    private var heightDraw: Int = 0
    private fun listener(
        tvColor: TextView,
        tvFormat: TextView,
        tvSizeSeekBar: TextView,
        sbBorder: SeekBar
    ) {
        tvColor.setOnClickListener {
            rcColorView.visibility = View.VISIBLE
            rcCropView.visibility = View.GONE
            tvColor.setTextColor(context.resources.getColor(R.color.color_B97AE7))
            tvFormat.setTextColor(context.resources.getColor(R.color.color_85919B))
        }
        tvFormat.setOnClickListener {
            rcColorView.visibility = View.GONE
            rcCropView.visibility = View.VISIBLE
            tvFormat.setTextColor(context.resources.getColor(R.color.color_B97AE7))
            tvColor.setTextColor(context.resources.getColor(R.color.color_85919B))
        }
        createSeekBar(tvSizeSeekBar, sbBorder)
    }

    private var sizeImage = 0
    private var isSize = false

    private fun createSeekBar(
        tvSizeSeekBar: TextView,
        sbBorder: SeekBar
    ) {
        tvSizeSeekBar.text = "${sbBorder.progress}"
        sbBorder.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // sizeImage is captured only on the first change, from the image width before any
                // margin is applied.
                if (!isSize) {
                    sizeImage = imgBitmapView.width
                }
                isSize = true
                tvSizeSeekBar.text = "$progress"
                val params: RelativeLayout.LayoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                // For example, progress 20 leaves a 20 pixel band of container background around
                // the image.
                params.setMargins(progress, progress, progress, progress)
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                params.addRule(RelativeLayout.CENTER_VERTICAL)

                imgBitmapView.layoutParams = params
                // Free touch stays on only while dragging; onStopTrackingTouch updates the matrix
                // and turns it off.
                imgBitmapView.setFreeTouch(true)
                imgBitmapView.setSizeHeight(imgBitmapView.height, imgBitmapView.width)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                imgBitmapView.updateMatrixSeekBar()
                imgBitmapView.setFreeTouch(false)
            }
        })
    }

    private fun setUpColorRv() {
        // Color strings go through Color.parseColor, which throws IllegalArgumentException on an
        // unrecognized format.
        colorAdapter = ColorReskinAdapter { color, position ->
            (context as Activity).runOnUiThread {
                colorAdapter.setItemPlayingPosition(position)
                rlImageBorderView.setBackgroundColor(Color.parseColor(color))
                onBorderClickForShowAds?.invoke()
            }
        }

        rcColorView.adapter = colorAdapter
        rcColorView.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (context as Activity).runOnUiThread {
            colorAdapter.setItemPlayingPosition(1)
            rlImageBorderView.setBackgroundColor(Color.parseColor("#F5F5F5"))
            onBorderClickForShowAds?.invoke()
        }
    }

    /**
     * Container size from its first layout pass; zero until then, so a ratio picked earlier at a
     * position other than 0 sets the container to 0x0.
     */
    private var maxWith = 0f
    private var maxHeight = 0f
    private fun setUpRatioRv() {
        val listImage = RatioConfig(context).listImage
        ratioAdapter = RatioReskinAdapter(listImage)
        rcCropView.adapter = ratioAdapter
        rcCropView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        ratioAdapter.setOnItemClick { it, position ->
            ratioAdapter.setItemPlayingPosition(position)
            setRatioFormat(it.ratioHeight, position)
            onBorderClickForShowAds?.invoke()
        }
        // Only the highlight is set here; nothing is resized until a click.
        ratioAdapter.setItemPlayingPosition(0)
    }

    private var withFormat = 0f
    private var heightFormat = 0f
    private fun getMaxSize() {
        // The listener removes itself after the first callback, so later layout changes do not
        // re-fit the image.
        rlImageBorderView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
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
     * Width fills maxWith and height follows the ratio; on overflow, height is clamped and width
     * derived. With a 1080x1500 area, ratio 1.0 gives 1080x1080, and ratio 2.0 gives 2160, clamped
     * to 750x1500.
     */
    private fun setRatioFormat(ratioHeight: Float, position: Int) {
        var with = maxWith
        var height: Float = with * ratioHeight
        if (height > maxHeight) {
            height = maxHeight
            with = height / ratioHeight
        }
        formatSize(with, height, position)
    }

    private fun formatSize(with: Float, height: Float, position: Int) {
        // Position 0 restores the bitmap-fitted size instead of the computed one, though
        // withFormat and heightFormat still take the computed values.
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
        // The delayed work reads the image view's width and height; the delay lets the requested
        // layout pass run first so they reflect the new container size.
        Handler().postDelayed({
            setSizeProgress()
            imgBitmapView.updateMatrixSeekBar()
            imgBitmapView.setFreeTouch(false)
        }, 100)
    }

    /**
     * Re-applies the seek bar's current margin as its listener does, so the border thickness
     * carries over to the resized container.
     */
    private fun setSizeProgress() {
        val params =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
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
        imgBitmapView.setSizeHeight(imgBitmapView.height, imgBitmapView.width)
    }


    // Fits the image into the available area while keeping its aspect ratio
    private fun checkSizeImage(with: Int, height: Int) {
        // With a 1080x1500 area, a 2000x1000 bitmap gives 1080x540; a 1000x3000 bitmap first gives
        // height 3240, too tall, so it becomes 500x1500.
        val maxSizeWidth = maxWith.toInt()
        val maxSizeHeight = maxHeight.toInt()
        // Integer division truncates the derived side, and a zero width or height here throws
        // ArithmeticException.
        if (with != height) {
            withDraw = maxSizeWidth
            heightDraw = maxSizeWidth * height / with
            if (heightDraw > maxSizeHeight) {
                heightDraw = maxSizeHeight
                withDraw = with * maxSizeHeight / height
            }
        } else {
            // A square bitmap takes the shorter side of the area, e.g. 1080x1080.
            withDraw = minOf(maxSizeWidth, maxSizeHeight)
            heightDraw = withDraw
        }
    }

}
