/*
 * Shows the background categories in a list that can hold one ad row from
 * BgChangeBaseAdapterWithAds, so every data lookup goes through getItemIndex. addData clears the
 * lock on categories whose titles are in the watched list, and addDataFavorite keeps a single
 * favourites entry at index 0. Taps on a locked row go to the video callback; all other taps reach
 * onItemClick with the list index.
 */
package g3.module.backgroundchanger.ui.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.orhanobut.hawk.Hawk

import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.callback.IBGChangeVideoCallBack
import g3.module.backgroundchanger.model.BGChangeCateModel
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds

/**
 * The category list: title, item count and a thumbnail of the category's first item. The
 * favourites category stays first. A category that a video unlocks shows a lock until it is
 * watched (titles of watched categories are kept in Hawk under BGCHANGE_CATE_ADS_SHAREF); tapping
 * it asks the video callback instead of opening it.
 */
class CateListAdapter(
    private val activity: Activity,
    private val bitmapOriginScale: Bitmap?,
    val data: MutableList<BGChangeCateModel>,
    private val onItemClick: (Int, BGChangeCateModel) -> Unit
) : BgChangeBaseAdapterWithAds() {

    /**
     * Stays null until setCallBackVideoAds is called; until then, taps on a locked category do
     * nothing.
     */
    private var callBackVideoAds: IBGChangeVideoCallBack? = null

    fun setCallBackVideoAds(callBack: IBGChangeVideoCallBack) {
        callBackVideoAds = callBack
    }

    override fun getTotalItemNumber(): Int = data.size

    fun addData(list: MutableList<BGChangeCateModel>) {
        // The stored list defaults to empty, and matching is by exact title, so a category whose
        // title changes is locked again.
        val watched: ArrayList<String> = Hawk.get("BGCHANGE_CATE_ADS_SHAREF", arrayListOf())
        list.forEach { if (watched.contains(it.title)) it.setNeed_watch_video(false) }
        // Appends to data, so passing the same categories twice lists them twice.
        data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Puts the favourites category first, replacing the one already there.
     */
    fun addDataFavorite(item: BGChangeCateModel) {
        // Checks data index 0, not the adapter position, so an ad row does not affect the check;
        // an empty list gets the item inserted.
        if (data.isNotEmpty() && data[0].type == BGChangeType.TYPE_FAVORITE.ordinal) {
            data[0] = item
        } else {
            data.add(0, item)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ADS) return createAdsViewHolder(parent)
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bgchange_item_cate, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ADS) {
            bindAdsViewHolder(holder)
            return
        }
        // Positions count the ad row. With the ad at position 2, adapter position 3 reads data[2].
        val item = data[getItemIndex(position)]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvCateName).text = item.title
        view.findViewById<TextView>(R.id.tvCateSize).text = item.cateSize.toString()
        view.findViewById<ImageView>(R.id.imgCateLock).visibility =
            if (item.isNeed_watch_video()) View.VISIBLE else View.GONE
        val thumb = view.findViewById<ImageView>(R.id.imgCateThumb)
        // The first non-null value wins: a background thumbnail, then an emoji icon, then an
        // overlay icon, then the scaled photo, which may itself be null.
        val first: Any? = item.listBackground?.firstOrNull()?.uriThumb
            ?: item.listEmojis?.firstOrNull()?.urlIcon
            ?: item.dataSuccess?.array_url?.firstOrNull()?.link_icon
            ?: bitmapOriginScale
        Glide.with(activity).load(first).into(thumb)
        view.setOnClickListener {
            // The position is read at tap time, and the range check drops taps from a detached
            // holder, whose position -1 maps to index -1.
            val index = getItemIndex(holder.adapterPosition)
            if (index < 0 || index >= data.size) return@setOnClickListener
            val cate = data[index]
            if (cate.isNeed_watch_video()) {
                callBackVideoAds?.onWatchVideo(cate)
            } else {
                onItemClick(index, cate)
            }
        }
    }
}
