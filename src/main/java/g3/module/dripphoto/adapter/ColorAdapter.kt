/*
 * Shows a fixed palette as colour swatches, marks the picked one, and reports taps with the
 * colour's hex string.
 */
package g3.module.dripphoto.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import g3.module.dripphoto.R

/**
 * The colours behind the drip picture.
 */
open class ColorAdapter : RecyclerView.Adapter<ColorAdapter.ViewHolder>() {
    interface ColorAdapterListener {
        fun colorClick(position: Int, color: String)
    }

    /**
     * The array order is the list order, and its size (24) is the item count. Each string is
     * parsed by Color.parseColor when its row is bound.
     */
    protected val colors = arrayOf(
        "#FFFFFF", "#000000", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
        "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B",
        "#FFC107", "#FF9800", "#FF5722", "#795548", "#607D8B", "#FFCDD2", "#B3E5FC", "#C8E6C9"
    )
    private var listener: ColorAdapterListener? = null
    /**
     * -1 means no swatch is marked at first.
     */
    private var selected = -1

    fun setOnColorClick(listener: ColorAdapterListener) {
        this.listener = listener
    }

    /**
     * Marks one position and rebinds all rows; -1 or an out-of-range value clears the mark.
     */
    fun setItemPlayingPosition(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_color_drip, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.color.setBackgroundColor(Color.parseColor(colors[position]))
        holder.itemView.isSelected = position == selected
        // The position is read at tap time and the colour is looked up at that position, so a tap
        // on row 3 sends #F44336.
        holder.itemView.setOnClickListener { listener?.colorClick(holder.adapterPosition, colors[holder.adapterPosition]) }
    }

    override fun getItemCount(): Int = colors.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val color: View = view.findViewById(R.id.viewColorDrip)
    }
}
