/*
 * Shows a list of RatioImage entries in a RecyclerView, each row holding an image loaded with
 * Glide and a title, with at most one row drawn as selected. setItemPlayingPosition records the
 * selected position and asks RecyclerView to rebind the old and new rows. bind compares each row's
 * position with currentPosition to choose the selected or the normal drawable and tint. A row
 * click only reports the item and its position through onItemClick; it does not move the
 * selection, so the caller must call setItemPlayingPosition.
 */
package g3.module.mirror.ui.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import g3.module.mirror.R
import g3.module.mirror.bean.RatioImage

import kotlinx.android.extensions.LayoutContainer

class RatioReskinAdapterMirror(private val listRatio: ArrayList<RatioImage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When null, row clicks do nothing.
     */
    var onItemClick: ((ratioImage: RatioImage, position: Int) -> Unit)? = null

    /**
     * -1 means no row is selected; setItemPlayingPosition always sets this and currentPosition to
     * the same value.
     */
    private var mItemPlayingPosition = -1
    private var currentPosition = -1

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return RatioViewHolderMirror(
            LayoutInflater.from(parent.context).inflate(R.layout.item_ratio_mirror, parent, false)
        )
    }

    override fun getItemCount(): Int = listRatio.size

    /**
     * The cast holds because onCreateViewHolder only creates RatioViewHolderMirror.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val image = listRatio[position]
        (holder as RatioViewHolderMirror).bind(image, position)
    }

    /**
     * Example: selection at 2, call with 5: row 2 is notified (twice, through both fields),
     * currentPosition becomes 5, then row 5 is notified; when rebound, row 2 takes the normal
     * style and row 5 the selected one, since bind reads currentPosition.
     */
    fun setItemPlayingPosition(position: Int) {
        val lastPlayPos = mItemPlayingPosition
        mItemPlayingPosition = position
        if (lastPlayPos != -1) {
            notifyItemChanged(lastPlayPos)
        }
        if (currentPosition != -1) {
            notifyItemChanged(currentPosition)
        }
        currentPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    inner class RatioViewHolderMirror(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        private var imgRatio: ImageView? = itemView.findViewById(R.id.imgRatio)
        private var txtTitle: TextView? = itemView.findViewById(R.id.txtTitle)

        init {
            this.itemView.setOnClickListener {
                // A holder can lack a position while its item is being removed or laid out; the
                // check avoids indexing listRatio with NO_POSITION.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClick?.invoke(
                        listRatio[adapterPosition], adapterPosition
                    )
                }
            }
        }

        override val containerView: View?
            get() = itemView

        fun bind(
            item: RatioImage, position: Int
        ) {
            txtTitle?.text = item.title
            imgRatio?.let {
                Glide.with(itemView.context).load(item.image).into(it)
                // Selected rows use item.backgroundSelect, normal rows item.background; SRC_ATOP
                // paints the tint over the drawable's opaque pixels only.
                if (position == currentPosition) {
                    val drawable =
                        itemView.context.resources.getDrawable(item.backgroundSelect)
                    drawable!!.setColorFilter(
                        itemView.context.resources.getColor(R.color.color_B97AE7),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    imgRatio!!.background = drawable
                    imgRatio!!.setColorFilter(itemView.context.resources.getColor(R.color.color_B97AE7))
                    txtTitle!!.setTextColor(itemView.context.resources.getColor(R.color.colorBackground))

                } else {

                    val drawable =
                        itemView.context.resources.getDrawable(item.background)
                    drawable!!.setColorFilter(
                        itemView.context.resources.getColor(R.color.color_85919B),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    imgRatio!!.background = drawable
                    imgRatio!!.setColorFilter(itemView.context.resources.getColor(R.color.color_85919B))
                    txtTitle!!.setTextColor(itemView.context.resources.getColor(R.color.color_85919B))
                }
            }
        }

    }

    /**
     * Returns the list that backs the adapter, not a copy, so changes to it must be followed by
     * notify calls.
     */
    fun getData(): ArrayList<RatioImage> {
        return listRatio
    }
}
