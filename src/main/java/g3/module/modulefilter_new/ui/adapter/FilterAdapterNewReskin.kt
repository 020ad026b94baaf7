/*
 * The filter images of the filter tab in one horizontal strip. Row 0 is the "none" tile, which
 * shows the photo without a filter and reports onNoneClick. Every other row shows an image's
 * thumbnail and its folder's colour. A tap on an image of a video-locked folder (watch_video, and
 * the folder's name not stored under folderLocked) goes to lock with the folder's name, its number
 * of images, the image's thumbnail and the row; any other tap loads the full image and reports it
 * with the image's blend mode, and records its link under folderNew so the download badge goes.
 * Each bind of an image row reports its folder's name to onScroll.
 */
package g3.module.modulefilter_new.ui.adapter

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

import g3.module.modulefilter_new.R
import g3.module.modulefilter_new.data.entities.filtersky.BgImageFilterSky

class FilterAdapterNewReskin(
    private val list: ArrayList<BgImageFilterSky>,
    private val onItemClick: (Int, Bitmap, String, BgImageFilterSky) -> Unit,
    private val onNoneClick: (Int) -> Unit,
    private val folderNew: String,
    private val onScroll: (String) -> Unit,
    private val width: Int,
    private val folderLocked: String,
    private val lock: (String, Int, String, Int) -> Unit
) : RecyclerView.Adapter<FilterAdapterNewReskin.FilterHolder>() {

    private var bitmapDefaultFilter: Bitmap? = null
    private var positionSelected = 0
    private var positionLoading = -1
    private var folderUnlocked: ArrayList<String> = Hawk.get(folderLocked, arrayListOf())
    private var listDownload: ArrayList<String> = Hawk.get(folderNew, arrayListOf())

    /**
     * Reading it reloads the stored folder names and redraws the strip.
     */
    val listAds: ArrayList<String>
        get() = listLocked

    /**
     * Reading it reloads the unlocked folders (after a video has unlocked one) and redraws the
     * strip.
     */
    val listLocked: ArrayList<String>
        get() {
            folderUnlocked = Hawk.get(folderLocked, arrayListOf())
            notifyDataSetChanged()
            return folderUnlocked
        }

    /**
     * The photo without a filter, shown on the "none" tile.
     */
    fun setBitmapDefaultFilter(bitmap: Bitmap) {
        bitmapDefaultFilter = bitmap
        notifyDataSetChanged()
    }

    /**
     * Moves the highlight to position and clears the spinner.
     */
    fun checkBgPosition(position: Int) {
        val old = positionSelected
        positionSelected = position
        positionLoading = -1
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    private fun isLocked(item: BgImageFilterSky) = item.watch_video && !folderUnlocked.contains(item.nameFolder)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pip_item_filter, parent, false)
        // six tiles across the screen
        view.layoutParams.width = width / 6
        return FilterHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: FilterHolder, position: Int) {
        holder.bind(list[position], position)
    }

    inner class FilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgThumb = itemView.findViewById<ImageView>(R.id.pip_item_filter_img)
        private val txtName = itemView.findViewById<TextView>(R.id.pip_item_filter_txt)
        private val viewSelect = itemView.findViewById<View>(R.id.pip_item_filter_view_select)
        private val imgLock = itemView.findViewById<View>(R.id.pip_item_filter_img_lock)
        private val imgDownload = itemView.findViewById<View>(R.id.pip_item_filter_img_download)
        private val progress = itemView.findViewById<View>(R.id.pip_item_filter_progress)

        fun bind(item: BgImageFilterSky, position: Int) {
            viewSelect.visibility = if (position == positionSelected) View.VISIBLE else View.GONE
            progress.visibility = if (position == positionLoading) View.VISIBLE else View.GONE
            if (position == 0) {
                Glide.with(itemView.context).load(bitmapDefaultFilter).into(imgThumb)
                txtName.setText(R.string.pip_txt_none)
                txtName.setBackgroundColor(itemView.context.resources.getColor(R.color.c_pip_512967))
                imgLock.visibility = View.GONE
                imgDownload.visibility = View.GONE
                itemView.setOnClickListener { onNoneClick(position) }
                return
            }
            onScroll(item.nameFolder)
            Glide.with(itemView.context).load(item.uriThumb).into(imgThumb)
            txtName.text = "${item.nameFolder}${item.positionImage}"
            txtName.setBackgroundColor(itemView.context.resources.getColor(item.color))
            imgLock.visibility = if (isLocked(item)) View.VISIBLE else View.GONE
            imgDownload.visibility = if (isLocked(item) || listDownload.contains(item.uri)) View.GONE else View.VISIBLE
            itemView.setOnClickListener {
                if (isLocked(item)) {
                    lock(item.nameFolder, item.sizeCate, item.uriThumb, position)
                } else {
                    positionLoading = position
                    progress.visibility = View.VISIBLE
                    Glide.with(itemView.context).asBitmap().load(item.uri).into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            if (!listDownload.contains(item.uri)) {
                                listDownload.add(item.uri)
                                Hawk.put(folderNew, listDownload)
                            }
                            onItemClick(position, resource, item.mode, item)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            if (positionLoading == position) positionLoading = -1
                            notifyItemChanged(position)
                        }
                    })
                }
            }
        }
    }
}
