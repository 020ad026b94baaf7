/*
 * Shows overlay thumbnails as square cells and turns each tap into either a video offer for a
 * locked folder or a full-size image load. Lock state comes from the folder names stored in Hawk
 * under folderAds, and loaded links are kept under "folder_load"; both reach memory only when
 * getListAds or checkListCache runs. positionSelect marks the highlighted row and positionLoading
 * the row with a spinner, each -1 when none.
 */
package g3.lib.doubleexposure.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk

import g3.lib.doubleexposure.data.entities.BgImage
import g3.module.exposure.R

/**
 * The overlay images. Row 0 is the list's placeholder and shows nothing. An image whose folder
 * name is not in the Hawk list folderAds is locked: a tap asks onAdsClick(folder, image count,
 * thumbnail, position) to offer the video. A tap on a free image loads it and reports it through
 * backgroundClick.
 */
class BackgroundAdapterDoubleExposure(
    private val listImage: ArrayList<BgImage>,
    width: Int,
    private val context: Context,
    private val folderAds: String,
    private val onAdsClick: (String, Int, String, Int) -> Unit
) : RecyclerView.Adapter<BackgroundAdapterDoubleExposure.ImageHolder>() {

    interface BackgroundListener {
        fun backgroundClick(position: Int, bitmap: Bitmap)
        fun updateTitle(title: String)
        fun positionDefault(position: Int)
        fun showProgressbar(isShow: Boolean, position: Int)
    }

    /**
     * Cells are square and a fifth of the given width, so five fill it; for a width of 1080 each
     * cell is 216 pixels.
     */
    private val widthItem = width / 5
    private var listener: BackgroundListener? = null
    private var positionSelect = -1
    private var positionLoading = -1
    /**
     * Holds the folder names counted as unlocked. It stays empty until getListAds runs, so until
     * then every row binds as locked.
     */
    private val listUnlocked = ArrayList<String>()
    private val listLoaded = ArrayList<String>()

    /**
     * True while a touch on the picture may fold the overlay panel away.
     */
    private var isFilter = false

    fun setBackgroundLister(callback: BackgroundListener) {
        listener = callback
    }

    fun getFilter(): Boolean = isFilter

    fun setFilter() {
        isFilter = false
    }

    fun setFilterDefault() {
        isFilter = true
    }

    /**
     * Replaces the in-memory unlocked list with the stored one (empty if nothing is stored) and
     * rebinds every row so the lock icons update.
     */
    fun getListAds() {
        listUnlocked.clear()
        listUnlocked.addAll(Hawk.get(folderAds, arrayListOf<String>()))
        notifyDataSetChanged()
    }

    fun getListLocked() {
        getListAds()
    }

    fun checkListCache() {
        listLoaded.clear()
        listLoaded.addAll(Hawk.get("folder_load", arrayListOf<String>()))
        notifyDataSetChanged()
    }

    /**
     * positionSelect changes only here, so a finished load does not highlight its row by itself;
     * the old row is rebound only if one was selected.
     */
    fun checkBgPosition(position: Int) {
        val old = positionSelect
        positionSelect = position
        if (old >= 0) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_overlay_double_exposure, parent, false)
        view.layoutParams.width = widthItem
        view.layoutParams.height = widthItem
        return ImageHolder(view)
    }

    override fun getItemCount(): Int = listImage.size

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        holder.container(listImage[position], position)
    }

    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgThumb: ImageView = itemView.findViewById(R.id.imgThumbOverlay)
        private val viewSelect: View = itemView.findViewById(R.id.viewSelectOverlay)
        private val imgLock: View = itemView.findViewById(R.id.imgLockOverlay)
        private val prLoad: View = itemView.findViewById(R.id.prLoadOverlay)

        fun container(item: BgImage, position: Int) {
            // Row 0 stays invisible but keeps its cell. Its click listener is removed so a
            // recycled holder cannot fire a stale tap.
            if (position == 0) {
                itemView.visibility = View.INVISIBLE
                itemView.setOnClickListener(null)
                return
            }
            itemView.visibility = View.VISIBLE
            // Every bind of a visible row reports its folder name and position to the host, so
            // scrolling triggers these calls again and again.
            listener?.updateTitle(item.name)
            listener?.positionDefault(position)
            Glide.with(context).load(item.uriThumb).into(imgThumb)
            val locked = !listUnlocked.contains(item.name)
            imgLock.visibility = if (locked) View.VISIBLE else View.GONE
            viewSelect.visibility = if (position == positionSelect) View.VISIBLE else View.GONE
            prLoad.visibility = if (position == positionLoading) View.VISIBLE else View.GONE
            // locked and position are captured at bind time, so a change to listUnlocked takes
            // effect only on the next rebind.
            itemView.setOnClickListener {
                when {
                    locked -> onAdsClick(item.name, item.total, item.uriThumb, position)
                    position == positionSelect -> listener?.showProgressbar(true, position)
                    else -> loadImage(item, position)
                }
            }
        }
    }

    private fun loadImage(item: BgImage, position: Int) {
        positionLoading = position
        notifyItemChanged(position)
        // CustomTarget's no-argument constructor asks for the original size, so the bitmap handed
        // on is full resolution.
        Glide.with(context).asBitmap().load(item.uri)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    positionLoading = -1
                    // Each link is stored once. The whole list is written back to Hawk so that
                    // checkListCache can restore it later.
                    if (!listLoaded.contains(item.uri)) {
                        listLoaded.add(item.uri)
                        Hawk.put("folder_load", listLoaded)
                    }
                    isFilter = true
                    listener?.backgroundClick(position, resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // Clears the loading mark and rebinds the row to hide the spinner; nothing is
                    // reported to the listener.
                    positionLoading = -1
                    notifyItemChanged(position)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }
}
