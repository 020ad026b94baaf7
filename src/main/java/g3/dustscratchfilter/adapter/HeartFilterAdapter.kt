/*
 * Shows the caller's favourite categories as plain names in the same item layout as the category
 * strip, with no highlight or count; the owner decides what a tapped position opens.
 */
package g3.dustscratchfilter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import g3.dustscratchfilter.R
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.utils.UtilsView

/**
 * The favourite categories by name; a tap hands over the position.
 */
class HeartFilterAdapter(
    private val list: ArrayList<DataSuccess>,
    private val onClick: (position: Int) -> Unit
) : RecyclerView.Adapter<HeartFilterAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mdsf_item_folder_title, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        UtilsView.setNameFolder(holder.itemView.findViewById<TextView>(R.id.mdsf_item_folder_title_tv), list[position])
        // adapterPosition is read at tap time, so it stays right after rows are added or removed.
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
