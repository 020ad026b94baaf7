/*
 * Shows a horizontal strip of folder titles whose labels follow the device language, with one row
 * drawn highlighted in a different text colour and background. The highlight lives in
 * checkColorPosition and moves only through checkFolderPosition, which rebinds the old and new
 * rows. Each bind re-attaches a click handler that reports folderClick with the item's title.
 * Binding the highlighted row asks the listener to scroll to it. Callbacks go through a nullable
 * listener, so setOnFolderClick must be called first or events are dropped.
 */
package g3.modulepip.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.modulepip.R
import g3.modulepip.entities.PIPFolderNameHorizontal

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.pip_item_folder_horizontal.view.*

class PIPFolderFilterAdapterHorizontal(private val listFolderName: ArrayList<PIPFolderNameHorizontal>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val LANGUAGE_VI = "vi"
    }

    private var title: String = ""
    // Index of the highlighted row. It starts at 0, so the first folder is highlighted before any
    // selection is made.
    private var checkColorPosition: Int = 0
    private var mItemPlayingPosition: Int = 0
    private var folderAdapterListener: FolderAdapterListener? = null

    interface FolderAdapterListener {
        fun folderClick(position: Int, item: String)
        fun scrollPosition(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FolderHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.pip_item_folder_horizontal,
                parent, false
            )
        )

    override fun getItemCount() = listFolderName.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val folderName = listFolderName[position]
        (holder as FolderHolder).containerFolder(folderName, position)
    }

    inner class FolderHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View
            get() = itemView

        fun containerFolder(item: PIPFolderNameHorizontal, position: Int) {

            // Only a "vi" default locale shows nameVi; every other language code gets nameEn.
            if (Locale.getDefault().language == LANGUAGE_VI) {
                containerView.txtFolder.text = item.nameVi
            } else {
                containerView.txtFolder.text = item.nameEn
            }

            // scrollPosition is called on every bind of the highlighted row, including rebinds
            // caused by scrolling, so the host may receive it repeatedly for the same index.
            if (position == checkColorPosition) {
                folderAdapterListener?.scrollPosition(position)
                containerView.txtFolder.setTextColor(itemView.context.resources.getColor(R.color.c_pip_colorSaveFile_d))

                containerView.ctView.background =
                    itemView.context.resources.getDrawable(
                        R.drawable.pip_custom_bg_title_horizontal_sky
                    )
            } else {
                containerView.txtFolder.setTextColor(itemView.context.resources.getColor(R.color.c_pip_white))
                containerView.ctView.background =
                    itemView.context.resources.getDrawable(
                        R.drawable.pip_custom_bg_title_un_horizontal_sky
                    )
            }
            // The click handler is set again on each bind so that it captures the position and
            // title of the item this recycled view currently shows.
            listener(position, item.title)
        }

        private fun listener(position: Int, item: String) {
            itemView.setOnClickListener {
                // The tapped row gets the selected background at once, but checkColorPosition is
                // unchanged, so the previously highlighted row stays highlighted until the host
                // calls checkFolderPosition; any rebind first would restore the old look.
                containerView.ctView.background =
                    itemView.context.resources.getDrawable(
                        R.drawable.pip_custom_bg_title_horizontal_sky
                    )
                // The title is recorded before folderClick runs, so the adapter already holds the
                // tapped title when the listener reacts.
                title = item
                folderAdapterListener?.let { cb ->
                    cb.folderClick(position, item)
                }
            }
        }
    }

    fun setOnFolderClick(callback: FolderAdapterListener) {
        this.folderAdapterListener = callback
    }

    fun setItemPlayingPosition(name: String) {
        // Assigning the title alone changes no row's appearance, since binding depends on
        // checkColorPosition; notifyDataSetChanged still rebinds every visible row.
        this.title = name
        notifyDataSetChanged()
    }

    // Refreshes the previously selected item and the newly selected one.
    fun checkFolderPosition(position: Int) {
        // Example: with row 1 highlighted, checkFolderPosition(4) notifies row 1 (as the old
        // playing row and as the old highlight), then sets the highlight to 4 and notifies row 4;
        // row 1 turns white on the unselected background and row 4 takes the sky background.
        val mOldPlayingPosition = mItemPlayingPosition
        mItemPlayingPosition = position

        if (mOldPlayingPosition != -1) {
            notifyItemChanged(mOldPlayingPosition)
        }

        if (checkColorPosition != -1) {
            notifyItemChanged(checkColorPosition)
        }
        // The highlight is moved only after the old index is notified, so the old row's rebind
        // sees the new value and draws as unselected.
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }
}
