/*
 * Lists folder tabs, labelling each with nameVi when the device language is Vietnamese and nameEn
 * otherwise. The highlighted tab is the one whose title equals the stored title, which
 * setItemPlayingPosition sets before a full refresh. Binding that tab also asks the listener to
 * scroll to it. A tap highlights the tapped tab at once, stores its title and reports it through
 * folderClick.
 */
package com.example.apiimage.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.apiimage.data.entities.FolderName
import com.example.liblistspiral.R
import kotlinx.android.extensions.LayoutContainer
import java.util.Locale

class FolderAdapterSprialApi( private val listFolderName: ArrayList<FolderName>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Title of the highlighted folder; each row is compared against it on every bind.
     */
    private var title : String = ""
    private var folderAdapterListener: FolderAdapterListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FolderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_folder_sprial_api, parent, false))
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
            // Both branches set text color and background, since recycled holders may carry the
            // other state.
            if (listFolderName[position].title == title) {
                folderAdapterListener?.scrollPosition(position)
                containerView.findViewById<TextView>(R.id.txtFolder).setTextColor(
                    itemView.context.resources.getColor(R.color.color_512967))
                containerView.findViewById<ConstraintLayout>(R.id.ctView).background =
                    itemView.context.resources.getDrawable(R.drawable.custom_bg_title_sprial_api)
            } else {
                containerView.findViewById<TextView>(R.id.txtFolder).setTextColor(
                        itemView.context.resources.getColor(R.color.color_ex_white_spiral_api))
                containerView.findViewById<ConstraintLayout>(R.id.ctView).background =
                        itemView.context.resources.getDrawable(R.drawable.custom_bg_title_un_sprial_api)
            }
            listener(position)
        }
        private fun listener(position: Int){
            // The tap does not notify the adapter, so the previously highlighted tab keeps its
            // look until a rebind such as setItemPlayingPosition.
            itemView.setOnClickListener {
                containerView.findViewById<ConstraintLayout>(R.id.ctView).background =
                    itemView.context.resources.getDrawable(R.drawable.custom_bg_title_sprial_api)
                title = listFolderName[position].title
                folderAdapterListener?.folderClick(position, listFolderName[position].title)
            }
        }

    }

    fun setOnFolderClick(callback: FolderAdapterListener) {
        this.folderAdapterListener = callback
    }

    interface FolderAdapterListener {
        fun folderClick(position: Int, item : String)
        fun scrollPosition(position: Int)
    }


    /**
     * Highlights by folder title rather than index and rebinds every row, which also fires
     * scrollPosition for the matching tab.
     */
    fun setItemPlayingPosition(name : String) {
        title = name
        notifyDataSetChanged()
    }


}
