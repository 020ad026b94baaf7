/*
 * Lists folder tabs with labels chosen by device language, like the title-based folder adapter,
 * but marks the selected tab by index. The row at checkColorPosition gets the highlight text color
 * and a visible llViewItem indicator, and asks the listener to scroll to it. Taps only store the
 * title and report through folderClick. The highlight moves only when the host calls
 * setItemPosition.
 */
package com.example.apiimage.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.apiimage.data.entities.FolderName
import com.example.liblistspiral.R
import kotlinx.android.extensions.LayoutContainer
import java.util.Locale

class FolderAdapterSprialApiReskin( private val listFolderName: ArrayList<FolderName>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var title : String = ""
    private var folderAdapterListener: FolderAdapterListener? = null
    /**
     * Starts at 0, so the first tab is highlighted before any setItemPosition call.
     */
    private var checkColorPosition = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FolderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_folder_sprial_api_reskin, parent, false))
    }

    override fun getItemCount(): Int {
        return listFolderName.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FolderHolder).containerFolder(position)
    }

    inner class FolderHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        @SuppressLint("SetTextI18n")
        fun containerFolder(position: Int) {
            if (Locale.getDefault().language.equals("vi", ignoreCase = true)) {
                containerView.findViewById<TextView>(R.id.txtFolder).text = listFolderName[position].nameVi
            } else {
                containerView.findViewById<TextView>(R.id.txtFolder).text = listFolderName[position].nameEn
            }
            // Both branches set color and indicator visibility, since recycled holders may carry
            // the other state; scrollPosition fires whenever the selected row is bound.
            if (position == checkColorPosition) {
                folderAdapterListener?.scrollPosition(position)
                containerView.findViewById<TextView>(R.id.txtFolder).setTextColor(
                    itemView.context.resources.getColor(R.color.color_512967))
                containerView.findViewById<LinearLayout>(R.id.llViewItem).visibility = View.VISIBLE
            } else {
                containerView.findViewById<TextView>(R.id.txtFolder).setTextColor(
                    itemView.context.resources.getColor(R.color.color_6B7984))
                containerView.findViewById<LinearLayout>(R.id.llViewItem).visibility = View.GONE
            }
            listener(position)
        }

        private fun listener(position: Int) {
            itemView.setOnClickListener {
                title = listFolderName[position].title
                folderAdapterListener?.folderClick(position, listFolderName[position].title)
            }
        }
    }

    fun setOnFolderClick(callback: FolderAdapterListener) {
        this.folderAdapterListener = callback
    }

    interface FolderAdapterListener {
        fun folderClick(position: Int, item: String)
        fun scrollPosition(position: Int)
    }
    /**
     * Stores the title and rebinds every row; the highlight here follows checkColorPosition, so
     * setting the title alone does not move it.
     */
    fun setItemPlayingPosition(name : String) {
        title = name
        notifyDataSetChanged()
    }
    /**
     * Rebinds only the old and new rows. For example, moving from 0 to 3 rebinds rows 0 and 3, and
     * passing the current index rebinds that row twice.
     */
    fun setItemPosition(position: Int) {
        val positionTmp = checkColorPosition
        checkColorPosition = position
        notifyItemChanged(positionTmp)
        notifyItemChanged(checkColorPosition)
    }

}
