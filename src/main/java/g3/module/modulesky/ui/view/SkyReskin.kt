/*
 * Builds the sky editor's six tabs, shows them in a horizontal RecyclerView and turns each tap
 * into one ItemSkyListener call. configItemSpiral fills listItem, and initAdapter hands that list
 * to SkyItemAdapter, so the list is filled first. The listener is only read when a tap arrives.
 */
package g3.module.modulesky.ui.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.module.modulesky.R
import g3.module.modulesky.data.entities.SkyPhotoTabItem
import g3.module.modulesky.ui.activity.SkyActivity
import g3.module.modulesky.ui.adapter.SkyItemAdapter

/**
 * The editor's tab strip: sky, filter, overlay, element, sticker and text, at positions 0 to 5. A
 * tapped tab becomes the highlighted one and is reported to the ItemSkyListener.
 */
class SkyReskin(private val activity: SkyActivity) {

    interface ItemSkyListener {
        fun onSky()
        fun onOverlay()
        fun onElement()
        fun onFilter()
        fun onSticker()
        fun onText()
    }

    private val listItem = ArrayList<SkyPhotoTabItem>()
    private var adapter: SkyItemAdapter? = null
    /**
     * Because it is read at tap time, setOnPhotoLister works before or after initAdapter; while it
     * is null, a tap only moves the highlight.
     */
    private var itemSkyListener: ItemSkyListener? = null

    fun configItemSpiral() {
        // Clearing first keeps repeated calls from doubling the tabs; the order of the adds below
        // must match the position mapping in initAdapter.
        listItem.clear()
        listItem.add(SkyPhotoTabItem(R.drawable.ic_tab_sky, activity.getString(R.string.sky)))
        listItem.add(SkyPhotoTabItem(R.drawable.ic_tab_filter_sky, activity.getString(R.string.Filter_Sky)))
        listItem.add(SkyPhotoTabItem(R.drawable.ic_tab_overlay_sky, activity.getString(R.string.OverlaySky)))
        listItem.add(SkyPhotoTabItem(R.drawable.ic_tab_element_sky, activity.getString(R.string.elementSky)))
        listItem.add(SkyPhotoTabItem(R.drawable.ic_tab_sticker_sky, activity.getString(R.string.stickerSky)))
        listItem.add(SkyPhotoTabItem(R.drawable.ic_tab_text_sky, activity.getString(R.string.TextSky)))
    }

    fun initAdapter(rcTabSky: RecyclerView) {
        adapter = SkyItemAdapter(listItem) { pos, _ ->
            notifyItemPosition(pos)
            // The tap is highlighted before it is reported; any position outside 0 to 5 is
            // highlighted but reported to no one.
            when (pos) {
                0 -> itemSkyListener?.onSky()
                1 -> itemSkyListener?.onFilter()
                2 -> itemSkyListener?.onOverlay()
                3 -> itemSkyListener?.onElement()
                4 -> itemSkyListener?.onSticker()
                5 -> itemSkyListener?.onText()
            }
        }
        rcTabSky.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rcTabSky.adapter = adapter
    }

    fun setOnPhotoLister(listener: ItemSkyListener) {
        itemSkyListener = listener
    }

    /**
     * Highlights the tab at position; -1 highlights none.
     */
    fun notifyItemPosition(position: Int) {
        // Before initAdapter the adapter is null and this does nothing.
        adapter?.notifyItemSpiralPosition(position)
    }
}
