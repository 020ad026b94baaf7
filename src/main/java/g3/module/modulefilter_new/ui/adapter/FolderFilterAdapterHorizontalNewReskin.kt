/*
 * Binds folder names into a horizontal RecyclerView, using the Vietnamese name when the device
 * language is vi and the English one otherwise. The row at checkColorPosition is drawn selected,
 * with an accent text color and a visible llViewItem. Other rows get a muted color and have
 * llViewItem set to GONE. Taps only report position and title to FolderAdapterListener; the host
 * then calls checkFolderPosition, which moves the selection and refreshes the old and new rows.
 */
package g3.module.modulefilter_new.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import g3.module.modulefilter_new.R
import g3.module.modulefilter_new.data.entities.filtersky.FolderNameHorizontal

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer

class FolderFilterAdapterHorizontalNewReskin(private val listFolderName: ArrayList<FolderNameHorizontal>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val LANGUAGE_VI = "vi"
    }

    private var mItemPlayingPosition = 0
    /**
     * Optional; while it is unset, taps and scroll requests are dropped.
     */
    private var folderAdapterListener: FolderAdapterListener? = null
    /**
     * Starts at 0, so the first folder shows as selected before any call to checkFolderPosition.
     */
    private var checkColorPosition = 0

    private var title = ""

    interface FolderAdapterListener {
        fun folderClick(position: Int, item: String)
        fun scrollPosition(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewItem: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_folder_horizontal_module_filter_new_v1_reskin, parent, false
        )
        return FolderHolder(viewItem)
    }

    override fun getItemCount(): Int {
        return listFolderName.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data: FolderNameHorizontal = listFolderName[position]
        // The cast holds because onCreateViewHolder only creates FolderHolder.
        val colorHolder = holder as FolderHolder
        colorHolder.containerFolder(data, position)
    }

    inner class FolderHolder(
        override val containerView: View
    ) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun containerFolder(item: FolderNameHorizontal, position: Int) {
            if (Locale.getDefault().language == LANGUAGE_VI) {
                containerView.findViewById<TextView>(R.id.txtFolder).text = item.nameVi
            } else {
                containerView.findViewById<TextView>(R.id.txtFolder).text = item.nameEn
            }
            if (position == checkColorPosition) {
                // Called on every bind of the selected row, not only when the selection changes.
                folderAdapterListener?.scrollPosition(position)
                containerView.findViewById<TextView>(R.id.txtFolder)
                    .setTextColor(containerView.context.resources.getColor(R.color.color_F66F4D))

                containerView.findViewById<LinearLayout>(R.id.llViewItem).visibility = View.VISIBLE
            } else {
                containerView.findViewById<TextView>(R.id.txtFolder)
                    .setTextColor(itemView.context.resources.getColor(R.color.color_6B7984))

                // GONE rather than INVISIBLE, so unselected rows take no layout space for this
                // view.
                containerView.findViewById<LinearLayout>(R.id.llViewItem).visibility = View.GONE
            }
            // Re-registers the click on each bind so a recycled view reports the position and
            // title of its current folder.
            listener(position, item.title)
        }

        private fun listener(position: Int, item: String) {
            // A tap changes nothing visible here; the row looks selected only after
            // checkFolderPosition rebinds it.
            itemView.setOnClickListener {
                title = item
                folderAdapterListener?.folderClick(position, item)
            }
        }
    }

    fun setOnFolderClick(callback: FolderAdapterListener) {
        folderAdapterListener = callback
    }

    /**
     * Stores the name and rebinds every row; binding reads checkColorPosition, not title.
     */
    fun setItemPlayingPosition(name: String) {
        title = name
        notifyDataSetChanged()
    }

    /**
     * Both position fields end up equal. Example: with the selection on 2, a call with 5 refreshes
     * row 2 (twice) and then row 5.
     */
    fun checkFolderPosition(position: Int) {
        val oldItem = mItemPlayingPosition
        mItemPlayingPosition = position
        if (oldItem != -1) notifyItemChanged(oldItem)

        val itemClick = checkColorPosition
        if (itemClick != -1) notifyItemChanged(itemClick)
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }
}
