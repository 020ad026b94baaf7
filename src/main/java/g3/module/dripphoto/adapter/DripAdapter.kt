/*
 * Shows the drip shapes as a strip of thumbnails, keeps one row marked as selected and passes taps
 * to the DripListener set through setDripLister. The screen moves the mark with checkPosition.
 * Each bind reads the row's link and either draws the fixed "none" icon or loads the link with
 * Glide.
 */
package g3.module.dripphoto.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.dripphoto.R
import g3.module.dripphoto.data.entities.ImageStorage

/**
 * The drip shapes; the item with an empty link removes the drip.
 */
open class DripAdapter(private val list: ArrayList<ImageStorage>) : RecyclerView.Adapter<DripAdapter.ViewHolder>() {
    interface DripListener {
        fun dripClick(position: Int, uri: String)
    }

    private var listener: DripListener? = null
    /**
     * Index of the marked row; it starts at 0, the first item.
     */
    private var selected = 0

    fun setDripLister(listener: DripListener) {
        this.listener = listener
    }

    fun checkPosition(position: Int) {
        selected = position
        // Rebinds every row, so the old row loses its selected state and the new one gains it.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_drip, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val uri = list[position].uri
        // The empty link is the "no drip" item, so it gets the local icon instead of a Glide load.
        if (uri.isEmpty()) {
            holder.image.setImageResource(R.drawable.ic_none_drip)
        } else {
            Glide.with(holder.image).load(uri).into(holder.image)
        }
        holder.itemView.isSelected = position == selected
        // adapterPosition is read at tap time, so it follows any moves since binding, while uri is
        // the link captured when the row was bound.
        holder.itemView.setOnClickListener { listener?.dripClick(holder.adapterPosition, uri) }
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.imgItemDrip)
    }
}
