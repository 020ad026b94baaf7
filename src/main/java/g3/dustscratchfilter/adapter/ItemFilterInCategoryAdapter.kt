package g3.dustscratchfilter.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import g3.dustscratchfilter.R
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.utils.UtilsView

/**
 * The filters of one category, each shown as bitmap (the photo at the cell size width x height)
 * with the filter blended over it in its own mode at full opacity. onSize gets the number of
 * filters, at once and after one is taken out; a tap hands over the position and the cell. One ad
 * row may follow the filters when ads are allowed and an ad layout was given.
 */
class ItemFilterInCategoryAdapter(
    private val bitmap: Bitmap,
    private val width: Int,
    private val height: Int,
    private val data: DataSuccess,
    private val onSize: (size: Int) -> Unit,
    private val onClick: (position: Int, view: View) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var hasAddAds = true
    private var favoriteCate = false
    private var layoutAds: View? = null
    private var layoutLoadingAds: View? = null
    private var isAdsAdded = false

    val isFavoriteCate: Boolean
        get() = favoriteCate

    val totalItemNumber: Int
        get() = itemCount

    init {
        onSize(data.array_url.size)
    }

    fun sethasAddAds(hasAddAds: Boolean) {
        this.hasAddAds = hasAddAds
    }

    fun setFavoriteCate(isFavorite: Boolean) {
        favoriteCate = isFavorite
    }

    fun setAdsLayout(activity: Activity, view: View) {
        // An ad row already on screen shows the loading view until it is bound again.
        if (isAdsAdded && layoutAds !== view) notifyItemChanged(data.array_url.size)
        layoutAds = view
    }

    fun setLoadingAds(activity: Activity, view: View) {
        layoutLoadingAds = view
    }

    /**
     * Appends the ad row once the list holds more than fits on screen.
     */
    fun addAdsTodAdapter(sizeList: Int, visibleItemCount: Int) {
        if (!hasAddAds || isAdsAdded || sizeList <= visibleItemCount) return
        if (layoutAds == null && layoutLoadingAds == null) return
        isAdsAdded = true
        notifyItemInserted(data.array_url.size)
    }

    fun getSpanSize(position: Int): Int = if (getItemViewType(position) == TYPE_ADS) 2 else 1

    /**
     * After the editor dialog closes: a filter taken out of the favourites leaves the favourites
     * category; otherwise the cell is redrawn.
     */
    fun notifyItem(position: Int, isFolderFavorite: Boolean, isFavorite: Boolean) {
        if (isFolderFavorite && !isFavorite && position < data.array_url.size) {
            data.array_url.removeAt(position)
            data.array_mode.removeAt(position)
            notifyItemRemoved(position)
            onSize(data.array_url.size)
        } else {
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int = data.array_url.size + if (isAdsAdded) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position >= data.array_url.size) TYPE_ADS else TYPE_FILTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ADS) return AdsHolder(FrameLayout(parent.context))
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mdsf_item_filter, parent, false)
        view.layoutParams.width = width
        view.layoutParams.height = height
        return FilterHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdsHolder) {
            val ads = layoutAds ?: layoutLoadingAds ?: return
            (ads.parent as? ViewGroup)?.removeView(ads)
            (holder.itemView as FrameLayout).addView(ads)
            return
        }
        val image = holder.itemView.findViewById<ImageView>(R.id.mdsf_item_filter_img)
        image.setImageBitmap(bitmap)
        val url = data.array_url[position]
        image.tag = url.link_icon
        UtilsView.loadBitmapFilter(holder.itemView.context, url.link_icon, UtilsView.getSize(width, height)) { effect ->
            // The cell may show another filter by the time this one arrives.
            if (image.tag == url.link_icon) {
                image.setImageBitmap(UtilsView.setBitmapFilterMode(bitmap, effect, data.array_mode[position], 100))
            }
        }
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition, holder.itemView) }
    }

    class FilterHolder(view: View) : RecyclerView.ViewHolder(view)

    class AdsHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_FILTER = 0
        private const val TYPE_ADS = 1
    }
}
