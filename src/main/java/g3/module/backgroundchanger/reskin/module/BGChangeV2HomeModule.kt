/*
 * Runs a five-tab background-changer home screen, keeping a pager of five tab fragments in step
 * with five bottom-bar items. The host first passes in the views through viewConfig, then calls
 * initData or showHomeScreen, which wires the click listeners, builds the item list, installs the
 * adapter and picks the starting tab. Both bottom-bar clicks and page swipes go through
 * bottomBarSelected, which switches the highlighted item and reports the index to an optional
 * callback. The order of items in the list must match the order in which fragments are added to
 * the adapter, because both use the same index.
 */
package g3.module.backgroundchanger.reskin.module

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.reskin.BGChangeActivityV2
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.adapter.BGChangeHomeFragmentAdapter
import g3.module.backgroundchanger.reskin.callback.IBGChangeBottomNavCallback
import g3.module.backgroundchanger.reskin.customview.BgChangeBottomBarItem
import g3.module.backgroundchanger.reskin.customview.LockableViewPager
import g3.module.backgroundchanger.reskin.fragment.BgChangeBlurTabFragment
import g3.module.backgroundchanger.reskin.fragment.BgChangeChangeBgTabFragment
import g3.module.backgroundchanger.reskin.fragment.BgChangeColorTabFragment
import g3.module.backgroundchanger.reskin.fragment.BgChangeEffectTabFragment
import g3.module.backgroundchanger.reskin.fragment.BgChangeEmojiTabFragment

/**
 * The context must be a BGChangeActivityV2, because setupViewPager casts it to reach its
 * supportFragmentManager; any other context throws ClassCastException there.
 */
class BGChangeV2HomeModule(private val context: Context) {
    private lateinit var rootHome: RelativeLayout
    private lateinit var txtTitle: TextView

    private lateinit var vpHome: LockableViewPager

    private lateinit var bgEffectBar: BgChangeBottomBarItem

    private lateinit var bgBlurBar: BgChangeBottomBarItem

    private lateinit var bgChangeBar: BgChangeBottomBarItem

    private lateinit var bgEmojiBar: BgChangeBottomBarItem

    private lateinit var bgColorBar: BgChangeBottomBarItem

    /**
     * Holds the five bar items in page order, so index 0 to 4 matches the pager pages. It stays
     * null until initView runs, and bottomBarSelected dereferences it with !!.
     */
    private var listBgChangeBottomBarItem: ArrayList<Any?>? = null

    /**
     * Index of the item currently shown as active, so the next selection knows which item to
     * deactivate. It starts at 0.
     */
    private var lastTab = 0

    /**
     * Stays null until setNavigationBottomCallback is called. While it is null, tab changes are
     * applied to the views without any notification.
     */
    private var bottomListener: IBGChangeBottomNavCallback? = null

    /**
     * All five fragments are created when the module is constructed. Their page index comes from
     * the order in setupViewPager, not from this declaration order.
     */
    private var bgChangeEffectTabFragment: BgChangeEffectTabFragment = BgChangeEffectTabFragment.newInstance("BgChangeEffectTabFragment")
    var bgChangeBlurTabFragment: BgChangeBlurTabFragment = BgChangeBlurTabFragment.newInstance("BgChangeBlurTabFragment")
    var bgChangeChangeBgTabFragment: BgChangeChangeBgTabFragment = BgChangeChangeBgTabFragment.newInstance("BgChangeChangeBgTabFragment")
    var bgChangeEmojiTabFragment: BgChangeEmojiTabFragment = BgChangeEmojiTabFragment.newInstance("BgChangeEmojiTabFragment")
    var bgChangeColorTabFragment: BgChangeColorTabFragment = BgChangeColorTabFragment.newInstance("BgChangeColorTabFragment")

    /**
     * Must be called before showHomeScreen. Every field set here is lateinit, so using one first
     * throws UninitializedPropertyAccessException.
     */
    fun viewConfig(
        _rootHome: RelativeLayout,
        _txtTitle: TextView,
        _vpHome: LockableViewPager,
        _bgEffectBar: BgChangeBottomBarItem,
        _bgBlurBar: BgChangeBottomBarItem,
        _bgChangeBar: BgChangeBottomBarItem,
        _bgEmojiBar: BgChangeBottomBarItem,
        _bgColorBar: BgChangeBottomBarItem
    ) {
        rootHome = _rootHome
        txtTitle = _txtTitle
        vpHome = _vpHome
        bgEffectBar = _bgEffectBar
        bgBlurBar = _bgBlurBar
        bgChangeBar = _bgChangeBar
        bgEmojiBar = _bgEmojiBar
        bgColorBar = _bgColorBar
    }

    fun initData(){
        Log.d("TTT","initData called")
        showHomeScreen()
    }

    /**
     * initView must run before setupViewPager, since setupViewPager calls bottomBarSelected, which
     * reads the list. Wiring the listeners first is harmless because clicks can only arrive later.
     */
    fun showHomeScreen(){
        onFootBgChangeBottomBarItemEvent()
        initView()
        setupViewPager()
        rootHome.visibility = View.VISIBLE
    }

