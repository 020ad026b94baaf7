/*
 * Binds folder names into a horizontal RecyclerView, showing the Vietnamese name when the device
 * language is vi and the English name otherwise. One row, at checkColorPosition, is drawn as
 * selected, and binding that row also asks the listener to scroll to it. Taps report position and
 * title through FolderAdapterListener. The host moves the selection by calling
 * checkFolderPosition, which refreshes the old and new rows.
 */
package g3.module.modulefilter_new.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import g3.module.modulefilter_new.R
import g3.module.modulefilter_new.data.entities.filtersky.FolderNameHorizontal

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer

class FolderFilterAdapterHorizontalNew(private val listFolderName: ArrayList<FolderNameHorizontal>) :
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
            R.layout.item_folder_horizontal_module_filter_new_v1, parent, false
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
                    .setTextColor(containerView.context.resources.getColor(R.color.color_sky_select))
                containerView.findViewById<ConstraintLayout>(R.id.ctView)
                    .background = containerView.context.resources.getDrawable(R.drawable.custom_bg_title_horizontal_sky)
            } else {
                containerView.findViewById<TextView>(R.id.txtFolder)
                    .setTextColor(itemView.context.resources.getColor(R.color.color_white_new))
                containerView.findViewById<ConstraintLayout>(R.id.ctView)
                    .background = itemView.context.resources.getDrawable(R.drawable.custom_bg_title_un_horizontal_sky)
            }
            // Re-registers the click on each bind so a recycled view reports the position and
            // title of its current folder.
            listener(position, item.title)
        }

        private fun listener(position: Int, item: String) {
            itemView.setOnClickListener {
                // Paints the tapped row as selected at once without changing checkColorPosition;
                // unless checkFolderPosition follows, the next bind of that row restores the
                // unselected look.
                itemView.findViewById<ConstraintLayout>(R.id.ctView)
                    .background = itemView.context.resources.getDrawable(R.drawable.custom_bg_title_horizontal_sky)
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
     * Both position fields hold the same value after this runs. Example: with the selection on 2,
     * a call with 5 refreshes row 2 twice and then row 5, so 2 turns unselected and 5 turns
     * selected.
     */
    fun checkFolderPosition(position: Int) {
        val oldItem = mItemPlayingPosition
        mItemPlayingPosition = position
        if (oldItem != -1) notifyItemChanged(oldItem)

        val itemClick = checkColorPosition
        // The -1 checks skip refreshing when the previous position is -1.
        if (itemClick != -1) notifyItemChanged(itemClick)
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }
}
