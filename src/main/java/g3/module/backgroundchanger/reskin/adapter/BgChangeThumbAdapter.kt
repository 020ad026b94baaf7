/*
 * Shows a list of thumbnails with optional captions and reports taps by position. setData replaces
 * both lists and redraws every cell. Glide loads whatever each entry is (a URL string, Bitmap or
 * Drawable) into the cell's image.
 */
package g3.module.backgroundchanger.reskin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.backgroundchanger.R

/**
 * A grid or strip of thumbnails (a URL, bitmap or drawable each, with an optional name) for the
 * home tabs; a tap reports the item's position.
 */
open class BgChangeThumbAdapter(private val onItemClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val thumbs = ArrayList<Any?>()
    private val names = ArrayList<String>()

    /**
     * names may be shorter than thumbs, or empty. A position without a name gets an empty caption,
     * because onBindViewHolder looks it up with getOrNull.
     */
    fun setData(thumbs: List<Any?>, names: List<String> = emptyList()) {
        this.thumbs.clear()
        this.thumbs.addAll(thumbs)
        this.names.clear()
        this.names.addAll(names)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = thumbs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bgchange_item_thumb, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Glide.with(holder.itemView).load(thumbs[position]).centerCrop()
            .into(holder.itemView.findViewById<ImageView>(R.id.imgThumb))
        holder.itemView.findViewById<TextView>(R.id.tvThumbName).text = names.getOrNull(position) ?: ""
        // adapterPosition is read when the tap happens, not when the cell is bound, so the index
        // follows later changes. It can be NO_POSITION (-1) while the item is being removed.
        holder.itemView.setOnClickListener { onItemClick(holder.adapterPosition) }
    }
}
