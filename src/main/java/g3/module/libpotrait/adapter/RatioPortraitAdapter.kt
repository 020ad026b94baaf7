/*
 * Lists ratio options as a title and an image, and draws the selected option in a highlight
 * colour. A tap only reports the item and its current adapter position through onItemClick. The
 * highlight changes only when the caller passes that position to setItemPlayingPosition, which
 * refreshes the old and new rows so bind repaints them.
 */
package g3.module.libpotrait.adapter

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

class RatioPortraitAdapter(private val listRatio: ArrayList<RatioImage>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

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
         * The listener is set once per holder and reads adapterPosition at tap time, so a recycled
         * holder reports the row it shows now. NO_POSITION, seen during layout changes, is
         * skipped.
         */
        init {
            itemView.setOnClickListener {
                adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onItemClick?.invoke(listRatio.get(it), it) }
            }
        }

        fun bind(item: RatioImage, position: Int) {
            containerView.txtTitlePortrairRatio.text = item.title
            Glide.with(itemView.context)
                .load(item.image)
                .into(containerView.imgRatio)
            // Both branches set the background, the tint and the text colour, so a recycled view
            // never keeps the styling of another row.
            if (position == currentPosition) {
                containerView.imgRatio.background =
                    itemView.context.getDrawable(item.backgroundSelect)
                containerView.imgRatio.setColorFilter(itemView.context.resources.getColor(R.color.color_select_portrait))
                containerView.txtTitlePortrairRatio.setTextColor(itemView.context.resources.getColor(R.color.color_select_portrait))
            } else {
                containerView.imgRatio.background = itemView.context.getDrawable(item.background)
                containerView.imgRatio.setColorFilter(itemView.context.resources.getColor(R.color.color_white_portrait))
                containerView.txtTitlePortrairRatio.setTextColor(itemView.context.resources.getColor(R.color.color_white_portrait)
                )
            }

        }
    }

    // Both fields start at -1 and are always assigned together here, so they hold the same value.
    // Example: if the selection is 2 and the call passes 5, row 2 is refreshed twice, then row 5.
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
