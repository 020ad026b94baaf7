/*
 * Loads each mask URI into a thumbnail with Glide and passes the tapped row's URI to onMaskClick.
 * The URI is looked up by the holder's position when the tap happens, so a row being removed,
 * which has no position, ignores the tap.
 */
package g3.module.filterphoto.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.module.filterphoto.R

/**
 * The mask images of the mask tab; a tap hands the image's URI on.
 */
class MaskFilterPhotoAdapter(
    private val list: ArrayList<String>,
    private val onMaskClick: (String) -> Unit
) : RecyclerView.Adapter<MaskFilterPhotoAdapter.Holder>() {

    /**
     * All rows use one layout, since there is a single view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_mask_filter_photo, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.itemView.context).load(list[position]).into(holder.imgMask)
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) onMaskClick(list[pos])
        }
    }

    override fun getItemCount() = list.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val imgMask: ImageView = view.findViewById(R.id.imgMaskFilterPhoto)
    }
}
