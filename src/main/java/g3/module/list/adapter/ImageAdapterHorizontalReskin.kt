/*
 * Shows a horizontal list of background images in a RecyclerView, with thumbnails loaded by Glide
 * when an item is attached and cleared when it is detached. Each item compares its full image URI
 * with a list of strings read from Hawk under folderDownloadImage to decide whether to show the
 * download overlay. A click loads the full-size bitmap and hands it to the BackgroundListener.
 * checkBgPosition moves the highlighted position, and binding that position plays a lift-and-fade
 * animation on the item.
 */
package g3.module.list.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.apiimage.R
import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk

import g3.module.list.data.entities.BgImageHorizontal

import java.util.Random

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_background_list_horizontal_reskin.view.*

class ImageAdapterHorizontalReskin(private val listDrip: ArrayList<BgImageHorizontal>, internal val folderDownloadImage: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal var dripListener: BackgroundListener? = null
    // Starts at 0, so the first checkBgPosition call also repaints item 0.
    private var mItemPlayingPosition = 0
    // -1 means no item is highlighted yet; container compares each bound position against this to
    // decide whether to animate.
    private var checkColorPosition = -1
    internal var listDataSave: ArrayList<String> = ArrayList()

    init {
        // Read once here; checkListCache must be called again for isDownload to see entries saved
        // after construction.
        listDataSave = Hawk.get(folderDownloadImage, ArrayList<String>())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_background_list_horizontal_reskin, parent, false)
        return DataViewHolder(view)
    }

    override fun getItemCount() = listDrip.size

    // Every bind also reports the position and item name to the listener, so these callbacks fire
    // once per item that scrolls into view.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataUrl = listDrip[position]
        when (holder) {
            is DataViewHolder -> {
                holder.container(dataUrl, position)
            }
        }
    }

    // Clearing here cancels the thumbnail request and releases its bitmap while the view is off
    // screen.
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        Glide.with(holder.itemView.context).clear(holder.itemView.imgDataApi)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The cast holds because onCreateViewHolder only creates DataViewHolder; itemBg was set
        // during bind, so the thumbnail of the currently bound item is loaded.
        Glide.with(holder.itemView.context).load((holder as DataViewHolder).itemBg?.uriThumb)
            .transition(GenericTransitionOptions.with(R.anim.show_image))
            .into(holder.itemView.imgDataApi)
    }

    // Repaints the old and new highlighted items. For example, the first call with 3 repaints 0,
    // skips the -1 highlight, then repaints 3; a later call with 5 repaints 3 twice and then 5.
    fun checkBgPosition(position: Int) {
        val previous: Int = mItemPlayingPosition
        mItemPlayingPosition = position
        if (previous != -1) {
            // Repaint items for removed/new playing
            notifyItemChanged(previous)
        }
        if (checkColorPosition != -1) {
            // Repaint items for removed/new playing
            notifyItemChanged(checkColorPosition)
        }
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    fun setBackgroundLister(callback: BackgroundListener) {
        dripListener = callback
    }

    fun checkListCache() {
        listDataSave = Hawk.get(folderDownloadImage, ArrayList<String>())
    }

    interface BackgroundListener {
        fun backgroundClick(position: Int, uri: Bitmap, item: BgImageHorizontal)
        fun updateTitle(title: String)
        fun positionDefault(position: Int)
    }

    // Each holder picks its random tint once when created, so a recycled holder keeps the same
    // color for whichever item it shows next.
    inner class DataViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        var itemBg: BgImageHorizontal? = null
        private val rnd = Random()
        val color = Color.argb(200, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
        /**
         * Resets every visibility and offset explicitly because holders are recycled and may still
         * show another item's state.
         */
        fun container(item: BgImageHorizontal, position: Int) {
            containerView.imgRandomColor.setColorFilter(color)

            itemBg = item
            dripListener?.positionDefault(position)
            dripListener?.updateTitle(item.name)

            if (!isDownload(item.uri)) {
                containerView.imgDownloadOverApi.visibility = View.VISIBLE
            } else {
                containerView.imgDownloadOverApi.visibility = View.GONE
                containerView.imgDownloadOverApi.visibility = View.GONE
                containerView.viewBgDataApi.visibility = View.GONE
            }
            // Non-highlighted items drop the lift offset and the drip view, undoing any earlier
            // animation on this recycled holder.
            if (position == checkColorPosition) {
                startAnim()
            } else {
                containerView.viewDripDataApi.visibility = View.GONE
                containerView.rlImageOver.translationY = 0f
            }
            listener(position, item)
        }

        /**
         * The listener is replaced on every bind, so a click uses the position and item of the
         * latest bind.
         */
        private fun listener(position: Int, item: BgImageHorizontal) {
            itemView.setOnClickListener {
                containerView.prLoadDataApi.visibility = View.VISIBLE
                containerView.imgDownloadOverApi.visibility = View.GONE
                containerView.viewBgDataApi.visibility = View.VISIBLE
                // The progress view and background stay visible until the Glide callbacks below
                // hide them.
                loadBitmap(item, position)
            }
        }

        private fun loadBitmap(item: BgImageHorizontal, position: Int) {
            Glide.with(itemView.context)
                .asBitmap()
                .load(item.uri)
                .into(object : CustomTarget<Bitmap>() {
                    // Hands the loaded full-size bitmap to the listener
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        containerView.prLoadDataApi.visibility = View.GONE
                        dripListener?.backgroundClick(position, resource, item)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    // On failure the item goes back to its idle look, and the download overlay
                    // returns only if the URI is not in the saved list.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        containerView.prLoadDataApi.visibility = View.GONE
                        containerView.viewBgDataApi.visibility = View.GONE
                        if (!isDownload(item.uri)) {
                            containerView.imgDownloadOverApi.visibility = View.VISIBLE
                        }
                    }
                })
        }

        /**
         * Lifts the overlay 15 px over 200 ms while fading it in over 250 ms.
         */
        private fun startAnim() {
            ViewAnimator.animate(containerView.rlImageOver)
                .translationY(0f, -15f)
                .duration(200)
                .start()

            ViewAnimator.animate(containerView.rlImageOver)
                .alpha(0f, 1f)
                .duration(250)
                .start()

            // After the 250 ms fade, the drip view is shown only if this holder still sits at the
            // highlighted position, because it may have been rebound or the highlight may have
            // moved in the meantime.
            Handler().postDelayed({
                if (adapterPosition == checkColorPosition) {
                    containerView.viewDripDataApi.visibility = View.VISIBLE
                }
            }, 250)
        }

        /**
         * Linear scan that returns true on the first exact string match in listDataSave and false
         * when the list is empty.
         */
        fun isDownload(name: String?): Boolean {
            for (i in 0 until listDataSave.size) {
                if (name == listDataSave[i]) {
                    return true
                }
            }
            return false
        }
    }
}
