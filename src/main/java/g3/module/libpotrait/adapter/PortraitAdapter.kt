/*
 * Shows portrait frames in a RecyclerView with one layout for every row. Position 0 shows a
 * default tile, position 1 a random tile, and each later position a frame image. The frame image
 * is loaded into imgDataApi with Glide when a holder attaches, using the item that binding stored
 * in itemBg. Tapping a row loads the item's urlFrames as a Bitmap and passes it to
 * onItemPortraitClick; the default tile passes null, and the random tile calls
 * onItemClickRandomPortrait instead. checkBgPosition marks one position as selected, and rebinding
 * turns that into a lift and fade animation plus an overlay shown after 250 ms.
 */
package g3.module.libpotrait.adapter

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView

import g3.module.libpotrait.R
import g3.module.libpotrait.data.entities.DataPortraitDetail

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer

class PortraitAdapter(
    private val listPortrait: ArrayList<DataPortraitDetail>,
    private val onItemPortraitClick: (Bitmap?, Int) -> Unit,
    private val onItemClickRandomPortrait: () -> Unit,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Last index passed to checkBgPosition, refreshed again when the next selection arrives.
     */
    private var mItemPlayingPosition = 0
    /**
     * Starts at 1, so the random tile shows as selected on its first bind, before checkBgPosition
     * is ever called.
     */
    private var checkColorPosition = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PortraitHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_iiem_portrait, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listPortrait.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data: DataPortraitDetail = listPortrait[position]
        // The cast holds because onCreateViewHolder creates only PortraitHolder.
        holder as PortraitHolder
        holder.containerPortrait(data, position = position)
    }


    inner class PortraitHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        var itemBg: DataPortraitDetail? = null
        /**
         * showOverlay is kept as one Runnable, so removeCallbacks can cancel an overlay that an
         * earlier bind of this recycled holder still has pending.
         */
        private val handler = Handler()
        private val showOverlay = Runnable {
            containerView.findViewById<View>(R.id.viewPoDataApi).visibility = View.VISIBLE
        }

        @SuppressLint("NotifyDataSetChanged")
        fun containerPortrait(item: DataPortraitDetail, position: Int) {
            itemBg = item
            // Cancels a pending overlay before this bind decides whether the row is selected.
            // Without this, an unselected row could still show the overlay 250 ms later.
            handler.removeCallbacks(showOverlay)

            // Position 0 is the default item, position 1 the random one
            if (position == 0) {
                containerView.findViewById<RelativeLayout>(R.id.rlImageDefaultPortrait).visibility = View.VISIBLE
                containerView.findViewById<RelativeLayout>(R.id.rlImagePortrait).visibility = View.GONE
                containerView.findViewById<RelativeLayout>(R.id.rlRandomPortrait).visibility = View.GONE
                // The default tile reports a null bitmap along with its position, which is 0.
                containerView.findViewById<RelativeLayout>(R.id.rlImageDefaultPortrait).setOnClickListener {
                    onItemPortraitClick(null, position)
                }
            } else {
                if (position == 1) {
                    containerView.findViewById<RelativeLayout>(R.id.rlRandomPortrait).visibility = View.VISIBLE
                    containerView.findViewById<RelativeLayout>(R.id.rlImagePortrait).visibility = View.GONE
                    containerView.findViewById<RelativeLayout>(R.id.rlImageDefaultPortrait).visibility = View.GONE
                    // The random tile plays the tap-scale feedback, then calls the callback with
                    // no arguments.
                    containerView.findViewById<RelativeLayout>(R.id.rlRandomPortrait)
                        .setOnClickListener {
                            val txt = containerView.findViewById<RelativeLayout>(R.id.rlRandomPortrait)
                            scale(txt)
                            onItemClickRandomPortrait.invoke()
                        }
                } else {
                    containerView.findViewById<RelativeLayout>(R.id.rlImagePortrait).visibility = View.VISIBLE
                    containerView.findViewById<RelativeLayout>(R.id.rlImageDefaultPortrait).visibility = View.GONE
                    containerView.findViewById<RelativeLayout>(R.id.rlRandomPortrait).visibility = View.GONE
                }
            }
            // The selected row animates all three tiles, although only the visible one is seen.
            // Each animation posts showOverlay, so it is queued three times with the same 250 ms
            // delay.
            if (position == checkColorPosition) {
                startAnim()
                startAnimA(containerView.findViewById<RelativeLayout>(R.id.rlImageDefaultPortrait))
                startAnimA(containerView.findViewById<RelativeLayout>(R.id.rlRandomPortrait))
            } else {
                // Resets what startAnim and startAnimA change, so a recycled holder does not keep
                // a lifted tile or the overlay.
                containerView.findViewById<View>(R.id.viewPoDataApi).visibility = View.GONE
                containerView.findViewById<RelativeLayout>(R.id.rlImagePortrait).translationY = 0F
                containerView.findViewById<RelativeLayout>(R.id.rlImageDefaultPortrait).translationY = 0F
                containerView.findViewById<RelativeLayout>(R.id.rlRandomPortrait).translationY = 0F
            }
            // Each tap starts a new Glide Bitmap load. The callback fires only when the load
            // succeeds, and with the position captured at bind time. onLoadCleared has nothing to
            // release because the bitmap is not kept here.
            itemView.setOnClickListener {
                Glide.with(itemView.context).asBitmap()
                    .load(item.urlFrames)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            onItemPortraitClick(resource, position)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })

            }
        }

        /**
         * Shrinks the view to 95% over 100 ms, then restores it over another 100 ms, as tap
         * feedback.
         */
        private fun scale(view: View) {
            view.animate().scaleX(0.95F).scaleY(0.95F).alpha(1f).setDuration(100)
                .withEndAction {
                    view.animate().scaleX(1F).scaleY(1F).alpha(1f)
                        .setDuration(100)
                        .withEndAction {}
                }
        }

        /**
         * Lifts the frame tile by 10dp over 200 ms, fades it in over 250 ms, and schedules the
         * overlay for 250 ms later.
         */
        private fun startAnim() {
            ViewAnimator
                .animate(containerView.findViewById<RelativeLayout>(R.id.rlImagePortrait))
                .dp()
                .translationY(0f, -10f)
                .duration(200)
                .start()

            ViewAnimator
                .animate(containerView.findViewById<RelativeLayout>(R.id.rlImagePortrait))
                .alpha(0f, 1f)
                .duration(250)
                .start()

            handler.postDelayed(showOverlay, 250)
        }

        /**
         * Runs the same lift and fade as startAnim on the given view, and also schedules the
         * overlay.
         */
        private fun startAnimA(view: View) {
            containerView.findViewById<RelativeLayout>(R.id.rlImageDefaultPortrait)
            ViewAnimator
                .animate(view)
                .dp()
                .translationY(0f, -10f)
                .duration(200)
                .start()

            ViewAnimator
                .animate(view)
                .alpha(0f, 1f)
                .duration(250)
                .start()
            handler.postDelayed(showOverlay, 250)
        }

    }

    /**
     * Refreshes the previous playing and selected rows, then the new one. Binding those rows moves
     * the animation and overlay to the new position.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun checkBgPosition(position: Int) {
        val previousItem = mItemPlayingPosition
        mItemPlayingPosition = position
        if (previousItem != -1) {
            notifyItemChanged(previousItem)
        }
        val previousItemColor = checkColorPosition
        if (previousItemColor != -1) {
            notifyItemChanged(previousItemColor)
        }
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        Glide.with(holder.itemView.context)
            .clear(holder.itemView.findViewById<RelativeLayout>(R.id.rlImagePortrait))
    }

    /**
     * Reloads the frame with the show_image animation each time the holder enters the window,
     * using itemBg from the latest bind. Binding happens before attach, so itemBg belongs to the
     * current position.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder as PortraitHolder

        Glide.with(holder.itemView.context).load(
            holder.itemBg?.urlFrames
        ).transition(GenericTransitionOptions.with(R.anim.show_image))
            .into(holder.itemView.findViewById<RoundedImageView>(R.id.imgDataApi))

    }

}
