/*
 * Binds a list of emoji entries into three kinds of cells, chosen only by position: the first cell
 * is a default cell, the last is a "more" cell, and each cell in between shows the entry's icon. A
 * tap on a data cell loads the entry's frames as a Bitmap and passes it, with the tapped position,
 * to onItemEmojiClick. The default cell reports position 0, and the more cell reports its own
 * position. The fields positionDefault, isClick and isFilter are shared by all holders; they
 * remember the last tapped cell and what a repeat tap toggles. checkBgPosition picks which cell
 * may show the edit icon.
 */
package lib.editoremoji.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.makeramen.roundedimageview.RoundedImageView

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer

import lib.editoremoji.R
import lib.editoremoji.data.entities.DataDetailEmojiOfSpiral

class EmojiIconAdapter(
    private var listIconEmoji: ArrayList<DataDetailEmojiOfSpiral>,
    private val onItemEmojiClick: (Bitmap, Int) -> Unit,
    private val onDefaultEmojiClick: (Int) -> Unit,
    private val onMoreEmojiClick: (Int) -> Unit,
    private val showProgressbar: (Boolean) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both start at 0 and are set to the same value by checkBgPosition. checkColorPosition is the
     * cell allowed to show the edit icon.
     */
    private var mItemPlayingPosition: Int = 0
    private var checkColorPosition: Int = 0
    /**
     * -1 means no cell has been tapped yet. A data tap sets it to the tapped position, the more
     * cell to its own position, and the default cell to 0.
     */
    private var positionDefault = -1

    private var withView = 0f
    private var heightView = 0f
    /**
     * The edit icon appears only after a data tap. A default tap clears this flag again.
     */
    private var isClick = false

    companion object {
        const val ITEM_DATA = 0
        const val ITEM_EXTEND = 1
        const val ITEM_DEFAULT = 2
    }

    private var isFilter = false

    /**
     * The else branch handles ITEM_EXTEND.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            ITEM_DATA -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_icon_emoji, parent, false)
                EmojiIconViewHolder(view)
            }
            ITEM_DEFAULT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_emoji_default, parent, false)
                DefaultEmoji(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_emoji_more, parent, false)
                ExtendEmoji(view)
            }
        }
    }

    /**
     * The last position is tested before 0. With 5 items, position 0 is default, 1 to 3 are data
     * and 4 is extend. With 1 item, position 0 matches size - 1 first, so it becomes an extend
     * cell.
     */
    override fun getItemViewType(position: Int): Int {
        return when(position) {
            listIconEmoji.size - 1 -> ITEM_EXTEND
            0 -> ITEM_DEFAULT
            else -> ITEM_DATA
        }
    }

    override fun getItemCount(): Int = listIconEmoji.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The entry is read for every position, but only data cells use it.
        val itemEmojiSpiral: DataDetailEmojiOfSpiral = listIconEmoji[position]

        when(holder) {
            is EmojiIconViewHolder -> holder.containerEmoji(itemEmojiSpiral)
            is ExtendEmoji -> holder.containerMore()
            is DefaultEmoji -> holder.containerDefault()
        }

    }

    fun setSizeItemAdapter(with: Int, height: Int) {
        withView = with.toFloat()
        heightView = height.toFloat()
        notifyDataSetChanged()
    }

    inner class EmojiIconViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun containerEmoji(item: DataDetailEmojiOfSpiral) {
            // The spinner is hidden on each bind, so a recycled view does not keep a spinner from
            // an earlier load.
            containerView.findViewById<ProgressBar>(R.id.loadingIconEmoji).visibility = View.GONE

            // Only the checkColorPosition cell can show the edit icon, and only after isClick is
            // set. All other positions hide it.
            if (position == checkColorPosition) {
                if (isClick) {
                    containerView.findViewById<ImageView>(R.id.imgEditEmoji).visibility = View.VISIBLE
                }
            } else {
                containerView.findViewById<ImageView>(R.id.imgEditEmoji).visibility = View.GONE
            }

            listener(item)

            Glide
                .with(itemView.context)
                .load(item.urlIcon)
                .into(containerView.findViewById<RoundedImageView>(R.id.itemIconEmoji))
        }

        private fun listener(item: DataDetailEmojiOfSpiral) {
            itemView.setOnClickListener {
                // A repeat tap on the same cell loads nothing and toggles isFilter instead. The
                // first repeat shows progress and sets isFilter. The next repeat calls
                // showProgressbar(true) then false, and clears isFilter.
                if (position == positionDefault) {
                    showProgressbar(true)

                    if (isFilter) {
                        showProgressbar(false)
                        isFilter = false
                    } else {
                        isFilter = true
                    }
                } else {
                    val clickedPosition = position
                    positionDefault = clickedPosition
                    isClick = true
                    isFilter = false
                    showProgressbar(false)
                    scale()
                    containerView.findViewById<ProgressBar>(R.id.loadingIconEmoji).visibility = View.VISIBLE

                    // CustomTarget delivers the Bitmap to the callback instead of a view.
                    // IMMEDIATE priority puts this load ahead of the icon loads.
                    Glide
                        .with(itemView.context)
                        .asBitmap()
                        .priority(Priority.IMMEDIATE)
                        .load(item.urlFrames)
                        .into(object : CustomTarget<Bitmap>(){
                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // The position captured at the tap is reported. notifyItemChanged then
                                // rebinds the item so the edit icon state refreshes.
                                onItemEmojiClick(resource, clickedPosition)
                                // By the time the load finishes, the holder may have been recycled
                                // to another entry. In that case its spinner is left alone.
                                if (position == clickedPosition) {
                                    containerView.findViewById<ProgressBar>(R.id.loadingIconEmoji).visibility = View.GONE
                                }

                                notifyItemChanged(clickedPosition)
                            }
                        })
                }
            }
        }

        /**
         * The cell shrinks to 85% over 100 ms and then grows back to full size over 100 ms. Alpha
         * stays at 1 throughout.
         */
        private fun scale() {
            itemView.animate()
                .scaleX(0.85f)
                .scaleY(0.85f)
                .alpha(1.0f)
                .setDuration(100)
                .withEndAction {
                    itemView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1.0f)
                        .setDuration(100)
                        .withEndAction {

                        }
                }
        }
    }

    /**
     * If the previous position was 2 and this is called with 5, cell 2 is rebound twice (once for
     * each field) and then cell 5 is rebound. NO_POSITION (-1) skips the refresh of the old cell.
     */
    fun checkBgPosition(position: Int) {
        val lastItemPlay = mItemPlayingPosition
        mItemPlayingPosition = position

        if (lastItemPlay != RecyclerView.NO_POSITION) {
            notifyItemChanged(lastItemPlay)
        }

        if (checkColorPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(checkColorPosition)
        }

        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    inner class ExtendEmoji(itemView: View): RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun containerMore() {
            itemView.setOnClickListener {
                // Recording this position means a later data tap on any other cell is not treated
                // as a repeat tap.
                positionDefault = position
                onMoreEmojiClick(position)
            }
        }
    }

    inner class DefaultEmoji(itemView: View): RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView

        fun containerDefault() {
            itemView.setOnClickListener {
                // Clearing isClick and isFilter means the edit icon is hidden on the next rebind,
                // and the next data tap starts fresh.
                isClick = false
                isFilter = false
                positionDefault = 0
                onDefaultEmojiClick(positionDefault)
            }
        }
    }
}
