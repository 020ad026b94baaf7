/*
 * Works like the plain ratio list, but tints the background drawable as well as the image and
 * title, using a purple pair for the selection and grey otherwise. A tap reports the item and its
 * adapter position through onItemClick. The highlight moves only when setItemPlayingPosition is
 * called, which refreshes the old and new rows so bind repaints them. getPosition lets the caller
 * read back the selection.
 */
package g3.module.libpotrait.adapter

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.libpotrait.R
import g3.module.libpotrait.data.entities.RatioImage

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_ratio_portrait.view.*

class RatioPortraitReskinAdapter(private val listRatio: ArrayList<RatioImage>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // While this is null, taps are ignored.
    var onItemClick: ((item: RatioImage, position: Int) -> Unit)? = null
    // A value of -1 means no row is highlighted.
    private var currentPosition = -1
    private var mItemPlayingPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RatioViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_ratio_portrait, parent, false
            )
        )
    }

    override fun getItemCount(): Int = listRatio.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val ratioImage = listRatio[position]
        (holder as RatioViewHolder).bind(ratioImage,position)
    }

    inner class RatioViewHolder(override val containerView: View) : RecyclerView.ViewHolder(
        containerView
    ), LayoutContainer {

        /**
         * The listener is set once per holder and reads adapterPosition when tapped, skipping
         * NO_POSITION during layout changes.
         */
        init {
            itemView.setOnClickListener {
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick?.invoke(listRatio.get(pos), pos)
                }
            }
        }

        fun bind(item: RatioImage, position: Int) {
            containerView.txtTitlePortrairRatio.text = item.title
            Glide.with(itemView.context)
                .load(item.image)
                .into(containerView.imgRatio)
            if (position == currentPosition) {
                val drawable: Drawable =
                    itemView.context.resources.getDrawable(item.backgroundSelect)
                // SRC_ATOP paints the colour only over the drawable's non-transparent pixels, so
                // the shape of backgroundSelect is kept.
                drawable.setColorFilter(
                    itemView.context.resources.getColor(R.color.c_B97AE7),
                    PorterDuff.Mode.SRC_ATOP
                )
                containerView.imgRatio.background =drawable
                // The image uses the same purple as the background, while the title uses the
                // darker c_512967.
                containerView.imgRatio.setColorFilter(itemView.context.resources.getColor(R.color.c_B97AE7))
                containerView.txtTitlePortrairRatio.setTextColor(itemView.context.resources.getColor(R.color.c_512967))
            } else {
                val drawable: Drawable =
                    itemView.context.resources.getDrawable(item.background)
                // Unselected rows use color_85919B for the background, the image tint and the
                // text.
                drawable.setColorFilter(
                    itemView.context.resources.getColor(R.color.color_85919B),
                    PorterDuff.Mode.SRC_ATOP
                )
                containerView.imgRatio.background = drawable
                containerView.imgRatio.setColorFilter(itemView.context.resources.getColor(R.color.color_85919B))
                containerView.txtTitlePortrairRatio.setTextColor(itemView.context.resources.getColor(R.color.color_85919B)
                )
            }

        }
    }

    // Returns the highlighted index, or -1 before any selection.
    fun getPosition(): Int = currentPosition

    // Example: if the selection is 3 and the call passes 0, row 3 is refreshed twice,
    // currentPosition becomes 0, and row 0 is refreshed with the purple styling.
    fun setItemPlayingPosition(position: Int) {
        val previousItem = mItemPlayingPosition //get reference to previous item
        mItemPlayingPosition = position
        //Reset previous item if set
        if (previousItem != -1) {
            notifyItemChanged(previousItem)
        }
        if (currentPosition != -1) {
            notifyItemChanged(currentPosition)
        }
        currentPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

}
