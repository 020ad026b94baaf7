/*
 * Shows a fixed set of colours and marks the position given to setItemPlayingPosition as selected.
 * A click hands the colour string and its position to requestClick without moving the mark.
 */
package g3.module.brush.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import g3.module.brush.R

/**
 * The colours for colour brushes; a click hands over the colour ("#RRGGBB") and its position.
 */
open class ColorAdapterBrush(private val requestClick: (String, Int) -> Unit) :
    RecyclerView.Adapter<ColorAdapterBrush.ViewHolder>() {
    private val colors = arrayOf(
        "#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3", "#00BCD4",
        "#009688", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800", "#795548", "#9E9E9E"
    )
    /**
     * -1 means no colour is marked.
     */
    private var selected = -1

    /**
     * Rebinds every row to move the selected state.
     */
    fun setItemPlayingPosition(positionNew: Int) {
        selected = positionNew
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_color_brush, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.color.setBackgroundColor(Color.parseColor(colors[position]))
        holder.itemView.isSelected = position == selected
        // Both the colour and the position are read at click time from the row's current adapter
        // position.
        holder.itemView.setOnClickListener { requestClick(colors[holder.adapterPosition], holder.adapterPosition) }
    }

    override fun getItemCount(): Int = colors.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val color: View = view.findViewById(R.id.viewColorBrush)
    }
}
