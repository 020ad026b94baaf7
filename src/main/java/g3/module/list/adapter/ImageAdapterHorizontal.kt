/*
 * Shows a horizontal list of background images, loading each thumbnail with Glide when its row
 * attaches and clearing it when the row detaches. At construction it reads from Hawk the list of
 * downloaded image uris stored under the key folderDownloadImage, and rows whose uri is in that
 * list hide the download badge. Tapping a row shows a progress indicator and loads the full image
 * as a Bitmap, which goes to BackgroundListener.backgroundClick. checkBgPosition marks one row as
 * selected; when that row is bound it lifts and fades in, and its drip view appears after a delay.
 * The downloaded list is read again only by checkListCache.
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

import java.util.ArrayList
import java.util.Random

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_background_list_horizontal.view.*

class ImageAdapterHorizontal(
    private val listDrip: ArrayList<BgImageHorizontal>,
    val folderDownloadImage: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal var dripListener: BackgroundListener? = null
    // Starts at 0, so the first checkBgPosition call also rebinds row 0 as the previous position.
    private var mItemPlayingPosition: Int = 0
    // -1 means no row is selected; only the row equal to this value plays startAnim when bound.
    private var checkColorPosition: Int = -1
    internal var listDataSave: ArrayList<String> = ArrayList()

    init {
        checkColorPosition = -1
        listDataSave = ArrayList()
        // Hawk returns the supplied empty list when nothing is stored under the key, so no row
        // counts as downloaded at first.
        var cacheDownload = Hawk.get(folderDownloadImage, ArrayList<String>())
        listDataSave = cacheDownload
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_background_list_horizontal, parent, false)
        return DataViewHolder(view)

    }

    override fun getItemCount(): Int {
        return listDrip.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val horizontal = listDrip[position]
        if (holder is DataViewHolder) {
            holder.container(horizontal, position)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Cancels any pending thumbnail request and frees the image when a row leaves the screen;
        // onViewAttachedToWindow loads it again.
        Glide.with(holder.itemView.context).clear(holder.itemView.imgDataApi)
    }


    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The cast holds because onCreateViewHolder creates only DataViewHolder instances.
        val dataHolder = holder as DataViewHolder
        // The attach callback receives only the holder, so it uses the itemBg saved by container
        // during binding.
        Glide.with(holder.itemView.context).load(dataHolder.itemBg?.uriThumb)
            .transition(GenericTransitionOptions.with(R.anim.show_image))
            .into(holder.itemView.imgDataApi)
    }

    inner class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {

        override val containerView: View
            get() = itemView

        private val rnd = Random()
        /**
         * Each holder picks one random tint, with alpha 200 of 255, when it is created and keeps
         * it across rebinds, so a recycled holder shows the same tint for different items.
         */
        val color = Color.argb(200, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256))
        var itemBg: BgImageHorizontal? = null


        fun container(item: BgImageHorizontal, position: Int) {
            containerView.imgRandomColor.setColorFilter(color)
            this.itemBg = item
            // positionDefault and updateTitle fire on every bind, so the listener hears about each
            // row as it is bound, not only the selected one.
            dripListener?.positionDefault(position)
            dripListener?.updateTitle(item.name)
            if (!isDownload(item.uri)) {
                containerView.imgDownloadOverApi.visibility = View.VISIBLE
            } else {
                containerView.imgDownloadOverApi.visibility = View.GONE
                containerView.imgDownloadOverApi.visibility = View.GONE
                containerView.viewBgDataApi.visibility = View.GONE
            }

            // Unselected rows are reset explicitly, because a recycled holder may still show the
            // raised offset and visible drip view from an earlier selection.
            if (position == checkColorPosition) {
                startAnim()
            } else {
                containerView.viewDripDataApi.visibility = View.GONE
                containerView.rlImageOver.translationY = 0f
            }

            listener(position, item)
        }

        private fun listener(position: Int, item: BgImageHorizontal) {
            itemView.setOnClickListener {

                containerView.prLoadDataApi.visibility = View.VISIBLE
                containerView.imgDownloadOverApi.visibility = View.GONE
                containerView.viewBgDataApi.visibility = View.VISIBLE
                // The full image uses item.uri, while thumbnails use uriThumb.
                loadBitmap(item, position)
            }
        }

        private fun loadBitmap(item: BgImageHorizontal, position: Int) {
            Glide.with(itemView.context).asBitmap().load(item.uri)
                .into(
                    object : CustomTarget<Bitmap>() {
                        // Hides the progress indicator and passes the decoded bitmap, the row
                        // position and the item to backgroundClick.
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            containerView.prLoadDataApi.visibility = View.GONE
                            dripListener?.backgroundClick(position, resource, item)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            containerView.prLoadDataApi.visibility = View.GONE
                            containerView.viewBgDataApi.visibility = View.GONE
                            if (!isDownload(item.uri)) {
                                containerView.imgDownloadOverApi.visibility = View.VISIBLE
                            }
                        }

                        // Nothing is displayed from this target, so there is no view to reset when
                        // the load is cleared.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    }
                )
        }


        /**
         * Both animations run together on rlImageOver, a 15 pixel rise over 200 ms and a fade-in
         * over 250 ms; the drip view appears after 250 ms, when the fade ends.
         */
        private fun startAnim() {
            ViewAnimator
                .animate(containerView.rlImageOver)
                .translationY(0f, -15f)
                .duration(200)
                .start()
            ViewAnimator
                .animate(containerView.rlImageOver)
                .alpha(0f, 1f)
                .duration(250)
                .start()

            var holder = this
            Handler().postDelayed({
                if (holder.adapterPosition == checkColorPosition) {
                    holder.containerView.viewDripDataApi.visibility = View.VISIBLE
                }
            }, 250)
        }

        /**
         * Linear scan with equals; a null name never matches a stored string. E.g. with saved [u1,
         * u2], isDownload("u2") returns true on the second comparison.
         */
        fun isDownload(name: String?): Boolean {
            for (i in 0 until listDataSave.size) {
                if (name.equals(listDataSave[i])) {
                    return true
                }
            }
            return false
        }
    }

    // Rebinds the previously playing row and the previously selected row, then the new row. E.g.
    // moving the selection from 2 to 5 rebinds row 2 and row 5, and row 5 animates because
    // checkColorPosition is already 5 when it rebinds.
    fun checkBgPosition(position: Int) {

        val last = mItemPlayingPosition

        mItemPlayingPosition = position

        if (last != -1) {
            notifyItemChanged(last)
        }
        if (checkColorPosition != -1) {
            notifyItemChanged(checkColorPosition)
        }
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    fun setBackgroundLister(callback: BackgroundListener) {
        dripListener = callback
    }

    // Rereads the list without notifying the adapter, so download badges change only when rows are
    // next bound.
    fun checkListCache() {
        listDataSave = Hawk.get(folderDownloadImage, ArrayList<String>())
    }


    interface BackgroundListener {
        fun backgroundClick(position: Int, uri: Bitmap, item: BgImageHorizontal)
        fun positionDefault(position: Int)
        fun updateTitle(title: String)

    }
}
