/*
 * Runs the first-launch screen: a splash with a loading timer, a four-page tutorial pager and a
 * rate prompt. The screen shown depends on how many entries the tutorial cache holds, and
 * hideSlide adds an entry each time it dismisses the screen. Timers drive progress, and at each
 * tick they ask the host activity's listener whether open-app or interstitial ads are ready. The
 * enclosing context must be a HomeSquareBlurActivity, because the code casts it to Activity,
 * FragmentActivity and that class; any other host throws ClassCastException.
 */
package g3.module.homesquareblur.ui.tutorial

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
import com.github.florent37.viewanimator.ViewAnimator

import g3.module.homesquareblur.R
import g3.module.homesquareblur.ui.activity.HomeSquareBlurActivity
import g3.module.homesquareblur.ui.tutorial.fragment.ConfirmFragment
import g3.module.homesquareblur.ui.tutorial.fragment.PermissionFragment
import g3.module.homesquareblur.ui.tutorial.fragment.PolicyFragment
import g3.module.homesquareblur.ui.tutorial.fragment.SettingFragment
import g3.module.homesquareblur.utils.HawkUtils
import g3.moduleadsmanager.AdsManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

/**
 * The constructor requires a non-null AttributeSet, so the view is meant to be inflated from XML
 * rather than built in code.
 */
