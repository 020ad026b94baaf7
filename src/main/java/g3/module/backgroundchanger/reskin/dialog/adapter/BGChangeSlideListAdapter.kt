/*
 * Fills a strip from updateData and marks the item at currentPosition as selected so the layout
 * can style it. Each cell stacks two images: a background thumbnail, with the cut-out bitmapObject
 * on top. A tap hands the position and the item back through onItemClick. setCurrentPosition moves
 * the mark and redraws every cell.
 */
package g3.module.backgroundchanger.reskin.dialog.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.backgroundchanger.R
import g3.module.list.data.entities.BgImageHorizontal

/**
 * The strip under a background detail screen: each background's thumbnail with the cut-out
 * person over it; the current one is marked.
 */
class BGChangeSlideListAdapter<T>(
    private val context: Context,
    private val onItemClick: (Int, T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set bitmapOrigin and bitmapObject before updateData or setCurrentPosition. Setting them
     * alone does not redraw.
     */
    var bitmapOrigin: Bitmap? = null
    var bitmapObject: Bitmap? = null
    private val data = ArrayList<T>()
    /**
     * -1 leaves every cell unselected until setCurrentPosition is called.
     */
    private var currentPosition = -1

    fun updateData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.bgchange_item_slide, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.isSelected = position == currentPosition
        // An item that is not a BgImageHorizontal, or has a null thumbnail, falls back to the
        // whole photo bitmapOrigin. If both are null, Glide is given null.
        val thumb: Any? = (item as? BgImageHorizontal)?.uriThumb ?: bitmapOrigin
        Glide.with(context).load(thumb).centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.imgSlideBackground))
        Glide.with(context).load(bitmapObject).into(holder.itemView.findViewById<ImageView>(R.id.imgSlideObject))
        holder.itemView.setOnClickListener { onItemClick(holder.adapterPosition, item) }
    }
}
