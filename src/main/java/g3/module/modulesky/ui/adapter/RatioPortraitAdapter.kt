/*
 * Lists aspect-ratio options, each with a Glide-loaded icon and a title, and highlights at most
 * one of them. The highlight index starts at -1, so nothing is selected until
 * setItemPlayingPosition is called. Clicks only report the item and its position through
 * onItemClick, leaving the caller to move the highlight.
 */
package g3.module.modulesky.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.modulesky.R
import g3.module.modulesky.data.entities.RatioImage

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_ratio_sky.view.*

class RatioPortraitAdapter(private val listRatio: ArrayList<RatioImage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mItemPlayingPosition: Int = -1
    private var currentPosition: Int = -1
    var onItemClick: ((RatioImage, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RatioViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ratio_sky, parent, false),
        )
    }

    override fun getItemCount(): Int {
        return listRatio.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currItem = listRatio[position]
        (holder as RatioViewHolder).bind(currItem, position)
    }

    // The value -1 means no selection, so the first call redraws only the new row; later calls
    // redraw the old row and then the new one, e.g. 1 then 3 notifies rows 1 and 3.
    fun setItemPlayingPosition(position: Int) {
        val oldPlayingPosition = mItemPlayingPosition
        mItemPlayingPosition = position
        if (oldPlayingPosition != -1) {
            notifyItemChanged(oldPlayingPosition)
        }
        if (currentPosition != -1) {
            notifyItemChanged(currentPosition)
        }
        currentPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    inner class RatioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        init {
            // The listener is set once per holder and reads adapterPosition at tap time, so it
            // reports the item this recycled view holds at that moment rather than when the holder
            // was created.
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClick?.invoke(listRatio[adapterPosition], adapterPosition)
                }
            }
        }

        fun bind(item: RatioImage, position: Int) {
            itemView.txtTitleSkyRatio.text = item.title
            Glide.with(itemView.context).load(item.image).into(itemView.imgRatioSky)
            // The selected and normal states use each item's own backgroundSelect and background
            // drawables, while the tint colours are shared by all items.
            if (position == currentPosition) {
                itemView.imgRatioSky.background = itemView.context.getDrawable(item.backgroundSelect)
                itemView.imgRatioSky.setColorFilter(itemView.context.resources.getColor(R.color.color_sky_select))
                itemView.txtTitleSkyRatio.setTextColor(itemView.context.resources.getColor(R.color.color_sky_select))
            } else {
                itemView.imgRatioSky.background = itemView.context.getDrawable(item.background)
                itemView.imgRatioSky.setColorFilter(itemView.context.resources.getColor(R.color.color_white_sky))
                itemView.txtTitleSkyRatio.setTextColor(itemView.context.resources.getColor(R.color.color_white_sky))
            }
        }
    }
}
