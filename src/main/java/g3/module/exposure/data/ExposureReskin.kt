/*
 * Builds a fixed toolbar of five editing tools and shows it in a horizontal RecyclerView through
 * ExposureAdapter. configItemSpiral must run before initAdapter, because the adapter receives the
 * same list instance. A tap first tells the adapter which position to mark, then maps the item's
 * key to exactly one ItemSpiralListener callback. initAdapter also marks position 0 after a
 * one-second delay.
 */
package g3.module.exposure.data

import android.app.Activity
import android.content.Context
import android.os.Handler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import g3.module.exposure.R
import g3.module.exposure.adapter.ExposureAdapter

class ExposureReskin(private val context: Context) {
    private val listItemPhoto = ArrayList<PhotoTabItemSpiral>()
    private var adapter: ExposureAdapter? = null
    private var itemSpiralListener: ItemSpiralListener? = null

    interface ItemSpiralListener {
        fun onOverlay()
        fun onBackground()
        fun onChangePhoto()
        fun onFilter()
        fun onFocus()
    }

    fun setOnPhotoLister(callback: ItemSpiralListener) {
        this.itemSpiralListener = callback
    }

    fun configItemSpiral() {
        listItemPhoto.clear()
        // Each key string must match a branch in itemClick; an item whose key matches no branch
        // does nothing when tapped.
        listItemPhoto.add(PhotoTabItemSpiral(R.drawable.double_overlay_kawaii, R.drawable.ic_de_double_reskin_se, context.resources.getString(R.string.Overlay), "ITEM_OVERLAY"))
        listItemPhoto.add(PhotoTabItemSpiral(R.drawable.double_bg, R.drawable.ic_bg_reskin_co_se, context.resources.getString(R.string.background), "ITEM_BACKGROUND"))
        listItemPhoto.add(PhotoTabItemSpiral(R.drawable.double_filter, R.drawable.ic_effect_reskin_se, context.resources.getString(R.string.filter), "ITEM_FILTER"))
        listItemPhoto.add(PhotoTabItemSpiral(R.drawable.double_focus, R.drawable.ic_focus_reskin_se, context.resources.getString(R.string.Selection), "ITEM_FOCUS"))
        listItemPhoto.add(PhotoTabItemSpiral(R.drawable.double_change_photo, R.drawable.ic_change_image_double_reskin_se, context.resources.getString(R.string.Change_photo), "ITEM_BG_CHANGER"))
    }

    fun initAdapter(view: RecyclerView) {
        // The lambda reads adapter only when a click arrives, which happens after this assignment
        // has completed.
        adapter = ExposureAdapter(listItemPhoto) { position: Int, item: PhotoTabItemSpiral ->
            adapter!!.notifyItemSpiralPosition(position)
            itemClick(item)
        }
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        view.layoutManager = manager
        view.adapter = adapter
        adapter!!.notifyDataSetChanged()

        // The no-argument Handler binds to the calling thread's Looper, so initAdapter must run on
        // a thread that has one. The cast throws ClassCastException unless context is an Activity.
        Handler().postDelayed({
            (context as Activity).runOnUiThread {
                adapter?.notifyItemSpiralPosition(0)
            }
        }, 1000L)
    }

    /**
     * Requires initAdapter to have run first; otherwise adapter!! throws NullPointerException.
     */
    fun notifyItemPosition(position: Int) {
        adapter!!.notifyItemSpiralPosition(position)
    }

    private fun itemClick(item: PhotoTabItemSpiral) {
        when (item.keyItem) {
            "ITEM_BG_CHANGER" -> {
                itemSpiralListener?.onChangePhoto()
            }
            "ITEM_FOCUS" -> {
                itemSpiralListener?.onFocus()
            }
            "ITEM_FILTER" -> {
                itemSpiralListener?.onFilter()
            }
            "ITEM_OVERLAY" -> {
                itemSpiralListener?.onOverlay()
            }
            "ITEM_BACKGROUND" -> {
                itemSpiralListener?.onBackground()
            }
        }
    }
}
