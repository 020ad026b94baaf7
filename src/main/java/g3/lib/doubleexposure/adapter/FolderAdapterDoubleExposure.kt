/*
 * Lists overlay folder names in a horizontal strip, labelled in Vietnamese or English according to
 * the device language. One row at a time is highlighted with a colour and a visible marker. The
 * highlight moves through setItemPlayingPosition (by title) or checkFolderPosition (by index).
 * Taps are reported through FolderAdapterListener, which also hears when the highlighted row is
 * bound.
 */
package g3.lib.doubleexposure.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import g3.lib.doubleexposure.data.entities.FolderNameHorizontal
import g3.module.exposure.R

import java.util.Locale

/**
 * The overlay folders as a strip of names. The row at checkColorPosition is highlighted; a tap
 * reports the row's position and folder title.
 */
class FolderAdapterDoubleExposure(private val listFolder: ArrayList<FolderNameHorizontal>) :
    RecyclerView.Adapter<FolderAdapterDoubleExposure.FolderHolder>() {

    /**
     * Starts at 0, so the first folder is highlighted before any call.
     */
    private var checkColorPosition = 0
    private var folderAdapterListener: FolderAdapterListener? = null
    private var title = ""

    interface FolderAdapterListener {
        fun folderClick(position: Int, item: String)
        fun scrollPosition(position: Int)
    }

    fun setOnFolderClick(callback: FolderAdapterListener) {
        folderAdapterListener = callback
    }

    /**
     * Highlights the folder with this title.
     */
    fun setItemPlayingPosition(name: String) {
        title = name
        // An unknown title leaves the highlight where it was, but every row is still rebound.
        val index = listFolder.indexOfFirst { it.title == name }
        if (index >= 0) checkColorPosition = index
        notifyDataSetChanged()
    }

    /**
     * Rebinds only the old and new rows rather than the whole list.
     */
    fun checkFolderPosition(position: Int) {
        val old = checkColorPosition
        checkColorPosition = position
        if (old != -1) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_folder_over_double_exposure, parent, false)
        return FolderHolder(view)
    }

    override fun getItemCount(): Int = listFolder.size

    override fun onBindViewHolder(holder: FolderHolder, position: Int) {
        holder.container(listFolder[position], position)
    }

    inner class FolderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val txtFolder: TextView = itemView.findViewById(R.id.txtFolder)
        private val llViewItem: LinearLayout = itemView.findViewById(R.id.llViewItem)

        fun container(item: FolderNameHorizontal, position: Int) {
            // Any language other than Vietnamese falls back to nameEn.
            txtFolder.text = if (Locale.getDefault().language == "vi") item.nameVi else item.nameEn
            if (position == checkColorPosition) {
                // Fires on every bind of the highlighted row, so the host can scroll the strip to
                // keep that row in view.
                folderAdapterListener?.scrollPosition(position)
                txtFolder.setTextColor(itemView.context.resources.getColor(R.color.colorSaveFile_d))
                llViewItem.visibility = View.VISIBLE
            } else {
                txtFolder.setTextColor(itemView.context.resources.getColor(R.color.color_6B7984))
                llViewItem.visibility = View.GONE
            }
            itemView.setOnClickListener {
                // A tap records the title and reports it, but does not move the highlight itself.
                title = item.title
                folderAdapterListener?.folderClick(position, item.title)
            }
        }
    }
}
