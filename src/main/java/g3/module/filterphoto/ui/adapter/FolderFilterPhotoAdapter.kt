/*
 * Shows one tab per filter folder and routes both taps and highlight changes through one optional
 * listener. A tap reports the tapped position and that folder's key, its title, through
 * folderClick. checkFolderPosition is called from outside when the current folder changes: it
 * moves the highlight and asks the listener to scroll to that tab. With no listener set, taps and
 * scroll requests do nothing.
 */
package g3.module.filterphoto.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import g3.module.filterphoto.R
import g3.module.filterphoto.data.filtersky.FolderNameHorizontal
import java.util.Locale

/**
 * The filter folder tabs, in the phone's language (Vietnamese or English); the current folder is
 * lit.
 */
class FolderFilterPhotoAdapter(private val list: ArrayList<FolderNameHorizontal>) :
    RecyclerView.Adapter<FolderFilterPhotoAdapter.Holder>() {

    interface FolderAdapterListener {
        fun folderClick(position: Int, item: String)
        fun scrollPosition(position: Int)
    }

    private var listener: FolderAdapterListener? = null
    private var positionSelect = 0

    fun setOnFolderClick(listener: FolderAdapterListener) {
        this.listener = listener
    }

    /**
     * Rebinds every row so the old tab loses its colour and the new one gains it. A position
     * outside the list lights no tab.
     */
    fun checkFolderPosition(position: Int) {
        positionSelect = position
        notifyDataSetChanged()
        listener?.scrollPosition(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_folder_filter_photo, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // Any language but Vietnamese gets the English name.
        holder.txtFolder.text = if (Locale.getDefault().language == "vi") item.nameVi else item.nameEn
        holder.txtFolder.setTextColor(
            ContextCompat.getColor(holder.itemView.context, if (position == positionSelect) R.color.color_B97AE7 else R.color.color_85919B)
        )
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, so a moved row reports where it is now. A
            // row being removed has no position and ignores the tap.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) listener?.folderClick(pos, list[pos].title)
        }
    }

    override fun getItemCount() = list.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val txtFolder: TextView = view.findViewById(R.id.txtFolderFilterPhoto)
    }
}
