/*
 * Shows a list of tab items, each with a title and an image, and highlights one selected position
 * with its drawableSelect image and a different text color. A tap only reports the position and
 * item to onItemClick; the adapter does not change the selection itself. The caller must call
 * notifyItemSpiralPosition, which records the new selection and rebinds the old and new cells so
 * the highlight moves.
 */
package lib.editoremoji.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer

import lib.editoremoji.R
import lib.editoremoji.data.entities.PhotoTabItemSpiral

class SpiralAdapter(
    private val listItem: ArrayList<PhotoTabItemSpiral>,
    private val onItemClick: (Int, PhotoTabItemSpiral) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0, so the first item is highlighted before any selection call.
     */
    private var positionSelect = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_spiral_reskin, parent, false)
        return BottomSpiralHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = listItem[position]

        when(holder) {
            is BottomSpiralHolder -> holder.container(item, position)
        }
    }

    override fun getItemCount(): Int = listItem.size

    inner class BottomSpiralHolder(itemView: View): RecyclerView.ViewHolder(itemView), LayoutContainer {

        override val containerView: View
            get() = itemView

        fun container(item: PhotoTabItemSpiral, position: Int) {
            containerView.findViewById<TextView>(R.id.txtSpiralReskin).text = item.title

            // This load is replaced by the branch below. Glide drops the earlier request when a
            // new one targets the same ImageView.
            Glide
                .with(itemView.context)
                .load(item.drawable)
                .into(containerView.findViewById<ImageView>(R.id.imgSpiralReskin))

            if (positionSelect == position) {
                Glide
                    .with(itemView.context)
                    .load(item.drawableSelect)
                    .into(containerView.findViewById<ImageView>(R.id.imgSpiralReskin))

                // Colors are read from resources on each bind. The selected cell gets one color
                // and every other cell the other.
                containerView.findViewById<TextView>(R.id.txtSpiralReskin).setTextColor(itemView.context.resources.getColor(R.color.c_mt_512967))
            } else {
                Glide
                    .with(itemView.context)
                    .load(item.drawable)
                    .into(containerView.findViewById<ImageView>(R.id.imgSpiralReskin))

                containerView.findViewById<TextView>(R.id.txtSpiralReskin).setTextColor(itemView.context.resources.getColor(R.color.c_mt_85919B))
            }

            listener(position, item)
        }

        /**
         * The listener captures the position at bind time. notifyItemSpiralPosition rebinds
         * changed cells, so a rebound cell gets a listener with its current position.
         */
        private fun listener(position: Int, item: PhotoTabItemSpiral) {
            itemView.setOnClickListener {
                onItemClick(position, item)
            }
        }
    }

    /**
     * If item 2 is selected and this is called with 4, cell 2 is rebound as unselected and cell 4
     * as selected. If the same position is passed again, that one cell is simply rebound twice.
     */
    fun notifyItemSpiralPosition(position: Int) {

        val lastItemPlay = positionSelect
        positionSelect = position

        if (lastItemPlay != RecyclerView.NO_POSITION) {
            notifyItemChanged(lastItemPlay)
        }

        notifyItemChanged(positionSelect)

    }


}
