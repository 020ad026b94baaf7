package g3.module.backgroundchanger.ui.adapter

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl

/**
 * The overlays of one filter category, each previewed by its icon with the cut-out person over
 * it. The callbacks get the overlay's index, the overlay, its category and no extra data.
 */
class DetailListOverlayAdapter(
    private val onItemClick: (Int, DataUrl, DataSuccess, Any?) -> Unit,
    private val onLikeClick: (Int, DataUrl, DataSuccess, Any?) -> Unit
) : DetailListBaseAdapter() {

    var data: DataSuccess? = null
        private set

    override fun getTotalItemNumber(): Int = data?.array_url?.size ?: 0

    fun updateData(dataSuccess: DataSuccess) {
        data = dataSuccess
        notifyDataSetChanged()
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder, index: Int, payloads: MutableList<Any>) {
        val dataSuccess = data ?: return
        val item = dataSuccess.array_url[index]
        bindLike(holder, item.isLiked)
        if (payloads.isNotEmpty()) return
        Glide.with(holder.itemView).load(item.link_icon).centerCrop().into(background(holder))
        bindObject(holder)
        holder.itemView.setOnClickListener { onItemClick(index, item, dataSuccess, null) }
        like(holder).setOnClickListener { onLikeClick(index, item, dataSuccess, null) }
    }
}
