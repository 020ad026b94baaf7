/*
 * Shows a RecyclerView of colour gradient swatches: position 0 is a random-colour button, and
 * every other position is a swatch painted from the two gradients of the ColorData at that index.
 * Clicks go out through the two callbacks. checkBgPosition records the chosen index in
 * checkColorPosition and rebinds the old and new items, so the chosen swatch lifts, fades in and
 * then shows its drip view. The angle sent with a swatch click comes from ratioDefault, which
 * every holder of the adapter shares and which moves in 45-degree steps.
 */
package g3.module.libpotrait.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.util.DisplayMetrics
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

import java.util.ArrayList

import kotlinx.android.extensions.LayoutContainer

class ColorPortraitReskinAdapter(
    private val listPortrait: ArrayList<ColorData>,
    private val onItemColorPortraitClick: (Int, String, String, Int, String, String, Int) -> Unit,
    private val onItemRandomClick: (Int) -> Unit,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Last index passed to checkBgPosition. Starting at 0 means the first call also refreshes the
     * random button at index 0.
     */
    private var mItemPlayingPosition = 0
    /**
     * -1 means no swatch is selected yet, and checkBgPosition skips the refresh for that value.
     */
    private var checkColorPosition = -1
    /**
     * One value shared by all holders: a click adds 45 to it, and every bind of an unselected
     * swatch sets it back to 90.
     */
    private var ratioDefault: Int = 90
    /**
     * While true, a swatch click sends the cycled ratioDefault for both gradients instead of the
     * item's stored rotateOutside and rotateInner.
     */
    private var isClick: Boolean = true


    companion object {
        const val HOLDER_COLOR = 0
        const val HOLDER_RANDOM = 1
    }

    /**
     * viewType comes from getItemViewType, so only index 0 gets the random layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == HOLDER_RANDOM) {
            return RandomColorHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_random_color_portrait_reskin,
                    parent,
                    false
                )
            )
        }



        return PortraitHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_color_portrait_reskin,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return listPortrait.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is read for both holder types, so the list needs an entry at index 0 even
        // though the random holder does not use it.
        val data = listPortrait[position]

        if (holder is PortraitHolder) {
            holder.containerPortrait(item = data, position)
        } else if (holder is ColorPortraitReskinAdapter.RandomColorHolder) {
            holder.containerRandom(position)
        }
    }

    inner class PortraitHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        var itemBg: ColorData? = null
        private val dripHandler = Handler()

        @SuppressLint("NotifyDataSetChanged")
        fun containerPortrait(item: ColorData, position: Int) {
            itemBg = item
            // The default-colour layout is always hidden here, and the swatch layout is always
            // shown.
            containerView.findViewById<RelativeLayout>(R.id.rlImageDefaultColorPortrait).visibility = View.GONE
            containerView.findViewById<RelativeLayout>(R.id.rlImageColorPortrait).visibility = View.VISIBLE
            setBackgroundGradient(
                startColor = item.startColorOutside,
                endColor = item.endColorOutside,
                ratio = item.rotateOutside
            )
            setBackgroundIn(
                startColor = item.startColorInner,
                endColor = item.endColorInner,
                ratio = item.rotateInner
            )

            // A recycled holder may still carry the selected look from another index. The else
            // branch cancels any pending drip runnable, hides the drip and resets the lift, so
            // only the selected index keeps them.
            if (position == checkColorPosition) {
                startAnim()
                containerView.findViewById<RelativeLayout>(R.id.txtRotateColor).visibility = View.VISIBLE
            } else {
                dripHandler.removeCallbacksAndMessages(null)
                containerView.findViewById<View>(R.id.viewDripDataColorApi).visibility = View.GONE
                ratioDefault = 90
                containerView.findViewById<RelativeLayout>(R.id.txtRotateColor).visibility = View.GONE
                containerView.findViewById<RelativeLayout>(R.id.rlImageColorPortrait)
                    .translationY = 0F
            }

            itemView.setOnClickListener {

                val img = containerView.findViewById<ImageView>(R.id.imgRotateImage)

                // The rotate icon spins on every tap, whichever branch runs below.
                rotate(img)
                if (isClick) {
                    // position is captured at bind time. Tapping a swatch other than the selected
                    // one restarts the cycle from 90.
                    if (position != checkColorPosition) {
                        ratioDefault = 90
                    }
                    // Trace: the first tap on a new swatch gives 135. Further taps give 180, 225
                    // and 270, then 315 is over 270 and wraps to 0, then 45, 90 and so on.
                    ratioDefault += 45
                    if (ratioDefault > 270) {
                        ratioDefault = 0
                    }
                    // The same angle is sent for both the outer and the inner gradient.
                    onItemColorPortraitClick(
                        position,
                        item.startColorOutside,
                        item.endColorOutside,
                        ratioDefault,
                        item.startColorInner,
                        item.endColorInner,
                        ratioDefault
                    )
                } else {
                    onItemColorPortraitClick(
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
         * Lifts the swatch by 10dp over 200 ms and fades it in over 250 ms, then shows the drip
         * view 250 ms later. Posting through dripHandler lets a later unselected bind cancel the
         * drip.
         */
        private fun startAnim() {
            ViewAnimator
                .animate(containerView.findViewById<RelativeLayout>(R.id.rlImageColorPortrait))
                .dp()
                .translationY(0f, -10f)
                .duration(200)
                .start()

            ViewAnimator
                .animate(containerView.findViewById<RelativeLayout>(R.id.rlImageColorPortrait))
                .alpha(0f, 1f)
                .duration(250)
                .start()

            // Handler() takes the Looper of the thread that creates the holder, which is the main
            // thread, as for binding.
            dripHandler.postDelayed({

                containerView.findViewById<View>(R.id.viewDripDataColorApi).visibility = View.VISIBLE
            }, 250)
        }

        /**
         * Color.parseColor throws IllegalArgumentException on a string it cannot parse. Only 90,
         * 180 and 45 pick an orientation. Any other ratio, such as 0, 135 or 270, keeps the
         * TOP_BOTTOM start value, which is the same as the 90 case.
         */
        private fun setBackgroundGradient(startColor: String, endColor: String, ratio: Int) {
            val colorStart = Color.parseColor(startColor)
            val colorEnd = Color.parseColor(endColor)

            var gradient = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(colorStart, colorEnd)
            )
            when (ratio) {
                90 -> {
                    gradient =
                        GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            intArrayOf(colorStart, colorEnd)
                        )
                }
                180 -> {
                    gradient = GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        intArrayOf(colorStart, colorEnd)
                    )
                }
                45 -> {
                    gradient = GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        intArrayOf(colorStart, colorEnd)
                    )
                }
            }
            // The 16dp radius goes through convertDpToPixel, so the corners match across screen
            // densities.
            gradient.cornerRadius = convertDpToPixel(16F, itemView.context)
            containerView.findViewById<RoundedImageView>(R.id.rlBackgroundGradient)
                .background = gradient
        }

        /**
         * Uses the same angle-to-orientation mapping as setBackgroundGradient, but for the inner
         * gradient, and puts the result on imgDataColorApi.
         */
        private fun setBackgroundIn(startColor: String, endColor: String, ratio: Int) {
            val colorStart = Color.parseColor(startColor)
            val colorEnd = Color.parseColor(endColor)
            var gradient = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(colorStart, colorEnd)
            )
            when (ratio) {
                90 -> {
                    gradient =
                        GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            intArrayOf(colorStart, colorEnd)
                        )
                }
                180 -> {
                    gradient = GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        intArrayOf(colorStart, colorEnd)
                    )
                }
                45 -> {
                    gradient = GradientDrawable(
                        GradientDrawable.Orientation.TL_BR,
                        intArrayOf(colorStart, colorEnd)
                    )
                }
            }
            gradient.cornerRadius = convertDpToPixel(16F, itemView.context)
            containerView.findViewById<RelativeLayout>(R.id.imgDataColorApi).background =
                gradient
        }

    }

    inner class RandomColorHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun containerRandom(position: Int) {
            // Since getItemViewType gives this holder only index 0, the position passed on is 0.
            itemView.setOnClickListener {

                scale(itemView)
                onItemRandomClick(position)

            }
        }
    }

    /**
     * Shrinks the view to 95% over 100 ms, then restores it over another 100 ms, as tap feedback.
     * Alpha stays at 1 in both steps.
     */
    private fun scale(view: View) {
        view.animate()
            .scaleX(0.95F)
            .scaleY(0.95F)
            .alpha(1f)
            .setDuration(100)
            .withEndAction {
                view.animate()
                    .scaleX(1F)
                    .scaleY(1F)
                    .alpha(1f)
                    .setDuration(100)
                    .withEndAction {
                    }
            }
    }

    /**
     * Spins the view to 360 degrees over 300 ms, then back to 0 over another 300 ms, so it ends
     * where it started.
     */
    private fun rotate(view: View) {
        view.animate().rotation(360F).setDuration(300).withEndAction {
            view.animate().rotation(0F).setDuration(300).withEndAction { }
        }
        Handler().postDelayed({

        }, 300)
    }

    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // densityDpi is converted to Float, so the factor keeps its fraction. 16dp gives
        // 48px at 480dpi (factor 3), and 42px at 420dpi (factor 2.625).
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Refreshes the previously playing item, then the previously selected one, then the new one.
     * Both fields get the same value on each call, so after the first call they name the same
     * index. Example: on the first call with 4, indexes 0 and 4 are refreshed (checkColorPosition
     * is still -1). A later call with 6 refreshes 4 twice and then 6, and the rebind of 6 runs
     * startAnim.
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

    /**
     * Only index 0 is the random button, and every later index is a colour swatch.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            HOLDER_RANDOM
        } else {
            HOLDER_COLOR
        }
    }


}
