/*
 * Lets the user preview effects on a photo and returns the chosen result to the caller. The photo
 * path comes in the intent; the photo is loaded, scaled, and sent to a cut-out activity. The
 * cut-out result fills the category list (overlay, background, emoji, blur, favorite) and the
 * detail grid previews each item on the stored bitmaps. Tapping an item opens an editor or share
 * dialog, which ends the activity with the file path and a click type. Likes go through the
 * database view model, whose favorite LiveData refills the category list, and subclasses supply ad
 * views and callbacks through the open setters.
 */
package g3.module.backgroundchanger.ui

import android.animation.TimeInterpolator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.g3.basemvp.BaseActivityMirror
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.effet.Effect
import com.takusemba.spotlight.effet.RippleEffect
import com.takusemba.spotlight.shape.Shape

import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.dustscratchfilter.utils.UtilsView
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.blur.BlurBitmap
import g3.module.backgroundchanger.callback.BgChangeFListener
import g3.module.backgroundchanger.callback.IBGChangeVideoCallBack
import g3.module.backgroundchanger.database.BGChangeAppDatabase
import g3.module.backgroundchanger.database.BGChangeFavoriteEntity
import g3.module.backgroundchanger.database.MainViewModel
import g3.module.backgroundchanger.database.valuemodel.DBBackgroundValue
import g3.module.backgroundchanger.database.valuemodel.DBBlurValue
import g3.module.backgroundchanger.database.valuemodel.DBEmojiValue
import g3.module.backgroundchanger.database.valuemodel.DBFilterValue
import g3.module.backgroundchanger.database.valuemodel.DBOverlayValue
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeCateModel
import g3.module.backgroundchanger.model.BGChangeDetailImageModel
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.model.DataEditModel
import g3.module.backgroundchanger.ui.adapter.CateListAdapter
import g3.module.backgroundchanger.ui.adapter.DetailListBackgroundAdapter
import g3.module.backgroundchanger.ui.adapter.DetailListBlurAdapter
import g3.module.backgroundchanger.ui.adapter.DetailListEmojiAdapter
import g3.module.backgroundchanger.ui.adapter.DetailListFavoriteAdapter
import g3.module.backgroundchanger.ui.adapter.DetailListOverlayAdapter
import g3.module.backgroundchanger.ui.adapter.base.BgChangeBaseAdapterWithAds
import g3.module.backgroundchanger.ui.dialog.BGChangeNormalDialog
import g3.module.backgroundchanger.ui.dialog.BgChangeOverlayEditorDialog
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgBlurUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgEmojiUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgOverlayUtils
import g3.module.backgroundchanger.ui.dialog.utils.UtilsBackground
import g3.module.backgroundchanger.view.MyTutorialCircle
import g3.module.list.data.entities.BgImageHorizontal
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity
import g3.module.pichmanwithhuawei.util.UtilView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlin.math.roundToInt

import mylibsutil.util.SharePrefUtils
import mylibsutil.util.UtilLib

/**
 * The screen is driven by the presenter through the BackgroundChangerView callbacks. The open ad
 * setters and hooks let a subclass provide ad views and video callbacks without changing the list
 * logic.
 */
@Suppress("UNCHECKED_CAST")
open class BackgroundChangerActivity : BaseActivityMirror<BackgroundChangerPresenter>(), BackgroundChangerView {
    /**
     * Kept so closeSpotlight can finish the tutorial overlay that checkAndShowTutorialCate
     * started.
     */
    private var spotlightTut: Spotlight? = null
    /**
     * True from the Spotlight onStarted callback until closeTutorialCate runs. The camera button
     * and back press read it to close the tutorial before doing anything else.
     */
    var isTutShown = false
        private set
    /**
     * Null until initListViewCate assigns it from the category RecyclerView. The category ads
     * scroll listener checks for null before it reads the visible range.
     */
    private var layoutManagerCate: LinearLayoutManager? = null
    private var recyclerViewDetail: RecyclerView? = null
    private var recyclerViewCate: RecyclerView? = null
    private var cateListAdapter: CateListAdapter? = null
    private var detailListEmojiAdapter: DetailListEmojiAdapter? = null
    private var detailListFavoriteAdapter: DetailListFavoriteAdapter? = null
    private var detailOverlayAdapter: DetailListOverlayAdapter? = null
    private var detailListBackgroundAdapter: DetailListBackgroundAdapter? = null
    private var detailListBlurAdapter: DetailListBlurAdapter? = null

    /**
     * Holds the favorites database; every like or unlike in the adapters and dialogs goes through
     * it.
     */
    private var viewModel: MainViewModel? = null
    /**
     * Makes presenter.loadData run only on the first favorite-list emission, not on every later
     * database change.
     */
    private var hasLoadData = false
    /**
     * True only while the detail grid shows the favorites adapter. likeDialogClick uses it to
     * choose between editing the favorites list and editing the category adapter, and
     * checkEmptyFavorite uses it to show the empty text.
     */
    private var isSelecteCateFavorite = false
    private var mEditorDialogOverlay: BgChangeOverlayEditorDialog? = null
    private var mEditorNormalDialogNormal: BGChangeNormalDialog? = null
    /**
     * Assigned in showDialogOverlay before the screenshot callback reads it, so it is always set
     * before the overlay dialog receives data.
     */
    private lateinit var chooseDataSuccess: DataSuccess
    /**
     * Read when the lists are set up to decide whether the ads scroll listeners are added;
     * addAdsFavorite also reads it on every call.
     */
    private var isShowAds = true
    var pathImage = ""
    /**
     * Defaults to the overlay category; initData replaces it with the value from the intent.
     */
    var cateWillShowIndex = BGChangeTypeCate.TYPE_OVERLAY.ordinal

    val gson: Gson = Gson()
    var layoutAds: View? = null
    var layoutLoadingAds: View? = null
    var layoutAdsSmall: View? = null
    private var btnPicCamera: View? = null
    private var bgChangeListener: BgChangeFListener? = null
    /**
     * setKeySave compares UtilsBackground.getTypeSave() against this value.
     */
    val START_PHOTO_EDIT = "START_PHOTO_EDIT"

    /**
     * requestWindowFeature only works before any content is added to the window, so the no-title
     * and fullscreen window settings are applied here, next to choosing the layout.
     */
    override fun getIdLayout(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return R.layout.layout_background_changer_activity
    }

    /**
     * Order matters here. initView builds the dialogs that setKeySave configures at the end. Hawk
     * is initialised before any category is marked as watched. The detail lists exist before
     * loading starts, so presenter callbacks always have adapters to fill.
     */
    override fun initData() {
        val context = this
        SharePrefUtils.init(this)
        // The presenter is created and attached here, and every later mPresenter call depends on
        // it.
        mPresenter = BackgroundChangerPresenter()
        mPresenter.attachView(this)
        // If the intent has no extras, the null string is turned into the text "null" and passed
        // on to Glide as the path.
        pathImage = intent.extras?.getString("PATH").toString()
        Log.d(TAG, "Path Image $pathImage")
        // When the key is missing, the overlay category ordinal is used as the default.
        cateWillShowIndex = intent.extras?.getInt("BGCHANGE_CATE_WILL_SHOW", BGChangeTypeCate.TYPE_OVERLAY.ordinal)!!
        mPresenter.cateWillShowIndex = cateWillShowIndex

        initView()
        // Registers the favorites observer; its first emission starts presenter.loadData.
        initDatabase()

        // Must be initialised before addCateInListWatched reads or writes the watched-category
        // list.
        Hawk.init(context).build()
        findViewById<ImageView>(R.id.image_back)?.setOnClickListener {
            onBackPressed()
        }
        btnPicCamera = findViewById(R.id.btnPicCamera)
        // Without the tutorial open, the tap toggles the category list and marks the tutorial as
        // seen so it is not offered later. With the tutorial open, the spotlight is finished
        // first.
        btnPicCamera?.setOnClickListener {
            if (isTutShown.not()) {
                toogleListCateView()
                closeTutorialCate()
            } else {
                closeTutAndShowCate()
            }
        }

        initListViewDetail()
        // Starts loading the photo; the category list is only built after the cut-out activity
        // returns.
        processHuwaei()
        setKeySave()
    }

