/*
 * Lists title strings and highlights the selected one in its own text color. The selection lives
 * in positionSelect, which starts at -1 for none. A row tap and removeColor both move it and ask
 * RecyclerView to rebind the old and new rows. On every bind, container reads positionSelect to
 * pick each row's color.
 */
package g3.module.homesquareblur.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.module.homesquareblur.R
import kotlinx.android.extensions.LayoutContainer

class TitleFeatureAdapter(
    private val listLib: ArrayList<String>,
    private val onItemClick: (position: Int, itemTitle: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the highlighted row, or -1 while nothing is selected.
     */
    private var positionSelect = -1
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return TitleHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_title_feature,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return listLib.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = listLib[position]
        (holder as TitleHolder).container(data, position)
    }

    /**
     * Lets a caller move the highlight. The old index is kept so that both the previously selected
     * row and the newly selected row are redrawn.
     */
    fun removeColor(position: Int) {
        val oldPosition = positionSelect
        positionSelect = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(positionSelect)
    }

    inner class TitleHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun container(item: String, position: Int) {
            containerView.findViewById<TextView>(R.id.titleSearch).text = item
            // The color is set on both branches because a recycled view otherwise keeps the color
            // from its last bind.
            if (positionSelect == position) {
                containerView.findViewById<TextView>(R.id.titleSearch).setTextColor(Color.parseColor("#FF8585"))
            } else {
                containerView.findViewById<TextView>(R.id.titleSearch).setTextColor(Color.parseColor("#979FA1"))
            }
            listener(position, item)

        }

        private fun listener(position: Int, item: String) {
            containerView.setOnClickListener {
                // The previous row is notified before positionSelect changes, so its rebind sees
                // it as unselected; the new row is notified afterwards and rebinds highlighted.
                // Example: with row 2 selected, tapping row 5 rebinds rows 2 and 5, and only row 5
                // shows the highlight color.
                notifyItemChanged(positionSelect)
                positionSelect = position
                onItemClick(position, item)
                scale()
                notifyItemChanged(positionSelect)
            }
        }

        /**
         * Shrinks the row to 90% over 100ms, then the end action restores full size over another
         * 100ms.
         */
        private fun scale() {
            containerView.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .alpha(1f).setDuration(100)
                .withEndAction {
                    containerView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f).setDuration(100)
                        .withEndAction {}

                }
        }
    }
}
