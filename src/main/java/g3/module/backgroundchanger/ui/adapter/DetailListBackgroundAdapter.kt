/*
 * Lists one category's server backgrounds in the detail grid, loading each uriThumb center-cropped
 * behind the cut-out person. Taps on the row and on the heart pass back the list index and the
 * item.
 */
package g3.module.backgroundchanger.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.list.data.entities.BgImageHorizontal

/**
 * The server backgrounds of one category, each previewed behind the cut-out person.
 */
class DetailListBackgroundAdapter(
    val data: MutableList<BgImageHorizontal>,
    private val onItemClick: (Int, BgImageHorizontal) -> Unit,
    private val onLikeClick: (Int, BgImageHorizontal) -> Unit
) : DetailListBaseAdapter() {

    override fun getTotalItemNumber(): Int = data.size

    /**
     * type is not used; the whole list is replaced and every row is redrawn.
     */
    fun updateData(list: MutableList<BgImageHorizontal>, type: Int) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder, index: Int, payloads: MutableList<Any>) {
        val item = data[index]
        bindLike(holder, item.isLiked)
        // A bind with a payload only refreshes the heart, so the image load and the listeners stay
        // as they were.
        if (payloads.isNotEmpty()) return
        Glide.with(holder.itemView).load(item.uriThumb).centerCrop().into(background(holder))
        bindObject(holder)
        // The index is fixed when the row is bound and counts data rows only, never the ad row.
        holder.itemView.setOnClickListener { onItemClick(index, item) }
        like(holder).setOnClickListener { onLikeClick(index, item) }
    }
}
