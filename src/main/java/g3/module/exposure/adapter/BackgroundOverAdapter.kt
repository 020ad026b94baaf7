/*
 * Lists the background choices as square tiles, five to the adapter's width. It tracks which tile
 * is selected and which is still loading its full image. The names of unlocked folders are held in
 * listUnlocked, which is filled from Hawk only when listAds (or listLocked) is read. Taps reach a
 * BackgroundListener set with setBackgroundLister, or the onAdsClick lambda for locked tiles.
 * Loading a free image is asynchronous through Glide: its spinner shows while it loads and the
 * bitmap arrives later through backgroundClick.
 */
package g3.module.exposure.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk

import g3.lib.doubleexposure.data.entities.BgImage
import g3.module.exposure.R

/**
 * The background choices: row 0 puts the photo itself behind the picture, row 1 opens the
 * colours, the rows after it are the server's images. An image whose folder name is not in the
 * Hawk list folderAds is locked: a tap asks onAdsClick(folder, image count, thumbnail, position)
 * to offer the video. A tap on a free image loads it and reports it through backgroundClick.
 */
class BackgroundOverAdapter(
    private val listImage: ArrayList<BgImage>,
    width: Int,
    private val context: Context,
    private val folderAds: String,
    private val onAdsClick: (String, Int, String, Int) -> Unit
) : RecyclerView.Adapter<BackgroundOverAdapter.ImageHolder>() {

    interface BackgroundListener {
        fun backgroundClick(position: Int, uri: Bitmap?)
        fun updateTitle(title: String)
        fun showProgressbar(show: Boolean)
        fun itemClickDefault()
        fun itemColorClick()
        fun positionDefault(position: Int)
    }

    /**
     * Width in pixels of each square tile; for example a width of 1080 gives 216, so five tiles
     * fill the row.
     */
    private val widthItem = width / 5
    private var listener: BackgroundListener? = null
    /**
     * Starts at 0, the row that shows the photo itself.
     */
    private var positionSelect = 0
    /**
     * -1 means no tile is loading.
     */
    private var positionLoading = -1
    /**
     * Empty until listAds is read, so before that every image tile binds as locked.
     */
    private val listUnlocked = ArrayList<String>()

    /**
     * Reading it reloads the unlocked folder names from Hawk and redraws the locks.
     */
    val listAds: ArrayList<String>
        get() {
            // Cleared and refilled from Hawk on each read, so the list always mirrors the stored
            // one; an absent key gives an empty list.
            listUnlocked.clear()
            listUnlocked.addAll(Hawk.get(folderAds, arrayListOf<String>()))
            // Redraws all tiles so the lock icons match the list just read.
            notifyDataSetChanged()
            return listUnlocked
        }

    /**
     * Returns the same unlocked-folder list as listAds, and its read has the same reload and
     * redraw effect.
     */
    val listLocked: ArrayList<String>
        get() = listAds

    fun setBackgroundLister(callback: BackgroundListener) {
        listener = callback
    }

    fun checkBgPosition(position: Int) {
        val old = positionSelect
        positionSelect = position
        // Redraws only the old and new rows; the guard skips the old index when it is negative.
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
        private val txtLabel: TextView = itemView.findViewById(R.id.txtLabelOverlay)
        private val viewSelect: View = itemView.findViewById(R.id.viewSelectOverlay)
        private val imgLock: View = itemView.findViewById(R.id.imgLockOverlay)
        private val prLoad: View = itemView.findViewById(R.id.prLoadOverlay)

        fun container(item: BgImage, position: Int) {
            // Both the selection frame and the spinner are set on every bind because recycled
            // views keep whatever state they last showed.
            viewSelect.visibility = if (position == positionSelect) View.VISIBLE else View.GONE
            prLoad.visibility = if (position == positionLoading) View.VISIBLE else View.GONE
            // Rows 0 and 1 are fixed entries with a text label and no thumbnail or lock. Their
            // item data is never read.
            if (position < 2) {
                imgThumb.setImageDrawable(null)
                imgLock.visibility = View.GONE
                txtLabel.visibility = View.VISIBLE
                txtLabel.text = context.getString(if (position == 0) R.string.original_double_exposure else R.string.color_double_exposure)
                itemView.setOnClickListener {
                    if (position == 0) listener?.itemClickDefault() else listener?.itemColorClick()
                }
                return
            }
            txtLabel.visibility = View.GONE
            // These calls fire on every bind of an image tile, so while the list scrolls the
            // listener hears about each tile as it is bound, not only the tapped one.
            listener?.updateTitle(item.name)
            listener?.positionDefault(position)
            Glide.with(context).load(item.uriThumb).into(imgThumb)
            // An image is free only when its folder name is in listUnlocked.
            val locked = !listUnlocked.contains(item.name)
            imgLock.visibility = if (locked) View.VISIBLE else View.GONE
            itemView.setOnClickListener {
                // position is the bind-time index, and it is passed both to the locked-tile offer
                // and to the load.
                if (locked) onAdsClick(item.name, item.total, item.uriThumb, position) else loadImage(item, position)
            }
        }
    }

    private fun loadImage(item: BgImage, position: Int) {
        // Marks this row as loading and redraws it so its spinner shows before Glide starts.
        positionLoading = position
        notifyItemChanged(position)
        Glide.with(context).asBitmap().load(item.uri)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    positionLoading = -1
                    // The decoded bitmap goes to backgroundClick, and showProgressbar(true) is
                    // then raised on the listener.
                    listener?.backgroundClick(position, resource)
                    listener?.showProgressbar(true)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // On failure the loading mark is cleared and the row redrawn, so its spinner
                    // hides and no background is reported.
                    positionLoading = -1
                    notifyItemChanged(position)
                }

                // Nothing here keeps the bitmap, so there is nothing to release.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }
}
