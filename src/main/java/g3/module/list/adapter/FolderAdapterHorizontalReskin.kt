/*
 * Binds a horizontal list of folder labels with a restyled row. The selected row is marked by text
 * colour and by showing llViewItem, and unselected rows hide it. Labels use the Vietnamese or the
 * English name depending on the default locale. setItemPlayingPosition stores the selected title
 * and rebinds all rows, and the matching row then asks the listener to scroll to it. A tap records
 * the tapped title as the selection and reports it through folderClick.
 */
package g3.module.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.example.apiimage.R

import g3.module.list.data.entities.FolderNameHorizontal

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_folder_horizontal_reskin.view.*

class FolderAdapterHorizontalReskin(private val listFolderName: ArrayList<FolderNameHorizontal>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var folderAdapterListener: FolderAdapterListener? = null
    // Selected folder title shared by all holders; rows whose title equals it are drawn as
    // selected.
    private var title = ""

    init {
        title = ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_folder_horizontal_reskin, parent, false)
        return FolderHolder(view)
    }

    override fun getItemCount(): Int {
        return listFolderName.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val horizontal = listFolderName[position]
        (holder as FolderHolder).containerFolder(horizontal, position)
    }

    fun setOnFolderClick(callback: FolderAdapterListener) {
        folderAdapterListener = callback
    }

    // Rebinds every row, because any row may gain or lose the selection; e.g. switching from a to
    // c restyles both rows.
    fun setItemPlayingPosition(name: String) {
        title = name
        notifyDataSetChanged()
    }

    inner class FolderHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View
            get() = itemView

        fun containerFolder(item: FolderNameHorizontal, position: Int) {
            if (Locale.getDefault().language == LANGUAGE_VI) {
                containerView.txtFolder.text = item.nameVi
            } else {
                containerView.txtFolder.text = item.nameEn
            }
            // Reads the title through listFolderName at the bound position, which is the same object
            // passed in as item.
            if (listFolderName[position].title == title) {
                folderAdapterListener?.scrollPosition(position)
                containerView.txtFolder.setTextColor(itemView.context.resources.getColor(R.color.color_512967))
                // GONE, unlike INVISIBLE, takes llViewItem out of the layout, so unselected rows
                // leave no space for it.
                containerView.llViewItem.visibility = View.VISIBLE
            } else {
                containerView.txtFolder.setTextColor(itemView.context.resources.getColor(R.color.color_6B7984))
                containerView.llViewItem.visibility = View.GONE
            }
            listener(position, item.title)
        }

        private fun listener(position: Int, item: String) {
            itemView.setOnClickListener {
                containerView.ctView.background =
                    itemView.context.resources.getDrawable(R.drawable.custom_bg_title_horizontal)
                // The new title affects colours and llViewItem only when rows are next bound, so
                // until then the old selection stays visible.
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
