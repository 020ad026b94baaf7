/*
 * Builds a full-screen home screen that shows a splash image, sizes five feature tiles from the
 * screen width, and then, after a 1200 ms delay, loads the feature lists, wires every click,
 * creates the permission helper and builds a three-page pager. Taps on tiles and menu buttons are
 * forwarded to onHomeHdPhotoListener only when it is set, and a tab selection pushes the matching
 * feature list into that page's fragment. The pager's height follows the measured height of the
 * selected page. The delayed steps must keep their order because addItemTab dereferences
 * listItemCretive, which configItem fills. Back handling, splash, intro and permission requests
 * are routed through the manageTutorial view and PermissionApp.
 */
package g3.module.homesquareblur.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import g3.module.homemenuphototow.utils.PermissionApp
import g3.module.homesquareblur.R
import g3.module.homesquareblur.data.ConfigFeature
import g3.module.homesquareblur.data.entities.FeatureData
import g3.module.homesquareblur.ui.dialog.DialogFrame
import g3.module.homesquareblur.ui.fragment.TabHomeFragment
import g3.module.homesquareblur.ui.interfacehd.OnHomeHdPhotoListener
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_home_squa_blur.*
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin.Companion.setOnCustomTouchViewAlphaNotOther
import lib.mylibutils.UtilLibAnimKotlin.Companion.setOnCustomTouchViewScaleNotOther

open class HomeSquareBlurActivity : AppCompatActivity() {
    /**
     * Nullable host callback: every forwarding call checks it for null first, so taps do nothing
     * until a host assigns it.
     */
    var onHomeHdPhotoListener: OnHomeHdPhotoListener? = null
    private var permissionApp: PermissionApp? = null
    /**
     * Set by the camera filter tile just before forwarding; the PermissionApp callback re-fires
     * onCameraFilterClick only while this is true, then clears it, so one tap is replayed at most
     * once.
     */
    internal var isCameraClick = false
    private var myViewPageStateAdapter: ViewPageAdapter? = null
    /**
     * Filled once in initTabLayout; its order (creative, filter, add) must match the page
     * positions handled in scrollTab.
     */
    private val titles = ArrayList<String>()
    var view: View? = null


    private var configFeature: ConfigFeature? = null

    /**
     * These three stay null until configItem runs inside the delayed block, and scrollTab and
     * addItemTab read them with !!, so they must be loaded before any page or tab code runs.
     */
    private var listItemCretive: ArrayList<FeatureData>? = null
    private var listItemFilter: ArrayList<FeatureData>? = null
    private var listItemAdd: ArrayList<FeatureData>? = null

    private var maxY: Float = 0f

