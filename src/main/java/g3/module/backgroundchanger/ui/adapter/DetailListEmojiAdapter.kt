/*
 * Lists emoji backgrounds in the detail grid, loading each icon URL center-cropped behind the
 * cut-out person and forwarding taps with the list index and the item.
 */
package g3.module.backgroundchanger.ui.adapter

import android.graphics.Bitmap

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.backgroundchanger.emoji.DataDetailEmoji

/**
 * The emoji backgrounds, each previewed by its icon behind the cut-out person.
 */
class DetailListEmojiAdapter(
    val data: MutableList<DataDetailEmoji>,
    private val onItemClick: (Int, DataDetailEmoji) -> Unit,
    private val onLikeClick: (Int, DataDetailEmoji) -> Unit
) : DetailListBaseAdapter() {

    override fun getTotalItemNumber(): Int = data.size

    fun updateData(bitmapOrigin: Bitmap?, list: List<DataDetailEmoji>, type: Int) {
        // The scaled photo is replaced on every update, even when the same list comes back.
        this.bitmapOrigin = bitmapOrigin
        // This is an identity check: the adapter's own list is only redrawn, not cleared and
        // refilled, while any other list is copied in.
        if (list !== data) {
            data.clear()
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder, index: Int, payloads: MutableList<Any>) {
        val item = data[index]
        bindLike(holder, item.isLiked)
        if (payloads.isNotEmpty()) return
        Glide.with(holder.itemView).load(item.urlIcon).centerCrop().into(background(holder))
        bindObject(holder)
        holder.itemView.setOnClickListener { onItemClick(index, item) }
        like(holder).setOnClickListener { onLikeClick(index, item) }
    }
}
