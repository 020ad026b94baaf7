/*
 * Shows a horizontal list of folder names, using the Vietnamese or English name based on the
 * device locale, and marks one row as selected with an accent text colour and a visible indicator
 * view. The selection is held in checkColorPosition and changes only through checkFolderPosition,
 * which redraws the old and new rows. A row click only reports the folder title through
 * FolderAdapterListener, so the host must call checkFolderPosition to move the highlight.
 */
package g3.module.modulesky.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.module.modulesky.R
import g3.module.modulesky.data.entities.FolderNameHorizontal

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_folder_horizontal_module_filter_new_v1_reskin.view.*

class FolderFilterAdapterHorizontal(private val listFolderName: ArrayList<FolderNameHorizontal>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mItemPlayingPosition: Int = 0
    // Starts at 0, so the first folder is drawn as selected before any call to
    // checkFolderPosition.
    private var checkColorPosition = 0
    private var folderAdapterListener: FolderAdapterListener? = null
    private var title: String = ""

    companion object {
        const val LANGUAGE_VI = "vi"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FolderHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_folder_horizontal_module_filter_new_v1_reskin, parent, false),
        )
    }

    override fun getItemCount(): Int {
        return listFolderName.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currItem = listFolderName[position]
        (holder as FolderHolder).containerFolder(currItem, position)
    }

    fun setOnFolderClick(callback: FolderAdapterListener) {
        this.folderAdapterListener = callback
    }

    fun setItemPlayingPosition(name: String) {
        title = name
        notifyDataSetChanged()
    }

    // Both old indices are notified before checkColorPosition is overwritten, so the previously
    // selected row rebinds in its plain colours; e.g. moving from 2 to 5 redraws rows 2 and 5.
    fun checkFolderPosition(position: Int) {
        val oldPlayingPosition = mItemPlayingPosition
        mItemPlayingPosition = position
        if (oldPlayingPosition != -1) {
            notifyItemChanged(oldPlayingPosition)
        }
        if (checkColorPosition != -1) {
            notifyItemChanged(checkColorPosition)
        }
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    inner class FolderHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView

        private val plainBackground = itemView.ctView.background

        fun containerFolder(item: FolderNameHorizontal, position: Int) {
            // Only the language code is compared, so any Vietnamese locale in any region shows
            // nameVi, and every other language shows nameEn.
            if (Locale.getDefault().language == LANGUAGE_VI) {
                itemView.txtFolder.text = item.nameVi
            } else {
                itemView.txtFolder.text = item.nameEn
            }
            // This runs on every bind of the selected row, including rebinds after scrolling, so
            // scrollPosition can fire more than once for the same position.
            if (position == checkColorPosition) {
                folderAdapterListener?.scrollPosition(position)
                itemView.txtFolder.setTextColor(itemView.context.resources.getColor(R.color.color_F66F4D))
                itemView.llViewItem.visibility = View.VISIBLE
            } else {
                itemView.txtFolder.setTextColor(itemView.context.resources.getColor(R.color.color_6B7984))
                itemView.llViewItem.visibility = View.GONE
                itemView.ctView.background = plainBackground
            }
            // The click handler is replaced on each bind, so it always carries the position and
            // title of the item now shown in this recycled view.
            listener(position, item.title)
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        private fun listener(position: Int, item: String) {
            itemView.setOnClickListener {
                // Only this row's background changes here; the text colour and indicator follow
                // the stored selection until checkFolderPosition rebinds the rows.
                itemView.ctView.background = itemView.context.resources.getDrawable(R.drawable.custom_bg_title_horizontal_sky)
                title = item
                folderAdapterListener?.folderClick(position, item)
            }
        }
    }

    interface FolderAdapterListener {
        fun folderClick(position: Int, item: String)
        fun scrollPosition(position: Int)
    }
}
