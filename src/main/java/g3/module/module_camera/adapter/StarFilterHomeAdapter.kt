/*
 * Shows camera filters in a list, one row per entry of filters, and makes a selection frame
 * visible only for filters whose toString() key is in hawkUtils.
 */
package g3.module.module_camera.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.seu.magicfilter.filter.helper.MagicFilterType

import g3.module.module_camera.R
import g3.module.module_camera.widget.CameraHawkUtils

import kotlinx.android.extensions.LayoutContainer

class StarFilterHomeAdapter(
    private val filters: Array<MagicFilterType>,
    private val hawkUtils: CameraHawkUtils<String>,
    private val hawkCheckFilter: CameraHawkUtils<String>,
    private val itemClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.filter_item_layout_camera, parent, false)
        return FilterStarHolder(view)
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val filterHolder = holder as FilterStarHolder
        filterHolder.containerFilter(position)
    }

    inner class FilterStarHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * The result depends solely on hawkUtils membership at bind time. This method sets no
         * listeners, so the frame changes only when the set changes and the row is bound again.
         */
        fun containerFilter(position: Int) {
            if(hawkUtils.isItemExist(filters[position].toString())){
                containerView.findViewById<FrameLayout>(R.id.filter_thumb_selected).visibility = View.VISIBLE
            } else {
                // GONE, unlike INVISIBLE, also removes the frame from layout, so it takes no space
                // in unselected rows.
                containerView.findViewById<FrameLayout>(R.id.filter_thumb_selected).visibility = View.GONE

            }
        }

    }


}
