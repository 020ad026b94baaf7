/*
 * Shows a horizontal strip of folder names and highlights one of them, choosing the Vietnamese or
 * English label from the device locale. The highlighted row is held in checkColorPosition.
 * checkFolderPosition moves it and rebinds only the affected rows, and each bind recolours the row
 * and re-attaches its click handler. Binding the highlighted row calls scrollPosition on the
 * listener, and a tap calls folderClick with the item's title. The listener is reached through
 * safe calls, so callbacks are skipped until setOnFolderClick has been called.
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
import kotlinx.android.synthetic.main.item_folder_horizontal_module_filter_new_v1_reskin.view.*

class FolderFilterAdapterHorizontalNewReskin(private val listFolderName: ArrayList<PIPFolderNameHorizontal>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val LANGUAGE_VI = "vi"
    }

    private var title: String = ""
    // Index of the highlighted row. It starts at 0, so the first row is highlighted before
    // checkFolderPosition is ever called.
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
                R.layout.item_folder_horizontal_module_filter_new_v1_reskin,
                parent, false
            )
        )

    override fun getItemCount() = listFolderName.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val folderName = listFolderName[position]
        (holder as FolderFilterAdapterHorizontalNewReskin.FolderHolder).containerFolder(
            folderName,
            position
        )
    }

    inner class FolderHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View
            get() = itemView

        fun containerFolder(item: PIPFolderNameHorizontal, position: Int) {

            // Locale.language gives a lowercase ISO code, so only a "vi" locale shows nameVi;
            // every other language, including an unset one, falls back to nameEn.
            if (Locale.getDefault().language == LANGUAGE_VI) {
                containerView.txtFolder.text = item.nameVi
            } else {
                containerView.txtFolder.text = item.nameEn
            }

            // scrollPosition fires on every bind of the highlighted row, including rebinds caused
            // by notify calls or scrolling back, not only when the selection changes.
            if (position == checkColorPosition) {
                folderAdapterListener?.scrollPosition(position)
                containerView.txtFolder.setTextColor(itemView.context.resources.getColor(R.color.c_pip_FF635F))
                containerView.llViewItem.visibility = View.VISIBLE
            } else {
                containerView.txtFolder.setTextColor(itemView.context.resources.getColor(R.color.c_mt_black))
                containerView.llViewItem.visibility = View.GONE
            }
            // The click handler is set again on each bind so that it captures the position and
            // title this recycled view currently shows.
            listener(position, item.title)
        }

        private fun listener(position: Int, item: String) {
            itemView.setOnClickListener {
                // The adapter-wide title is stored before the listener runs, so a listener that
                // reads back through the adapter sees the tapped title.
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
        // Assigning the title changes no highlight, because highlighting depends only on
        // checkColorPosition; notifyDataSetChanged still rebinds every visible row.
        this.title = name
        notifyDataSetChanged()
    }

    // Refreshes the previously selected item and the newly selected one.
    fun checkFolderPosition(position: Int) {
        // Example: with row 2 highlighted, checkFolderPosition(5) notifies row 2 (as the old
        // playing row and as the old highlight), then sets the highlight to 5 and notifies row 5,
        // so row 2 rebinds black with its bar hidden and row 5 rebinds red with its bar shown.
        val mOldPlayingPosition = mItemPlayingPosition
        mItemPlayingPosition = position

        if (mOldPlayingPosition != -1) {
            notifyItemChanged(mOldPlayingPosition)
        }

        if (checkColorPosition != -1) {
            notifyItemChanged(checkColorPosition)
        }
        // The highlight is only moved after the old index has been notified; reversing the order
        // would leave the old row drawn as selected.
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }
}
