/*
 * Premium purchase screen: showLayout inflates the layout, fills a DiscreteScrollView carousel,
 * starts a timer that moves it to the next item every 3000 ms, then creates the PayPremium helper.
 * PayPremium reports a price string for txtPrice and a success callback that is passed on to the
 * PremiumListener. The timer tick and the user scroll listener share `position`, so a manual swipe
 * changes where the next automatic scroll goes. The close button notifies the listener and cancels
 * the timer.
 */
package g3.module.modulepremium.ui.view

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import g3.module.modulepremium.R
import g3.module.modulepremium.adapter.FeaturesAdapter
import g3.module.modulepremium.data.billing.PayPremium
import g3.module.modulepremium.data.entities.Item
import g3.module.modulepremium.util.PremiumUtilView

class PremiumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Set only by showLayout. initPayPremium and each timer tick use it with !!, so showLayout
     * must run before either.
     */
    private var activity: Activity? = null
    private var adapter: FeaturesAdapter? = null
    /**
     * Kept so the close button can cancel the otherwise endless timer.
     */
    private var timePaste: CountDownTimer? = null
    /**
     * Index of the item the next timer tick scrolls to. Both the tick and onScrollEnd write it.
     */
    private var position = 0
    private val listImage: ArrayList<Item> = ArrayList()
    private var minScale = 0.6f
    private var timeScroll = 150
    private var ratioImage = 1.7f
    private var payPremium: PayPremium? = null

    /**
     * init runs first, so the click listeners are attached before payPremium is created. Clicks
     * then still rely on payPremium being set by the time they happen.
     */
    fun showLayout(activity: Activity) {
        this.activity = activity
        init(activity)
        initPayPremium()
    }

    private fun initPayPremium() {
        // The first lambda receives the price text and the second signals a completed purchase.
        payPremium = PayPremium(activity!!, {
            setTextPrice(it)
        }){
            premiumListener?.onPayPremiumSuccess()
        }
    }

    private fun init(context: Context) {
        // attachToRoot is true, so the inflated views become children of this view and the later
        // findViewById calls on it find them.
        LayoutInflater.from(context).inflate(R.layout.layout_premium_hd, this, true)
        addList()
        initAdapter()
        scrollRecycle()
        listener()
        activity?.let {
            PremiumUtilView.setPramImage(ratioImage, findViewById<LinearLayout>(R.id.llCenter), 40f, it)
        }

    }

    private fun listener() {
        findViewById<ConstraintLayout>(R.id.btnGetNow)?.setOnClickListener {
            PremiumUtilView.scaleAnimation(findViewById(R.id.btnGetNow), 0.8f, 1f, 100)
            // Both purchase buttons request the same "premium" product.
            payPremium!!.payPremiumAds("premium")
        }

        findViewById<TextView>(R.id.txtUnLockAll)?.setOnClickListener {
            PremiumUtilView.scaleAnimation(findViewById(R.id.txtUnLockAll), 0.8f, 1f, 100)
            payPremium!!.payPremiumAds("premium")

        }

        findViewById<ImageView>(R.id.btnClosePremium)?.setOnClickListener {
            PremiumUtilView.scaleAnimation(findViewById(R.id.btnClosePremium), 0.8f, 1f, 100)
            premiumListener?.closeClick()
            // Without this cancel, ticks would keep scrolling the carousel after the screen is
            // closed.
            timePaste?.cancel()
        }
    }

    private fun initAdapter() {
        adapter = FeaturesAdapter(listImage)
        findViewById<DiscreteScrollView>(R.id.picker)?.adapter = adapter
        findViewById<DiscreteScrollView>(R.id.picker)?.setItemTransitionTimeMillis(timeScroll)
        findViewById<DiscreteScrollView>(R.id.picker)
            ?.setItemTransformer(ScaleTransformer.Builder()
                .setMinScale(minScale)
                .build())
        // The timer starts here, as soon as the adapter is set, not when the view becomes visible.
        scrollPosition()
    }


    private fun setTextPrice(text: String) {
        findViewById<TextView>(R.id.txtPrice)?.text = text
    }

    interface PremiumListener {
        fun closeClick()
        fun onPayPremiumSuccess()
    }

    private var premiumListener: PremiumListener? = null
    /**
     * The listener is optional: with none set, the close and success callbacks are skipped.
     */
    fun setPremiumListener(callback: PremiumListener) {
        this.premiumListener = callback
    }

    private fun scrollRecycle() {
        findViewById<DiscreteScrollView>(R.id.picker)
            ?.addScrollStateChangeListener(object :
                DiscreteScrollView.ScrollStateChangeListener<FeaturesAdapter.ViewHolder> {
                override fun onScrollStart(
                    currentItemHolder: FeaturesAdapter.ViewHolder,
                    adapterPosition: Int,
                ) {
                }

                override fun onScrollEnd(
                    currentItemHolder: FeaturesAdapter.ViewHolder,
                    adapterPosition: Int,
                ) {
                    // the next automatic scroll continues after the item the user landed on
                    position = adapterPosition + 1
                }

                override fun onScroll(
                    scrollPosition: Float,
                    currentPosition: Int,
                    newPosition: Int,
                    currentHolder: FeaturesAdapter.ViewHolder?,
                    newCurrent: FeaturesAdapter.ViewHolder?,
                ) {
                }

            })
    }

    private fun scrollPosition() {
        startTime {
            // This wraps back to the start. With four items the automatic sequence is 0, 1, 2, 3,
            // 0, and so on.
            if (position >= listImage.size) position = 0
            // On the UI thread this block runs at once, so the scroll and the title both use
            // `position` from before the increment below.
            activity!!.runOnUiThread {
                findViewById<DiscreteScrollView>(R.id.picker).smoothScrollToPosition(position)
                updateTitlePosition()
            }
            // Example with four items: the tick at position 3 scrolls to item 3 and leaves 4, so
            // the next tick wraps to 0.
            position += 1
        }
    }

    private fun updateTitlePosition() {
        // The title is cleared and then fades in over 250 ms, so each new title appears gradually.
        findViewById<TextView>(R.id.txtTitleFurte).text = ""
        val animate = AnimationSet(true)
        val fadeIn: Animation = AlphaAnimation(0.0f, 1.0f)
        fadeIn.duration = 250
        animate.addAnimation(fadeIn)
        findViewById<TextView>(R.id.txtTitleFurte).startAnimation(animate)
        findViewById<TextView>(R.id.txtTitleFurte).text =
            context.resources.getString(listImage[position].title)
    }

    private fun addList() {
    }

    private fun startTime(scrollItem: () -> Unit) {
        // ticks repeatedly to advance the feature carousel
        timePaste = object : CountDownTimer(Long.MAX_VALUE, 3000L) {
            override fun onTick(millisUntilFinished: Long) {
                scrollItem()
            }

            override fun onFinish() {
            }
        }
        timePaste!!.start()
    }


}
