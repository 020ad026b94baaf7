/*
 * Loads a bitmap through Glide and derives a tile height from its aspect ratio, using a tile width
 * of half the screen width minus 50dp. It builds 15 running totals of that height and hands them
 * to the callback. The callback fires only when the bitmap is ready, so a load that fails never
 * reports back.
 */
package g3.module.homesquareblur.ui.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import g3.module.homesquareblur.R
import g3.module.homesquareblur.data.entities.ItemSize
import lib.mylibutils.UtilLibKotlin

class DataItemSize(private val activity: Activity, private val onSuccess: (ArrayList<ItemSize>) -> Unit) {
    private var listSize = ArrayList<ItemSize>()
    private var sizeHeight = 0f
    fun createItemSize() {
        setImageData()
    }

    private fun setImageData() {
        // The list is cleared on every call, so the list an earlier callback received is emptied
        // and refilled.
        listSize.clear()

        // Glide refuses a destroyed activity, so the request is skipped and the callback never
        // fires.
        if (activity.isDestroyed) return

        Glide.with(activity).asBitmap()
            .load(R.drawable.img_auto_double_ex)
            .priority(Priority.IMMEDIATE)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val metrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(metrics)
                    val widthDevice = metrics.widthPixels
                    val w = (widthDevice - UtilLibKotlin.convertDpToPixel(50f, activity)) / 2

                    // For example, 1080 px wide at density 3 gives w = (1080 − 150) / 2 = 465, and
                    // a 600×900 bitmap then gives 697.5.
                    sizeHeight = w * (resource.height.toFloat() / resource.width.toFloat())

                    // Each entry holds the cumulative height up to that item
                    for (i in 0..14 step 1) {
                        if (i > 0) {
                            // Each entry adds one height to the previous entry: 697.5, 1395,
                            // 2092.5, and so on up to 15 × 697.5 = 10462.5 at index 14.
                            val size = listSize[i - 1].size + sizeHeight
                            listSize.add(ItemSize(size, i))
                        } else {
                            listSize.add(ItemSize(sizeHeight, i))
                        }
                    }
                    onSuccess.invoke(listSize)
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }
}
