/*
 * Renders a horizontal strip of folder titles from an ArrayList of FolderNameHorizontal, choosing
 * nameVi or nameEn by the default locale's language. One row at a time is highlighted with an
 * accent colour and a visible indicator view, based on checkColorPosition. Clicks pass the
 * folder's title to FolderAdapterListener.folderClick without changing the highlight, and the
 * highlight moves only when checkFolderPosition is called.
 */
package g3.module.modulesky.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import g3.module.modulesky.R
import g3.module.modulesky.data.entities.FolderNameHorizontal

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_folder_horizontal_module_filter_new_v1_reskin.view.*

class FolderOverlayAdapterHorizontal(private val listFolderName: ArrayList<FolderNameHorizontal>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mItemPlayingPosition: Int = 0
    // Initial value 0 means the first entry appears highlighted as soon as the list is bound.
    private var checkColorPosition = 0
    private var folderAdapterListener: FolderAdapterListener? = null
    private var title: String = ""

    companion object {
        const val LANGUAGE_VI = "vi"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FolderHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_folder_horizontal_module_filter_new_v1_reskin, parent, false),
        )
    }

    override fun getItemCount(): Int {
        return listFolderName.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currItem = listFolderName[position]
        (holder as FolderHolder).containerFolder(currItem, position)
    }

    fun setOnFolderClick(callback: FolderAdapterListener) {
        this.folderAdapterListener = callback
    }

    fun setItemPlayingPosition(name: String) {
        title = name
        notifyDataSetChanged()
    }

    // The previous positions are notified first, while checkColorPosition still holds the old
    // index, so that row is redrawn unhighlighted; e.g. going from 0 to 3 rebinds rows 0 and 3.
    fun checkFolderPosition(position: Int) {
        val oldPlayingPosition = mItemPlayingPosition
        mItemPlayingPosition = position
        if (oldPlayingPosition != -1) {
            notifyItemChanged(oldPlayingPosition)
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

        private val plainBackground = itemView.ctView.background

        fun containerFolder(item: FolderNameHorizontal, position: Int) {
            // Compares just the language part of the locale, so every Vietnamese region gets
            // nameVi and every other language gets nameEn.
            if (Locale.getDefault().language == LANGUAGE_VI) {
                itemView.txtFolder.text = item.nameVi
            } else {
                itemView.txtFolder.text = item.nameEn
            }
            // Called again each time the highlighted row is rebound, so the listener may receive
            // scrollPosition repeatedly for the same index.
            if (position == checkColorPosition) {
                folderAdapterListener?.scrollPosition(position)
                itemView.txtFolder.setTextColor(itemView.context.resources.getColor(R.color.color_F66F4D))
                itemView.llViewItem.visibility = View.VISIBLE
            } else {
                itemView.txtFolder.setTextColor(itemView.context.resources.getColor(R.color.color_6B7984))
                itemView.llViewItem.visibility = View.GONE
                itemView.ctView.background = plainBackground
            }
            // Re-registering the click listener on every bind keeps the captured position and
            // title in step with recycled views.
            listener(position, item.title)
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        private fun listener(position: Int, item: String) {
            itemView.setOnClickListener {
                // The tapped row's background is swapped immediately, while its colour and
                // indicator stay as they are until checkFolderPosition triggers a rebind.
                itemView.ctView.background = itemView.context.resources.getDrawable(R.drawable.custom_bg_title_horizontal_sky)
                title = item
                folderAdapterListener?.folderClick(position, item)
            }
        }
    }

    interface FolderAdapterListener {
        fun folderClick(position: Int, item: String)
        fun scrollPosition(position: Int)
    }
}
