/*
 * Shows ColorData items in a RecyclerView where position 0 is always a random tile and every other
 * position draws an outer and an inner gradient from the item's hex colours and angles. Clicking a
 * colour tile reports its position, both colour pairs and an angle through
 * onItemColorPortraitClick, and the random tile reports only its position. checkBgPosition marks a
 * position as selected and rebinds the old and new selections, so the chosen tile lifts, shows its
 * rotate badge and shows its drip view 250 ms later. ratioDefault is a single field shared by
 * every holder, not stored per item.
 */
package g3.module.libpotrait.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.viewanimator.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView

import g3.module.libpotrait.R
import g3.module.libpotrait.data.entities.ColorData

import kotlinx.android.extensions.LayoutContainer

class ColorPortraitAdapter(
    private val listPortrait: ArrayList<ColorData>,
    private val onItemColorPortraitClick: (Int, String, String, Int, String, String, Int) -> Unit,
    private val onItemRandomClick: (Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts at 0, so the first checkBgPosition call also refreshes position 0.
     */
    private var mItemPlayingPosition = 0
    /**
     * -1 means no tile is selected.
     */
    private var checkColorPosition = -1
    /**
     * Current gradient angle for clicks. It is reset to 90 whenever a non-selected tile binds or a
     * different tile is clicked.
     */
    private var ratioDefault = 90
    /**
     * Chooses whether a click steps the angle or reports the item's stored angles.
     */
    private var isClick = true

    companion object {
        const val HOLDER_COLOR = 0
        const val HOLDER_RANDOM = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type comes from getItemViewType, which gives position 0 the random layout.
        return if (viewType == HOLDER_RANDOM) {
            RandomColorHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_random_color_portrait, parent, false)
            )
        } else {
            PortraitHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_color_portrait, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return listPortrait.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The lookup runs for both view types, so the list needs an entry at position 0 even
        // though the random tile ignores it.
        val data = listPortrait[position]
        when (holder) {
            is PortraitHolder -> {
                holder.containerPortrait(data, position)
            }
            is RandomColorHolder -> {
                holder.containerRandom(position)
            }
        }
    }

    private fun scale(view: View) {
        // Press effect: shrinks the view to 95% over 100 ms, then restores it over another 100 ms.
        view.animate().scaleX(0.95f).scaleY(0.95f).alpha(1.0f).setDuration(100).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).alpha(1.0f).setDuration(100).withEndAction {

            }
        }
    }

    private fun rotate(view: View) {
        with(view) {
            // Spins the view to 360 degrees over 300 ms and then back to 0 over another 300 ms.
            animate().rotation(360f).setDuration(300).withEndAction {
                animate().rotation(0f).setDuration(300)
                    .withEndAction {
                    }
            }
        }
        Handler().postDelayed({
        },300)
    }

    inner class PortraitHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        var itemBg: ColorData? = null
        fun containerPortrait(
            item: ColorData,
            position: Int,
        ) {
            itemBg = item
            containerView.findViewById<RelativeLayout>(R.id.rlImageDefaultColorPortrait).visibility =
                View.GONE
            containerView.findViewById<RelativeLayout>(R.id.rlImageColorPortrait).visibility =
                View.VISIBLE
            setBackgroundGradient(
                item.startColorOutside,
                item.endColorOutside,
                item.rotateOutside
            )
            setBackgroundIn(
                item.startColorInner,
                item.endColorInner,
                item.rotateInner
            )
            // Holders are recycled, so the else branch resets the translation, drip view and badge
            // that a previous selected binding may have left behind.
            if (position == checkColorPosition) {
                startAnim()
                containerView.findViewById<RelativeLayout>(R.id.txtRotateColor).visibility =
                    View.VISIBLE
            } else {
                ratioDefault = 90
                containerView.findViewById<View>(R.id.viewDripDataColorApi).visibility =
                    View.GONE
                containerView.findViewById<RelativeLayout>(R.id.txtRotateColor).visibility = View.GONE
                containerView.findViewById<RelativeLayout>(R.id.rlImageColorPortrait)
                    .translationY = 0f
            }
            itemView.setOnClickListener {
                val rotateImage = containerView.findViewById<ImageView>(R.id.imgRotateImage)
                rotate(rotateImage)
                if (isClick) {
                    // While this tile is not the selected one, each click starts again from 90.
                    // The first click therefore gives 135, and further clicks on the selected tile
                    // give 180, 225, 270, then 315, which is past 270 and becomes 0, then 45.
                    if (position != checkColorPosition) {
                        ratioDefault = 90
                    }
                    // Step the gradient angle by 45 degrees, wrapping to 0 past 270
                    ratioDefault += 45
                    if (ratioDefault > 270) {
                        ratioDefault = 0
                    }
                    // The same stepped angle is sent for both the outer and the inner gradient.
                    onItemColorPortraitClick.invoke(
                        position,
                        item.startColorOutside,
                        item.endColorOutside,
                        ratioDefault,
                        item.startColorInner,
                        item.endColorInner,
                        ratioDefault
                    )
                } else {
                    // Reports the item's stored angles unchanged, then restores stepping mode for
                    // the next click.
                    onItemColorPortraitClick.invoke(
                        position,
                        item.startColorOutside,
                        item.endColorOutside,
                        item.rotateOutside,
                        item.startColorInner,
                        item.endColorInner,
                        item.rotateInner
                    )
                    isClick = true
                }

            }

        }

        /**
         * Two animators run on the same layout at once: it rises 10 dp over 200 ms while it fades
         * in over 250 ms.
         */
        private fun startAnim() {
            with(
                ViewAnimator.animate(containerView.findViewById<RelativeLayout>(R.id.rlImageColorPortrait))
                    .dp()
                    .translationY(0f, -10f)
                    .duration(200)
            ) {
                start()
            }

            with(
                ViewAnimator.animate(containerView.findViewById<RelativeLayout>(R.id.rlImageColorPortrait))
                    .alpha(0f, 1f)
                    .duration(250)
            ) {

                start()
            }
            // Before the drip view is shown, the holder is checked again, because it may have been
            // recycled or the selection may have moved during the 250 ms.
            Handler().postDelayed({
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition == checkColorPosition) {
                    containerView.findViewById<View>(R.id.viewDripDataColorApi).visibility =
                        View.VISIBLE
                }
            }, 250)
        }

        private fun setBackgroundGradient(
            startColorOutside: String,
            endColorOutside: String,
            rotateOutside: Int
        ) {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, which
            // fails the whole bind.
            val startColor = Color.parseColor(startColorOutside)
            val endColor = Color.parseColor(endColorOutside)

            var gradient = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(startColor, endColor))

            // Only 45, 90 and 180 map to an orientation. Any other angle, including the 0, 135,
            // 225 and 270 produced by clicks, keeps the TOP_BOTTOM default, so it looks the same
            // as 90.
            when(rotateOutside) {
                45 ->{
                    gradient =  GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        intArrayOf(startColor, endColor))
                }
                90 -> {
                    gradient =  GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(startColor, endColor))
                }
                180 -> {
                    gradient =  GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        intArrayOf(startColor, endColor))
                }
            }

                // Rounds the corners by 16 dp, which is 32 px at 320 dpi.
                gradient.cornerRadius = convertDpToPixel(16f, itemView.context)

            containerView.findViewById<RoundedImageView>(
                R.id.rlBackgroundGradient
            ).background = gradient

        }

        /**
         * Same angle-to-orientation mapping as setBackgroundGradient, applied to the inner colour
         * view.
         */
        private fun setBackgroundIn(
            startColorInner: String,
            endColorInner: String,
            rotateInner: Int
        ) {
            val startColor = Color.parseColor(startColorInner)
            val endColor = Color.parseColor(endColorInner)

            var gradient = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(startColor, endColor))
            when(rotateInner) {
                45 ->{
                    gradient =  GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        intArrayOf(startColor, endColor))
                }
                90 -> {
                    gradient =  GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(startColor, endColor))
                }
                180 -> {
                    gradient =  GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        intArrayOf(startColor, endColor))
                }
            }

            gradient.cornerRadius = convertDpToPixel(16f, itemView.context)

            containerView.findViewById<RelativeLayout>(R.id.imgDataColorApi).background = gradient

        }

    }

    inner class RandomColorHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun containerRandom(
            position: Int,
        ) {
            // The position is captured at bind time, and the random tile is always at 0.
            itemView.setOnClickListener {
                scale(itemView)
                onItemRandomClick.invoke(position)
            }

        }
    }

    /**
     * Same formula as UtilViewOpenApp.convertDpToPixel: dp times densityDpi/160.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        return (dp * (context.resources.displayMetrics.densityDpi / 160f))
    }

    fun checkBgPosition(position: Int) {
        // The order matters. The previous playing and selected positions are refreshed first, and
        // the new position is notified only after checkColorPosition is set, so its rebind sees it
        // as selected. Choosing the same position again notifies it up to three times.
        val previousPosition = mItemPlayingPosition
        mItemPlayingPosition = position
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition)
        }
        if (checkColorPosition != -1) {
            notifyItemChanged(checkColorPosition)
        }
        checkColorPosition = position
        notifyItemChanged(mItemPlayingPosition)
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is always the random tile, and every later position is a colour tile.
        return if (position == 0) HOLDER_RANDOM else HOLDER_COLOR
    }

}
