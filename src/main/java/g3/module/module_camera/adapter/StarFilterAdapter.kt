/*
 * Renders a list of camera filters, one row each, with a thumbnail and name from FilterTypeHelper,
 * a star icon and a check marker. Two persisted sets are keyed by the filter's toString():
 * hawkCheckFilter holds checked filters and hawkUtils holds starred ones. Each row's look is read
 * from both sets at bind time. Star and check clicks change a set, then call notifyItemChanged so
 * the row is bound again and shows the new state.
 */
package g3.module.module_camera.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.seu.magicfilter.filter.helper.MagicFilterType

import g3.module.module_camera.R
import g3.module.module_camera.helper.FilterTypeHelper
import g3.module.module_camera.widget.CameraHawkUtils

import kotlinx.android.extensions.LayoutContainer

/**
 * filters fixes both the row count and the order; itemClick receives the filter's string key, not
 * its position.
 */
class StarFilterAdapter(
    private val filters: Array<MagicFilterType>,
    private val hawkUtils: CameraHawkUtils<String>,
    private val hawkCheckFilter: CameraHawkUtils<String>,
    private val itemClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.layout_item_list_filter_camera, parent, false)

        return FilterStarHolder(view)
    }

    override  fun getItemCount(): Int {
        return filters.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val filterHolder: FilterStarHolder = holder as FilterStarHolder
        filterHolder.containerFilter(position)
    }

    inner class FilterStarHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {

        override val containerView: View
            get() = itemView

        /**
         * Every visual is read from the current set contents rather than from holder state, so the
         * rebind after notifyItemChanged is what makes a click visible.
         */
        fun containerFilter(position: Int) {
            containerView.findViewById<RoundedImageView>(R.id.imgFilter).setImageResource(FilterTypeHelper.FilterType2Thumb(filters[position]))
            containerView.findViewById<TextView>(R.id.txtFilter).text = FilterTypeHelper.FilterType2Name(filters[position])

            // The star tint depends on hawkUtils membership alone, independent of the check set.
            if (hawkUtils.isItemExist(filters[position].toString())) {
                containerView.findViewById<ImageView>(R.id.imgStar).setColorFilter( itemView.context.resources.getColor(R.color.color_star_select))
            } else {
                containerView.findViewById<ImageView>(R.id.imgStar).setColorFilter( itemView.context.resources.getColor(R.color.color_star_un_select))
            }

            // The check marker's background is custom_star_home when the filter is in
            // hawkCheckFilter, and custom_star_home_select_adapter otherwise.
            if (hawkCheckFilter.isItemExist(filters[position].toString())) {
                containerView.findViewById<ImageView>(R.id.imgCheckList).setBackground( itemView.context.resources.getDrawable(R.drawable.custom_star_home))
                Log.d("hawkCheckFilter","true")
            } else {
                containerView.findViewById<ImageView>(R.id.imgCheckList).setBackground( itemView.context.resources.getDrawable(R.drawable.custom_star_home_select_adapter))
                Log.d("hawkCheckFilter","false")
            }

            // A star click moves a filter forward one step. If it is already starred, itemClick is
            // called. If it is not checked, it is added to the check set. If it is checked but not
            // starred, it is added to the star set. So through this listener a filter reaches
            // hawkUtils only on a second click, after it is in hawkCheckFilter.
            containerView.findViewById<ImageView>(R.id.imgStar).setOnClickListener {
                if (hawkUtils.isItemExist(filters[position].toString()) == true) {
                    itemClick(filters[position].toString())
                } else {
                    if (hawkCheckFilter.isItemExist(filters[position].toString()) == false) {
                        hawkCheckFilter.addCacheItem(filters[position].toString())
                    } else {
                        hawkUtils.addCacheItem(filters[position].toString())
                    }
                }
                notifyItemChanged(position)
            }

            containerView.findViewById<RelativeLayout>(R.id.imgCheck).setOnClickListener {
                // Check clicks on position 0 do nothing, so the first filter's check state is
                // never changed here and that row is not rebound.
                if (position > 0) {
                    // Unchecking also unstars, so after this branch the filter is in neither set;
                    // checking adds it to the check set only.
                    if (hawkCheckFilter.isItemExist(filters[position].toString()) == true) {
                        hawkCheckFilter.removeItem(filters[position].toString())
                        if (hawkUtils.isItemExist(filters[position].toString())) {
                            hawkUtils.removeItem(filters[position].toString())
                        }
                    } else {
                            hawkCheckFilter.addCacheItem(filters[position].toString())
                        }

                    Log.d("imgCheck","position=" + position)

                    notifyItemChanged(position)
                }

            }

        }

    }



}
