/*
 * Lists folder names in a RecyclerView with one highlighted row, using nameVi when the device
 * language is vi and nameEn otherwise. The highlight follows checkColorPosition, which only
 * checkFolderPosition changes; that call notifies the previous and new rows so they rebind.
 * Binding the highlighted row calls scrollPosition with its index. Tapping a row paints its
 * background and sends its index and title to folderClick without moving the highlight.
 */
package g3.module.modulesky.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import g3.module.modulesky.R
import g3.module.modulesky.data.entities.FolderNameHorizontal

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer

class FolderElementAdapterHorizontal(
    private val listFolderName: ArrayList<FolderNameHorizontal>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mItemPlayingPosition: Int = 0
    /**
     * Starts at 0, so row 0 is highlighted until checkFolderPosition is first called.
     */
    private var checkColorPosition: Int = 0
    private var folderAdapterListener: FolderAdapterListener? = null
    private var title = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_folder_horizontal_module_filter_new_v1_reskin, parent, false)
        return FolderHolder(view)
    }

    override fun getItemCount() = listFolderName.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = listFolderName[position]
        (holder as FolderHolder).containerFolder(data, position)
    }

    fun setOnFolderClick(callback: FolderAdapterListener) {
        folderAdapterListener = callback
    }

    /**
     * Stores name in title and calls notifyDataSetChanged, which rebinds every row without moving
     * the highlight.
     */
    fun setItemPlayingPosition(name: String) {
        title = name
        notifyDataSetChanged()
    }

    /**
     * Both stored positions equal the last argument, so moving from 1 to 4 notifies row 1 twice
     * and then row 4. A previous argument of -1 is not notified again.
     */
    fun checkFolderPosition(position: Int) {
        val previousPosition = mItemPlayingPosition
        mItemPlayingPosition = position

        if (previousPosition != -1) {
            notifyItemChanged(previousPosition)
        }

        if (checkColorPosition != -1) {
            notifyItemChanged(checkColorPosition)
        }

        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    inner class FolderHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun containerFolder(item: FolderNameHorizontal, position: Int) {
            if (Locale.getDefault().language == LANGUAGE_VI) {
                containerView.findViewById<TextView>(R.id.txtFolder).text = item.nameVi
            } else {
                containerView.findViewById<TextView>(R.id.txtFolder).text = item.nameEn
            }
            if (position == checkColorPosition) {
                // Called on each bind of this row, so every rebind repeats the callback.
                folderAdapterListener?.scrollPosition(position)
                containerView.findViewById<TextView>(R.id.txtFolder).setTextColor(
                    containerView.context.resources.getColor(R.color.color_F66F4D)
                )
                containerView.findViewById<LinearLayout>(R.id.llViewItem).visibility = View.VISIBLE
            } else {
                containerView.findViewById<TextView>(R.id.txtFolder).setTextColor(
                    containerView.context.resources.getColor(R.color.color_6B7984)
                )
                containerView.findViewById<LinearLayout>(R.id.llViewItem).visibility = View.GONE
                // A background set by a tap stays until the row rebinds as not highlighted.
                containerView.findViewById<LinearLayout>(R.id.ctView).background = null
            }
            listener(position, item.title)
        }

        private fun listener(position: Int, item: String) {
            // Set again on each bind, so the reported position is the one from the latest bind.
            containerView.setOnClickListener {
                containerView.findViewById<LinearLayout>(R.id.ctView).background =
                    itemView.context.resources.getDrawable(R.drawable.custom_bg_title_horizontal_sky)
                title = item
                folderAdapterListener?.folderClick(position, item)
            }
        }
    }

    interface FolderAdapterListener {

        fun folderClick(position: Int, item: String)

        fun scrollPosition(position: Int)
    }


    companion object {
        const val LANGUAGE_VI = "vi"
    }
}
