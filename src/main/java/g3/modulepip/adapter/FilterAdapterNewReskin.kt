/*
 * The filter images of the PIP filter tab in one horizontal strip. Row 0 is the "none" tile, which
 * shows bitmapDefaultFilter (the photo without a filter) and reports onNoneClick. Every other row
 * shows an image's thumbnail and its folder's colour. A tap on an image of a video-locked folder
 * (watch_video, and the folder's name not stored under folderLocked) goes to showAds; any other
 * tap loads the full image and reports it with the image's blend mode, and records its link under
 * folderDownload so the download badge goes. Each bind of an image row reports its folder's name to
 * onScrollFolder, so the host can follow the scrolled folder in its folder strip.
 */
package g3.modulepip.adapter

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

import g3.modulepip.R
import g3.modulepip.entities.PIPBgImageFilterSky
import g3.modulepip.utils.PIPUtilsViewSky

class FilterAdapterNewReskin(
    private val listFilter: ArrayList<PIPBgImageFilterSky>,
    private val onFilterClick: (Int, Bitmap, String) -> Unit,
    private val onNoneClick: (Int) -> Unit,
    private val folderDownload: String,
    private val onScrollFolder: (String) -> Unit,
    private val width: Int,
    private val folderLocked: String,
    private val showAds: (Int, PIPBgImageFilterSky) -> Unit
) : RecyclerView.Adapter<FilterAdapterNewReskin.FilterHolder>() {

    var bitmapDefaultFilter: Bitmap? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var positionSelected = 0
    private var positionLoading = -1
    private var listLocked: ArrayList<String> = Hawk.get(folderLocked, arrayListOf())
    private var listDownload: ArrayList<String> = Hawk.get(folderDownload, arrayListOf())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pip_item_filter, parent, false)
        // Six tiles fill the screen's width less 40dp.
        view.layoutParams.width =
            ((width - PIPUtilsViewSky.convertDpToPixel(40f, parent.context)) / 6).toInt()
        return FilterHolder(view)
    }

    override fun getItemCount() = listFilter.size

    override fun onBindViewHolder(holder: FilterHolder, position: Int) {
        holder.bind(listFilter[position], position)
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

    /**
     * Reads the unlocked folders again, after a video has unlocked one.
     */
    fun getListLocked() {
        listLocked = Hawk.get(folderLocked, arrayListOf())
        notifyDataSetChanged()
    }

    private fun isLocked(item: PIPBgImageFilterSky) =
        item.watch_video && !listLocked.contains(item.nameFolder)

    inner class FilterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgThumb = itemView.findViewById<ImageView>(R.id.pip_item_filter_img)
        private val txtName = itemView.findViewById<TextView>(R.id.pip_item_filter_txt)
        private val viewSelect = itemView.findViewById<View>(R.id.pip_item_filter_view_select)
        private val imgLock = itemView.findViewById<View>(R.id.pip_item_filter_img_lock)
        private val imgDownload = itemView.findViewById<View>(R.id.pip_item_filter_img_download)
        private val progress = itemView.findViewById<View>(R.id.pip_item_filter_progress)

        fun bind(item: PIPBgImageFilterSky, position: Int) {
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
            onScrollFolder(item.nameFolder)
            Glide.with(itemView.context).load(item.uriThumb).into(imgThumb)
            txtName.text = "${item.nameFolder.take(2)}${item.positionImage}"
            txtName.setBackgroundColor(itemView.context.resources.getColor(item.color))
            imgLock.visibility = if (isLocked(item)) View.VISIBLE else View.GONE
            imgDownload.visibility =
                if (isLocked(item) || listDownload.contains(item.uri)) View.GONE else View.VISIBLE
            itemView.setOnClickListener {
                if (isLocked(item)) {
                    showAds(position, item)
                } else {
                    positionLoading = position
                    progress.visibility = View.VISIBLE
                    loadFilter(item, position)
                }
            }
        }

        private fun loadFilter(item: PIPBgImageFilterSky, position: Int) {
            Glide.with(itemView.context)
                .asBitmap()
                .load(item.uri)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (!listDownload.contains(item.uri)) {
                            listDownload.add(item.uri)
                            Hawk.put(folderDownload, listDownload)
                        }
                        onFilterClick(position, resource, item.mode)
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
