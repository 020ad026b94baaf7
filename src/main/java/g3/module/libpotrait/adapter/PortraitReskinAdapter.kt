/*
 * Shows a list of portrait frames in which index 0 is a default tile, index 1 is a random tile,
 * and every later index is a portrait image. Binding picks which of the three tile layouts is
 * visible from the position. The row whose index equals checkColorPosition is animated, and its
 * overlay is revealed after a delay. Taps report a null bitmap for the default tile, fire the
 * random callback for the random tile, or load urlFrames as a Bitmap for the row. checkBgPosition
 * moves the highlight, and attach and detach load and clear the frame image.
 */
package g3.module.libpotrait.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.viewanimator.ViewAnimator

import g3.module.libpotrait.R
import g3.module.libpotrait.data.entities.DataPortraitDetail

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.layout_iiem_portrait_reskin.view.*

class PortraitReskinAdapter(
    private val listPortrait: ArrayList<DataPortraitDetail>,
    val onItemPortraitClick: ((Bitmap?,Int) -> Unit),
    private val onItemClickRandomPortrait: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Index of the highlighted row. It starts at 1, so the random tile is animated before any
    // selection is made. A value of -1 stops checkBgPosition from refreshing an old highlight.
    private var checkColorPosition =1
    // Position from the previous checkBgPosition call. It starts at 0, so the first call also
    // refreshes row 0.
    private var mItemPlayingPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PortraitHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_iiem_portrait_reskin, parent, false)
        )
    }

    override fun getItemCount(): Int = listPortrait.size

    // Only PortraitHolder is bound, and it is the only holder type that onCreateViewHolder
    // creates.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = listPortrait[position]
        when (holder) {
            is PortraitHolder -> {
                holder.containerPortrait(data,position)
            }
        }
    }

    inner class PortraitHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Kept so onViewAttachedToWindow can reload the frame URL without a position.
         */
        var itemBg: DataPortraitDetail? = null
        private val handler = Handler()
        /**
         * Kept as a single instance so removeCallbacks can cancel a reveal that is still pending.
         */
        private val showOverlay = Runnable { containerView.viewPoDataApi.visibility = View.VISIBLE }
        fun containerPortrait(item: DataPortraitDetail, position: Int) {
            // A recycled holder may still have a reveal queued from its previous row; cancelling
            // it stops the overlay from appearing on the wrong item.
            handler.removeCallbacks(showOverlay)
            // Both placeholder backgrounds are reloaded on every bind, whatever the position.
            Glide.with(itemView.context)
                .load(R.drawable.custom_radius_10_portrait_reskin)
                .into(containerView.imgDefaultRe)

            Glide.with(itemView.context)
                .load(R.drawable.custom_radius_10_portrait_reskin)
                .into(containerView.imgRandomColor)
            itemBg = item
            // Position 0 is the default item, position 1 the random one, the rest are portraits
            when(position){
                0 ->{
                    containerView.rlImageDefaultPortrait.visibility = View.VISIBLE
                    containerView.rlImagePortrait.visibility = View.GONE
                    containerView.rlRandomPortrait.visibility = View.GONE
                    // The listener is replaced on each bind. The null bitmap tells the caller that
                    // the default entry was chosen.
                    containerView.rlImageDefaultPortrait.setOnClickListener {
                        onItemPortraitClick.invoke(null,position)
                    }

                }
                1 ->{
                    containerView.rlRandomPortrait.visibility = View.VISIBLE
                    containerView.rlImagePortrait.visibility = View.GONE
                    containerView.rlImageDefaultPortrait.visibility = View.GONE
                    containerView.rlRandomPortrait.setOnClickListener {
                       // The press animation and the callback start together, so the callback does
                       // not wait for the animation to finish.
                       scale(containerView.rlRandomPortrait)
                       onItemClickRandomPortrait.invoke()
                    }
                }
                else ->{
                    containerView.rlImagePortrait.visibility = View.VISIBLE
                    containerView.rlImageDefaultPortrait.visibility = View.GONE
                    containerView.rlRandomPortrait.visibility = View.GONE
                }
            }
            // For example, after checkBgPosition(5), row 5 rises 10dp and fades in, and its
            // overlay shows 250 ms later. Every other row hides the overlay and resets
            // translationY, so a recycled view does not keep the lift.
            if (position == checkColorPosition) {
                startAnim()
                startAnimA(containerView.rlImageDefaultPortrait)
                startAnimA(containerView.rlRandomPortrait)
            } else {
                containerView.viewPoDataApi.visibility = View.GONE
                containerView.rlImagePortrait.translationY = 0f
                containerView.rlImageDefaultPortrait.translationY = 0f
                containerView.rlRandomPortrait.translationY = 0f
            }

            // The bitmap loads asynchronously. onItemPortraitClick fires only in onResourceReady,
            // so there is no callback if no resource is delivered.
            itemView.setOnClickListener {
                Glide.with(itemView.context)
                    .asBitmap()
                    .load(item.urlFrames)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            onItemPortraitClick.invoke(resource, position)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }


        }
        /**
         * Shrinks the view to 95% over 100 ms, then restores full size over another 100 ms.
         */
        private fun scale(view: View) {
            view.animate().scaleX(0.95f).scaleY(0.95f).alpha(1F).setDuration(100)
                .withEndAction {
                    view.animate().scaleX(1f).scaleY(1f).alpha(1F).setDuration(100).withEndAction {
                    }
                }
        }

        /**
         * dp() makes the 10 lift in dp. The overlay reveal is posted at 250 ms, the length of the
         * fade.
         */
        private fun startAnim() {
            val view = containerView.rlImagePortrait
            ViewAnimator.animate(view).dp().translationY(0F, -10F).duration(200).start()
            ViewAnimator.animate(view).alpha(0F, 1F).duration(250).start()
            handler.postDelayed(showOverlay, 250)
        }

        /**
         * Runs the same lift and fade on the given view. Each call posts showOverlay again, so a
         * highlighted row queues it three times with the same delay.
         */
        private fun startAnimA(view: View) {
            val defaultPortrait = containerView.rlImageDefaultPortrait
            ViewAnimator.animate(view).dp().translationY(0F, -10F).duration(200).start()
            ViewAnimator.animate(view).alpha(0F, 1F).duration(250).start()
            handler.postDelayed(showOverlay, 250)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Cancels the Glide request on the portrait container when the row leaves the window.
        Glide.with(holder.itemView.context).clear(holder.itemView.rlImagePortrait)
    }


    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The cast assumes every holder is a PortraitHolder. The frame image is reloaded with the
        // show_image animation on each attach.
        holder as PortraitHolder
        Glide.with(holder.itemView.context)
            .load((holder.itemBg?.urlFrames))
            .transition(GenericTransitionOptions.with(R.anim.show_image))
            .into(holder.itemView.imgDataApi)
    }

    // Example: the highlight is 1, the last position is 0, and the call passes 4. Rows 0 and 1 are
    // refreshed, checkColorPosition becomes 4, and row 4 is refreshed, so it rebinds with the
    // animation.
    fun checkBgPosition(position: Int) {
        val previousItem = mItemPlayingPosition //get reference to previous item
        mItemPlayingPosition = position
        //Reset previous item if set
        if (previousItem != -1) {
            notifyItemChanged(previousItem)
        }
        if (checkColorPosition!= -1){
            notifyItemChanged(checkColorPosition)
        }
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)

    }


}
