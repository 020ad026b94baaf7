package g3.module.filterphoto.ui.adapter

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
import g3.module.filterphoto.R
import g3.module.filterphoto.data.filtersky.BgImageFilterSky

/**
 * The filter strip. Item 0 is "none"; a tap on another filter downloads it and hands it on with
 * its blend mode; a second tap on the chosen filter opens the filter's details. As items come into
 * view their folder is reported, so the folder tabs can follow. Filters of the folders listed under
 * the Hawk key folderAds carry a video badge.
 */
class FilterAdapterPhoto(
    private val list: ArrayList<BgImageFilterSky>,
    private val onFilterClick: (Int, Bitmap, String, BgImageFilterSky) -> Unit,
    private val onNoneClick: (Int) -> Unit,
    private val folderDownload: String,
    private val onFolderShown: (String) -> Unit,
    private val folderAds: String,
    private val onShowDetail: () -> Unit
) : RecyclerView.Adapter<FilterAdapterPhoto.Holder>() {

    private var positionSelect = 0
    private val listAds = ArrayList<String>()

    /**
     * Reads the folders with a video badge again.
     */
    fun getListAds() {
        listAds.clear()
        listAds.addAll(Hawk.get(folderAds, ArrayList<String>()))
        notifyDataSetChanged()
    }

    fun checkBgPosition(position: Int) {
        positionSelect = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_photo, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        val isNone = item.position < 0
        holder.imgSelect.visibility = if (position == positionSelect) View.VISIBLE else View.GONE
        holder.imgAds.visibility = if (!isNone && item.nameFolder in listAds) View.VISIBLE else View.GONE
        if (isNone) {
            holder.imgThumb.setImageResource(R.drawable.filter_photo_none)
        } else {
            Glide.with(holder.itemView.context).load(item.uriThumb).into(holder.imgThumb)
            onFolderShown(item.nameFolder)
        }
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            when {
                isNone -> onNoneClick(pos)
                pos == positionSelect -> onShowDetail()
                else -> download(holder, item, pos)
            }
        }
    }

    private fun download(holder: Holder, item: BgImageFilterSky, position: Int) {
        Glide.with(holder.itemView.context).asBitmap().load(item.uriImage)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onFilterClick(position, resource, item.mode, item)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    override fun getItemCount() = list.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgThumb: ImageView = view.findViewById(R.id.imgThumbFilterPhoto)
        val imgSelect: ImageView = view.findViewById(R.id.imgSelectFilterPhoto)
        val imgAds: ImageView = view.findViewById(R.id.imgAdsFilterPhoto)
    }
}
