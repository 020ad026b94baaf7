package g3.dustscratchfilter.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import g3.dustscratchfilter.R
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.listener.IMsdfVideoAdsCallBack
import g3.dustscratchfilter.utils.UtilsView

/**
 * The list of categories with their filter count; the selected one is highlighted. A tap hands
 * over the position, after a video ad when the category is marked watch_video and a video callback
 * is set. One ad row may follow the categories when an ad layout was given.
 */
class FolderAdapter(
    private val activity: Activity,
    private val list: ArrayList<DataSuccess>,
    private val onClick: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var layoutAds: View? = null
    private var layoutLoadingAds: View? = null
    private var isAdsAdded = false
    private var callBackVideoAds: IMsdfVideoAdsCallBack? = null

    fun setAdsLayout(activity: Activity, view: View) {
        // An ad row already on screen shows the loading view until it is bound again.
        if (isAdsAdded && layoutAds !== view) notifyItemChanged(list.size)
        layoutAds = view
    }

    fun setLoadingAds(activity: Activity, view: View) {
        layoutLoadingAds = view
    }

    fun setCallBackVideoAds(callBack: IMsdfVideoAdsCallBack) {
        callBackVideoAds = callBack
    }

    /**
     * Appends the ad row once the list holds more than fits on screen.
     */
    fun addAdsTodAdapter(sizeList: Int, visibleItemCount: Int) {
        if (isAdsAdded || sizeList <= visibleItemCount) return
        if (layoutAds == null && layoutLoadingAds == null) return
        isAdsAdded = true
        notifyItemInserted(list.size)
    }

    override fun getItemCount(): Int = list.size + if (isAdsAdded) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position >= list.size) TYPE_ADS else TYPE_FOLDER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ADS) return ViewHolder(FrameLayout(parent.context))
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mdsf_item_folder_title, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= list.size) {
            val ads = layoutAds ?: layoutLoadingAds ?: return
            (ads.parent as? ViewGroup)?.removeView(ads)
            (holder.itemView as FrameLayout).addView(ads)
            return
        }
        val folder = list[position]
        val name = holder.itemView.findViewById<TextView>(R.id.mdsf_item_folder_title_tv)
        UtilsView.setNameFolder(name, folder)
        name.append(" (${folder.array_url.size})")
        name.setTextColor(ContextCompat.getColor(activity, if (folder.isSelected) R.color.c_mdsf_FF9F95 else R.color.c_mdsf_black))
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            val callBack = callBackVideoAds
            if (list[pos].watch_video && callBack != null) callBack.onWatchVideo(pos) { onClick(pos) } else onClick(pos)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_FOLDER = 0
        private const val TYPE_ADS = 1
    }
}
