/*
 * Shows a list of folder names, each labelled in Vietnamese or English according to the device
 * language, and highlights one selected row. checkFolderPosition moves the highlight: it stores
 * the new position and asks the old and new rows to rebind. Binding the highlighted row calls
 * scrollPosition on the listener. Each row's click reports its position and title through
 * folderClick. setOnFolderClick must be called before rows bind, or these callbacks are silently
 * skipped.
 */
package g3.module.exposure.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import g3.lib.doubleexposure.data.entities.FolderNameHorizontal
import g3.module.exposure.R

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer

class FolderBackgroundAdapter(private val listFolderName: ArrayList<FolderNameHorizontal>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row that binds with the highlight colour and a visible llViewItem; starting at 0 highlights
     * the first row before any selection is made.
     */
    private var checkColorPosition = 0
    /**
     * Previous selection, kept so checkFolderPosition can rebind that row; a value of -1 is
     * treated as no row and its notify is skipped.
     */
    private var mItemPlayingPosition = 0
    private var folderAdapterListener: FolderAdapterListener? = null
    private var title: String = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_folder_over_double_exposure, parent, false)
        return FolderHolder(view)
    }

    override fun getItemCount(): Int {
        return listFolderName.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates FolderHolder.
        val folderName = listFolderName[position]
        (holder as FolderHolder).containerFolder(folderName, position)
    }

    fun setOnFolderClick(callback: FolderAdapterListener) {
        folderAdapterListener = callback
    }

    /**
     * Example: the selection is at 2 and this is called with 5; row 2 is notified through both
     * fields and row 5 once, so row 2 returns to grey and row 5 turns highlighted.
     */
    fun checkFolderPosition(position: Int) {
        val oldItemPlayingPosition = mItemPlayingPosition
        mItemPlayingPosition = position
        if (oldItemPlayingPosition != -1) {
            notifyItemChanged(oldItemPlayingPosition)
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

        fun containerFolder(item: FolderNameHorizontal, position: Int) {
            if (Locale.getDefault().language == "vi") {
                containerView!!.findViewById<TextView>(R.id.txtFolder).text = item.nameVi
            } else {
                containerView!!.findViewById<TextView>(R.id.txtFolder).text = item.nameEn
            }
            // Runs on every bind of the highlighted row, including rebinds from
            // notifyDataSetChanged, so scrollPosition may fire repeatedly for the same position.
            if (position == checkColorPosition) {
                folderAdapterListener?.scrollPosition(position)
                containerView!!.findViewById<TextView>(R.id.txtFolder).setTextColor(itemView.context.resources.getColor(R.color.colorSaveFile_d))
                containerView!!.findViewById<LinearLayout>(R.id.llViewItem).visibility = View.VISIBLE
            } else {
                containerView!!.findViewById<LinearLayout>(R.id.llViewItem).visibility = View.GONE
                containerView!!.findViewById<TextView>(R.id.txtFolder).setTextColor(itemView.context.resources.getColor(R.color.color_6B7984))
            }
            // The click listener is reattached on every bind because holders are reused; the
            // lambda captures the position and title current at bind time.
            listener(position, item.title)
        }

        private fun listener(position: Int, item: String) {
            itemView.setOnClickListener {
                title = item
                folderAdapterListener?.folderClick(position, item)

            }
        }

    }

    interface FolderAdapterListener {
        fun folderClick(position: Int, item: String)
        fun scrollPosition(position: Int)
    }

    /**
     * Rebinds every row after storing the name; the highlight still follows checkColorPosition,
     * not this name.
     */
    fun setItemPlayingPosition(name: String) {
        title = name
        notifyDataSetChanged()
    }
}
