package g3.module.modulesky.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk
import g3.module.modulesky.R
import g3.module.modulesky.data.entities.filtersky.BgImageFilterSky
import g3.module.modulesky.utils.UtilsViewSky

/**
 * The tile strip shared by the filter, overlay and element tabs. Position 0 is the "none" tile
 * showing bitmapDefault; every later tile shows its thumbnail. A tile whose folder is not in the
 * list stored under folderLocked asks for a video through showAds; any other tile loads its full
 * image and hands it to onItemLoaded. Loaded image links are added to the list stored under
 * folderDownload, which hides the tile's download mark.
 */
@SuppressLint("NotifyDataSetChanged")
abstract class ItemFilterSkyAdapter(
    private val listItem: ArrayList<BgImageFilterSky>,
    private val folderDownload: String,
    private val onBindTitle: (String) -> Unit,
    private val width: Int,
    private val folderLocked: String,
    private val showAds: (String, Int, String, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected var bitmapDefault: Bitmap? = null
    private var listLocked: ArrayList<String> = Hawk.get(folderLocked, arrayListOf())
    private var listDownload: ArrayList<String> = Hawk.get(folderDownload, arrayListOf())
    private var positionSelect = -1
    private var positionLoaded = -1
    private var positionAds = -1
    private var isDownloadAds = false

    /** The full image of the tile at position was loaded. */
    protected abstract fun onItemLoaded(position: Int, bitmap: Bitmap, item: BgImageFilterSky)

    /** The "none" tile at position was tapped. */
    protected abstract fun onNoneClick(position: Int)

    /** The tile already loaded was tapped again. */
    protected open fun onLoadedClick() {}

    /**
     * Rereads the unlocked folders and loads the tile that last asked for a video when it binds.
     */
    fun getListLocked() {
        isDownloadAds = true
        getListAds()
    }

    /** Rereads the unlocked folders. */
    fun getListAds() {
        listLocked = Hawk.get(folderLocked, arrayListOf())
        notifyDataSetChanged()
    }

    /** Moves the highlight to position. */
    fun checkBgPosition(position: Int) {
        val old = positionSelect
        positionSelect = position
        if (old != -1) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun getItemViewType(position: Int) = if (position > 0) ITEM_DATA else ITEM_DEFAULT

    override fun getItemCount() = listItem.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ITEM_DATA) {
            DataHolder(inflater.inflate(R.layout.item_filter_sky, parent, false))
        } else {
            DefaultHolder(inflater.inflate(R.layout.item_default_filter_new_reskin, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A sixth of the width left after 40dp, so about six tiles fit on the screen.
        val size = ((width - UtilsViewSky.convertDpToPixel(40f, holder.itemView.context)) / 6).toInt()
        if (size > 0) holder.itemView.layoutParams.width = size
        when (holder) {
            is DataHolder -> holder.bind(listItem[position], position)
            is DefaultHolder -> holder.bind(position)
        }
    }

    private fun isLocked(nameFolder: String) = listLocked.contains(nameFolder)

    inner class DataHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imgFilter = view.findViewById<ImageView>(R.id.imgFilterSky)
        private val txtName = view.findViewById<TextView>(R.id.txtNameFilterSky)
        private val viewSelect = view.findViewById<View>(R.id.viewSelectFilterSky)
        private val prLoad = view.findViewById<ProgressBar>(R.id.prLoadFilterSky)
        private val imgDownload = view.findViewById<ImageView>(R.id.imgDownloadFilterSky)
        private val rlWatchVideo = view.findViewById<View>(R.id.rlWatchVideoFilterSky)

        fun bind(item: BgImageFilterSky, position: Int) {
            onBindTitle(item.nameFolder)
            Glide.with(itemView.context).load(item.uriThumb).into(imgFilter)
            txtName.text = "${item.nameFolder.take(2)}${item.position}"
            txtName.setBackgroundColor(itemView.context.resources.getColor(item.color))
            viewSelect.visibility = if (position == positionSelect) View.VISIBLE else View.GONE
            imgDownload.visibility = if (listDownload.contains(item.uriImage)) View.GONE else View.VISIBLE
            rlWatchVideo.visibility = if (isLocked(item.nameFolder)) View.GONE else View.VISIBLE
            itemView.setOnClickListener {
                when {
                    !isLocked(item.nameFolder) -> {
                        positionAds = position
                        showAds(item.nameFolder, item.sizeCate, item.uriThumb, position)
                    }
                    position == positionLoaded -> onLoadedClick()
                    else -> load(item, position)
                }
            }
            if (isDownloadAds && position == positionAds) {
                isDownloadAds = false
                load(item, position)
            }
        }

        private fun load(item: BgImageFilterSky, position: Int) {
            positionLoaded = position
            prLoad.visibility = View.VISIBLE
            Glide.with(itemView.context).asBitmap().load(item.uriImage)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        prLoad.visibility = View.GONE
                        if (!listDownload.contains(item.uriImage)) {
                            listDownload.add(item.uriImage)
                            Hawk.put(folderDownload, listDownload)
                            imgDownload.visibility = View.GONE
                        }
                        onItemLoaded(position, resource, item)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        prLoad.visibility = View.GONE
                        if (positionLoaded == position) positionLoaded = -1
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    inner class DefaultHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(position: Int) {
            Glide.with(itemView.context).load(bitmapDefault)
                .into(itemView.findViewById(R.id.imgDefaultFilterSky))
            itemView.setOnClickListener {
                positionLoaded = position
                onNoneClick(position)
            }
        }
    }

    companion object {
        const val ITEM_DATA = 0
        const val ITEM_DEFAULT = 1
    }
}
