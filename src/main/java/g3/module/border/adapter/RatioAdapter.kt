/*
 * Lists the given RatioImage entries with their title, icon and background, and the marked
 * position takes backgroundSelect instead. Clicks go to the listener set by setOnItemClick with
 * the item and its position. The mark moves only through setItemPlayingPosition.
 */
package g3.module.border.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.module.border.R
import g3.module.border.data.entities.RatioImage

/**
 * The ratio strip of the first border screen; the chosen ratio shows its selected background.
 */
open class RatioAdapter(private val list: ArrayList<RatioImage>) :
    RecyclerView.Adapter<RatioAdapter.Holder>() {

    /**
     * Null until setOnItemClick is called, so clicks before that do nothing.
     */
    private var onItemClick: ((RatioImage, Int) -> Unit)? = null
    /**
     * -1 means no ratio is marked.
     */
    private var itemPlayingPosition = -1

    fun setOnItemClick(listener: (RatioImage, Int) -> Unit) {
        onItemClick = listener
    }

    /**
     * Rebinds only the old marked row, if there is one, and the new one.
     */
    fun setItemPlayingPosition(position: Int) {
        val old = itemPlayingPosition
        itemPlayingPosition = position
        if (old >= 0) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_border_ratio, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.txtRatio.text = item.title
        holder.imgRatio.setImageResource(item.image)
        holder.itemView.setBackgroundResource(
            if (position == itemPlayingPosition) item.backgroundSelect else item.background
        )
        // The item is the one bound here, while the position is read at click time.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item, holder.adapterPosition) }
    }

    override fun getItemCount() = list.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgRatio: ImageView = view.findViewById(R.id.imgRatio)
        val txtRatio: TextView = view.findViewById(R.id.txtRatio)
    }
}