    /**
     * Each item jumps to its page without animation. The guard skips the work when that page is
     * already shown, so tapping the active item does nothing.
     */
    private fun onFootBgChangeBottomBarItemEvent() {
        bgEffectBar.setOnClickListener(View.OnClickListener {
            if (vpHome.currentItem != 0) {
                vpHome.setCurrentItem(0, false)
                bottomBarSelected(0)
            }
        })

        bgBlurBar.setOnClickListener(View.OnClickListener {
            if (vpHome.currentItem != 1) {
                vpHome.setCurrentItem(1, false)
                bottomBarSelected(1)
            }
        })

        bgChangeBar.setOnClickListener(View.OnClickListener {
            if (vpHome.currentItem != 2) {
                vpHome.setCurrentItem(2, false)
                bottomBarSelected(2)
            }
        })

        bgEmojiBar.setOnClickListener(View.OnClickListener {
            if (vpHome.currentItem != 3) {
                vpHome.setCurrentItem(3, false)
                bottomBarSelected(3)
            }
        })

        bgColorBar.setOnClickListener(View.OnClickListener {
            if (vpHome.currentItem != 4) {
                vpHome.setCurrentItem(4, false)
                bottomBarSelected(4)
            }
        })
    }

    /**
     * Only tab changes made after this call are reported. If it is set after showHomeScreen, the
     * initial selections made there are missed.
     */
    fun setNavigationBottomCallback(callback: IBGChangeBottomNavCallback) {
        this.bottomListener = callback
    }

    private fun initView() {
        listBgChangeBottomBarItem = arrayListOf(
            bgEffectBar,
            bgBlurBar,
            bgChangeBar,
            bgEmojiBar,
            bgColorBar
        )
    }

    private fun setupViewPager() {
        // Marks item 0 active and sets lastTab to 0 before any page exists, giving a defined
        // starting highlight.
        bottomBarSelected(0)
        val adapter = BGChangeHomeFragmentAdapter((context as BGChangeActivityV2).supportFragmentManager)
        adapter.addFragment(bgChangeEffectTabFragment, "FRM_BG_EFFECT")
        adapter.addFragment(bgChangeBlurTabFragment, "FRM_BG_BLUR")
        adapter.addFragment(bgChangeChangeBgTabFragment, "FRM_BG_CHANGE")
        adapter.addFragment(bgChangeEmojiTabFragment, "FRM_BG_EMOJI")
        adapter.addFragment(bgChangeColorTabFragment, "FRM_BG_COLOR")
        vpHome.adapter = adapter
        // With five pages, at most four others exist besides the current one, so a limit of 5
        // keeps every fragment alive once it has been created.
        vpHome.offscreenPageLimit = 5
        // Keeps the bar in sync when the user swipes between pages instead of tapping the bar.
        vpHome.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                bottomBarSelected(position)
                adapter.getFragment(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Runs last so the presenter's requested category overrides the default tab 0 chosen
        // above.
        checkAndSelectTab()
    }

    /**
     * Requires initView to have run. For example, with lastTab 2 and position 4, item 2 is
     * deactivated, item 4 is activated, onTabChange(4) fires and lastTab becomes 4. A position
     * outside 0 to 4 matches no branch, so nothing is activated and no callback fires, but lastTab
     * is still set to it.
     */
    private fun bottomBarSelected(position: Int) {
        (listBgChangeBottomBarItem!![lastTab] as BgChangeBottomBarItem).deActive()
        when (position) {
            0 -> {
                (listBgChangeBottomBarItem!![position] as BgChangeBottomBarItem).active()
                bottomListener?.onTabChange(0)
            }
            1 -> {
                (listBgChangeBottomBarItem!![position] as BgChangeBottomBarItem).active()
                bottomListener?.onTabChange(1)
            }
            2 -> {
                (listBgChangeBottomBarItem!![position] as BgChangeBottomBarItem).active()
                bottomListener?.onTabChange(2)
            }
            3 -> {
                (listBgChangeBottomBarItem!![position] as BgChangeBottomBarItem).active()
                bottomListener?.onTabChange(3)
            }
            4 -> {
                (listBgChangeBottomBarItem!![position] as BgChangeBottomBarItem).active()
                bottomListener?.onTabChange(4)
            }

        }
        lastTab = position
    }

    /**
     * Maps the presenter's category ordinal to a page: overlay and effect go to 0, blur to 1,
     * background to 2, emoji to 3 and color to 4. Ordinals are distinct, so at most one branch
     * matches. A value matching none leaves the current page unchanged.
     */
    fun checkAndSelectTab() {
        val cateWillShowIndex = BackgroundChangerPresenterV2.getInstance(context).cateWillShowIndex
        if (BGChangeTypeCate.TYPE_OVERLAY.ordinal == cateWillShowIndex) {
            vpHome.setCurrentItem(0, false)
            bottomBarSelected(0)
        }
        if (BGChangeTypeCate.TYPE_EMOJI.ordinal == cateWillShowIndex) {
            vpHome.setCurrentItem(3, false)
            bottomBarSelected(3)
        }
        if (BGChangeTypeCate.TYPE_BLUR.ordinal == cateWillShowIndex) {
            vpHome.setCurrentItem(1, false)
            bottomBarSelected(1)
        }
        if (BGChangeTypeCate.TYPE_BACKGROUND.ordinal == cateWillShowIndex) {
            vpHome.setCurrentItem(2, false)
            bottomBarSelected(2)
        }
        if (BGChangeTypeCate.TYPE_COLOR.ordinal == cateWillShowIndex) {
            vpHome.setCurrentItem(4, false)
            bottomBarSelected(4)
        }

        // Effect shares page 0 with overlay. It has no separate page in the adapter.
        if (BGChangeTypeCate.TYPE_EFFECT.ordinal == cateWillShowIndex) {
            vpHome.setCurrentItem(0, false)
            bottomBarSelected(0)
        }
    }
}
