/*
 * Shows each DataConfigCamera as a thumbnail loaded from its res through Glide, with at most one
 * row marked as selected. The host calls setItemPlayingPosition to move the mark. bind compares
 * each row's position with currentPosition to show or hide the selection view. A tap passes the
 * item and the position it was bound at to onItemClick.
 */
package g3.module.cameraglitch.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import g3.module.cameraglitch.R
import g3.module.cameraglitch.data.entities.DataConfigCamera

import kotlinx.android.extensions.LayoutContainer

class FilterAdapter(
    private val listFilter: ArrayList<DataConfigCamera>,
    private val onItemClick: (DataConfigCamera, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Index of the marked row. -1 means no row is marked, because no adapter position equals it
     * during bind.
     */
    private var currentPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_adapter_filter, parent, false)
        return FilterViewHolder(view)
    }

    override fun getItemCount(): Int = listFilter.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listFilter[position]
        (holder as FilterViewHolder).bind(item, position)
    }

    /**
     * Both the new row and the previous row are rebound, so only one row keeps the mark. For
     * example, moving from 2 to 5 refreshes row 5 and then row 2.
     */
    fun setItemPlayingPosition(position: Int) {
        val idxChange = currentPosition
        currentPosition = position
        notifyItemChanged(position)
        notifyItemChanged(idxChange)
    }

    inner class FilterViewHolder(
        override val
        containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(item: DataConfigCamera, position: Int) {
            Glide.with(itemView.context).load(item.res).into(
                containerView.findViewById<RoundedImageView>(R.id.imgDataFilter)
            )
            // This is the selected row. Setting both branches matters because recycled views may
            // still show the previous row's state.
            if (position == currentPosition) {
                containerView.findViewById<View>(R.id.viewSelectCameraFilter).visibility = View.VISIBLE
            } else {
                containerView.findViewById<View>(R.id.viewSelectCameraFilter).visibility = View.GONE
            }
            itemView.setOnClickListener {
                onItemClick.invoke(item, position)
            }
        }
    }
}
