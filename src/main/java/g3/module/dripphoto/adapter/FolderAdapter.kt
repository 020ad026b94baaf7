/*
 * Shows the background folders' names as a strip, marks one as selected and passes taps to the
 * FolderAdapterListener set through setOnFolderClick. The screen can move the mark by index with
 * checkFolderPosition, or by folder title with setItemPlayingPosition, which goes through the same
 * method. Each move redraws every row.
 */
package g3.module.dripphoto.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.module.dripphoto.R
import g3.module.dripphoto.data.entities.FolderNameHorizontal
import java.util.Locale

/**
 * The background folder names (Vietnamese on a Vietnamese device, English elsewhere). A click
 * reports the folder and asks to bring it into view.
 */
open class FolderAdapter(private val list: ArrayList<FolderNameHorizontal>) : RecyclerView.Adapter<FolderAdapter.ViewHolder>() {
    interface FolderAdapterListener {
        fun folderClick(position: Int, item: String)
        fun scrollPosition(position: Int)
    }

    private var listener: FolderAdapterListener? = null
    /**
     * Index of the marked folder; it starts at 0, and setItemPlayingPosition can set it to -1,
     * which matches no row.
     */
    private var selected = 0

    fun setOnFolderClick(listener: FolderAdapterListener) {
        this.listener = listener
    }

    fun checkFolderPosition(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    /**
     * Selects the folder with this title; an unknown title selects none.
     */
    fun setItemPlayingPosition(title: String) {
        // indexOfFirst gives -1 for an unknown title and the first match when titles repeat.
        checkFolderPosition(list.indexOfFirst { it.title == title })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_folder_drip, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // The device language is read on every bind, so the choice between nameVi and nameEn
        // follows the locale in force at that redraw.
        holder.name.text = if (Locale.getDefault().language == "vi") item.nameVi else item.nameEn
        holder.itemView.isSelected = position == selected
        holder.itemView.setOnClickListener {
            // folderClick receives the folder's title, which is the name its images carry, and
            // then scrollPosition receives the same index; both read adapterPosition at tap time.
            listener?.folderClick(holder.adapterPosition, item.title)
            listener?.scrollPosition(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.txtFolderDrip)
    }
}
