/*
 * Shows the caller's category list as a row of names, with the item at currentPosition in the
 * highlight colour and the rest in the default colour; the owner moves the highlight with
 * setCurrentPosition.
 */
package g3.dustscratchfilter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import g3.dustscratchfilter.R
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.utils.UtilsView

/**
 * The strip of category names above the pages; the current one is highlighted and a tap hands
 * over its position and category.
 */
class FolderFilterAdapter(
    private val list: ArrayList<DataSuccess>,
    private val type: String,
    private val onClick: (position: Int, dataSuccess: DataSuccess) -> Unit
) : RecyclerView.Adapter<FolderFilterAdapter.ViewHolder>() {
    /**
     * Starts at 0, so the first category is highlighted before any call.
     */
    private var currentPosition = 0

    /**
     * Rebinds every row, since both the old and the new highlighted row must change colour.
     */
    fun setCurrentPosition(position: Int) {
        currentPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mdsf_item_folder_title, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val name = holder.itemView.findViewById<TextView>(R.id.mdsf_item_folder_title_tv)
        UtilsView.setNameFolder(name, list[position])
        name.setTextColor(ContextCompat.getColor(holder.itemView.context,
            if (position == currentPosition) R.color.c_mdsf_FF9F95 else R.color.c_mdsf_black))
        // adapterPosition is read when tapped, so the callback gets the row's current place and
        // its category from the list.
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition, list[holder.adapterPosition]) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
