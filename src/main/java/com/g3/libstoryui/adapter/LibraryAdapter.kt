/*
 * Displays a list of ImageLib images in RecyclerView rows, loading each image from its path with
 * Glide. Tapping a row reports the bound position to onItemClick and plays a short
 * shrink-and-restore animation on that row.
 */
package com.g3.libstoryui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.g3.libstoryui.R
import com.g3.libstoryui.data.ImageLib

import kotlinx.android.extensions.LayoutContainer

class LibraryAdapter(
    private val listLib: ArrayList<ImageLib>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return LibHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_lib, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return listLib.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val lib = listLib[position]
        // The cast holds because onCreateViewHolder only ever creates LibHolder instances.
        val libHolder = holder as LibHolder
        libHolder.container(lib, position)
    }

    inner class LibHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        /**
         * Called from onBindViewHolder on every bind, so a recycled row gets both its new image
         * and a click listener that carries the new position.
         */
        fun container(item: ImageLib, position: Int) {
            Glide
                .with(itemView.context)
                .load(item.path)
                .into(itemView.findViewById<ImageView>(R.id.imgLib))
            listener(position)
        }

        private fun listener(position: Int) {
            // Assigning the listener again on each bind replaces the previous one, so a row never
            // reports a stale position.
            itemView.setOnClickListener {
                onItemClick(position)
                scale()
            }
        }

        /**
         * Shrinks the row to 90% over 100 ms and then, in the end action, restores it to full size
         * over another 100 ms. Alpha stays at 1 in both phases, so only the scale changes.
         */
        private fun scale() {
            val holder = this
            containerView.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .alpha(1f)
                .setDuration(100)
                .withEndAction {
                    holder.containerView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(100)
                        .withEndAction {

                        }
                }
        }
    }
}
