/*
 * Shows a RecyclerView list of feature entries, where mPositionMain picks the row layout: a value
 * of 1 inflates the main-feature row and any other value inflates the top-feature row. Both row
 * kinds show index, name, a color drawable and images from UIHomeFeatureModel, and they report
 * taps through onClickFeature. Top-feature rows whose model has mCanApplyAnim set wait 200 ms
 * after binding and then run a four-step slide. In each step one float sets the translationX of
 * the divider and both labels, and also the width of the before layout. The four ValueAnimators
 * and their listeners are adapter-level fields, so every holder shares them, and cancelAnimation
 * clears them before a row's content is set again.
 */
package g3.module.libfeature

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.viewanimator.ViewAnimator

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.extensions.LayoutContainer

/**
 * mListFeature is read by position on every bind, so its size must stay in step with what the
 * adapter has been told. onClickFeature receives the model of the tapped row.
 */
class UIHomeMainUIAdapter(
    private var mListFeature: ArrayList<UIHomeFeatureModel>,
    private var mPositionMain: Int,
    private val onClickFeature: (UIHomeFeatureModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts true, so the first top-feature bind stops any animator chain. setCheckAnim(true)
     * re-arms this one-shot reset.
     */
    private var mCheckAnim = true
    /**
     * One animator per slide step, kept on the adapter rather than the holder. Cancelling from any
     * row therefore stops a chain that another row started.
     */
    private var mAnimator: ValueAnimator? = null
    private var mAnimator2: ValueAnimator? = null
    private var mAnimator3: ValueAnimator? = null
    private var mAnimator4: ValueAnimator? = null
    /**
     * End listeners that link step 1 to 2, 2 to 3 and 3 to 4. The fourth has no overrides.
     */
    private var mAnimatorListenerAdapter: AnimatorListenerAdapter? = null
    private var mAnimatorListenerAdapter2: AnimatorListenerAdapter? = null
    private var mAnimatorListenerAdapter3: AnimatorListenerAdapter? = null
    private var mAnimatorListenerAdapter4: AnimatorListenerAdapter? = null


    /**
     * viewType is ignored, so every row in one adapter instance gets the same holder type, chosen
     * only by mPositionMain.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (mPositionMain == 1) {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.g3_gif_module_home_layout_item_mainfeature, parent, false)
            MainFeatureVH(inflate)
        } else {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.g3_gif_module_home_layout_item_feature, parent, false)
            TopFeatureVH(inflate)
        }
    }

    /**
     * The when has no else branch, because onCreateViewHolder only ever builds these two holder
     * types.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val featureModel = mListFeature[position]

        when (holder) {
            is MainFeatureVH -> {
                holder.containerMainFeature(featureModel)
            }
            is TopFeatureVH -> {
                holder.containerTopFeature(featureModel, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return mListFeature.size
    }

    /**
     * Passing true makes the next top-feature bind cancel all four shared animators once before it
     * fills its row.
     */
    fun setCheckAnim(check: Boolean) {
        mCheckAnim = check
    }

    inner class MainFeatureVH(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * Fills a main-feature row: it loads the first icon image, sets the color circle, the
         * index and the name, and wires the tap.
         */
        fun containerMainFeature(featureModel: UIHomeFeatureModel) {
            val imgTop = containerView.findViewById<de.hdodenhof.circleimageview.CircleImageView>(
                R.id.g3ItemMainFeatureImgCircle
            )
            val imgTool =
                containerView.findViewById<ImageView>(R.id.g3ItemMainFeatureImgFeature)
            UIHomeImageUtil().setImage(
                itemView.context,
                imgTool,
                featureModel.mIconImageFirst
            )
            // mColorNumber is used as a drawable resource id, and mNameFeature below as a string
            // resource id.
            imgTop.setImageDrawable(itemView.context.getDrawable(featureModel.mColorNumber))
            containerView.findViewById<TextView>(R.id.g3ItemMainFeatureTvIndex).text =
                featureModel.mIndex.toString()
            containerView.findViewById<TextView>(R.id.g3ItemMainFeatureTvName).text =
                itemView.context.getString(featureModel.mNameFeature)
            containerView.findViewById<LinearLayout>(R.id.g3ItemMainFeatureLayoutFather)
                .setOnClickListener {
                    // The press scales the row 1 to 0.8 to 1 over 300 ms. The callback on the next
                    // line runs right away and does not wait for the animation to finish.
                    ViewAnimator.animate(containerView.findViewById(R.id.g3ItemMainFeatureLayoutFather))
                        .scale(1F, 0.8F, 1F)
                        .accelerate()
                        .duration(300)
                        .start()

                    onClickFeature(featureModel)
                }

        }
    }

    inner class TopFeatureVH(itemView: View) : RecyclerView.ViewHolder(itemView),
        LayoutContainer {
        override val containerView: View
            get() = itemView

        private val handler: Handler = Handler(Looper.getMainLooper())

        /**
         * Binds a top-feature row in this order: optional one-time cancel, click listener, reset
         * visibility, images and texts, then either schedule the slide or set the resting layout.
         */
        fun containerTopFeature(featureModel: UIHomeFeatureModel, position: Int) {
            if (mCheckAnim) {
                cancelAnimation()
                mCheckAnim = false
            }


            // The click listener is set again on every bind, so a recycled row reports its current
            // model and not the one it showed before.
            listener(featureModel)

            // These views are forced visible because a recycled holder may have been made
            // invisible by the non-animated branch below.
            containerView.findViewById<View>(R.id.g3ItemFeatureDivider).visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.g3ItemFeatureTvBefore).visibility =
                View.VISIBLE
            containerView.findViewById<TextView>(R.id.g3ItemFeatureTvAfter).visibility =
                View.VISIBLE
            containerView.findViewById<LinearLayout>(R.id.g3ItemFeatureLayoutBefore).visibility =
                View.VISIBLE

            UIHomeImageUtil().setImage(
                itemView.context,
                containerView.findViewById(R.id.g3ItemFeatureImgBefore),
                featureModel.mImageBefore
            )

            UIHomeImageUtil().setImage(
                itemView.context,
                containerView.findViewById(R.id.g3ItemFeatureImgAfter),
                featureModel.mImageAfter
            )

            containerView.findViewById<CircleImageView>(R.id.g3ItemFeatureImgCircle)
                .setImageDrawable(itemView.context.getDrawable(featureModel.mColorNumber))
            containerView.findViewById<TextView>(R.id.g3ItemFeatureTvIndex).text =
                featureModel.mIndex.toString()
            containerView.findViewById<TextView>(R.id.g3ItemFeatureTvName).text =
                itemView.context.getString(featureModel.mNameFeature)

            // Drops any slide still waiting from an earlier bind of this holder. Without this, a
            // recycled row could start animating with stale views after it was rebound.
            handler.removeCallbacksAndMessages(null)
            if (featureModel.mCanApplyAnim) {
                // The shared animators are stopped before a new chain begins, so only one slide
                // chain is driving views at a time.
                cancelAnimation()
                // The slide starts 200 ms after binding. The handler runs on the main looper, so
                // the views are touched on the UI thread.
                handler.postDelayed({
                    slideDiv(
                        containerView.findViewById<View>(R.id.g3ItemFeatureDivider),
                        containerView.findViewById<TextView>(R.id.g3ItemFeatureTvBefore),
                        containerView.findViewById<TextView>(R.id.g3ItemFeatureTvAfter),
                        containerView.findViewById<LinearLayout>(R.id.g3ItemFeatureLayoutBefore),
                        itemView.context
                    )

                }, 200)
            } else {
                // Items without the animation keep their texts hidden and are placed at the
                // resting state: an offset of 100 dp and a before-layout width of 100 dp, the same
                // values the slide starts from and ends on.
                cancelAnimation()
                containerView.findViewById<View>(R.id.g3ItemFeatureDivider).visibility =
                    View.INVISIBLE
                containerView.findViewById<TextView>(R.id.g3ItemFeatureTvBefore).visibility =
                    View.INVISIBLE
                containerView.findViewById<TextView>(R.id.g3ItemFeatureTvAfter).visibility =
                    View.INVISIBLE

                containerView.findViewById<View>(R.id.g3ItemFeatureDivider).translationX =
                    dpToPx(100F, itemView.context)

                containerView.findViewById<TextView>(R.id.g3ItemFeatureTvBefore).translationX =
                    dpToPx(100F, itemView.context)

                containerView.findViewById<TextView>(R.id.g3ItemFeatureTvAfter).translationX =
                    dpToPx(100F, itemView.context)


                containerView.findViewById<LinearLayout>(R.id.g3ItemFeatureLayoutBefore).visibility =
                    View.VISIBLE
                // The width is truncated to whole pixels. For example, 100 dp at density 2.0 gives
                // 200.0 px, which becomes a width of 200.
                containerView.findViewById<LinearLayout>(R.id.g3ItemFeatureLayoutBefore).layoutParams.width=dpToPx(100F, itemView.context).toInt()
                containerView.findViewById<LinearLayout>(R.id.g3ItemFeatureLayoutBefore).requestLayout()


            }


        }

        /**
         * Scales the row 1 to 0.8 to 1 over 300 ms on each tap and calls onClickFeature with the
         * model bound at that time.
         */
        private fun listener(featureModel: UIHomeFeatureModel) {
            containerView.findViewById<LinearLayout>(R.id.llLibUIItemTopFeature)
                .setOnClickListener {
                    ViewAnimator.animate(containerView.findViewById(R.id.llLibUIItemTopFeature))
                        .scale(1F, 0.8F, 1F)
                        .accelerate()
                        .duration(300)
                        .start()
                    onClickFeature(featureModel)
                }
        }

        /**
         * Listeners are removed before end() is called. end() jumps to the final value and fires
         * onAnimationEnd, and with listeners still attached it would write to views and start the
         * next step.
         */
        private fun cancelAnimation() {
            mAnimator?.removeAllUpdateListeners()
            mAnimator2?.removeAllUpdateListeners()
            mAnimator3?.removeAllUpdateListeners()
            mAnimator4?.removeAllUpdateListeners()

            mAnimator?.removeAllListeners()
            mAnimator2?.removeAllListeners()
            mAnimator3?.removeAllListeners()
            mAnimator4?.removeAllListeners()
            mAnimator?.pause()
            mAnimator2?.pause()
            mAnimator3?.pause()
            mAnimator4?.pause()

            mAnimator?.end()
            mAnimator2?.end()
            mAnimator3?.end()
            mAnimator4?.end()

            mAnimator?.cancel()
            mAnimator2?.cancel()
            mAnimator3?.cancel()
            mAnimator4?.cancel()

        }

        // Each step's listener starts the next slide step once the current one ends.
        fun setSlideDivListener(
            divider: View,
            tvBefore: TextView,
            tvAfter: TextView,
            llFutureAfter: LinearLayout,
            context: Context
        ) {
            // Fields are replaced on each call, so only the latest chain's listener is held. It
            // runs slideDiv2 with the same views and context captured here.
            mAnimatorListenerAdapter = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    slideDiv2(
                        divider,
                        tvBefore,
                        tvAfter,
                        llFutureAfter,
                        context
                    )
                }
            }
        }

        fun setSlideDiv2Listener(
            divider: View,
            tvBefore: TextView,
            tvAfter: TextView,
            llFutureAfter: LinearLayout,
            context: Context
        ) {
            // When step 2 (50 to 80 dp) ends, step 3 starts with the same captured views.
            mAnimatorListenerAdapter2 = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)


                    slideDiv3(
                        divider,
                        tvBefore,
                        tvAfter,
                        llFutureAfter,
                        context
                    )

                }
            }
        }

        fun setSlideDiv3Listener(
            divider: View,
            tvBefore: TextView,
            tvAfter: TextView,
            llFutureAfter: LinearLayout,
            context: Context
        ) {
            // When step 3 (80 to 10 dp) ends, step 4 starts.
            mAnimatorListenerAdapter3 = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)


                    slideDiv4(
                        divider,
                        tvBefore,
                        tvAfter,
                        llFutureAfter,
                        context
                    )

                }
            }
        }

        fun setSlideDiv4Listener(
            divider: View,
            tvBefore: TextView,
            tvAfter: TextView,
            llFutureAfter: LinearLayout,
            context: Context
        ) {
            // This adapter overrides nothing, so the end of step 4 starts nothing further. The
            // chain runs once per scheduled slide and stops at 100 dp.
            mAnimatorListenerAdapter4 = object : AnimatorListenerAdapter() {

            }
        }

        /**
         * Step 1 moves the views from 100 dp to 50 dp over 1000 ms. The whole chain goes 100, 50,
         * 80, 10, 100 dp and takes about 4 seconds after the 200 ms delay.
         */
        fun slideDiv(
            divider: View, tvBefore: TextView, tvAfter: TextView,
            llFutureAfter: LinearLayout,
            context: Context
        ) {
            // The update lambda reads the field and not its animation argument. Clearing the old
            // animator's update listeners first stops it from writing the new animator's values.
            if (mAnimator != null) {
                mAnimator!!.removeAllUpdateListeners()
            }
            mAnimator = ValueAnimator.ofFloat(dpToPx(100F, context), dpToPx(50F, context))
            mAnimator!!.duration = 1000
            mAnimator!!.addUpdateListener { animation ->
                divider.translationX = mAnimator!!.animatedValue as Float
                tvBefore.translationX = mAnimator!!.animatedValue as Float
                tvAfter.translationX = mAnimator!!.animatedValue as Float

                // The before layout's width in pixels follows the same value as the offset. At
                // density 2.0, the start of 100 dp gives an offset of 200 px and a width of 200.
                llFutureAfter.layoutParams.width = getWidth(mAnimator!!)
                llFutureAfter.requestLayout()
            }
            // The end listener is built before it is attached, because addListener receives
            // whatever the field holds at that moment.
            setSlideDivListener(divider, tvBefore, tvAfter, llFutureAfter, context)
            mAnimator!!.addListener(mAnimatorListenerAdapter)
            mAnimator!!.start()
        }

        fun slideDiv2(
            divider: View, tvBefore: TextView, tvAfter: TextView,
            llFutureAfter: LinearLayout,
            context: Context
        ) {
            if (mAnimator2 != null) {
                mAnimator2!!.removeAllUpdateListeners()
            }

            // Step 2 moves the views back out from 50 dp to 80 dp, which widens the layout again.
            mAnimator2 = ValueAnimator.ofFloat(dpToPx(50F, context), dpToPx(80F, context))
            mAnimator2!!.duration = 1000
            mAnimator2!!.addUpdateListener {
                divider.translationX = mAnimator2!!.animatedValue as Float
                tvBefore.translationX = mAnimator2!!.animatedValue as Float
                tvAfter.translationX = mAnimator2!!.animatedValue as Float

                llFutureAfter.layoutParams.width = getWidth(mAnimator2!!)
                llFutureAfter.requestLayout()
            }
            setSlideDiv2Listener(divider, tvBefore, tvAfter, llFutureAfter, context)
            mAnimator2!!.addListener(mAnimatorListenerAdapter2)
            mAnimator2!!.start()
        }

        fun slideDiv3(
            divider: View, tvBefore: TextView, tvAfter: TextView,
            llFutureAfter: LinearLayout,
            context: Context
        ) {
            if (mAnimator3 != null) {
                mAnimator3!!.removeAllUpdateListeners()
            }

            // Step 3 is the deepest slide, from 80 dp down to 10 dp. At density 3.0 the width
            // shrinks from 240 px to 30 px.
            mAnimator3 = ValueAnimator.ofFloat(dpToPx(80F, context), dpToPx(10F, context))
            mAnimator3!!.duration = 1000
            mAnimator3!!.addUpdateListener { animation ->
                divider.translationX = mAnimator3!!.animatedValue as Float
                tvBefore.translationX = mAnimator3!!.animatedValue as Float
                tvAfter.translationX = mAnimator3!!.animatedValue as Float

                llFutureAfter.layoutParams.width = getWidth(mAnimator3!!)
                llFutureAfter.requestLayout()
            }

            setSlideDiv3Listener(divider, tvBefore, tvAfter, llFutureAfter, context)
            mAnimator3!!.addListener(mAnimatorListenerAdapter3)
            mAnimator3!!.start()
        }

        fun slideDiv4(
            divider: View, tvBefore: TextView, tvAfter: TextView,
            llFutureAfter: LinearLayout,
            context: Context
        ) {
            if (mAnimator4 != null) {
                mAnimator4!!.removeAllUpdateListeners()
            }

            // Step 4 returns the views from 10 dp to 100 dp, the same resting offset and width
            // that the non-animated branch sets.
            mAnimator4 = ValueAnimator.ofFloat(dpToPx(10F, context), dpToPx(100F, context))
            mAnimator4!!.duration = 1000
            mAnimator4!!.addUpdateListener { animation ->
                divider.translationX = mAnimator4!!.animatedValue as Float
                tvBefore.translationX = mAnimator4!!.animatedValue as Float
                tvAfter.translationX = mAnimator4!!.animatedValue as Float

                llFutureAfter.layoutParams.width = getWidth(mAnimator4!!)
                llFutureAfter.requestLayout()
            }

            setSlideDiv4Listener(divider, tvBefore, tvAfter, llFutureAfter, context)
            mAnimator4!!.addListener(mAnimatorListenerAdapter4)
            mAnimator4!!.start()
        }

        /**
         * Converts density-independent pixels with the display metrics of the given context. For
         * example, 50 dp at density 3.0 returns 150.0.
         */
        fun dpToPx(dp: Float, context: Context): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
            );
        }

        /**
         * Reads the animator's current float and drops the fraction, so 150.7 px becomes a width
         * of 150.
         */
        fun getWidth(animator: ValueAnimator): Int {
            return (animator.animatedValue as Float).toInt()
        }
    }
}