class ManagerIntroStart @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val listFragment: ArrayList<Fragment> = ArrayList()
    private var indexFrame = 0
    private var introListener: IntroListener? = null
    var pagerAdapter: FrameViewPagerAdapter? = null
    private val folderCacheTutorial = "folderCacheTutorial"
    /**
     * The number of entries in this cache picks the branch in checkViewTutorial, showSplash and
     * showViewIntro: none, exactly one, or more.
     */
    private var hawkUtils = HawkUtils<Boolean>(folderCacheTutorial)
    /**
     * Besides giving the first-run splash its length, this value is a marker: showSplash checks
     * whether time equals it to tell the first-run splash from a later call on an empty cache.
     */
    var maxTimeIsEmpty = 3000L
    var maxTimeCheckOpenApp = 10000L

    var llViewRateSplash: LinearLayout? = null
    var squareProgressBar1 : ProgressBar? = null
    var rlNextRate : TextView? = null
    var txtRateOpen : TextView? = null
    var mpOpenAppLayoutViewPage : ViewPager2? = null
    var mpOpenAppLayoutNextOne : RelativeLayout? = null
    var mpOpenAppImgSelectOne : ImageView? = null
    var llAdsRate : LinearLayout? = null


    /**
     * Views must be bound before listener() and initViewPager() run, because both dereference
     * these fields with !!.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_manager_intro, this, true)
        llViewRateSplash = this.findViewById(R.id.llViewRateSplash)
        squareProgressBar1 = this.findViewById(R.id.squareProgressBar1)
        rlNextRate = this.findViewById(R.id.rlNextRate)
        txtRateOpen = this.findViewById(R.id.txtRateOpen)
        mpOpenAppLayoutViewPage = this.findViewById(R.id.mpOpenAppLayoutViewPage)
        mpOpenAppLayoutNextOne = this.findViewById(R.id.mpOpenAppLayoutNextOne)
        mpOpenAppImgSelectOne = this.findViewById(R.id.mpOpenAppImgSelectOne)
        llAdsRate = this.findViewById(R.id.llAdsRate)
        listener()
        initFragment()
        initViewPager()
        checkViewTutorial()
        loadAds()
    }

    var isInter: Boolean = false
    var isOpenAds: Boolean = false

    fun isShowView(): Boolean {
        return this.findViewById<RelativeLayout>(R.id.rootViewTutorial).visibility == View.VISIBLE
    }

    /**
     * Empty cache (first run) gives a 3000 ms splash with the intro, slides and rate view hidden.
     * One entry gives the rate view, its native ad and a 10000 ms splash. Two or more entries give
     * a plain 10000 ms splash.
     */
    private fun checkViewTutorial() {
        if (hawkUtils.listAllDataCache.isEmpty()) {
            this.findViewById<RelativeLayout>(R.id.llViewIntro).visibility = View.GONE
            this.findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.GONE
            this.findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.GONE
            llViewRateSplash!!.visibility = View.GONE
            // Passing maxTimeIsEmpty makes showSplash take its timer branch, not the permission
            // branch, even though the cache is still empty.
            showSplash(maxTimeIsEmpty, isFirstTime = true)
        } else if (hawkUtils.listAllDataCache.size == 1) {
            this.findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.GONE
            this.findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.GONE
            llViewRateSplash!!.visibility = View.VISIBLE
            loadAdsSplash()
            showSplash(maxTimeCheckOpenApp, isFirstTime = true, isShowRate = true)
        } else {
            showSplash()
        }
    }

    /**
     * Loads a native ad of the native180 kind into the rate view's ad container; the activity cast
     * means the context must be an Activity.
     */
    private fun loadAdsSplash() {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        InstanceConnectLibWithAds.loadAdsNative(llAdsRate, InstanceConnectLibWithAds.native180)
    }


    /**
     * Shows the intro and slides, but with exactly one cache entry it immediately swaps them for
     * the rate view instead.
     */
    private fun showViewIntro() {
        Log.d("LOC_VP_ADSS", "showViewIntro")
        this.findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.GONE
        this.findViewById<RelativeLayout>(R.id.llViewIntro).visibility = View.VISIBLE
        this.findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.VISIBLE
        if(hawkUtils.listAllDataCache.size == 1){
            this.findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.GONE
            this.findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.GONE
            this.findViewById<RelativeLayout>(R.id.llViewIntro).visibility = View.GONE
            llViewRateSplash!!.visibility = View.VISIBLE
        }
    }

    /**
     * Stores both ad flags for countTime and the next-button handler. When an open-app ad is
     * involved, the intro is shown 500 ms later on the current thread's Handler.
     */
    fun showIntro(isInter: Boolean, isOpenAds: Boolean) {
        this.isInter = isInter
        this.isOpenAds = isOpenAds
        if (isOpenAds) {
            Handler().postDelayed({
                showViewIntro()
            }, 500)
        } else {
            showViewIntro()
        }
    }


    var countTimeOpenAds: CountDownTimer? = null
    var progressOpenAds = 0

    /**
     * With an empty cache and any time other than maxTimeIsEmpty, the screen is dismissed and
     * permission is requested. With one entry and no rate view, it is only dismissed. Otherwise
     * the loading view, the animation and a fresh countdown start.
     */
    fun showSplash(time: Long = maxTimeCheckOpenApp, isFirstTime: Boolean = false, isShowRate: Boolean = false) {
        if (hawkUtils.listAllDataCache.isEmpty() && time != maxTimeIsEmpty) {
            hideSlide()
            (context as HomeSquareBlurActivity).requestPermission()
        } else if (hawkUtils.listAllDataCache.size == 1 && !isShowRate){
            hideSlide()
        }else {
            this.findViewById<LinearLayout>(R.id.llViewSlide).visibility = View.GONE
            this.findViewById<RelativeLayout>(R.id.llViewLoading).visibility = View.VISIBLE
            startAnimation()
            // Cancels any earlier countdown so that two timers never report to the activity at
            // once.
            countTimeOpenAds?.cancel()
            reloadTimeOpenAds(time, isFirstTime)
        }
    }

    private fun loadAds() {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        InstanceConnectLibWithAds.loadAdsNative(
            this.findViewById<LinearLayout>(R.id.llViewAdsIntro),
            InstanceConnectLibWithAds.native180
        )
    }

    private fun checkAdsTutorial() {
        (context as HomeSquareBlurActivity).onHomeHdPhotoListener?.onCheckInterstitialAds()
    }

    /**
     * Per tick progress is 100 / (maxTime / 100) using Long division: 10000 ms gives 100 / 100 =
     * 1, and 3000 ms gives 100 / 30 = 3. Ticks come every 100 ms and ask the activity to check ads
     * with finished=false; onFinish asks again with finished=true.
     */
    private fun reloadTimeOpenAds(maxTime: Long, firstTime: Boolean) {
        progressOpenAds = 0
        val progress = 100 / (maxTime / 100)
        countTimeOpenAds = object : CountDownTimer(maxTime, 100) {
            override fun onTick(millisUntilFinished: Long) {
                progressOpenAds += progress.toInt()
                (context as HomeSquareBlurActivity).onHomeHdPhotoListener?.checkLoadOpenAdsAndInter(false, firstTime)
            }

            override fun onFinish() {
                (context as HomeSquareBlurActivity).onHomeHdPhotoListener?.checkLoadOpenAdsAndInter(true, firstTime)
            }
        }
        countTimeOpenAds?.start()
    }


    private var isClickStart = false
    /**
     * The fade waits 300 ms, then runs for 400 ms and ends with the root set to GONE. The
     * countdown cancel and the new cache entry happen at once, before the fade starts.
     */
    fun hideSlide() {
        Handler(Looper.getMainLooper()).postDelayed({
            // Skips the fade when the root is already hidden, so a repeated call does not animate
            // a gone view.
            if (this.findViewById<RelativeLayout>(R.id.rootViewTutorial).visibility == View.VISIBLE) {
                ViewAnimator
                    .animate(this.findViewById<RelativeLayout>(R.id.rootViewTutorial))
                    .alpha(1f, 0f)
                    .duration(400)
                    .start()
                    .onStop {
                        this.findViewById<RelativeLayout>(R.id.rootViewTutorial).visibility = View.GONE
                    }
            }
        }, 300)
        countTimeOpenAds?.cancel()
        hawkUtils.addCacheItem(true)
    }

    /**
     * Page order matters: index 1 triggers the permission request and indexes 2 and up show the
     * intro ad container in onPageSelected.
     */
    private fun initFragment() {
        listFragment.add(PolicyFragment())
        listFragment.add(PermissionFragment())
        listFragment.add(ConfirmFragment())
        listFragment.add(SettingFragment())
    }

    /**
     * The adapter is created with the activity's fragment manager and lifecycle, so the context
     * must also be a FragmentActivity.
     */
    private fun initViewPager() {
        val fragment = (context as FragmentActivity).supportFragmentManager
        pagerAdapter = FrameViewPagerAdapter(fragment, listFragment)
        mpOpenAppLayoutViewPage!!.adapter = pagerAdapter
        mpOpenAppLayoutViewPage!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Disables the next button until the new page's timer finishes, or until
                // countTime's interstitial branch enables it at once.
                isClickStart = false
                changeTitlePage(position)
                countTime()
                if (position == 1) {
                    (context as HomeSquareBlurActivity).requestPermission()
                }

                if (position >= 2) {
                    this@ManagerIntroStart.findViewById<LinearLayout>(R.id.llViewAdsIntro).visibility = View.VISIBLE

                } else {
                    this@ManagerIntroStart.findViewById<LinearLayout>(R.id.llViewAdsIntro).visibility = View.GONE

                }

            }
        })
    }

    private var progressTutorial = 0
    private var totalMax = 500
    private var countTimeTutorial: CountDownTimer? = null

    /**
     * Fills the progress bar for the current page and enables the next button when the fill is
     * done.
     */
    private fun countTime() {
        // Only the current page's timer may run, so the previous one is stopped first.
        countTimeTutorial?.cancel()
        // The tick interval comes from the totalMax value left by the previous call, and totalMax
        // is then reset to 500. On the first call with four pages: max = 2000, so minus = 20 ms.
        val max = totalMax * listFragment.size
        totalMax = 500

        var minus = max / 100f
        var progress = 1
        Log.d("LOC_VP_TIME", "isInter=$isInter")
        Log.d("LOC_VP_TIME", "isOpenAds=$isOpenAds")
        // When an interstitial is loaded there is no timer: progress jumps to 100 / 4 = 25 per
        // page plus 1, so page 2 gives 51, and next is enabled immediately.
        if (isInter) {
            progress = 100 / listFragment.size
            progressTutorial = progress * mpOpenAppLayoutViewPage!!.currentItem + 1
            squareProgressBar1!!.progress = progressTutorial
            mpOpenAppImgSelectOne!!.setImageResource(R.drawable.ic_nextselect)
            isClickStart = true
            return
        }
        // Without any ad the page lasts 1000 ms with ticks every 4000 / 100 = 40 ms, so about 25
        // ticks of +1. With an open-app ad it is 500 ms at the interval computed above.
        if (!isInter && !isOpenAds) {
            totalMax = 1000
            minus = (totalMax * listFragment.size) / 100f
        }
        countTimeTutorial = object : CountDownTimer(totalMax.toLong(), minus.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                progressTutorial += progress
                squareProgressBar1!!.progress = progressTutorial
            }

            override fun onFinish() {
                // indexFrame counts finished page timers and is never reset, so the bar is forced
                // to 100 only when that count reaches the page count (4).
                indexFrame++
                isClickStart = true
                mpOpenAppImgSelectOne!!.setImageResource(R.drawable.ic_nextselect)
                if (indexFrame == listFragment.size) {
                    progressTutorial = 100
                    squareProgressBar1!!.progress = progressTutorial
                }
            }
        }.start()
    }


    /**
     * Only resets the next icon to its unselected state; the position argument does not affect the
     * result.
     */
    private fun changeTitlePage(position: Int) {
        mpOpenAppImgSelectOne!!.setImageResource(R.drawable.ic_next__unselect)
    }

    private fun listener() {
        // Consume clicks so they don't reach the views underneath
        this.findViewById<LinearLayout>(R.id.llViewSlide).setOnClickListener { print(false) }
        this.findViewById<RelativeLayout>(R.id.llViewLoading).setOnClickListener { print(false) }
        llViewRateSplash!!.setOnClickListener { print(false) }
        // With an open-app ad the rate view's next button dismisses the screen directly; otherwise
        // the activity's listener gets to check for an interstitial.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(rlNextRate!!, object :
            OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                if(isOpenAds){
                    hideSlide()
                } else {
                    checkAdsTutorial()
                }
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(txtRateOpen!!, object :
            OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                (context as HomeSquareBlurActivity).onHomeHdPhotoListener?.onRate()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(mpOpenAppLayoutNextOne!!, object :
            OnCustomClickListener {
            // Ignores taps until the page timer has finished. isInter is refreshed from AdsManager
            // so the next page's countTime uses the current interstitial state.
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                if(isClickStart){
                    isInter = AdsManager.getInstance().isInterstitialLoaded
                    var index = mpOpenAppLayoutViewPage!!.currentItem + 1
                    if (index <= listFragment.size - 1) {
                        mpOpenAppLayoutViewPage!!.setCurrentItem(
                            mpOpenAppLayoutViewPage!!.currentItem + 1,
                            true
                        )
                    }
                    if (mpOpenAppLayoutViewPage!!.currentItem >= 2) {
                        this@ManagerIntroStart.findViewById<LinearLayout>(R.id.llViewAdsIntro).visibility = View.VISIBLE

                        // index goes past the last page only when the tap comes on the final page
                        // (currentItem 3 gives index 4), and only then does the tutorial end.
                        if (index > listFragment.size - 1) {
                            if(isOpenAds){
                                hideSlide()
                            } else {
                                checkAdsTutorial()
                            }
                        }
                    }
                }
            }
        })
    }

    interface IntroListener {
        fun onNext()
    }

    fun setIntroListener(callBack: IntroListener) {
        this.introListener = callBack
    }

    /**
     * Runs the lambda after the given delay on a Handler bound to the calling thread's looper.
     */
    fun delayTime(data: () -> Unit, time: Long) {
        Handler().postDelayed({ data.invoke() }, time)
    }

    /**
     * Three chained steps: the icon scales from 10x to 1x over 700 ms, then the title appears and
     * slides up while fading in over 300 ms, then the Lottie loading view is shown.
     */
    private fun startAnimation() {
        ViewAnimator.animate(this.findViewById<ImageView>(R.id.imgIconSplashShow))
            .scale(10f, 1f)
            .duration(700)
            .start().onStop {
                this.findViewById<TextView>(R.id.txtSquareBlur).visibility = View.VISIBLE
                ViewAnimator
                    .animate(this.findViewById<TextView>(R.id.txtSquareBlur))
                    .translationY(150f, -250f)
                    .alpha(0f, 1f)
                    .duration(300)
                    .start().onStop {
                        this.findViewById<LottieAnimationView>(R.id.llLoadingSplash).visibility = View.VISIBLE
                    }
            }
    }

    /**
     * Passes the activity's lifecycle, so the context must be a HomeSquareBlurActivity.
     * createFragment returns the instances held in the list rather than building new ones.
     */
    inner class FrameViewPagerAdapter(fragmentManager: FragmentManager, fragments: List<Fragment>) :
        FragmentStateAdapter(fragmentManager, (context as HomeSquareBlurActivity).lifecycle) {
        var fragments: List<Fragment> = fragments
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * An item id is the fragment's hash code, and containsItem matches on the same value, so
         * each id maps to one of the listed fragments.
         */
        override fun getItemId(position: Int): Long {
            return fragments[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return fragments.any { it.hashCode().toLong() == itemId }
        }
    }
}
