/*
 * Fills a horizontal list of ratios and resizes a drawing area to the chosen aspect ratio.
 * createRatioCrop stores the area, registers a one-shot layout listener that records its full
 * width and height as upper bounds, then builds the list. A tap passes the item's ratios to
 * setRatioFormat, which fits the largest box of that ratio inside those bounds and applies it
 * through formatSize.
 */
package g3.module.modulesky.ui.view

import android.content.Context
import android.os.Handler
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.module.modulesky.data.RatioConfig
import g3.module.modulesky.data.entities.RatioImage
import g3.module.modulesky.ui.adapter.RatioPortraitAdapter

class ViewTabCrop(private val context: Context) {
    /**
     * Both bounds stay 0 until the first layout pass of rlDrawSkyView, so a ratio chosen before
     * then sizes the area to 0 by 0.
     */
    private var maxHeight = 0f
    private var maxWith = 0f
    private var rlDrawSkyView: RelativeLayout? = null

    fun createRatioCrop(rcRatioCrop: RecyclerView, rlDrawSky: RelativeLayout) {
        rlDrawSkyView = rlDrawSky
        getMaxSize()
        setUpRatioRv(rcRatioCrop)
    }

    private fun setUpRatioRv(rcRatioCrop: RecyclerView) {
        val ratioConfig = RatioConfig(context)
        val listImage = ratioConfig.listImage
        val filterStyleAdapter = RatioPortraitAdapter(listImage)
        rcRatioCrop.adapter = filterStyleAdapter
        rcRatioCrop.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        fun onRatioClick(ratioImage: RatioImage, position: Int) {
            setRatioFormat(ratioImage.ratioHeight, ratioImage.ratioWith)
            filterStyleAdapter.setItemPlayingPosition(position)
        }
        filterStyleAdapter.onItemClick = { item: RatioImage, position: Int ->
            onRatioClick(item, position)
        }

        // Marks item 0 in the adapter without calling setRatioFormat, so the area keeps its
        // laid-out size until a tap.
        filterStyleAdapter.setItemPlayingPosition(0)
    }


    internal fun setRatioFormat(ratioHeight: Float, ratioWith: Float) {
        var with = maxWith
        // ratioWith is width over height: with maxWith 1080 and maxHeight 1200, ratioWith 1.5
        // gives height 720 and width 1080, while ratioWith 0.5 gives 2160, which is capped to 1200
        // so width becomes 600.
        var height = with / ratioWith
        // A ratioHeight of 0 fills the whole recorded area with no ratio applied.
        if (ratioHeight == 0f) {
            formatSize(with, maxHeight, ratioHeight)
            return
        }
        if (height > maxHeight) {
            height = maxHeight
            with = height * ratioWith
        }
        formatSize(with, height, ratioWith)
    }

    private fun formatSize(with: Float, height: Float, ratioHeight: Float) {
        rlDrawSkyView!!.layoutParams.width = with.toInt()
        rlDrawSkyView!!.layoutParams.height = height.toInt()
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread; the new size is laid out 50 ms later.
        Handler().postDelayed({ rlDrawSkyView!!.requestLayout() }, 50)
    }

    private fun getMaxSize() {
        val vto = rlDrawSkyView!!.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                maxWith = rlDrawSkyView!!.width.toFloat()
                maxHeight = rlDrawSkyView!!.height.toFloat()
                // Removed after the first call so later layout passes, including those caused by
                // formatSize, do not overwrite the bounds with the resized size.
                rlDrawSkyView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
}
