/*
 * Shows a list of ImageLib entries as rounded thumbnails that Glide loads from each item's path.
 * Tapping a row reports its bind-time position to onItemClick. It also plays a short press
 * animation that shrinks the view to 90% and then springs it back.
 */
package g3.module.homesquareblur.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import g3.module.homesquareblur.R
import g3.module.homesquareblur.data.entities.ImageLib
import kotlinx.android.extensions.LayoutContainer

class LibraryAdapter(
    private val listLib: ArrayList<ImageLib>,
    private val onItemClick: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return LibHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_lib,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return listLib.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = listLib[position]
        (holder as LibHolder).container(data, position)
    }

    inner class LibHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun container(item: ImageLib, position: Int) {
            Glide.with(containerView.context).load(item.path)
                .into(containerView.findViewById<RoundedImageView>(R.id.imgLib))
            listener(position)

        }

        private fun listener(position: Int) {
            // Setting the listener on each bind replaces the old one, so recycled views report
            // their current position.
            containerView.setOnClickListener {
                onItemClick(position)
                scale()
            }
        }

        private fun scale() {
            // Two 100ms phases run back to back, with the shrink's end action starting the
            // restore, so a tap animates for about 200ms in total. Alpha stays at 1 throughout.
            containerView.animate()
                .scaleX(0.9f)
                .scaleY(0.9f)
                .alpha(1f).setDuration(100)
                .withEndAction {
                    containerView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f).setDuration(100)
                        .withEndAction {}

                }
        }
    }
}