    /**
     * Both dialogs get a save check unless the saved type equals START_PHOTO_EDIT. The type is
     * then cleared, so the flag only applies to this launch.
     */
    private fun setKeySave() {
        mEditorDialogOverlay?.setCheckSave(UtilsBackground.getTypeSave() != START_PHOTO_EDIT)
        mEditorNormalDialogNormal?.setCheckSave(UtilsBackground.getTypeSave() != START_PHOTO_EDIT)
        UtilsBackground.setTypeSave("")
    }

    /**
     * Builds three solid-colour placeholder views, two 400 dp tall and one 100 dp tall, passes
     * them through the ad setters and turns ads on.
     */
    private fun testAds() {
        val context = this

        val layout1 = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundColor(Color.GREEN)
            layoutParams.height = pxFromDp(context, 400f).roundToInt()
        }

        val layout2 = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundColor(Color.GRAY)
            layoutParams.height = pxFromDp(context, 400f).roundToInt()
        }

        setLayoutAds(layout1, layout2)

        val layout3 = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundColor(Color.RED)
            layoutParams.height = pxFromDp(context, 100f).roundToInt()
        }

        setLayoutAdsNativeSmall(layout3);
        setShowAds(true)
    }

    /**
     * Divides by the display density. At density 2.0, 300 px gives 150 dp.
     */
    open fun dpFromPx(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.density
    }

    /**
     * Multiplies by the display density. At density 3.0, 400 dp gives 1200 px.
     */
    open fun pxFromDp(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    /**
     * The spotlight is finished before the category list is toggled, so the list appears once the
     * overlay is gone.
     */
    private fun closeTutAndShowCate() {
        closeSpotlight()
        toogleListCateView()
    }

    /**
     * Shows the loading view, then loads the photo with both Glide caches skipped so the file is
     * always read fresh. The callable and the doOnNext that follows it both run on the io thread,
     * because doOnNext comes before observeOn. The original bitmap and its half-screen-width copy
     * are stored in the presenter, and then the cut-out activity is started.
     */
    private fun processHuwaei() {
        showLoading()
        Glide.with(this).asBitmap()
            .priority(Priority.IMMEDIATE)
            .load(pathImage)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    mDisposable.add(Observable.fromCallable {
                        // Prepares a Looper on this io thread if it has none, so code on this
                        // thread that needs one finds it.
                        createLooper()
                        mPresenter?.bitmapOrigin = resource
                        getBitmapResize(resource)
                    }
                        .doOnNext {
                            mPresenter?.bitmapOriginScale = it
                            startActivityCutHuman(pathImage)
                        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe())
                }
            })
    }

    /**
     * Finds both RecyclerViews and builds the two dialogs. The overlay dialog's editor callback
     * tells the outside listener first, then returns the file path with the EDITOR click type and
     * finishes. Its second callback shares the image.
     */
    private fun initView() {
        recyclerViewCate = findViewById(R.id.recyclerViewCate)
        recyclerViewDetail = findViewById(R.id.recyclerViewDetail)
        mEditorNormalDialogNormal = BGChangeNormalDialog(this)
        mEditorDialogOverlay = BgChangeOverlayEditorDialog(this, { mDataSuccess, position, filePath ->
            bgChangeListener?.onClickEditor(mDataSuccess, position, filePath)
            val intent = Intent()
            intent.putExtra("BGCHANGE_PATH_SHARE", filePath)
            intent.putExtra("BGCHANGE_TYPE_CLICK", "BGCHANGE_TYPE_CLICK_EDITOR")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, {
            shareImage(it)
        })
    }

    /**
     * Lets a subclass read or replace the category layout manager; initListViewCate overwrites it
     * when the list is built.
     */
    fun getLayoutManagerCate(): LinearLayoutManager? {
        return layoutManagerCate
    }

    fun setLayoutManagerCate(layoutManagerCate: LinearLayoutManager?) {
        this.layoutManagerCate = layoutManagerCate
    }

    /**
     * The grid has two spans. Each ad-aware adapter decides the span of its own positions, so
     * inserted ad rows can span differently from images. The favorites adapter and any other
     * adapter get 1.
     */
    private fun initRecyclerViewDetailWithAds() {
        (recyclerViewDetail!!.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (currentAdapter is DetailListBackgroundAdapter) {
                    detailListBackgroundAdapter!!.getSpanSize(position)
                } else if (currentAdapter is DetailListBlurAdapter) {

                    detailListBlurAdapter!!.getSpanSize(position)
                } else if (currentAdapter is DetailListEmojiAdapter) {
                    detailListEmojiAdapter!!.getSpanSize(position)
                } else if (currentAdapter is DetailListOverlayAdapter) {
                    detailOverlayAdapter!!.getSpanSize(position)
                } else {
                    1
                }
            }
        }

        // On every scroll until the current adapter reports that ads are added, the ad and loading
        // views are handed over together with the item total and the visible count. For example,
        // if first visible is 2 and last visible is 7, the count is 5. The category click handler
        // resets hasAddAds, so a new list gets ads again.
        recyclerViewDetail?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!currentAdapter.hasAddAds()) {

                    val layoutManager = recyclerView.layoutManager as GridLayoutManager

                    val itemPosition = currentAdapter.getTotalItemNumber()
                    val visibleItemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()
                    layoutAds?.let {
                        currentAdapter.setAdsLayout(this@BackgroundChangerActivity, it)
                    }
                    layoutLoadingAds?.let {
                        currentAdapter.setLoadingAds(this@BackgroundChangerActivity, it)
                    }
                    currentAdapter.addAdsTodAdapter(itemPosition, visibleItemCount)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    /**
     * Casts whatever is attached to the detail RecyclerView. Every adapter set on it must extend
     * BgChangeBaseAdapterWithAds, because the scroll listeners read this on each scroll.
     */
    val currentAdapter: BgChangeBaseAdapterWithAds
        get() {
            return recyclerViewDetail?.adapter as BgChangeBaseAdapterWithAds
        }

    /**
     * Works like the detail ads listener but uses the category layout manager. itemCount is the
     * total, and the visible count is the last visible position minus the first.
     */
    private fun initRecyclerViewCateWithAds() {
        recyclerViewCate?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (cateListAdapter?.hasAddAds()!!.not()) {
                    if (layoutManagerCate != null) {
                        val itemPosition = layoutManagerCate!!.itemCount
                        val itemVisible = layoutManagerCate!!.findLastVisibleItemPosition()
                        val visibleItemCount = itemVisible - layoutManagerCate!!.findFirstVisibleItemPosition()
                        layoutAds?.let {
                            cateListAdapter?.setAdsLayout(this@BackgroundChangerActivity, it)
                        }
                        layoutLoadingAds?.let {
                            cateListAdapter?.setLoadingAds(this@BackgroundChangerActivity, it)
                        }
                        cateListAdapter?.addAdsTodAdapter(itemPosition, visibleItemCount)
                    }
                }
            }
        })
    }

    /**
     * Called only after the cut-out result arrives, so the presenter already has the scaled
     * original that the adapter receives. On a category tap, the favorites flag and the small ad
     * are reset, the title and mCurrentType are updated, and the matching detail adapter is
     * attached. The list is then toggled closed and the empty-favorites text is refreshed.
     */
    @SuppressLint("NotifyDataSetChanged")
    internal fun initListViewCate() {
        val layoutManager = LinearLayoutManager(this)
        recyclerViewCate?.layoutManager = layoutManager
        cateListAdapter = CateListAdapter(this, mPresenter?.bitmapOriginScale, mutableListOf()) { _, item ->
            isSelecteCateFavorite = false
            addAdsFavorite(isSelecteCateFavorite)
            changeTextTitle(item.title)
            mCurrentType = item.type

            when (mCurrentType) {
                // Only the favorites branch sets isSelecteCateFavorite back to true after the
                // reset above.
                BGChangeType.TYPE_FAVORITE.ordinal -> {
                    onCateFavoriteClick()
                }
                BGChangeType.TYPE_FILTER.ordinal -> {
                    processFilterEffect()
                }
                BGChangeType.TYPE_EMOJI.ordinal -> {
                    selectEmojiAdapter()
                }
                BGChangeType.TYPE_BLUR.ordinal -> {
                    processBlurEffect()
                }
                BGChangeType.TYPE_BACKGROUND.ordinal -> {
                    // A background category with no listBackground leaves the current detail
                    // adapter in place.
                    item.listBackground?.let {
                        // hasAddAds is cleared before the adapter is reattached so the scroll
                        // listener inserts ads into the new list.
                        detailListBackgroundAdapter?.sethasAddAds(false)
                        recyclerViewDetail?.adapter = detailListBackgroundAdapter
                        updateDataBackground(it)
                    }
                }
                BGChangeType.TYPE_OVERLAY.ordinal -> {
                    detailOverlayAdapter?.sethasAddAds(false)
                    selectOverlayAdapter(item)
                }
            }
            // The list was visible when the tap came in, so this toggle hides it again.
            toogleListCateView()
            checkEmptyFavorite()
        }
        recyclerViewCate?.adapter = cateListAdapter
        // Read back from the RecyclerView after assignment, for use by the category ads listener.
        layoutManagerCate = recyclerViewCate!!.layoutManager as LinearLayoutManager
        if (isShowAds) {
            initRecyclerViewCateWithAds()
        }
        // Hook for subclasses; it runs after cateListAdapter exists, so an override can call
        // setCallBackWatchVideo safely.
        setCallBackWatchAds()
    }

    private fun processFilterEffect() {
    }

    /**
     * The favorites flag is set before addAdsFavorite runs, so the small native ad moves into the
     * favorites header instead of being removed.
     */
    private fun onCateFavoriteClick() {
        detailListFavoriteAdapter?.sethasAddAds(false)
        isSelecteCateFavorite = true
        recyclerViewDetail?.adapter = detailListFavoriteAdapter
        addAdsFavorite(isSelecteCateFavorite)
    }

    override fun selectEmojiAdapter() {
        recyclerViewDetail?.adapter = detailListEmojiAdapter
    }

    /**
     * With an item, its own dataSuccess is shown if present. With null, the category adapter is
     * searched for the first overlay category. The return inside forEach leaves the whole method,
     * so only that first match is shown.
     */
    override fun selectOverlayAdapter(item: BGChangeCateModel?) {
        if (item != null) {
            if (item.dataSuccess != null) {
                updateDataOverlay(item.dataSuccess!!)
            }
        } else {

            cateListAdapter?.data?.apply {
                forEach { item ->
                    if (item.type == BGChangeType.TYPE_OVERLAY.ordinal) {
                        Log.d(TAG, "selectOverlayAdapter")
                        item.dataSuccess?.let { iterm ->
                            updateDataOverlay(iterm)
                        }
                        return
                    }
                }
            }
        }

    }

    /**
     * Same search as the null case above, run over the list passed in; only the first overlay
     * category is used.
     */
    override fun selectOverlayAdapter(list: MutableList<BGChangeCateModel>) {
        list.forEach { item ->
            if (item.type == BGChangeType.TYPE_OVERLAY.ordinal) {
                Log.d(TAG, "selectOverlayAdapter")
                item.dataSuccess?.let { iterm ->
                    updateDataOverlay(iterm)
                }
                return
            }
        }
    }

    /**
     * Only the emoji and blur indexes do anything. The shown category is also recorded as watched,
     * which clears its video requirement. Any other index is ignored.
     */
    override fun selectCate(cateWillShowIndex: Int, cate: BGChangeCateModel) {
        if (cateWillShowIndex == BGChangeTypeCate.TYPE_EMOJI.ordinal) {
            selectEmojiAdapter()
            addCateInListWatched(cate)
        } else if (cateWillShowIndex == BGChangeTypeCate.TYPE_BLUR.ordinal) {
            processBlurEffect()
            addCateInListWatched(cate)
        }
    }

    /**
     * Keeps a list of watched category titles in Hawk under a fixed key, adding the title only if
     * it is missing, so the list holds no duplicates. The adapter category with the same title is
     * then unlocked and redrawn. A null title changes nothing.
     */
    fun addCateInListWatched(item: BGChangeCateModel) {
        val listCateAdsWatched: ArrayList<String> = Hawk.get("BGCHANGE_CATE_ADS_SHAREF", arrayListOf())
        item.title?.let { title ->
            if (listCateAdsWatched.contains(title).not()) {
                listCateAdsWatched.add(title)
            }
            Hawk.put("BGCHANGE_CATE_ADS_SHAREF", listCateAdsWatched)
            cateListAdapter?.data?.apply {
                forEach { pare ->
                    if (item.title == pare.title) {
                        pare.setNeed_watch_video(false);
                        cateListAdapter?.notifyDataSetChanged();
                        return
                    }
                }
            }
        }
    }

    /**
     * Targets half the screen width and keeps the aspect ratio using integer maths. On a 1080 px
     * screen the target width is 540. A 2000x3000 bitmap gives 3000*540/2000 = 810, so it is
     * resized with height 810 and width 540. A 400x600 bitmap gives 810, which is not smaller than
     * 600, so it is returned unchanged.
     */
    private fun getBitmapResize(currentBitmap: Bitmap?): Bitmap? {
        var myBitmap = currentBitmap
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels / 2
        val screenHeight = currentBitmap!!.height * screenWidth / currentBitmap.width

        myBitmap = if (currentBitmap.width >= screenWidth) {
            UtilLib.getInstance().getResizedBitmap(currentBitmap, screenHeight, screenWidth)
        } else {
            if (currentBitmap.height > screenHeight) {
                val ratio = currentBitmap.width * screenHeight / currentBitmap.height
                UtilLib.getInstance().getResizedBitmap(currentBitmap, screenHeight, ratio)
            } else {
                currentBitmap
            }
        }
        return myBitmap
    }

    /**
     * The view model is scoped to this activity. The database is only handed over when
     * getAppDataBase returns one, and the observer is registered either way.
     */
    private fun initDatabase() {
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        val appDataBase = BGChangeAppDatabase.getAppDataBase(this)
        if (appDataBase != null) {
            viewModel?.setInstanceOfDb(appDataBase)
        }
        onDatabaseChange()
    }

    /**
     * Each emission merges the favorites into the presenter's category data and its filter state,
     * using an empty list when there are none. The favorites adapter is refreshed from here only
     * while another category is shown. While favorites are shown, likeDialogClick edits that
     * adapter's list in place, and a refresh here would replace those edits.
     */
    private fun onDatabaseChange() {
        viewModel?.favoriteList?.observe(this, Observer { list ->
            if (!list.isNullOrEmpty()) {
                mPresenter?.listFavorite = list
                mPresenter?.mergeDataCateList(context = this, listFavorite = list)
            } else {
                mPresenter?.mergeDataCateList(context = this, listFavorite = mutableListOf())
            }
            mPresenter?.checkAndUpdateFilterForFavorite(this, list)
            if (isSelecteCateFavorite.not()) {
                detailListFavoriteAdapter?.updateData(list)
                checkEmptyFavorite()
            }

            // With no favorites left, the favorite category is taken out of the list
            if (list.isNullOrEmpty()) {
                try {
                    // The favorites category is expected at index 0. On an empty category list,
                    // get(0) throws, and the catch below absorbs it.
                    val isFavoriteFirst = cateListAdapter?.data?.get(0)?.type == BGChangeType.TYPE_FAVORITE.ordinal
                    if (isFavoriteFirst) {
                        cateListAdapter?.data?.removeAt(0)
                        cateListAdapter?.notifyDataSetChanged()
                        checkEmptyFavorite()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The gpu filter frame is handed to the presenter on the first emission only.
            if (!hasLoadData) {
                hasLoadData = true
                mPresenter.loadData(this, findViewById<FrameLayout>(R.id.bgchangeGpuFilter))
            }
        })
    }

    /**
     * Request code 10001 is the one onActivityResult matches; the path is passed under the
     * "path_intent" key.
     */
    internal fun startActivityCutHuman(path: String) {
        val cutBackgroundHuaweiActivity = Intent(this, CutBackgroundHuaweiActivity::class.java)
        val bundle = Bundle()
        bundle.putString("path_intent", path)
        cutBackgroundHuaweiActivity.putExtras(bundle)
        startActivityForResult(cutBackgroundHuaweiActivity, 10001)
    }

    /**
     * Only a RESULT_OK reply to request 10001 is handled. The returned image is the cut-out
     * object. It is stored full size and at half screen width, then the category list is built and
     * favorites are read; unlike photo loading, doOnNext runs on the main thread, as it builds views.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            val uri = UtilView.getUri(data)

            Glide.with(this).asBitmap()
                .priority(Priority.IMMEDIATE)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(uri).into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        mDisposable.add(Observable.fromCallable {
                            createLooper()
                            mPresenter?.bitmapObject = resource
                            mPresenter?.bitmapObjectScale = getBitmapResize(resource)
                            // fromCallable must emit a non-null value in RxJava 2, so Unit is
                            // returned instead of the setter result.
                            Unit
                        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext {
                            initListViewCate()
                            loadFavorite()
                        }.subscribe())

                    }
                })
        }
    }

    /**
     * Looper.prepare throws if the thread already has a Looper, so it is only called when
     * myLooper() is null.
     */
    fun createLooper() {
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }
    }

    /**
     * A two-column grid is set before the ads listener is added, because that listener casts the
     * layout manager to GridLayoutManager. All five detail adapters are built here with empty
     * data; the presenter fills them later.
     */
    private fun initListViewDetail() {
        recyclerViewDetail?.layoutManager = GridLayoutManager(this, 2)
        if (isShowAds) {
            initRecyclerViewDetailWithAds()
        }
        initListViewOverlayDetail()
        initListViewBackgroundDetail()
        initListViewFavoriteDetail()
        initListViewEmojiDetail()
        initListViewBlurDetail()
        val itemAnimator: RecyclerView.ItemAnimator = DefaultItemAnimator()
        recyclerViewDetail?.itemAnimator = itemAnimator
        recyclerViewDetail?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Reaching the end of the current list is what triggers the category tutorial.
                if (isLastItemVisible()) {
                    Log.d(TAG, "OK LAst item visible")
                    checkAndShowTutorialCate()
                }
            }
        })
    }

    /**
     * Shown at most once per install, because closeTutorialCate sets the pref, and never while
     * already showing. inflate with a non-null root attaches the layout to that FrameLayout and
     * returns the FrameLayout, which becomes the spotlight overlay. The ripple grows from radius
     * 100 to 200 around the camera-library icon, and tapping the overlay root or the fake category
     * view closes it.
     */
    private fun checkAndShowTutorialCate() {
        //Show tutorial
        if (SharePrefUtils.getBoolean("IS_SHOW_TUT_PICK_CATE", false).not() && isTutShown.not()) {
            val view = layoutInflater.inflate(R.layout.bgchange_layout_target_cate_tut, FrameLayout(this))
            val viewFake = view.findViewById<View>(R.id.viewFakeCate)
            viewFake?.setOnClickListener {
                closeTutAndShowCate()
            }
            val cateTarget = Target.Builder()
                .setShape(MyTutorialCircle(100f) as Shape)
                .setAnchor((findViewById<ImageView>(R.id.bgchange_camera_pic_photo_lib)))
                .setOverlay(view).setEffect(RippleEffect(100f, 200f, Color.argb(30, 124, 255, 90)) as Effect)
                .build()
            spotlightTut = Spotlight.Builder(this)
                .setTargets(cateTarget).setBackgroundColor(R.color.color_for_tut_pick_cate).setDuration(300L).setContainer(findViewById<RelativeLayout>(R.id.bgchangerootlayoutactivity))
                .setAnimation(DecelerateInterpolator(2f) as TimeInterpolator).setOnSpotlightListener(object : OnSpotlightListener {
                    override fun onStarted() {
                        isTutShown = true
                    }

                    override fun onEnded() {
                        closeTutorialCate()
                    }
                }).build()
            view.findViewById<View>(R.id.bgchange_roottut).setOnClickListener {
                closeSpotlight()
            }
            spotlightTut?.start()
        }
    }

    /**
     * onEnded also calls closeTutorialCate, so it can run twice; it only sets a flag and a pref,
     * so repeating it does no harm.
     */
    private fun closeSpotlight() {
        spotlightTut?.finish()
        closeTutorialCate()
    }

    /**
     * Writing the pref here keeps checkAndShowTutorialCate from starting the tutorial again,
     * including in later launches.
     */
    private fun closeTutorialCate() {
        Log.d(TAG, "Close tutorial")
        isTutShown = false
        SharePrefUtils.putBoolean("IS_SHOW_TUT_PICK_CATE", true)
    }

    /**
     * Compares the last fully visible position with the current adapter's item count. With 10
     * items, position 9 fully visible gives true. The emoji adapter and any other unmatched
     * adapter leave the total at 0, so the check is against -1. Since RecyclerView.NO_POSITION is
     * -1, the result is then always true.
     */
    open fun isLastItemVisible(): Boolean {
        val layoutManager = recyclerViewDetail!!.layoutManager as GridLayoutManager
        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        var totalItem = 0
        when (recyclerViewDetail?.adapter) {
            is DetailListOverlayAdapter -> {

                totalItem = detailOverlayAdapter!!.itemCount
            }
            is DetailListFavoriteAdapter -> {
                totalItem = detailListFavoriteAdapter!!.itemCount
            }
            is DetailListBlurAdapter -> {
                totalItem = detailListBlurAdapter!!.itemCount
            }
            is DetailListBackgroundAdapter -> {
                totalItem = detailListBackgroundAdapter!!.itemCount
            }
        }
        return lastVisibleItemPosition >= totalItem - 1
    }

    /**
     * Tapping an item opens the share or edit dialog. The like button flips the flag first, then
     * inserts or deletes by the new state. It redraws only that row, passing the new state as the
     * payload.
     */
    private fun initListViewBackgroundDetail() {
        detailListBackgroundAdapter = DetailListBackgroundAdapter(
            mutableListOf(),
            { index: Int, item: BgImageHorizontal ->
                showDialogShareEdit(BGChangeType.TYPE_BACKGROUND.ordinal, index, item)
            }, { position, item ->
                item.setLiked(!item.isLiked())
                if (item.isLiked()) {
                    BgBackgroundUtils.insertItemToDb(item, viewModel)
                } else {
                    BgBackgroundUtils.deleteItemInDb(item, viewModel)
                }
                detailListBackgroundAdapter?.notifyItemChanged(position, item.isLiked())
            }
        )
    }

    /**
     * Works like the background adapter, but the database calls also need the parent dataSuccess
     * and position that identify the overlay group.
     */
    private fun initListViewOverlayDetail() {
        detailOverlayAdapter = DetailListOverlayAdapter({ position, item, dataSuccess, _ ->
            showDialogOverlay(BGChangeType.TYPE_OVERLAY.ordinal, position, item, dataSuccess)
        }, { positionParent, itemChildren, dataSuccess, dataCate ->
            itemChildren.setLiked(!itemChildren.isLiked())

            if (itemChildren.isLiked()) {
                BgOverlayUtils.insertItemToDb(dataSuccess, positionParent, itemChildren, viewModel)
            } else {
                BgOverlayUtils.deleteItemInDb(dataSuccess, positionParent, itemChildren, viewModel)
            }
            detailOverlayAdapter?.notifyItemChanged(positionParent, itemChildren.isLiked())
        })
    }

    /**
     * Overlay favorites open the overlay dialog only when the stored parent really is a
     * DataSuccess; the other types open the share or edit dialog. A like tap here always passes
     * prevStatusLike true, because every shown entry is liked, so it unlikes. A failed cast of
     * dataCate is caught.
     */
    private fun initListViewFavoriteDetail() {
        detailListFavoriteAdapter = DetailListFavoriteAdapter(
            mutableListOf(),
            { typeCate, position, cate, dataSuccess, childrenCate ->
                if (BGChangeType.TYPE_OVERLAY.ordinal == typeCate) {
                    if (dataSuccess is DataSuccess) {
                        showDialogOverlay(typeCate, position, cate, dataSuccess)
                    }
                } else {
                    showDialogShareEdit(typeCate, position, cate)
                }
            },
            { type, index, item_bg_cate_favorite, dataCate, dataType ->
                try {
                    likeDialogClick(type, index, item_bg_cate_favorite, dataCate as DataSuccess?, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }


    /**
     * An out-of-range position is caught, but the adapter is still notified and the empty text
     * refreshed.
     */
    private fun tryAddItemFavoriteListAdapter(item: BGChangeFavoriteEntity, position: Int) {
        try {
            detailListFavoriteAdapter?.data?.add(position, item)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        detailListFavoriteAdapter?.notifyDataSetChanged()
        checkEmptyFavorite()
    }

    /**
     * Same as adding: a bad index is caught, and the notify and empty check still run.
     */
    private fun tryRemoveItemFavoriteListAdapter(position: Int) {
        try {
            detailListFavoriteAdapter?.data?.removeAt(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        detailListFavoriteAdapter?.notifyDataSetChanged()
        checkEmptyFavorite()
    }

    /**
     * Same like flow as the background list, keyed on emoji items.
     */
    private fun initListViewEmojiDetail() {
        detailListEmojiAdapter = DetailListEmojiAdapter(mutableListOf(), { position, item ->
            showDialogShareEdit(BGChangeType.TYPE_EMOJI.ordinal, position, item)
        }, { position, item_bg_cate ->
            item_bg_cate.setLiked(!item_bg_cate.isLiked())
            if (item_bg_cate.isLiked()) {
                BgEmojiUtils.insertItemToDb(item_bg_cate, viewModel)
            } else {
                BgEmojiUtils.deleteItemInDb(item_bg_cate, viewModel)
            }
            detailListEmojiAdapter?.notifyItemChanged(position, item_bg_cate.isLiked())
        })
    }

    /**
     * Blur items open the share or edit dialog with the blur type; likes work as in the other
     * lists.
     */
    private fun initListViewBlurDetail() {
        detailListBlurAdapter = DetailListBlurAdapter(
            mutableListOf(),
            { position, item -> showDialogShareEdit(BGChangeType.TYPE_BLUR.ordinal, position, item) }, { position, item ->
                item.setLiked(!item.isLiked())
                if (item.isLiked()) {
                    BgBlurUtils.insertItemToDb(item, viewModel)
                } else {
                    BgBlurUtils.deleteItemInDb(item, viewModel)
                }
                detailListBlurAdapter?.notifyItemChanged(position, item.isLiked())
            })
    }

    /**
     * Screenshots the root layout first. The dialog is only set up and shown inside the screenshot
     * callback, which receives that image. item must be a DataUrl for the cast in setData;
     * position defaults to -1 when the caller has none.
     */
    fun showDialogOverlay(type: Int, position: Int = -1, item: Any?, dataSuccess: DataSuccess) {
        chooseDataSuccess = dataSuccess
        UtilsView.takeScreenshotOfView(findViewById<RelativeLayout>(R.id.bgchangerootlayoutactivity)) {
            mEditorDialogOverlay?.initDialog(type, position, item, isSelecteCateFavorite)
            mEditorDialogOverlay?.setData(mPresenter?.bitmapOrigin, mPresenter?.bitmapObject, chooseDataSuccess, item as DataUrl, position, it)
            mEditorDialogOverlay!!.show()
        }
    }

    /**
     * A new listener is attached on every open. Editor clicks end in editorClick, share ends in
     * shareImage, and likes go to likeDialogClick. There the parent is safely cast, so a
     * non-DataSuccess parent becomes null, and the overlay branch then does nothing.
     */
    private fun showDialogShareEdit(type: Int, position: Int = -1, item: Any?) {
        UtilsView.takeScreenshotOfView(findViewById<RelativeLayout>(R.id.bgchangerootlayoutactivity)) {
            mEditorNormalDialogNormal?.setBitmap(mPresenter?.bitmapOrigin, mPresenter?.bitmapObject)
            mEditorNormalDialogNormal?.setData(type, position, item, it)
            mEditorNormalDialogNormal?.setBgChangeListener(object : BgChangeFListener {
                override fun onClickEditor(dataEditModel: DataEditModel?, filePath: String) {
                    editorClick(dataEditModel, null, filePath)
                }

                override fun onClickEditor(mDataSuccess: DataSuccess, mTypeCate: Int, filePath: String) {
                    editorClick(null, mDataSuccess, filePath)
                }

                override fun onClickShare(filePath: String) {
                    shareImage(filePath)
                }

                override fun onClickLike(
                    typeCate: Int,
                    position: Int,
                    itemBgCate: Any,
                    mDataParentType: Any?,
                    mIntentDataCate: DataUrl?,
                    prevStatusLike: Boolean
                ) {
                    likeDialogClick(typeCate, position, itemBgCate, mDataParentType as? DataSuccess, prevStatusLike)
                }
            })
            mEditorNormalDialogNormal?.show()
        }
    }

    /**
     * The listener is told about share and editor clicks before the activity sets its result and
     * finishes.
     */
    fun setBgChangeListener(callback: BgChangeFListener) {
        this.bgChangeListener = callback
    }

    /**
     * The listener is told even when the path is empty. An empty path only shows a toast and keeps
     * the screen open. Otherwise the path and the SHARE click type are returned and the activity
     * finishes.
     */
    internal fun shareImage(mFilePath: String) {
        bgChangeListener?.onClickShare(mFilePath)
        if (TextUtils.isEmpty(mFilePath)) {
            Toast.makeText(this, "Share image error", Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent()
            intent.putExtra("BGCHANGE_PATH_SHARE", mFilePath)
            intent.putExtra("BGCHANGE_TYPE_CLICK", "BGCHANGE_TYPE_CLICK_SHARE")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * The listener receives the edit model, which may be null. The caller receives the path with
     * the EDITOR click type, and the activity finishes.
     */
    private fun editorClick(dataEditModel: DataEditModel? = null, dataSuccess: DataSuccess? = null, filePath: String) {
        bgChangeListener?.onClickEditor(dataEditModel, filePath)
        val intent = Intent()
        intent.putExtra("BGCHANGE_PATH_SHARE", filePath)
        intent.putExtra("BGCHANGE_TYPE_CLICK", "BGCHANGE_TYPE_CLICK_EDITOR")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Each block acts only when both the type ordinal and the item's runtime class match, so at
     * most one block runs per call. prevStatusLike true deletes and false inserts. In the
     * favorites view, the favorites list is edited at position, the category copy is unliked on
     * delete, and the dialog item's flag is flipped. Otherwise the category adapter row at
     * position is set and redrawn. For example, liking an unliked blur at 3 inserts it and marks
     * row 3 liked.
     */
    fun likeDialogClick(type: Int, position: Int, itemBgCate: Any?, mIntentDataSuccess: DataSuccess? = null, prevStatusLike: Boolean) {
        if (BGChangeType.TYPE_BACKGROUND.ordinal == type && itemBgCate is BgImageHorizontal) {
            if (prevStatusLike) {    // delete like item
                BgBackgroundUtils.deleteItemInDb(itemBgCate, viewModel)
                if (isSelecteCateFavorite) {
                    tryRemoveItemFavoriteListAdapter(position)
                    tryRemoveItemBackground(itemBgCate)
                    itemBgCate.setLiked(!itemBgCate.isLiked())
                } else {
                    val item = detailListBackgroundAdapter?.data?.get(position)
                    item?.setLiked(false)
                    detailListBackgroundAdapter?.notifyItemChanged(position, false)
                }
            } else {            // insert like item
                val item = BgBackgroundUtils.insertItemToDb(itemBgCate, viewModel)
                if (isSelecteCateFavorite) {
                    item?.let { tryAddItemFavoriteListAdapter(it, position) }
                    itemBgCate.setLiked(!itemBgCate.isLiked())
                } else {
                    val itemBgR = detailListBackgroundAdapter?.data?.get(position)
                    itemBgR?.setLiked(true)
                    detailListBackgroundAdapter?.notifyItemChanged(position, true)
                }
            }
        }
        if (BGChangeType.TYPE_OVERLAY.ordinal == type && itemBgCate is DataUrl && mIntentDataSuccess != null) {
            try {
                if (prevStatusLike) {
                    // Overlay favorites are stored under parent index 0 when coming from the
                    // favorites view, and under the row position otherwise; insert uses the same
                    // rule.
                    BgOverlayUtils.deleteItemInDb(mIntentDataSuccess, if (isSelecteCateFavorite) 0 else position, itemBgCate, viewModel)
                    if (isSelecteCateFavorite) {
                        tryRemoveItemFavoriteListAdapter(position)
                        tryRemoveItemAutoFilter(itemBgCate)
                        itemBgCate.setLiked(!itemBgCate.isLiked())
                    } else {
                        // A null array_url or a bad index throws here, and the outer catch absorbs
                        // it.
                        detailOverlayAdapter?.data?.array_url!![position]?.setLiked(false)
                        detailOverlayAdapter?.notifyItemChanged(position, false)
                    }
                } else {
                    val item = BgOverlayUtils.insertItemToDb(mIntentDataSuccess, if (isSelecteCateFavorite) 0 else position, itemBgCate, viewModel)
                    if (isSelecteCateFavorite) {
                        item?.let { tryAddItemFavoriteListAdapter(it, position) }
                        itemBgCate.setLiked(!itemBgCate.isLiked())
                    } else {
                        val itemBgR = detailOverlayAdapter?.data?.array_url!![position]
                        itemBgR?.setLiked(true)
                        detailOverlayAdapter?.notifyItemChanged(position, true)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The blur branch matches BgImage items and mirrors the background flow with the blur
        // adapter.
        if (BGChangeType.TYPE_BLUR.ordinal == type && itemBgCate is BgImage) {
            if (prevStatusLike) {
                BgBlurUtils.deleteItemInDb(itemBgCate, viewModel)
                if (isSelecteCateFavorite) {
                    tryRemoveItemFavoriteListAdapter(position)
                    tryRemoveItemBlur(itemBgCate)
                    itemBgCate.setLiked(!itemBgCate.isLiked())
                } else {
                    val item_bg_cate = detailListBlurAdapter?.data?.get(position)
                    item_bg_cate?.setLiked(false)
                    detailListBlurAdapter?.notifyItemChanged(position, false)
                }
            } else {
                val item = BgBlurUtils.insertItemToDb(itemBgCate, viewModel)
                if (isSelecteCateFavorite) {
                    item?.let { tryAddItemFavoriteListAdapter(it, position) }
                    itemBgCate.setLiked(!itemBgCate.isLiked())
                } else {
                    val item_bg_cate = detailListBlurAdapter?.data?.get(position)
                    item_bg_cate?.setLiked(true)
                    detailListBlurAdapter?.notifyItemChanged(position, true)
                }
            }
        }
        // The emoji branch matches DataDetailEmoji items and mirrors the same flow with the emoji
        // adapter.
        if (BGChangeType.TYPE_EMOJI.ordinal == type && itemBgCate is DataDetailEmoji) {
            if (prevStatusLike) {
                BgEmojiUtils.deleteItemInDb(itemBgCate, viewModel)
                if (isSelecteCateFavorite) {
                    tryRemoveItemFavoriteListAdapter(position)
                    tryRemoveItemEmoji(itemBgCate)
                    itemBgCate.setLiked(!itemBgCate.isLiked())
                } else {
                    val item_bg_cate = detailListEmojiAdapter?.data?.get(position)
                    item_bg_cate?.setLiked(false)
                    detailListEmojiAdapter?.notifyItemChanged(position, false)
                }
            } else {
                val item = BgEmojiUtils.insertItemToDb(itemBgCate, viewModel)
                if (isSelecteCateFavorite) {
                    item?.let { tryAddItemFavoriteListAdapter(it, position) }
                    itemBgCate.setLiked(!itemBgCate.isLiked())
                } else {
                    val item_bg_cate = detailListEmojiAdapter?.data?.get(position)
                    item_bg_cate?.setLiked(true)
                    detailListEmojiAdapter?.notifyItemChanged(position, true)
                }
            }
        }
    }

    /**
     * Matches by urlIcon and unlikes only the first match. The return inside forEach ends the
     * method after the redraw.
     */
    private fun tryRemoveItemEmoji(item: DataDetailEmoji) {
        detailListEmojiAdapter?.data?.apply {
            forEach { item_emoji ->
                if (item.urlIcon == item_emoji.urlIcon) {
                    try {
                        item_emoji.setLiked(false)
                        detailListEmojiAdapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }
            }
        }
    }

    /**
     * Searches the overlay categories' url lists for the first link_icon match. return@breaking
     * leaves both nested loops at once, so only one entry is unliked.
     */
    private fun tryRemoveItemAutoFilter(item: DataUrl) {
        try {
            cateListAdapter?.data?.apply {
                if (isNotEmpty()) {
                    run breaking@{
                        cateListAdapter?.data?.forEach { model: BGChangeCateModel ->
                            if (BGChangeType.TYPE_OVERLAY.ordinal == model.type && model.dataSuccess != null && model.dataSuccess?.array_url?.isNotEmpty()!!) {
                                model.dataSuccess?.array_url?.forEach { data_url ->
                                    if (data_url.link_icon == item.link_icon) {
                                        data_url.setLiked(false)
                                        cateListAdapter?.notifyDataSetChanged()
                                        return@breaking
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same two-level search as the overlay one, over background categories, matching on uriThumb.
     */
    private fun tryRemoveItemBackground(item: BgImageHorizontal) {
        cateListAdapter?.data?.apply {
            if (isNotEmpty()) {
                run breaking@{
                    cateListAdapter?.data?.forEach { model: BGChangeCateModel ->
                        if (BGChangeType.TYPE_BACKGROUND.ordinal == model.type && model.listBackground != null && model.listBackground?.isNotEmpty()!!) {
                            model.listBackground?.forEach { data_url ->
                                if (data_url.uriThumb == item.uriThumb) {
                                    data_url.setLiked(false)
                                    cateListAdapter?.notifyDataSetChanged()
                                    return@breaking
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches on blurValue; only the first equal radius is unliked and the whole list is redrawn.
     */
    private fun tryRemoveItemBlur(item: BgImage) {
        detailListBlurAdapter?.data?.apply {
            forEach { item_blur ->
                if (item.blurValue == item_blur.blurValue) {
                    try {
                        item_blur.setLiked(false)
                        detailListBlurAdapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }
            }
        }
    }


    /**
     * Back press first closes the tutorial, then hides the category list. It only leaves the
     * screen when the list is already hidden.
     */
    override fun onBackPressed() {
        if (isTutShown) {
            closeSpotlight()
        } else {
            if (recyclerViewCate != null && recyclerViewCate!!.visibility == View.GONE) {
                super.onBackPressed()
            } else {
                recyclerViewCate?.visibility = View.GONE
            }
        }
    }

    /**
     * Updated on every category tap to the tapped category's type.
     */
    private var mCurrentType = BGChangeType.TYPE_OVERLAY.ordinal

    /**
     * Does nothing until the blur adapter holds items. If the first item already has a bitmap, the
     * cached list is reattached. Otherwise eight blurs are built on the io thread from the scaled
     * original, with radius 3 and then 5, 8, 11, 14, 17, 20, 23 (5..24 step 3). Each is checked
     * against the favorites.
     */
    private fun processBlurEffect() {
        if (detailListBlurAdapter?.data?.isNotEmpty() == true && detailListBlurAdapter != null) {
            if (detailListBlurAdapter?.data!![0].bitmap != null) {
                recyclerViewDetail?.adapter = detailListBlurAdapter
            } else {
                showLoading()
                val listBlurBitmap: MutableList<BgImage> = mutableListOf()
                mDisposable.add(Observable.fromCallable {
                    listBlurBitmap.add(
                        BgImage(
                            "",
                            "",
                            "blur " + 3,
                            BlurBitmap.blurBitmap(this@BackgroundChangerActivity, mPresenter.bitmapOriginScale, 3),
                            blurValue = 3
                        )
                    )
                    for (radius in 5..24 step 3) {
                        listBlurBitmap.add(
                            BgImage(
                                "",
                                "",
                                "blur $radius",
                                BlurBitmap.blurBitmap(this@BackgroundChangerActivity, mPresenter.bitmapOriginScale, radius),
                                blurValue = radius
                            )
                        )
                    }
                    for (item_blur in listBlurBitmap) {
                        checkItemIsLiked(BGChangeType.TYPE_BLUR.ordinal, item_blur)
                    }
                }.doOnNext {
                    // doOnNext sits before observeOn, so it runs on the io thread. The adapter
                    // update and hideLoading are posted to the UI thread.
                    runOnUiThread {
                        detailListBlurAdapter?.updateData(listBlurBitmap, BGChangeType.TYPE_BLUR.ordinal)
                        recyclerViewDetail?.adapter = detailListBlurAdapter
                        hideLoading()
                    }
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe())
            }
        }
    }

    private val mDisposable = CompositeDisposable()

    override fun onStop() {
        super.onStop()
    }

    /**
     * Only reads the view model's allFavorite property; the value is not used here.
     */
    internal fun loadFavorite() {
        viewModel?.allFavorite
    }

    /**
     * Returns true only when this call made the list visible. Showing the list also takes the
     * small ad out of the favorites header.
     */
    fun toogleListCateView(): Boolean {
        var isShowCateList = false
        if (recyclerViewCate != null && recyclerViewCate!!.visibility == View.GONE) {
            addAdsFavorite(false)
            recyclerViewCate!!.visibility = View.VISIBLE
            isShowCateList = true
        } else {
            recyclerViewCate?.visibility = View.GONE
        }
        return isShowCateList
    }

    /**
     * Changes the view on the calling thread, unlike hideLoading.
     */
    override fun showLoading() {
        try {
            findViewById<LinearLayout>(R.id.layoutLoadingCenter)?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posted to the UI thread so background callers, such as blur generation, can hide the loader.
     */
    override fun hideLoading() {
        runOnUiThread {
            try {
                findViewById<LinearLayout>(R.id.layoutLoadingCenter)?.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * An empty list is not added, but the loader is still hidden.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun updateDataCate(listCate: MutableList<BGChangeCateModel>) {
        if (listCate.isNotEmpty()) {
            cateListAdapter?.addData(listCate)
        }
        hideLoading()
        checkEmptyFavorite()
    }

    /**
     * The empty-favorites text is visible only when there are no favorites and the favorites
     * category is selected. A null data list throws, and the exception is caught.
     */
    private fun checkEmptyFavorite() {
        try {
            if (detailListFavoriteAdapter != null) {
                if (detailListFavoriteAdapter!!.data!!.size > 0) {
                    findViewById<TextView>(R.id.bgchange_act_main_tv_no_filter)?.visibility = View.GONE
                } else if (isSelecteCateFavorite) {
                    findViewById<TextView>(R.id.bgchange_act_main_tv_no_filter)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.bgchange_act_main_tv_no_filter)?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Gives the favorites adapter the scaled bitmaps before the favorites category is added, so
     * its previews can draw on them.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun updateDataCateWithFavorite(itemFavorite: BGChangeCateModel) {
        detailListFavoriteAdapter?.setBitmapOrigin(mPresenter?.bitmapOriginScale)
        detailListFavoriteAdapter?.setBitmapObject(mPresenter?.bitmapObjectScale)
        cateListAdapter?.addDataFavorite(itemFavorite)
    }

    /**
     * The scaled bitmaps are set before the data, and the original is passed again with the list.
     */
    override fun updateDataEmoji(listEmoji: List<DataDetailEmoji>) {
        detailListEmojiAdapter?.setBitmapOrigin(mPresenter?.bitmapOriginScale)
        detailListEmojiAdapter?.setBitmapObject(mPresenter?.bitmapObjectScale)
        detailListEmojiAdapter?.updateData(mPresenter?.bitmapOriginScale, listEmoji, BGChangeType.TYPE_EMOJI.ordinal)
    }

    override fun updateDataDetail(mutableList: MutableList<BGChangeDetailImageModel>) {
        // Not use
    }

    /**
     * Only fills the adapter; the category click handler decides when it is attached.
     */
    override fun updateDataBackground(listBackground: MutableList<BgImageHorizontal>) {
        detailListBackgroundAdapter?.setBitmapOrigin(mPresenter?.bitmapOriginScale)
        detailListBackgroundAdapter?.setBitmapObject(mPresenter?.bitmapObjectScale)
        detailListBackgroundAdapter?.updateData(listBackground, BGChangeType.TYPE_BACKGROUND.ordinal)
    }

    /**
     * Unlike the other update methods, this one also attaches the overlay adapter, so calling it
     * switches the visible list.
     */
    override fun updateDataOverlay(dataSuccess: DataSuccess) {
        recyclerViewDetail?.adapter = detailOverlayAdapter
        detailOverlayAdapter?.setBitmapOrigin(mPresenter?.bitmapOriginScale)
        detailOverlayAdapter?.setBitmapObject(mPresenter?.bitmapObjectScale)
        detailOverlayAdapter?.updateData(dataSuccess)
    }

    /**
     * Returns an empty string for types without a title here, such as background and overlay.
     */
    override fun getTitleFavorite(type: Int): String {
        var titleFavor = ""
        if (type == BGChangeType.TYPE_FAVORITE.ordinal) {
            titleFavor = getString(R.string.txt_bgchange_title_favorite)
        } else if (type == BGChangeType.TYPE_EMOJI.ordinal) {
            titleFavor = getString(R.string.txt_bgchange_title_emoji)
        } else if (type == BGChangeType.TYPE_BLUR.ordinal) {
            titleFavor = getString(R.string.txt_bgchange_title_blur)
        } else if (type == BGChangeType.TYPE_FILTER.ordinal) {
            titleFavor = getString(R.string.txt_bgchange_title_filter)
        }
        return titleFavor
    }

    /**
     * For a favorite of the same type, the item's value model is serialised with Gson and compared
     * as text with the stored JSON. Overlay instead parses the stored JSON and compares link_icon.
     * The flag is set on every compare and the loop stops at the first true, so an item with no
     * match ends up false. With no favorites at all, the flags are left unchanged.
     */
    override fun checkItemIsLiked(type: Int, any: Any?) {
        if (mPresenter != null && mPresenter.listFavorite != null && mPresenter.listFavorite?.isNotEmpty()!!) {
            for (item in mPresenter.listFavorite!!) {
                val valueJson = item.value
                if ((BGChangeType.TYPE_BACKGROUND.ordinal == type) && (BGChangeType.TYPE_BACKGROUND.ordinal == item.type) && any is BgImageHorizontal) {
                    val mValue = DBBackgroundValue(any.uriThumb, any.uri, any.name)
                    val mJson = BgBlurUtils.gson.toJson(mValue)
                    any.setLiked(valueJson == mJson)
                    if (any.isLiked()) {
                        break
                    }
                }
                if ((BGChangeType.TYPE_OVERLAY.ordinal == type) && (BGChangeType.TYPE_OVERLAY.ordinal == item.type) && any is DataUrl) {
                    val mDBOverlayValue = BgBlurUtils.gson.fromJson<DBOverlayValue>(valueJson, DBOverlayValue::class.java)
                    any.setLiked(any.link_icon == mDBOverlayValue.link_icon)
                    if (any.isLiked()) {
                        break
                    }
                }
                if ((BGChangeType.TYPE_BLUR.ordinal == type) && (BGChangeType.TYPE_BLUR.ordinal == item.type) && any is BgImage) {
                    val mDBBlurValue = DBBlurValue(any.blurValue)
                    val mJson = BgBlurUtils.gson.toJson(mDBBlurValue)
                    any.setLiked(valueJson == mJson)

                    Log.d("Blur Check", " " + any.blurValue + " - " + any.isLiked())
                    if (any.isLiked()) {
                        break
                    }
                }
                if ((BGChangeType.TYPE_FILTER.ordinal == type) && (BGChangeType.TYPE_FILTER.ordinal == item.type) && any is BgImage) {  //filter
                    val mDBFilterValue = DBFilterValue(any.name)
                    val mJson = BgBlurUtils.gson.toJson(mDBFilterValue)
                    any.setLiked(valueJson == mJson)
                    if (any.isLiked()) {
                        break
                    }
                }
                if ((BGChangeType.TYPE_EMOJI.ordinal == type) && (BGChangeType.TYPE_EMOJI.ordinal == item.type) && any is DataDetailEmoji) {
                    val mDBEmojiValue = DBEmojiValue(any.urlIcon, any.urlFrames)
                    val mJson = BgBlurUtils.gson.toJson(mDBEmojiValue)
                    any.setLiked(valueJson == mJson)
                    if (any.isLiked()) {
                        break
                    }
                }
            }
        }
    }

    /**
     * A null or empty title falls back to the default screen title.
     */
    private fun changeTextTitle(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            findViewById<TextView>(R.id.txtTitle)?.text = "$text"
        } else {
            findViewById<TextView>(R.id.txtTitle)?.text = getString(R.string.txt_background_change)
        }
    }

    override fun updateDataBlur(listBlur: List<BgImage>) {
        detailListBlurAdapter?.setBitmapOrigin(mPresenter?.bitmapOriginScale)
        detailListBlurAdapter?.setBitmapObject(mPresenter?.bitmapObjectScale)
        detailListBlurAdapter?.updateData(listBlur, BGChangeType.TYPE_BLUR.ordinal)
    }

    /**
     * The scroll listeners pick these views up on their next scroll event, so setting them late
     * still takes effect.
     */
    open fun setLayoutAds(layoutAds: View, layoutLoadingAds: View) {
        this.layoutAds = layoutAds
        this.layoutLoadingAds = layoutLoadingAds
    }

    /**
     * addAdsFavorite moves this view into the favorites header when favorites are shown.
     */
    open fun setLayoutAdsNativeSmall(layout: View) {
        this.layoutAdsSmall = layout
    }

    /**
     * Only decides whether ad listeners are added if it is called before the lists are set up.
     */
    open fun setShowAds(showAds: Boolean) {
        this.isShowAds = showAds
    }

    /**
     * A View can have only one parent, so the small ad is detached from wherever it is before
     * being added to the emptied favorites header. When favorites are not selected, it is just
     * detached. Nothing happens when ads are off.
     */
    private fun addAdsFavorite(isSelecteCateFavorite: Boolean) {
        if (isShowAds) {
            if (isSelecteCateFavorite) {
                val layoutAdsTop = findViewById<FrameLayout>(R.id.bgchange_ads_favorite_header)
                if (layoutAdsTop != null) {
                    if (layoutAdsTop.childCount > 0) {
                        layoutAdsTop.removeAllViews()
                    }
                    if (layoutAdsSmall != null) {
                        if (layoutAdsSmall!!.parent != null) {
                            (layoutAdsSmall!!.parent as ViewGroup).removeView(layoutAdsSmall)
                        }
                        layoutAdsTop.addView(layoutAdsSmall)
                    }
                }
            } else {
                if (layoutAdsSmall != null && layoutAdsSmall!!.parent != null) {
                    try {
                        (layoutAdsSmall!!.parent as ViewGroup).removeView(layoutAdsSmall)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // clear() disposes whatever was added and leaves the container usable for later additions.
        mDisposable.clear()
        super.onDestroy()
        // System.gc() only asks the runtime for a collection; it may be ignored.
        System.gc()
    }

    /**
     * Has no effect before initListViewCate creates the adapter; setCallBackWatchAds is the point
     * where calling it takes effect.
     */
    open fun setCallBackWatchVideo(callBack: IBGChangeVideoCallBack) {
        cateListAdapter?.setCallBackVideoAds(callBack)
    }

    /**
     * Empty here; called at the end of initListViewCate, once the category adapter exists.
     */
    protected open fun setCallBackWatchAds() {
    }

    companion object {
        /**
         * Prefix for this activity's log lines.
         */
        const val TAG = "BackgroundChangerActivity: "
    }

}
