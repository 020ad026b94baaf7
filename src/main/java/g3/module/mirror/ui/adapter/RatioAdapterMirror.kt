/*
 * Binds RatioImage rows and reports taps. As in the effect adapter, the highlight lives in
 * currentPosition and moves only through setItemPlayingPosition, which rebinds the old and the new
 * row. Each row takes its picture, both background drawables and its title from its item, so what
 * a selected ratio looks like is set by the item data. Only the title colour comes from this
 * adapter.
 */
package g3.module.mirror.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import g3.module.mirror.R
import g3.module.mirror.bean.RatioImage

/**
 * Ratio list of the first mirror screen: the item at currentPosition shows its backgroundSelect
 * drawable and a light title, the others their background drawable and a grey title.
 */
class RatioAdapterMirror(private val listRatio: ArrayList<RatioImage>) :
    RecyclerView.Adapter<RatioAdapterMirror.RatioViewHolder>() {

    /**
     * While null, taps are ignored; the adapter does not move the highlight on a tap.
     */
    var onItemClick: ((ratioImage: RatioImage, position: Int) -> Unit)? = null
    /**
     * Starts at -1, so no ratio shows its selected background until the caller sets a position.
     */
    private var currentPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatioViewHolder {
        // No context is held here, so inflation uses the parent's.
        return RatioViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ratio_mirror, parent, false))
    }

    override fun getItemCount(): Int = listRatio.size

    override fun onBindViewHolder(holder: RatioViewHolder, position: Int) {
        holder.bind(listRatio[position], position == currentPosition)
    }

    /** Moves the highlight and rebinds the old and the new row. */
    fun setItemPlayingPosition(position: Int) {
        val last = currentPosition
        currentPosition = position
        // For example, moving from 1 to 3 rebinds rows 1 and 3; -1 as the new position only clears
        // the old row.
        if (last != -1) notifyItemChanged(last)
        if (position != -1) notifyItemChanged(position)
    }

    fun getData(): ArrayList<RatioImage> = listRatio

    inner class RatioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgRatio: ImageView = itemView.findViewById(R.id.imgRatio)!!
        private val txtTitle: TextView = itemView.findViewById(R.id.txtTitle)!!

        init {
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // The NO_POSITION check keeps listRatio from being indexed with -1 while the
                    // holder matches no item.
                    onItemClick?.invoke(listRatio[adapterPosition], adapterPosition)
                }
            }
        }

        fun bind(item: RatioImage, selected: Boolean) {
            imgRatio.setImageResource(item.image)
            // Both drawables are set on every bind, so a recycled row never keeps the previous
            // item's selected background.
            imgRatio.setBackgroundResource(if (selected) item.backgroundSelect else item.background)
            txtTitle.text = item.title
            txtTitle.setTextColor(ContextCompat.getColor(itemView.context, if (selected) R.color.colorBackground else R.color.color_85919B))
        }
    }
}
