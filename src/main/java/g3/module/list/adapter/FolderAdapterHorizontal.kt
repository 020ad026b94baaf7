/*
 * Binds a horizontal list of folder labels and highlights the row whose title equals a selected
 * title held by the adapter. Each row shows the Vietnamese or the English name, depending on the
 * device's default language. setItemPlayingPosition sets the selected title and rebinds every row;
 * while binding, the matching row asks the listener to scroll to its position. Tapping a row
 * paints its background as selected, stores its title as the new selection and reports the
 * position and title through folderClick. The adapter does not rebind the other rows after a tap.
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
import kotlinx.android.synthetic.main.item_folder_horizontal.view.*

class FolderAdapterHorizontal(private val listFolderName: ArrayList<FolderNameHorizontal>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Null until setOnFolderClick is called; both callbacks are invoked with safe calls.
    private var folderAdapterListener: FolderAdapterListener? = null
    // Selected folder title, compared with each item's title in containerFolder; the inner holders
    // read and write it directly.
    private var title = ""

    init {
        title = ""
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_folder_horizontal, parent, false)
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


    // Takes a folder title; e.g. with titles a, b, c, passing b rebinds all three rows and
    // highlights the second.
    fun setItemPlayingPosition(name: String) {
        title = name
        notifyDataSetChanged()
    }


    inner class FolderHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View
            get() = itemView


        fun containerFolder(item: FolderNameHorizontal, position: Int) {
            // Locale language is an ISO code, so nameVi is shown only when the default locale is
            // Vietnamese.
            if (Locale.getDefault().language == LANGUAGE_VI) {
                containerView.txtFolder.text = item.nameVi
            } else {
                containerView.txtFolder.text = item.nameEn

            }
            // scrollPosition fires on every bind of the matching row, so each rebind of that row
            // reports its position again.
            if (item.title == title) {
                folderAdapterListener?.scrollPosition(position)
                containerView.txtFolder.setTextColor(itemView.context.resources.getColor(R.color.colorSaveFile_d))
                containerView.ctView.background =
                    itemView.context.resources.getDrawable(R.drawable.custom_bg_title_horizontal)
            } else {
                containerView.txtFolder.setTextColor(itemView.context.resources.getColor(R.color.color_ex_white))
                containerView.ctView.background =
                    itemView.context.resources.getDrawable(R.drawable.custom_bg_title_un_horizontal)
            }
            // The handler is set again on each bind so that the captured position and title follow
            // the item this holder currently shows.
            listener(position, item.title)
        }


        private fun listener(position: Int, item: String) {
            itemView.setOnClickListener {

                // Only the tapped row changes here; the previously highlighted row keeps its look
                // until the rows are rebound, for example through setItemPlayingPosition.
                containerView.ctView.background =
                    itemView.context.resources.getDrawable(R.drawable.custom_bg_title_horizontal)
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