    /**
     * Shared by delayTime and onDestroy, which clears every pending callback on it.
     */
    private val delayHandler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_home_squa_blur)
        Glide.with(this).load(R.drawable.ic_icon_splash).into(imgBgSplash)
        // Tabs and tile sizes are set immediately; listeners, feature lists, permission helper and
        // pages wait for the delayed block below.
        initTabLayout()
        resizeImage()
        delayTime({
            // configItem runs first because addItemTab feeds listItemCretive to page 0 with !!.
            configItem()
            listener()
            // Created only inside the delayed block, so requestPermission called earlier finds
            // null and does nothing.
            permissionApp = PermissionApp(this) {
                if (isCameraClick) {
                    if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onCameraFilterClick()
                    isCameraClick = false
                }
            }
            addItemTab()
        }, 1200)
    }

    override fun onDestroy() {
        // Drops the pending 1200 ms block so it cannot touch views or build pages after the
        // activity is destroyed.
        delayHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun resizeImage() {
        val display = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(display)
        // Width is the screen width divided by 5.14 and height is that divided by 0.7777; for a
        // 1080 px screen this gives 210.1 and 270.2, rounded to 210 x 270.
        val screenSize = display.widthPixels / 5.14
        val height = screenSize / 0.7777

        // These params are changed from onCreate before the first layout pass, so the new sizes
        // are picked up without a requestLayout call.
        imgSquareBlur.layoutParams.height = height.roundToInt()
        imgSquareBlur.layoutParams.width = screenSize.roundToInt()

        imgBGChanger.layoutParams.height = height.roundToInt()
        imgBGChanger.layoutParams.width = screenSize.roundToInt()

        imgPhotoFrame.layoutParams.height = height.roundToInt()
        imgPhotoFrame.layoutParams.width = screenSize.roundToInt()

        imgGlitch.layoutParams.height = height.roundToInt()
        imgGlitch.layoutParams.width = screenSize.roundToInt()

        imgPhotoColage.layoutParams.height = height.roundToInt()
        imgPhotoColage.layoutParams.width = screenSize.roundToInt()
    }

    private fun initTabLayout() {
        titles.add(resources.getString(R.string.tab_creative))
        titles.add(resources.getString(R.string.tab_filter))
        titles.add(resources.getString(R.string.tab_Add))
        tab_layout.setTitle(titles)
        tab_layout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"))

    }

    private fun addItemTab() {
        val fragments = ArrayList<Fragment>()
        // All three pages are the same fragment type; what each shows depends only on the later
        // setFeatures call for its position.
        for (i in 0 until 3) {
            fragments.add(TabHomeFragment.newInstance(this))
        }
        // With three pages, a limit of 2 keeps every page's fragment alive next to the current
        // one.
        viewpager.offscreenPageLimit = 2
        myViewPageStateAdapter =
            ViewPageAdapter(supportFragmentManager, fragments as List<Fragment>)
        viewpager.adapter = myViewPageStateAdapter

        viewpager.currentItem = 0

        // Adding a tab listener does not fire for the tab already selected, so page 0 gets its
        // creative list directly below.
        scrollTab()
        onPagerTab()
        val tab = myViewPageStateAdapter!!.getItem(0) as TabHomeFragment
        tab.setFeatures(listItemCretive!!)
    }

    /**
     * Last selected tab position, written by scrollTab's onTabSelected.
     */
    internal var positionPage = 0
    private fun onPagerTab() {
        // A swipe selects the matching tab, which reaches scrollTab's onTabSelected, so swiping
        // and tapping both load the page's feature list.
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tab_layout.getTabAt(position)?.select()
                // The fragment's view is null until it has been created, in which case the pager
                // height is left unchanged.
                myViewPageStateAdapter!!.getItem(position).view?.let { updatePagerHeightForChild(it) }
            }
        })
    }

    /**
     * Measures the page at its own width exactly and with unlimited height to get its natural
     * content height, then gives the pager that height. post defers the work until the view has
     * been laid out and has a real width. The layout params are reassigned only when the height
     * differs, because assigning them requests a new layout.
     */
    internal fun updatePagerHeightForChild(view: View) {
        view.post {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(
                    view.width,
                    View.MeasureSpec.EXACTLY
                ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            if (viewpager.layoutParams.height != view.measuredHeight) {
                viewpager.layoutParams = viewpager.layoutParams.also { layoutParams ->
                    layoutParams.height = view.measuredHeight
                }
            }
        }
    }

    private fun scrollTab() {
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                positionPage = tab!!.position
                viewpager!!.currentItem = positionPage
                // Position 0 maps to creative, 1 to filter and 2 to add, the same order as titles;
                // any other position changes nothing.
                when (positionPage) {
                    0 -> {
                        val tabFrag = myViewPageStateAdapter!!.getItem(positionPage) as TabHomeFragment
                        tabFrag.setFeatures(listItemCretive!!)
                    }
                    1 -> {
                        val tabFrag = myViewPageStateAdapter!!.getItem(positionPage) as TabHomeFragment
                        tabFrag.setFeatures(listItemFilter!!)
                    }
                    2 -> {
                        val tabFrag = myViewPageStateAdapter!!.getItem(positionPage) as TabHomeFragment
                        tabFrag.setFeatures(listItemAdd!!)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * The handler binds to the looper of the thread that built this activity, the main thread,
     * so the callback runs there. Pending callbacks are removed in onDestroy.
     */
    fun delayTime(data: () -> Unit, time: Long) {
        delayHandler.postDelayed(Runnable { data() }, time)
    }

    fun requestPermission() {
        // Null-safe: before the delayed block has created permissionApp this call has no effect.
        permissionApp?.requestPermission(this)
    }

    private fun listener() {
        // Every listener below either toggles the drawer or forwards to onHomeHdPhotoListener when
        // it is non-null.
        btnAdsTopMenu.setOnCustomTouchViewScaleNotOther(object : OnCustomClickListener {
            override fun OnCustomClick(view: View?, event: MotionEvent?) {
                toggleDrawerLayout()
            }
        })

        imgCloseHome.setOnClickListener {
            toggleDrawerLayout()
        }

        btnVip.setOnCustomTouchViewAlphaNotOther(object : OnCustomClickListener {
            override fun OnCustomClick(view: View?, event: MotionEvent?) {
                if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.showVipPremium()
            }
        })

        // Besides forwarding, restore also toggles the drawer.
        btnRestoreMenu.setOnClickListener {
            if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.restorePremium()
            toggleDrawerLayout()
        }

        btnPrivacyMenu.setOnClickListener {
            if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onPrivacy()
        }

        btnFeedbackMenu.setOnClickListener {
            if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onFeedback()
        }
        btnRateUsMenu.setOnClickListener {
            if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onRate()
        }

        rlViewBottom.setOnClickListener {
            print(false)
        }

        rlViewGallery.setOnCustomTouchViewAlphaNotOther(object : OnCustomClickListener {
            override fun OnCustomClick(view: View?, event: MotionEvent?) {
                if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onViewAll()
            }
        })

        rlAdsMenu.setOnCustomTouchViewAlphaNotOther(object : OnCustomClickListener {
            override fun OnCustomClick(view: View?, event: MotionEvent?) {
            }
        })

        imgPhotoEditor.setOnCustomTouchViewAlphaNotOther(object : OnCustomClickListener {
            override fun OnCustomClick(view: View?, event: MotionEvent?) {
                if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onPhotoEditor()
            }
        })

        imgSquareBlur.setOnCustomTouchViewAlphaNotOther(object : OnCustomClickListener {
            override fun OnCustomClick(view: View?, event: MotionEvent?) {
                if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onSquareBlur()
            }
        })

        imgBGChanger.setOnCustomTouchViewAlphaNotOther(object : OnCustomClickListener {
            override fun OnCustomClick(view: View?, event: MotionEvent?) {
                if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onBackgroundChanger()
            }
        })

        imgPhotoFrame.setOnCustomTouchViewAlphaNotOther(object : OnCustomClickListener {
            override fun OnCustomClick(view: View?, event: MotionEvent?) {
                // A new dialog is built and shown on every tap, and its three choices each forward
                // to a different host callback.
                val dialog = DialogFrame(this@HomeSquareBlurActivity)
                val builder = dialog.createDialog()
                builder.show()
                dialog.setFrameListener(object : DialogFrame.DialogFrameListener {
                    override fun onFrameClick() {
                        if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onFrame()
                    }

                    override fun onCretiveFrameClick() {
                        if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onCretiveFrame()
                    }

                    override fun onStoryClick() {
                        if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onPosterStory()
                    }
                })
            }
        })


        imgPhotoColage.setOnCustomTouchViewAlphaNotOther(object : OnCustomClickListener {
            override fun OnCustomClick(view: View?, event: MotionEvent?) {
                if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onCollage()
            }
        })

        imgGlitch.setOnCustomTouchViewAlphaNotOther(object : OnCustomClickListener {
            override fun OnCustomClick(view: View?, event: MotionEvent?) {
                if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onCameraGlitch()
            }
        })


        btnHomeHdphoto.setOnClickListener {
            toggleDrawerLayout()
        }


        rlCameraFilter.setOnCustomTouchViewAlphaNotOther(object : OnCustomClickListener {
            override fun OnCustomClick(view: View?, event: MotionEvent?) {
                // The flag is set before forwarding so that a later permission result can replay
                // this camera request.
                isCameraClick = true
                if (onHomeHdPhotoListener != null) onHomeHdPhotoListener!!.onCameraFilterClick()
            }
        })
    }

    private fun configItem() {
        // configFeature is assigned on the line above, so the !! and ?. reads that follow both see
        // a non-null object.
        configFeature = ConfigFeature(this)
        listItemAdd = configFeature!!.listAdd
        listItemFilter = configFeature?.listFilter
        listItemCretive = configFeature?.listCreative
    }

    private fun getMaxSize(view: View, loadSizeSuccess: () -> Unit) {
        val observer = view.viewTreeObserver
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                maxY = view.height.toFloat()
                loadSizeSuccess()
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }


    /**
     * The drawer sits on the END side; this opens it when closed and closes it when open.
     */
    private fun toggleDrawerLayout() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            drawerLayout.openDrawer(GravityCompat.END)
        }
    }

    /**
     * Order matters: while the tutorial is showing, back does nothing; next an open drawer is
     * closed; only otherwise onBackSuccess runs.
     */
    fun backPressUiHome(onBackSuccess: () -> Unit) {
        when {
            isShowTutorial() -> {
            }
            drawerLayout.isDrawerOpen(GravityCompat.END) -> {
                drawerLayout.closeDrawer(GravityCompat.END)
            }
            else -> {
                onBackSuccess()
            }
        }
    }

    /**
     * Hiding the splash only triggers the permission request.
     */
    fun hideSplash() {
        requestPermission()
    }

    /**
     * The slide is hidden first, and the permission request follows.
     */
    fun hideIntro() {
        manageTutorial.hideSlide()
        requestPermission()
    }

    fun isShowTutorial() = manageTutorial.isShowView()

    fun showSplash() = manageTutorial.showSplash()

    fun showIntro(isInter: Boolean, isOpenAds: Boolean) = manageTutorial.showIntro(isInter, isOpenAds)

    fun cancelTimeOpenIntro() {
        // countTimeOpenAds is nullable, so the timer is cancelled only when one exists.
        manageTutorial.countTimeOpenAds?.cancel()
    }

    /**
     * Inner so it can pass the activity's lifecycle to FragmentStateAdapter; it serves fragments
     * built ahead of time instead of creating new ones.
     */
    inner class ViewPageAdapter(fragmentManager: FragmentManager, var fragments: List<Fragment>) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun getItemCount(): Int {
            return fragments.size
        }

        /**
         * Returns the same instance that getItem returns, so setFeatures calls reach the fragment
         * the pager shows.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Item ids come from each fragment instance's hashCode, and containsItem uses the same
         * formula so the adapter can match the ids it keeps to current items.
         */
        override fun getItemId(position: Int): Long {
            return fragments[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return fragments.any { it.hashCode().toLong() == itemId }
        }

    }
}
