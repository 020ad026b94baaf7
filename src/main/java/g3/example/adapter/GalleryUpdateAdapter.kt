/*
 * Displays a grid of image files with a multi-select mode. A normal tap hands the file to the
 * GalleryListener. The first long press stores that row in listSelectGallery, turns selection mode
 * on and redraws every row with a marker; after that, taps toggle rows in and out of the list.
 * setDefaultClick clears the list and leaves selection mode. setGalleryListener must be called
 * before any tap or long press, because both use the listener with !!.
 */
package g3.example.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import g3.example.R
import g3.example.utils.entities.MoreGallery

import java.io.File

import kotlinx.android.extensions.LayoutContainer

import mylibsutil.util.ExtraUtils

class GalleryUpdateAdapter(private val arrayData: List<File>) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * True while selection mode is on; only the first long press sets it and only setDefaultClick
     * clears it.
     */
    private var isLongClick = false
    private var positionItem = -1
    private var galleryListener: GalleryListener? = null
    /**
     * Selected rows as MoreGallery entries keyed by adapter position, kept in selection order. A
     * position appears at most once, because a tap removes an entry that is present and adds one
     * only when it is absent.
     */
    val listSelectGallery: ArrayList<MoreGallery> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        if (viewType == TYPE_DATA) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_gallery, parent, false)
            holder = GalleryHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_item_size, parent, false)
            holder = SizeHolder(view)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_DATA
    }

    override fun getItemCount(): Int {
        return arrayData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is GalleryHolder) {
            val item = arrayData[position]
            resizeImage(holder)
            holder.containerGallery(item, position)
        }
        if (holder is SizeHolder) {
            holder.containerSize()
        }
    }

    // Three square cells per screen width; the image fills 96% of its cell
    private fun resizeImage(holder: GalleryHolder) {
        // Example: on a 1080-pixel-wide display each cell is 360 by 360 and the image 345 by 345,
        // since 360 / 100f * 96 = 345.6, which truncates to 345.
        val widthPixels = ExtraUtils.getDisplayInfo()!!.widthPixels / 3
        holder.containerView!!.findViewById<View>(R.id.bg).layoutParams.width = widthPixels
        holder.containerView!!.findViewById<View>(R.id.bg).layoutParams.height = widthPixels
        val percent = (widthPixels / 100f * 96).toInt()
        holder.containerView!!.findViewById<RoundedImageView>(R.id.image).layoutParams.width = percent
        holder.containerView!!.findViewById<RoundedImageView>(R.id.image).layoutParams.height =
            percent
    }

    fun setGalleryListener(callback: GalleryListener) {
        this.galleryListener = callback
    }

    fun setDefaultClick() {
        // Clearing before notifyDataSetChanged makes every row rebind with its marker hidden and
        // the unselected drawable.
        listSelectGallery.clear()
        isLongClick = false;
        notifyDataSetChanged()
    }

    inner class GalleryHolder(itemView: View) : ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun containerGallery(item: File, position: Int) {
            // In selection mode every row shows the marker view, and its drawable tells selected
            // rows from unselected ones.
            if (isLongClick) {
                containerView!!.findViewById<ImageView>(R.id.imgUnSelect).visibility = View.VISIBLE
            } else {
                containerView!!.findViewById<ImageView>(R.id.imgUnSelect).visibility = View.GONE
            }
            if (isShowImageSelect(position, false)) {
                Glide.with(itemView.context).load(R.drawable.ic_pick_gallery)
                    .into(containerView!!.findViewById<ImageView>(R.id.imgUnSelect))
            } else {
                Glide.with(itemView.context).load(R.drawable.custom_unselect_gallery)
                    .into(containerView!!.findViewById<ImageView>(R.id.imgUnSelect))
            }
            Glide.with(itemView.context).load(item.absolutePath)
                .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                .into(containerView!!.findViewById<RoundedImageView>(R.id.image))
            // The listeners capture this bind's position and file, so they are replaced each time
            // a recycled holder is bound.
            listener(item, position)
        }

        // Returns whether the position is selected; when b is true, also deselects it
        private fun isShowImageSelect(position: Int, b: Boolean): Boolean {
            if (listSelectGallery.isEmpty()) return false
            for (i in 0 until listSelectGallery.size) {
                if (position == listSelectGallery[i].position) {
                    if (b) listSelectGallery.removeAt(i)
                    return true
                }
            }
            return false
        }

        private fun listener(item: File, position: Int) {
            // Only the first long press selects its row and enters selection mode; later ones do
            // nothing. The first one is consumed; returning false leaves the later ones unconsumed.
            itemView.setOnLongClickListener {
                if (!isLongClick) {
                    // The long-pressed row becomes the first selection, so selection mode never
                    // starts with an empty list.
                    listSelectGallery.add(MoreGallery(position, item))
                    isLongClick = true
                    galleryListener!!.onLongClick()
                    // A full refresh is needed, because every row must now show its marker, not
                    // only the pressed one.
                    notifyDataSetChanged()
                    return@setOnLongClickListener true
                }
                false
            }
            // Outside selection mode a tap opens the item through the listener. Inside it, a tap
            // removes the row if selected or adds it otherwise, and only that row is redrawn.
            // Deselecting the last row leaves selection mode on with an empty list.
            itemView.setOnClickListener {
                if (!isLongClick) {
                    galleryListener!!.onItemClick(position, item)
                } else {
                    if (isShowImageSelect(position, true)) {
                        positionItem = position
                        notifyItemChanged(positionItem)
                    } else {
                        listSelectGallery.add(MoreGallery(position, item))
                        positionItem = position
                        notifyItemChanged(positionItem)
                    }
                }
            }
        }
    }

    inner class SizeHolder(itemView: View) : ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        fun containerSize() {}
    }

    interface GalleryListener {
        fun onItemClick(position: Int, item: File)

        fun onLongClick();
    }

    companion object {
        const val TYPE_DATA = 0
        const val TYPE_SIZE = 1
    }
}
