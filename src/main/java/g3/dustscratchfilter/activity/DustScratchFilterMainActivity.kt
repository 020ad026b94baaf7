/*
 * Opens on an image path from the caller, loads that image as a full bitmap plus a copy scaled to
 * half the screen width, then fetches (or reads from cache) a list of DataSuccess filter folders.
 * That list feeds several views: a folder list, a two-column filter grid for the chosen folder, a
 * ViewPager holding one ItemFilterReskinFragment per folder with a horizontal title strip kept in
 * step with it, and a favourites panel. Tapping a filter takes a screenshot and opens
 * EditorDialog. Its edit and share callbacks, and the sticky EditEvent and ShareEvent from
 * EventBus, put the output path in the result intent and finish. The order matters: network check,
 * then permissions, then permissionSuccess builds the bitmaps and item height, and only then does
 * the folder download run, because every adapter needs those bitmaps and sizes.
 */
package g3.dustscratchfilter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.effet.RippleEffect
import g3.dustscratchfilter.R
import g3.dustscratchfilter.adapter.FolderAdapter
import g3.dustscratchfilter.adapter.FolderFilterAdapter
import g3.dustscratchfilter.adapter.HeartFilterAdapter
import g3.dustscratchfilter.adapter.ItemFilterInCategoryAdapter
import g3.dustscratchfilter.adapter.ViewPageAdapter
import g3.dustscratchfilter.dialog.EditorDialog
import g3.dustscratchfilter.dialog.MsdfMyTutorialCircle
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.event.EditEvent
import g3.dustscratchfilter.event.PermissionSetting
import g3.dustscratchfilter.event.ShareEvent
import g3.dustscratchfilter.fragment.ItemFilterReskinFragment
import g3.dustscratchfilter.listener.G3MDSFListener
import g3.dustscratchfilter.listener.IMsdfVideoAdsCallBack
import g3.dustscratchfilter.remote.CallMSDF
import g3.dustscratchfilter.utils.PermissionApp
import g3.dustscratchfilter.utils.UtilsView
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.roundToInt
import lib.mylibutils.MyLog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open so that a subclass can supply ad views and callbacks through the open setters. As
 * PermissionApp.PermissionListener it gets permissionSuccess once the permission request settles.
 */
open class DustScratchFilterMainActivity : AppCompatActivity(), PermissionApp.PermissionListener {
    private val isRelease = false
    /**
     * Stays 0 until permissionSuccess derives it from the loaded bitmap's aspect ratio; adapters
     * built before then would get a zero height.
     */
    private var mHeightItemFilter: Int = 0
    /**
     * Half the physical screen width in pixels, set in onCreate; a 1080-px wide screen gives 540.
     */
    private var mWidthItemFilter: Int = 0
    /**
     * Built in onCreate, before any filter tap can reach showDialog through the grid adapters.
     */
    lateinit var mEditorDialog: EditorDialog

    /**
     * Ad view and loading view handed to the grid and folder adapters on each scroll event, but
     * only while non-null.
     */
    var layoutAds: View? = null
    var layoutLoadingAds: View? = null
    var layoutManagerCate: LinearLayoutManager? = null
   /**
    * True while the shown folder is the favourites folder. It reaches the grid adapter through
    * setFavoriteCate, and the grid's scroll listener skips ad insertion when the adapter reports
    * isFavoriteCate.
    */
   private var isSelecteCateFavorite: Boolean = false
    /**
     * lateinit; the category button checks isInitialized so a tap before the bitmap is ready does
     * nothing.
     */
    private lateinit var mBitmapOriginScaleToImgFilter: Bitmap
    lateinit var mBitmapOrigin: Bitmap
    var layoutAdsSmall: View? = null
    /**
     * name_en of the folder now in the main grid, compared ignoring case so that picking the same
     * folder again does not rebuild the grid.
     */
    private var mCurrentNameFolder = ""
    private var TAG: String = DustScratchFilterMainActivity::class.java.simpleName
    private var spotlightTut: Spotlight? = null
    /**
     * Refilled from UtilsView.getFavorite() each time the category button opens the favourites
     * panel.
     */
    private var listDataFaver: ArrayList<DataSuccess>? = null
    /**
     * Passed to CallMSDF for its subscriptions and disposed in onDestroy.
     */
    private val mCompositeDisposable = CompositeDisposable()

    companion object {
        @JvmStatic
        fun startActivity(path: String, activity: Activity) {
            // Launches for result with request code 1002. The path goes under "MDSF_PATH_INTENT",
            // the key getPathImage reads back.
            val intent = Intent(activity, DustScratchFilterMainActivity::class.java)
            val bundle = Bundle()
            bundle.putString("MDSF_PATH_INTENT", path)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 1002)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.mdsf_activity_main)
        // Hawk has to be initialised before the tutorial code calls Hawk.get and Hawk.put.
        Hawk.init(this).build()
        // The loading animation stays visible until the folder list callback in
        // getApiDustScratchFilterFile hides it.
        findViewById<LottieAnimationView>(R.id.mdsf_act_main_loading).visibility = View.VISIBLE
        // Assigns the lateinit list here so the click handlers below can read it (empty) before
        // any download finishes.
        listDataSuccess = ArrayList()
        listDataFaver = ArrayList()
        // Truncates toward zero, so a 1081-px width gives 540.
        mWidthItemFilter = (Resources.getSystem().displayMetrics.widthPixels * .5f).toInt()

