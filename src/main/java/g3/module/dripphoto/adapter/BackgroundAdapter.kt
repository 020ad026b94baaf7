/*
 * Binds BgImage entries to thumbnails loaded with Glide, marks one entry as selected, and forwards
 * taps with the entry's link.
 */
package g3.module.dripphoto.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.dripphoto.R
import g3.module.dripphoto.data.entities.BgImage

/**
 * The background images of every folder in one strip. Showing an item reports its folder
 * (updateTitle) and its position (positionDefault), so the title strip can follow the scrolling.
 */
open class BackgroundAdapter(private val list: ArrayList<BgImage>) : RecyclerView.Adapter<BackgroundAdapter.ViewHolder>() {
    interface BackgroundListener {
        fun backgroundClick(position: Int, uri: String)
        fun updateTitle(title: String)
        fun positionDefault(position: Int)
    }

    private var listener: BackgroundListener? = null
    /**
     * -1 means nothing is marked until checkBgPosition is called.
     */
    private var selected = -1

    fun setBackgroundLister(listener: BackgroundListener) {
        this.listener = listener
    }

    /**
     * Rebinds every row so the old mark clears. A position outside the list marks nothing.
     */
    fun checkBgPosition(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_drip, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        Glide.with(holder.image).load(item.link).into(holder.image)
        holder.itemView.isSelected = position == selected
        // The position is read at tap time, so it follows the row if the list shifts, while the
        // link is the one bound with the row.
        holder.itemView.setOnClickListener { listener?.backgroundClick(holder.adapterPosition, item.link) }
        // These calls repeat on every bind, so scrolling reports each row again as it reappears,
        // and a listener set later misses rows already bound.
        listener?.updateTitle(item.name)
        listener?.positionDefault(position)
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.imgItemDrip)
    }
}
