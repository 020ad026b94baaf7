/*
 * Shows BORDER_COLORS as swatches and rings the position set by setItemPlayingPosition. A click
 * only reports the colour string and its position, so the caller moves the ring by calling
 * setItemPlayingPosition.
 */
package g3.module.border.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import g3.module.border.R

/**
 * The colour strip of the first border screen. A click reports the colour as "#RRGGBB" with its position;
 * the chosen colour shows a ring.
 */
open class ColorAdapter(private val onClick: (String, Int) -> Unit) :
    RecyclerView.Adapter<ColorAdapter.Holder>() {

    /**
     * -1 means no colour is ringed.
     */
    private var itemPlayingPosition = -1

    /**
     * Rebinds only the previously ringed row, if there is one, and the new one.
     */
    fun setItemPlayingPosition(position: Int) {
        val old = itemPlayingPosition
        itemPlayingPosition = position
        if (old >= 0) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_border_color, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val color = BORDER_COLORS[position]
        holder.viewColor.setBackgroundColor(Color.parseColor(color))
        holder.imgSelect.visibility = if (position == itemPlayingPosition) View.VISIBLE else View.GONE
        // The position is read at click time, so it stays right after rows move. It can be
        // RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener { onClick(color, holder.adapterPosition) }
    }

    override fun getItemCount() = BORDER_COLORS.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val viewColor: View = view.findViewById(R.id.viewColor)
        val imgSelect: ImageView = view.findViewById(R.id.imgColorSelect)
    }

    companion object {
        /**
         * The strings are in "#RRGGBB" form, as Color.parseColor reads them in onBindViewHolder.
         * The array's size is also the item count.
         */
        val BORDER_COLORS = arrayOf(
            "#FFFFFF", "#F5F5F5", "#000000", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0",
            "#3F51B5", "#2196F3", "#00BCD4", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548"
        )
    }
}
