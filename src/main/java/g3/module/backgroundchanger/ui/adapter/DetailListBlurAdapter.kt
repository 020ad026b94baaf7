package g3.module.backgroundchanger.ui.adapter

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.backgroundchanger.filter.BgImage

/**
 * The blur strengths, each previewed as the blurred photo behind the cut-out person (the plain
 * photo while its blur is not made yet).
 */
class DetailListBlurAdapter(
    val data: MutableList<BgImage>,
    private val onItemClick: (Int, BgImage) -> Unit,
    private val onLikeClick: (Int, BgImage) -> Unit
) : DetailListBaseAdapter() {

    override fun getTotalItemNumber(): Int = data.size

    fun updateData(list: List<BgImage>, type: Int) {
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
        Glide.with(holder.itemView).load(item.bitmap ?: bitmapOrigin).into(background(holder))
        bindObject(holder)
        holder.itemView.setOnClickListener { onItemClick(index, item) }
        like(holder).setOnClickListener { onLikeClick(index, item) }
    }
}
