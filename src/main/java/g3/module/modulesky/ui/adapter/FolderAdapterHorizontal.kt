/*
 * Shows folder names in a RecyclerView, in Vietnamese when the device language is vi and in
 * English otherwise, with one highlighted row at checkColorPosition. checkFolderPosition moves the
 * highlight and makes RecyclerView rebind the old and new rows. Binding the highlighted row
 * reports it through scrollPosition. A tap only paints that row's background and calls
 * folderClick, so the caller must call checkFolderPosition to move the highlight.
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

class FolderAdapterHorizontal(
    private val listFolderName: ArrayList<FolderNameHorizontal>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mItemPlayingPosition: Int = 0
    private var positionDefault: Int = 0
    /**
     * Starts at 0, so the first row is highlighted until checkFolderPosition is called.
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
     * Stores name in title and rebinds every row; the highlight stays where checkColorPosition
     * puts it.
     */
    fun setItemPlayingPosition(name: String) {
        title = name
        notifyDataSetChanged()
    }

    fun checkFolderPosition(position: Int) {
        // Example moving from 2 to 5: row 2 is notified twice, once through each field, then row
        // 5. The -1 checks skip a row only when a caller earlier passed -1.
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
                // Runs on every bind of the highlighted row, including rebinds after
                // notifyDataSetChanged. The listener may therefore get the same position more than
                // once.
                folderAdapterListener?.scrollPosition(position, item.title)
                containerView.findViewById<TextView>(R.id.txtFolder).setTextColor(
                    containerView.context.resources.getColor(R.color.color_F66F4D)
                )
                containerView.findViewById<LinearLayout>(R.id.llViewItem).visibility = View.VISIBLE
            } else {
                containerView.findViewById<TextView>(R.id.txtFolder).setTextColor(
                    containerView.context.resources.getColor(R.color.color_6B7984)
                )
                containerView.findViewById<LinearLayout>(R.id.llViewItem).visibility = View.GONE
                // Clears a background that a tap set, but only when the row binds as not
                // highlighted.
                containerView.findViewById<LinearLayout>(R.id.ctView).background = null
            }
            listener(position, item.title)
        }

        private fun listener(position: Int, item: String) {
            containerView.setOnClickListener {
                // position and item are captured at bind time and refreshed only when the row
                // binds again.
                containerView.findViewById<LinearLayout>(R.id.ctView).background =
                    itemView.context.resources.getDrawable(R.drawable.custom_bg_title_horizontal_sky)
                title = item
                folderAdapterListener?.folderClick(position, item)
            }
        }
    }

    interface FolderAdapterListener {

        fun folderClick(position: Int, item: String)

        fun scrollPosition(position: Int, title: String)
    }


    companion object {
        const val LANGUAGE_VI = "vi"
    }
}