        MyLog.setDebug(!isRelease)
        UtilsView.initFavorite(this)
        // With no network the activity shows a toast and closes. Otherwise the permission request
        // starts the chain that ends in permissionSuccess.
        if (UtilsView.haveNetworkConnection(this)) {
            this.permissionApp = PermissionApp(this, this)
            requestPermission()
        } else {
            Toast.makeText(this, resources.getString(R.string.mdsf_no_internet), Toast.LENGTH_SHORT).show()
            finish()
        }

        // Toggles the favourites panel. It does nothing until the scaled bitmap exists and the
        // folder list is non-empty. Opening reloads listDataFaver from storage, fades the panel in
        // over 150 ms and fills both grids from index 0, which needs getFavorite to return at
        // least one entry. Closing goes through hideViewFaver.
        findViewById<FrameLayout>(R.id.mdsf_act_main_layout_category).setOnClickListener {
            if (!::mBitmapOriginScaleToImgFilter.isInitialized || listDataSuccess.isEmpty()) return@setOnClickListener
            listDataFaver?.clear()
            val dataFaver = UtilsView.getFavorite()
            dataFaver?.let {
                listDataFaver?.addAll(it)
            }
            heartFilterAdapter?.notifyDataSetChanged()
            if (findViewById<RelativeLayout>(R.id.rlFaver).visibility == View.GONE) {
                findViewById<RelativeLayout>(R.id.rlFaver).visibility = View.VISIBLE
                ViewAnimator
                        .animate(findViewById<RelativeLayout>(R.id.rlFaver))
                        .alpha(0f, 1f)
                        .duration(150)
                        .start()
                createFave(0)
                createListFilterInCategorys(listDataFaver!![0])

            } else {
                hideViewFaver()
            }
        }

        findViewById<FrameLayout>(R.id.mdsf_act_main_layout_back).setOnClickListener {
            UtilsView.scale(findViewById<FrameLayout>(R.id.mdsf_act_main_layout_back))
            onBackPressed()
        }

        // Three callbacks. The first tells whichever grid is on screen that the favourite state of
        // an item changed, picking the favourites grid while rlFaver is visible. The second
        // returns an edited file to the caller and finishes. The third hands a path to share.
        mEditorDialog = EditorDialog(this, { position: Int, isFolderFavorite: Boolean, isFavorite: Boolean ->
            (if (findViewById<RelativeLayout>(R.id.rlFaver).visibility == View.VISIBLE) mFaverFilterAdapter else mItemFilterInCategoryAdapter)
                    ?.notifyItem(position, isFolderFavorite, isFavorite)

        }, { mDataSuccess: DataSuccess, position: Int, filePath: String ->
            mG3MDSFListener?.onClickEditor(mDataSuccess, position)
            // Uses the same extras as onEvent(EditEvent), so the caller reads one result shape
            // whether the edit came from the dialog or from an event.
            val intent = Intent()
            intent.putExtra("MDSF_PATH_SHARE", filePath)
            intent.putExtra("MDSF_DATA_SUCCESS_NAME_EN", mDataSuccess.name_en)
            intent.putExtra("MDSF_DATA_SUCCESS_POSITION", position)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, {
            share(it)
        })
         loadAds()

    }

