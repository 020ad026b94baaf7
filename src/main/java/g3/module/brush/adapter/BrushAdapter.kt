/*
 * Shows each brush's icon, loaded with Glide, and marks the position set by checkBgPosition as
 * selected. A click hands the brush's image links, its position and its colour flag to
 * requestClick. The mark moves only when checkBgPosition is called.
 */
package g3.module.brush.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.brush.R
import g3.module.brush.data.entities.BrushData

/**
 * The brush icons; a click hands over the brush's image links, its position and whether it takes
 * a colour.
 */
class BrushAdapter(
    private val listBg: ArrayList<BrushData>,
    private val requestClick: (ArrayList<String>, Int, Boolean) -> Unit
) : RecyclerView.Adapter<BrushAdapter.ViewHolder>() {
    /**
     * -1 means no brush is marked.
     */
    private var selected = -1

    /**
     * Rebinds every row to move the selected state.
     */
    fun checkBgPosition(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_brush, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listBg[position]
        Glide.with(holder.icon).load(item.icon).into(holder.icon)
        holder.itemView.isSelected = position == selected
        // The list handed over is the brush's own listImage.
        holder.itemView.setOnClickListener { requestClick(item.listImage, holder.adapterPosition, item.color) }
    }

    override fun getItemCount(): Int = listBg.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.imgItemBrush)
    }
}