    /**
     * Builds the grid inside the favourites panel (rcFaver), separate from the main grid. It
     * screenshots only the tapped item view rather than the root layout, leaves chooseDataSuccess
     * untouched, and sets a fixed title instead of the folder name.
     */
    private fun createListFilterInCategorys(chooseDataSuccess: DataSuccess) {
        System.gc()
        mFaverFilterAdapter = ItemFilterInCategoryAdapter(mBitmapOriginScaleToImgFilter, mWidthItemFilter, mHeightItemFilter, chooseDataSuccess,
                { sizeData: Int ->
                    if (sizeData < 1) {
                        findViewById<TextView>(R.id.mdsf_act_main_tv_no_filter).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.mdsf_act_main_tv_no_filter).visibility = View.GONE
                    }
                }, { position: Int, view: View ->
            UtilsView.takeScreenshotOfView(view) { screenshot ->
                mEditorDialog.showDialog(screenshot, mBitmapOrigin, chooseDataSuccess, position)
            }
        })
        // Two columns, matching the half-screen item width in mWidthItemFilter.
        findViewById<RecyclerView>(R.id.rcFaver).adapter = mFaverFilterAdapter
        findViewById<RecyclerView>(R.id.rcFaver).layoutManager = GridLayoutManager(this, 2)
        mFaverFilterAdapter?.sethasAddAds(false)
        findViewById<TextView>(R.id.mdsf_act_main_tv_title).text = resources.getText((R.string.txt_auto_filter))
        // Sets the empty label from array_url up front. The adapter's size callback may later
        // change the same label as data changes.
        if (chooseDataSuccess.array_url.size > 0) {
            showNoData(false)
        }else{
            showNoData(true)

        }
    }
    /**
     * Shows the "no filter" label when true and hides it when false.
     */
    fun showNoData(isShowNoData:Boolean){
        if(isShowNoData){
            findViewById<TextView>(R.id.mdsf_act_main_tv_no_filter).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.mdsf_act_main_tv_no_filter).visibility = View.GONE

        }

    }

    /**
     * Enters favourites mode. When listDataSuccess[i] is not the current folder, it clears
     * isSelected on every folder and rebuilds the main grid from listDataFaver[i]. The same index
     * is read from both lists, so both need an entry at i. The remembered folder name comes from
     * listDataSuccess, not from the favourites list.
     */
    private fun createFave(i: Int) {
        System.gc()
        val faverea = this.getString(R.string.mdsf_favorite_en)
        isSelecteCateFavorite = true
        Log.d("FAV_VP", "is=$isSelecteCateFavorite")
        if (!mCurrentNameFolder.equals(listDataSuccess[i].name_en, ignoreCase = true)) {
            for (folder in listDataSuccess) {
                folder.isSelected = false
            }
            listDataFaver?.let { favorList ->
                if (favorList[i] != null) {
                    createListFilterInCategory(favorList[i])
                }
            }
        }
        mCurrentNameFolder = listDataSuccess[i].name_en
        initRecyclerViewCateWithAds()
    }

    /**
     * Fades rlFaver out over 150 ms and sets it to GONE only after the same delay, so the fade
     * stays visible. During that window, visibility checks elsewhere still see VISIBLE.
     */
    private fun hideViewFaver() {
        if (findViewById<RelativeLayout>(R.id.rlFaver).visibility == View.VISIBLE) {
            ViewAnimator
                    .animate(findViewById<RelativeLayout>(R.id.rlFaver))
                    .alpha(1f, 0f)
                    .duration(150)
                    .start()
            // The no-argument Handler binds to the calling thread's looper, which is the main
            // thread here.
            Handler().postDelayed({
                findViewById<RelativeLayout>(R.id.rlFaver).visibility = View.GONE
            }, 150)
        }
    }

    private fun loadAds() {
        // Loads a small native ad into llAdsFilter through the shared ads module.
        InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.llAdsFilter), InstanceConnectLibWithAds.nativeSmall)
    }

    private var mG3MDSFListener: G3MDSFListener? = null

    private var mPathCurrentImage: String = ""

    private var permissionApp: PermissionApp? = null
    private var mFolderAdapter: FolderAdapter? = null
    /**
     * Main-grid adapter; it is replaced on every createListFilterInCategory call, and the span
     * lookup and scroll listeners read this field, not a captured instance.
     */
    private var mItemFilterInCategoryAdapter: ItemFilterInCategoryAdapter? = null
    /**
     * Adapter of the favourites panel grid; the EditorDialog favourite callback targets it while
     * rlFaver is visible.
     */
    private var mFaverFilterAdapter: ItemFilterInCategoryAdapter? = null
    private lateinit var listDataSuccess: ArrayList<DataSuccess>
    private var myViewPageStateAdapter: ViewPageAdapter? = null
    /**
     * Folder whose filters are on screen. It is set by createListFilterInCategory,
     * setUpFilterPages and each page change, and read by the grid's click handler at tap time.
     */
    lateinit var chooseDataSuccess: DataSuccess
    /**
     * Last selected pager page, whose fragment gets onDestroy when another page is selected.
     */
    var positionDefault = 0
    /**
     * Previous page, compared with the new one to decide which way to scroll the title strip.
     */
    var positionScroll = 0

    /**
     * Brings the favourites folder at the head of listDataSuccess in line with storage, then shows
     * the folder list. If stored favourites exist and the head is another folder, the reversed
     * favourites folder is inserted at 0. If the head is already favourites, its URL and mode
     * lists are replaced with the reversed ones. If storage holds none, a favourites head is
     * removed. Heads are matched by name_en, ignoring case.
     */
    private fun onCateIconClick() {
        UtilsView.scale(findViewById<FrameLayout>(R.id.mdsf_act_main_layout_category))
        // Blocks repeat taps on the category button for 300 ms.
        UtilsView.blockFastClick(findViewById<FrameLayout>(R.id.mdsf_act_main_layout_category), 300)
        // Requires getFavorite to return a non-null list with at least one entry, otherwise this
        // throws.
        val dataFaver = UtilsView.getFavorite()!!
        val urlFaver = dataFaver[0].array_url
        val modeFaver = dataFaver[0].array_mode
        val size = urlFaver.size
        if (size > 0) {

            if (!listDataSuccess[0].name_en.equals(dataFaver[0].name_en, ignoreCase = true)) {
                // MutableList.reverse works in place, so the lists taken from dataFaver[0] are
                // themselves reordered before use.
                urlFaver.reverse()
                modeFaver.reverse()
                listDataSuccess.add(0, dataFaver[0])

            } else {
                urlFaver.reverse()
                modeFaver.reverse()

                listDataSuccess!![0].array_url.clear()
                listDataSuccess!![0].array_url.addAll(urlFaver)

                listDataSuccess!![0].array_mode.clear()
                listDataSuccess!![0].array_mode.addAll(modeFaver)

            }

        } else {
            if (listDataSuccess!![0].name_en.equals(dataFaver[0].name_en, ignoreCase = true)) {
                listDataSuccess?.removeAt(0)
            }

        }
        // A full refresh, because the head may have been inserted, replaced or removed.
        mFolderAdapter?.notifyDataSetChanged()

        showListFolder()
    }

    /**
     * Notifies the listener first, even for an empty path. An empty path only shows a toast and
     * keeps the activity open. Otherwise the path is returned with RESULT_OK, without the folder
     * name and position that the edit result carries.
     */
    fun share(mFilePath: String) {
        mG3MDSFListener?.onClickShare(mFilePath)

        if (TextUtils.isEmpty(mFilePath)) {
            Toast.makeText(this, "Share image error", Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent()
            intent.putExtra("MDSF_PATH_SHARE", mFilePath)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so events arrive only while the activity is
        // visible. Sticky events posted earlier are delivered on registration.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()

    }

    /**
     * Back closes the folder list first, then the favourites panel, and finishes only when neither
     * is showing.
     */
    override fun onBackPressed() {
        if (findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_folder).visibility == View.VISIBLE) {
            findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_folder).visibility = View.GONE
        } else if (findViewById<RelativeLayout>(R.id.rlFaver).visibility == View.VISIBLE) {
            hideViewFaver()
        } else {
            finish()
        }

    }

    private fun requestPermission() {
        permissionApp?.requestPermission(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: PermissionSetting) {
        val isGoSetting = event.getBoolean()
        if (!isGoSetting) {
            finish()
        } else {
            permissionApp?.gotoDetailSettings(this)
        }
    }

    /**
     * Fetches the folder list through CallMSDF, which is given a base URL, a path, two cache key
     * names and the disposable container, and then checkCache is called. The callback switches to
     * the UI thread and, in order: replaces listDataSuccess, builds the folder list, fills the
     * main grid with folder 0, builds the pager, builds the title strip, and hides the loading
     * animation.
     */
    private fun getApiDustScratchFilterFile() {
        CallMSDF("https://firebasestorage.googleapis.com/v0/b/photo-bucket.example/o/",
                "API%2Fautofilter.json?alt=media&token=YOUR_STORAGE_TOKEN",
                "FOLDER_CACHE_MSDF", "FOLDER_CACHE_TIME_MSDF", this, mCompositeDisposable) {
            runOnUiThread {
                listDataSuccess!!.clear()
                listDataSuccess!!.addAll(it)
                createListFolder()
                // Set before the grid is built, so choosing folder 0 from the folder list
                // afterwards does not rebuild it.
                mCurrentNameFolder = listDataSuccess!![0].name_en
                createListFilterInCategory(listDataSuccess!![0])
                // Index 0 is read here and in setUpFilterPages, so the downloaded list must not be
                // empty.
                setUpFilterPages()
                // onPageSelected dereferences folderFilterAdapter with !!. It is created here in
                // the same UI-thread block, before any page change the user can trigger.
                initTitleAdapter()
                findViewById<LottieAnimationView>(R.id.mdsf_act_main_loading).visibility = View.GONE

            }

        }.checkCache()
    }

    /**
     * Rebuilds the main grid for one folder and makes it current. Callers clear isSelected on the
     * other folders first. A tap screenshots the whole root layout and opens EditorDialog with the
     * full bitmap and the position. Because the lambda reads this.chooseDataSuccess at tap time, a
     * later page change alters which folder the dialog receives.
     */
    private fun createListFilterInCategory(chooseDataSuccess: DataSuccess) {
        System.gc()
        // Drops the old item views before a new adapter is attached to the same RecyclerView.
        findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_filter).removeAllViewsInLayout()
        this.chooseDataSuccess = chooseDataSuccess
        this.chooseDataSuccess!!.isSelected = true
        mItemFilterInCategoryAdapter =
                ItemFilterInCategoryAdapter(mBitmapOriginScaleToImgFilter, mWidthItemFilter, mHeightItemFilter, this.chooseDataSuccess!!,
                        { sizeData: Int ->
                            if (sizeData < 1) {
                                findViewById<TextView>(R.id.mdsf_act_main_tv_no_filter).visibility = View.VISIBLE
                            } else {
                                findViewById<TextView>(R.id.mdsf_act_main_tv_no_filter).visibility = View.GONE
                            }
                        }, { position: Int, view: View ->
                    UtilsView.takeScreenshotOfView(findViewById<RelativeLayout>(R.id.mdsf_act_main_layout_root)!!) { screenshot ->
                        mEditorDialog.showDialog(screenshot, mBitmapOrigin, this.chooseDataSuccess, position)
                    }
                })

        findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_filter).adapter = mItemFilterInCategoryAdapter
        findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_filter).layoutManager = GridLayoutManager(this, 2)
        // The favourite flag must be set before scrolling starts, since the ad scroll listener
        // checks it.
        mItemFilterInCategoryAdapter?.setFavoriteCate(isSelecteCateFavorite)
        mItemFilterInCategoryAdapter?.sethasAddAds(false)

        UtilsView.setNameFolder(findViewById<TextView>(R.id.mdsf_act_main_tv_title), this.chooseDataSuccess!!)
        // Must come after the GridLayoutManager is set just above, because the span lookup is
        // installed on that instance.
        initRecyclerViewFilterInCategoryWithAds()

    }

    private fun createListFilterInCategoryFe(chooseDataSuccess: DataSuccess, isFaver: Boolean) {
        System.gc()
        findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_filter).removeAllViewsInLayout()
        this.chooseDataSuccess = chooseDataSuccess
        this.chooseDataSuccess!!.isSelected = true
        mItemFilterInCategoryAdapter =
                ItemFilterInCategoryAdapter(mBitmapOriginScaleToImgFilter, mWidthItemFilter, mHeightItemFilter, this.chooseDataSuccess!!,
                        { sizeData: Int ->
                            if (sizeData < 1) {
                                findViewById<TextView>(R.id.mdsf_act_main_tv_no_filter).visibility = View.VISIBLE
                            } else {
                                findViewById<TextView>(R.id.mdsf_act_main_tv_no_filter).visibility = View.GONE
                            }
                        }, { position: Int, view: View ->
                    UtilsView.takeScreenshotOfView(findViewById<RelativeLayout>(R.id.mdsf_act_main_layout_root)!!) { screenshot ->
                        mEditorDialog.showDialog(screenshot, mBitmapOrigin, this.chooseDataSuccess, position)
                    }
                })

        findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_filter).adapter = mItemFilterInCategoryAdapter
        findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_filter).layoutManager = GridLayoutManager(this, 2)
        mItemFilterInCategoryAdapter?.setFavoriteCate(isFaver)
        mItemFilterInCategoryAdapter?.sethasAddAds(false)


        UtilsView.setNameFolder(findViewById<TextView>(R.id.mdsf_act_main_tv_title), this.chooseDataSuccess!!)
        initRecyclerViewFilterInCategoryWithAds()


    }

    /**
     * Builds the folder list. A tap works out whether the folder is favourites by comparing
     * name_en, ignoring case, with a string resource. It then hides the list, rebuilds the grid
     * only if the folder changed, remembers the name, and shows the small header ad only for the
     * favourites folder.
     */
    private fun createListFolder() {
        mFolderAdapter = FolderAdapter(this, listDataSuccess, {
            System.gc()
            val faverea = this.getString(R.string.mdsf_favorite_en)
            isSelecteCateFavorite = listDataSuccess[it].name_en.equals(faverea, ignoreCase = true)
            findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_folder).visibility = View.GONE

            if (!mCurrentNameFolder.equals(listDataSuccess[it].name_en, ignoreCase = true)) {
                for (folder in listDataSuccess) {
                    folder.isSelected = false
                }
                createListFilterInCategory(listDataSuccess[it])
            }
            mCurrentNameFolder = listDataSuccess[it].name_en
            if (isSelecteCateFavorite) {
                addAdsFavorite(true)
            } else {
                addAdsFavorite(false)
            }
            initRecyclerViewCateWithAds()


        })
        // Subclass hook, called once mFolderAdapter exists so that overrides can attach callbacks
        // to it.
        setCallBackWatchAds()
        findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_folder).adapter = mFolderAdapter
        layoutManagerCate = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_folder).layoutManager = layoutManagerCate

        initRecyclerViewCateWithAds()

        // Each scroll of the main grid checks whether its last item is fully visible and, if so,
        // may start the category tutorial.
        findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_filter)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isLastItemVisible()) {
                    Log.d(TAG, "OK LAst item mdsf visible")
                    checkAndShowTutorialCate()
                }
            }
        })
    }

    /**
     * Lets the adapter choose how many of the two columns each position spans, with 1 while no
     * adapter exists. If the layout manager is not a GridLayoutManager, the cast throws and the
     * exception is printed.
     */
    private fun initRecyclerViewFilterInCategoryWithAds() {
        try {
            (findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_filter)?.layoutManager as GridLayoutManager).spanSizeLookup =
                    object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (mItemFilterInCategoryAdapter != null) {
                                mItemFilterInCategoryAdapter!!.getSpanSize(position)
                            } else 1

                        }
                    }

            findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_filter)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Ads are inserted only while the current folder is not the favourites one.
                    if (mItemFilterInCategoryAdapter != null && !mItemFilterInCategoryAdapter!!.isFavoriteCate) {
                        val layoutManager = recyclerView.layoutManager
                        val gridLayoutManager = layoutManager as GridLayoutManager
                        val sizeList = mItemFilterInCategoryAdapter!!.totalItemNumber
                        if (gridLayoutManager != null) {
                            // This is the difference between positions, not a count: first 4 and
                            // last 9 give 5, one less than the six items shown.
                            val visibleItemCount = gridLayoutManager.findLastVisibleItemPosition() - gridLayoutManager.findFirstVisibleItemPosition()
                            // The ad views are handed over again on every scroll event, so views
                            // supplied through setLayoutAds after the grid was built are still
                            // picked up.
                            layoutAds?.let {
                                mItemFilterInCategoryAdapter?.setAdsLayout(this@DustScratchFilterMainActivity, it)
                            }
                            layoutLoadingAds?.let {
                                mItemFilterInCategoryAdapter?.setLoadingAds(this@DustScratchFilterMainActivity, it)
                            }

                            mItemFilterInCategoryAdapter!!.addAdsTodAdapter(sizeList, visibleItemCount)

                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Same ad pattern as the filter grid, but on the folder list, using layoutManagerCate's item
     * count and visible span.
     */
    private fun initRecyclerViewCateWithAds() {
        findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_folder)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (layoutManagerCate != null) {
                    val sizeList = layoutManagerCate!!.itemCount
                    val visibleItemCount = layoutManagerCate!!.findLastVisibleItemPosition() - layoutManagerCate!!.findFirstVisibleItemPosition()
                    layoutAds?.let {
                        mFolderAdapter?.setAdsLayout(this@DustScratchFilterMainActivity, it)
                    }
                    layoutLoadingAds?.let {
                        mFolderAdapter?.setLoadingAds(this@DustScratchFilterMainActivity, it)
                    }

                    mFolderAdapter?.addAdsTodAdapter(sizeList, visibleItemCount)
                }

            }
        })

    }

    private fun showListFolder() {
        // Removes the favourites header ad before the folder list appears.
        addAdsFavorite(false)
        findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_folder).visibility = View.VISIBLE
        // Animates alpha to 1 over 50 ms.
        findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_folder).animate().alpha(1f).setDuration(50)
    }


    /**
     * Reads the image path from the intent only when the permissions in UtilsView.PERMISSIONS are
     * held. Missing extras leave mPathCurrentImage as an empty string.
     */
    private fun getPathImage() {
        if (permissionApp!!.hasPermissions(this@DustScratchFilterMainActivity, *UtilsView.PERMISSIONS)) {
            val bundle = intent.extras
            bundle?.getString("MDSF_PATH_INTENT", "")?.let {

                mPathCurrentImage = it

            }
        }

    }


    /**
     * The listener receives onClickEditor and onClickShare before the activity sets its result and
     * finishes.
     */
    fun setG3TattooListener(callback: G3MDSFListener) {
        this.mG3MDSFListener = callback
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to PermissionApp together with this activity as the listener.
        permissionApp?.onRequestPermissionsResult(requestCode, permissions, grantResults, this@DustScratchFilterMainActivity)
    }

    /**
     * Denial closes the activity. On a grant, the path is read and the bitmap loaded; in the
     * callback the item height keeps the image's aspect ratio at the item width. For a 2000x3000
     * image and a 540-px item width, the height is 540 * 3000 / 2000 = 810, giving a 540x810
     * scaled copy without filtering. Only after that does the folder fetch start.
     */
    override fun permissionSuccess(isGranted: Boolean) {
        if (!isGranted) {
            finish()
            return
        } else {
            getPathImage()
            UtilsView.loadBitmapOrigin(this, mPathCurrentImage, { bmOrigin ->
                mBitmapOrigin = bmOrigin
                Log.e("BITMAP_SIZE", "mBitmapOrigin = ${mBitmapOrigin.width}")
                Log.e("BITMAP_SIZE", "mBitmapOrigin = ${mBitmapOrigin.height}")

                val width = mBitmapOrigin.width.toFloat()
                val height = mBitmapOrigin.height.toFloat()
                mHeightItemFilter = (mWidthItemFilter * height / width).toInt()
                mBitmapOriginScaleToImgFilter = Bitmap.createScaledBitmap(mBitmapOrigin, mWidthItemFilter, mHeightItemFilter, false)
                getApiDustScratchFilterFile()

            })
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the subscriptions handed to CallMSDF so no callback reaches this activity after
        // it is gone.
        mCompositeDisposable.dispose()
        System.gc()
    }

    /**
     * Stores ad and loading views; adapters get them on the next scroll of either list.
     */
    open fun setLayoutAds(layoutAds: View, layoutLoadingAds: View) {
        this.layoutAds = layoutAds
        this.layoutLoadingAds = layoutLoadingAds

    }

    /**
     * Small ad view that addAdsFavorite places in the favourites header.
     */
    open fun setLayoutAdsNativeSmall(layout: View) {
        this.layoutAdsSmall = layout
    }

    /**
     * When false, addAdsFavorite does nothing at all; the grid and folder ad insertion do not read
     * this flag.
     */
    private var isShowAds = true
    open fun setShowAds(showAds: Boolean) {
        this.isShowAds = showAds
    }

    // Hook for subclasses that attach ad callbacks.
    open fun setCallBackWatchAds() {
    }

    /**
     * With true it empties the favourites header and moves layoutAdsSmall into it; with false it
     * only detaches that view. A view can have just one parent, so it is removed from its current
     * parent before addView.
     */
    private fun addAdsFavorite(isAds: Boolean) {
        if (isShowAds) {
            if (isAds) {
                if (findViewById<FrameLayout>(R.id.mdsf_ads_favorite_header) != null) {
                    if (findViewById<FrameLayout>(R.id.mdsf_ads_favorite_header)?.childCount!! > 0) {
                        findViewById<FrameLayout>(R.id.mdsf_ads_favorite_header)?.removeAllViews()
                    }
                    layoutAdsSmall?.let {
                        if (it.parent != null) {
                            (it.parent as ViewGroup).removeView(layoutAdsSmall)
                        }
                        findViewById<FrameLayout>(R.id.mdsf_ads_favorite_header)?.addView(layoutAdsSmall)
                    }
                }

            } else {
                layoutAdsSmall?.let {
                    if (it.parent != null) {
                        try {
                            (it.parent as ViewGroup).removeView(layoutAdsSmall)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            }

        }

    }

    private fun testAds() {
        val viewAds: LinearLayout = LinearLayout(this)
        viewAds.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewAds.setBackgroundColor(Color.GREEN)
        viewAds.layoutParams.height = pxFromDp(this, 400f).roundToInt()

        val viewLoadingAds: LinearLayout = LinearLayout(this)
        viewLoadingAds.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewLoadingAds.setBackgroundColor(Color.GRAY)
        viewLoadingAds.layoutParams.height = pxFromDp(this, 400f).roundToInt()

        setLayoutAds(viewAds, viewLoadingAds)


        val viewAdsSmall: LinearLayout = LinearLayout(this)
        viewAdsSmall.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewAdsSmall.setBackgroundColor(Color.RED)
        viewAdsSmall.layoutParams.height = pxFromDp(this, 100f).roundToInt()

        setLayoutAdsNativeSmall(viewAdsSmall)

        setShowAds(true)

    }


    /**
     * Scales by display density; at density 3.0, 100 dp gives 300 px.
     */
    open fun pxFromDp(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * Inverse of pxFromDp; at density 3.0, 300 px gives 100 dp.
     */
    open fun dpFromPx(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.density
    }

    /**
     * Reaches the folder adapter only once createListFolder has run; before that mFolderAdapter is
     * null and the callback is dropped.
     */
    open fun setCallBackWatchVideo(callBack: IMsdfVideoAdsCallBack) {
        mFolderAdapter?.setCallBackVideoAds(callBack)

    }

    /**
     * True from the spotlight's start until it closes, so repeated scroll events cannot start a
     * second tutorial.
     */
    private var isTutShown = false
    /**
     * Shows the category tutorial only while the stored Hawk flag is false, and closeTutorialCate
     * sets that flag. The overlay spotlights the category button with a 100-radius circle and a
     * ripple. Tapping the fake button area closes the tutorial and opens the folder list; tapping
     * the rest of the overlay only closes it.
     */
    private fun checkAndShowTutorialCate() {
        if (!Hawk.get("MSDF_IS_SHOW_TUT_PICK_CATE", false) && !isTutShown) {
            val frameLayout: FrameLayout = FrameLayout(this)
            // inflate with a root attaches the layout to that root and returns the root, so
            // overlayView is the new FrameLayout.
            val overlayView = layoutInflater.inflate(R.layout.msdf_layout_target_cate_tut, frameLayout)
            val fakeView = overlayView.findViewById<View>(R.id.msdfviewFakeCate)
            fakeView?.setOnClickListener {
                closeTutAndShowCate()
            }

            val myCircleTutorial: MsdfMyTutorialCircle = MsdfMyTutorialCircle(100f)
            val targetLayoutCate = Target.Builder()
                    .setShape(myCircleTutorial)
                    .setAnchor(findViewById<FrameLayout>(R.id.mdsf_act_main_layout_category))
                    .setOverlay(overlayView)
                    .setEffect(RippleEffect(100f, 200f, Color.argb(30, 124, 255, 90)))
                    .build()

            spotlightTut = Spotlight.Builder(this@DustScratchFilterMainActivity)
                    .setTargets(targetLayoutCate)
                    .setBackgroundColor(R.color.msdf_c_for_tut_pick_cate)
                    .setDuration(300L)
                    .setContainer(findViewById<RelativeLayout>(R.id.mdsf_act_main_layout_root))
                    .setAnimation(DecelerateInterpolator(2f))
                    .setOnSpotlightListener(object : OnSpotlightListener {
                        override fun onStarted() {
                            isTutShown = true
                        }

                        override fun onEnded() {
                            closeTutorialCate()
                        }
                    })
                    .build()

            val rootTut = overlayView.findViewById<View>(R.id.msdf_roottut)
            rootTut.setOnClickListener {
                closeSpotlight()
            }

            spotlightTut?.start()
        }
    }

    /**
     * Finishes the spotlight and records the tutorial as seen. onEnded may call closeTutorialCate
     * as well; writing the same flag twice changes nothing.
     */
    private fun closeSpotlight() {
        spotlightTut?.finish()
        closeTutorialCate()
    }

    private fun closeTutorialCate() {
        Log.d(TAG, "Close tutorial")
        isTutShown = false
        Hawk.put("MSDF_IS_SHOW_TUT_PICK_CATE", true)
    }

    open fun isTutShown(): Boolean {
        return isTutShown
    }

    /**
     * True when the last fully visible position is at or past the last item. With 10 items,
     * position 9 gives true. With an empty grid, -1 >= -1 is also true. Requires the main grid
     * adapter to exist.
     */
    open fun isLastItemVisible(): Boolean {
        val layoutManager = findViewById<RecyclerView>(R.id.mdsf_act_main_rv_list_filter).layoutManager as GridLayoutManager
        val pos = layoutManager.findLastCompletelyVisibleItemPosition()
        val numItems = mItemFilterInCategoryAdapter!!.itemCount

        Log.d(TAG, "pos = ${pos}")
        Log.d(TAG, "mFolderAdapter!!.itemCount = ${numItems}")

        return pos >= numItems - 1
    }

    private fun closeTutAndShowCate() {
        closeSpotlight()
        toogleListCateView()
    }

    /**
     * Opens the folder list through the same path as the category icon.
     */
    fun toogleListCateView() {
        onCateIconClick()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onEvent(noteEvent: EditEvent) {
        mG3MDSFListener?.onClickEditor(noteEvent.mDataSuccess, noteEvent.mPositionFilter)
        val intent = Intent()
        intent.putExtra("MDSF_PATH_SHARE", noteEvent.filePath)
        intent.putExtra("MDSF_DATA_SUCCESS_NAME_EN", noteEvent.mDataSuccess.name_en)
        intent.putExtra("MDSF_DATA_SUCCESS_POSITION", noteEvent.mPositionFilter)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onEventShare(noteEvent: ShareEvent) {
        share(noteEvent.path)
    }

    /**
     * One ItemFilterReskinFragment per folder, titled by name_en, with two offscreen pages kept on
     * each side of the current one.
     */
    private fun setUpFilterPages() {
        findViewById<ViewPager>(R.id.vpChangePhoto).offscreenPageLimit = 2
        myViewPageStateAdapter = ViewPageAdapter(supportFragmentManager)
        for (i in 0 until listDataSuccess.size) {
            myViewPageStateAdapter!!.addFragment(ItemFilterReskinFragment.newInstance(this), listDataSuccess!![i].name_en)
        }
        findViewById<ViewPager>(R.id.vpChangePhoto).adapter = myViewPageStateAdapter
        scrollViewpager()
        // onPageSelected does not fire for the initial page, so page 0 is filled by hand here,
        // posted so that it runs once the pager has laid out and created the page's view (the
        // cached data arrives during onCreate, before any layout).
        chooseDataSuccess = listDataSuccess[0]
        findViewById<ViewPager>(R.id.vpChangePhoto).post {
            (myViewPageStateAdapter!!.getItem(0) as ItemFilterReskinFragment)
                    .createListFilterInCategory(mBitmapOriginScaleToImgFilter, mWidthItemFilter, mHeightItemFilter, mBitmapOrigin, chooseDataSuccess)
        }
    }

    private var folderFilterAdapter: FolderFilterAdapter? = null
    private var heartFilterAdapter: HeartFilterAdapter? = null
    /**
     * Horizontal title strip over the same folder list. A tap highlights the title and moves the
     * pager, which fires onPageSelected when the page differs from the current one.
     */
    private fun initTitleAdapter() {
        folderFilterAdapter = FolderFilterAdapter(listDataSuccess, "FIlter", { position: Int, acc: DataSuccess ->
            folderFilterAdapter!!.setCurrentPosition(position)
            findViewById<ViewPager>(R.id.vpChangePhoto).currentItem = position
        })
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.rvChangeTitle)?.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rvChangeTitle)?.adapter = folderFilterAdapter
    }

    private fun scrollViewpager() {
        findViewById<ViewPager>(R.id.vpChangePhoto).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Calls onDestroy on the previous page's fragment, makes the new folder current, fills
            // its fragment and adds the sticker icons. It then scrolls the title strip two ahead
            // in the direction of travel. Going from 3 to 4 with 10 folders scrolls to 6, while
            // going to 9 stays at 9 since 11 is out of range. Going back from 5 to 4 scrolls to 2,
            // while going back to 2 stays at 2 because 0 is not above 0.
            override fun onPageSelected(position: Int) {
                (myViewPageStateAdapter!!.getItem(positionDefault) as ItemFilterReskinFragment).onDestroy()
                chooseDataSuccess = listDataSuccess[position]
                (myViewPageStateAdapter!!.getItem(position) as ItemFilterReskinFragment).createListFilterInCategory(mBitmapOriginScaleToImgFilter, mWidthItemFilter, mHeightItemFilter, mBitmapOrigin, chooseDataSuccess)
                (myViewPageStateAdapter!!.getItem(position) as ItemFilterReskinFragment).addListIconSticker(listDataSuccess)
                if (positionScroll < position) {
                    if (position + 2 < listDataSuccess.size) {
                        findViewById<RecyclerView>(R.id.rvChangeTitle).scrollToPosition(position + 2)
                    } else {
                        findViewById<RecyclerView>(R.id.rvChangeTitle).scrollToPosition(position)
                    }
                } else {
                    if (position - 2 > 0) {
                        findViewById<RecyclerView>(R.id.rvChangeTitle).scrollToPosition(position - 2)
                    } else {
                        findViewById<RecyclerView>(R.id.rvChangeTitle).scrollToPosition(position)
                    }
                }
                // Both trackers move to the new page only after the scroll decision, which needs
                // the old value.
                positionScroll = position
                folderFilterAdapter!!.setCurrentPosition(position)
                positionDefault = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
    }


}
