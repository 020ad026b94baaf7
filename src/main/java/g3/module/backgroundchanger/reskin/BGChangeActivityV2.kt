/*
 * Loads the image named by the "PATH" extra, stores it and a scaled copy on the presenter, then
 * starts the cut-out screen with request 10001. When that screen returns OK, the cut-out bitmap
 * and its scaled copy go to the presenter, and the favorites view model is set up. The first
 * favorites emission builds the home module and hides the loading layout. The presenter holds the
 * shared state: the bitmaps, listFavorite and cateWillShowIndex. A favorites result (request 1000)
 * forwards the share path and click type to this activity's caller and finishes.
 */
package g3.module.backgroundchanger.reskin

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.g3.basemvp.BaseActivityMirror
import com.orhanobut.hawk.Hawk

import g3.dustscratchfilter.entities.DataSuccess
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.callback.IBGChangeVideoCallBack
import g3.module.backgroundchanger.database.BGChangeAppDatabase
import g3.module.backgroundchanger.database.MainViewModel
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeCateModel
import g3.module.backgroundchanger.model.BGChangeDetailImageModel
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.dialog.DiaLogCheckHumanBgChange
import g3.module.backgroundchanger.reskin.module.BGChangeV2HomeModule
import g3.module.backgroundchanger.utils.FindHorizonBgChange
import g3.module.list.data.entities.BgImageHorizontal
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity
import g3.module.pichmanwithhuawei.util.UtilView
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import mylibsutil.util.SharePrefUtils
import mylibsutil.util.UtilLib

open class BGChangeActivityV2 : BaseActivityMirror<BackgroundChangerPresenterV2>(), BackgroundChangerViewV2 {


    var wallpaperHomeModule: BGChangeV2HomeModule? = null

    var pathImage = ""

    private var ivBack: View? = null
    private var ivFavorite: View? = null

    //data

    private var findHorizon = FindHorizonBgChange()


    private var viewModel: MainViewModel? = null

    //ads
    private var isShowAds = true
    var layoutAds: View? = null
    var layoutLoadingAds: View? = null
    var layoutAdsSmall: View? = null
    /**
     * Category index to open first; it defaults to the overlay ordinal, is overwritten from the
     * intent in initData and is copied to the presenter.
     */
    var cateWillShowIndex = BGChangeTypeCate.TYPE_OVERLAY.ordinal

    /**
     * Applies no-title and fullscreen window settings as a side effect of supplying the layout id;
     * requestWindowFeature only takes effect before content is added.
     */
    override fun getIdLayout(): Int {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        return R.layout.activity_b_g_change_v2
    }

    /**
     * Must run on the main thread, since LiveData.observe in onDatabaseChange requires it. The
     * view model is handed to the presenter before the database instance is set, and the observer
     * is attached at the end.
     */
    private fun initDatabase() {
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        mPresenter?.viewModel = viewModel
        val instance = BGChangeAppDatabase.getAppDataBase(this)
        instance?.let {
            viewModel?.setInstanceOfDb(it)

        }
        onDatabaseChange()
    }

    /**
     * An empty favorites list leaves the presenter's listFavorite as it was. The hasLoadData flag
     * makes initView run only on the first emission, even though the observer fires again on every
     * later change.
     */
    private fun onDatabaseChange() {
        viewModel?.favoriteList?.observe(this, Observer { listFavorite ->
            listFavorite?.let {
                if (it.isNotEmpty()) {
                    mPresenter?.listFavorite = it
                }
            }

            if (!hasLoadData) {
                hasLoadData = true
                initView()
                hideLoading()
            }
        })


    }

    /**
     * Builds the home module from the layout views and loads its data, then adds the bottom ad and
     * hides the loading layout. Only the first favorites emission reaches this.
     */
    fun initView() {
        wallpaperHomeModule = BGChangeV2HomeModule(this)

        wallpaperHomeModule?.viewConfig(
            findViewById(R.id.rootHome),
            findViewById(R.id.txtTitle),
            findViewById(R.id.vpHomeBgChange),
            findViewById(R.id.BarEffectBg),
            findViewById(R.id.BarBlurBg),
            findViewById(R.id.BarChangeBg),
            findViewById(R.id.BarEmojiIcon),
            findViewById(R.id.BarBgColor)
        )

        wallpaperHomeModule?.initData()
        addAdsFavorite(true)
        hideLoading()

    }

    /**
     * Loads a small native ad into the bottom menu layout only while isShowAds is true; setShowAds
     * can turn it off.
     */
    private fun addAdsFavorite(addAds: Boolean) {

        if (isShowAds) {
            InstanceConnectLibWithAds.loadAdsNative(
                findViewById<LinearLayout>(R.id.layoutAdsBottomMenuBgChange),
                InstanceConnectLibWithAds.nativeSmall
            )
        }
    }

    /**
     * Initializes preference and Hawk storage, attaches the presenter and reads the intent extras.
     * It then wires the back and favorite buttons and finally starts the image-loading chain in
     * processHuwaei.
     */
    override fun initData() {

        SharePrefUtils.init(this)



        mPresenter = BackgroundChangerPresenterV2.getInstance(this)
        mPresenter.attachView(this)

        pathImage = intent.extras?.getString("PATH").toString()

        // When the extra is absent, the overlay ordinal is used as the default.
        cateWillShowIndex = intent.extras?.getInt(
            "BGCHANGE_CATE_WILL_SHOW",
            BGChangeTypeCate.TYPE_OVERLAY.ordinal
        )!!
        mPresenter.cateWillShowIndex = cateWillShowIndex


        Hawk.init(this).build()

        ivBack = findViewById(R.id.ivBack)
        ivFavorite = findViewById(R.id.ivFavorite)

        // Finishing runs as the callback of the interstitial call, so the screen closes only
        // through that callback.
        ivBack?.setOnClickListener {
            InstanceConnectLibWithAds.showInterstitialWithTime({ finish() }, InstanceConnectLibWithAds.time30s)
        }

        // The favorites screen is started with REQUESTCODE_FAVORITE (1000), whose OK result is
        // handled in onActivityResult.
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(ivFavorite) { view, motionEvent ->
            startActivityForResult(
                Intent(this, BGChangeFavoriteActivity::class.java), REQUESTCODE_FAVORITE
            )
        }




        processHuwaei()
    }

    open fun setLayoutAds(layoutAds: View, layoutLoadingAds: View) {
        this.layoutAds = layoutAds
        this.layoutLoadingAds = layoutLoadingAds
    }

    open fun setLayoutAdsNativeSmall(layout: View) {
        this.layoutAdsSmall = layout
    }

    /**
     * Empty body: the calls from the presenter below have no effect in this class, though
     * subclasses may override them.
     */
    override fun updateDataCateWithFavorite(itemFavorite: BGChangeCateModel) {

    }

    override fun updateDataCate(mutableList: MutableList<BGChangeCateModel>) {

    }

    override fun selectCate(cateWillShowIndex: Int, cate: BGChangeCateModel) {

    }

    override fun updateDataEmoji(mutableList: MutableList<DataDetailEmoji>?) {

    }

    override fun updateDataDetail(mutableList: MutableList<BGChangeDetailImageModel>) {

    }

    override fun updateDataBlur(mutableList: MutableList<BgImage>?) {
    }

    override fun updateDataBackground(listBackground: List<BgImageHorizontal>) {

    }

    override fun updateDataOverlay(listBackground: DataSuccess) {

    }

    open fun setShowAds(showAds: Boolean) {
        this.isShowAds = showAds
    }

    override fun checkItemIsLiked(type: Int, item: Any?) {

    }

    /**
     * Prepares a Looper only when the calling thread has none; Looper.prepare throws if called
     * twice on one thread, hence the check.
     */
    fun createLooper() {
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }
    }


    /**
     * Posted through runOnUiThread so that callers on background threads can hide the loading
     * layout.
     */
    override fun hideLoading() {
        try {
            runOnUiThread {
                findViewById<LinearLayout>(R.id.layoutLoadingCenter)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps a BGChangeType ordinal to its title string; any other value returns an empty string.
     */
    override fun getTitleFavorite(type: Int): String {
        var str = ""
        when (type) {
            BGChangeType.TYPE_EMOJI.ordinal -> {
                str = getString(R.string.txt_bgchange_title_emoji)
            }

            BGChangeType.TYPE_BLUR.ordinal -> {
                str = getString(R.string.txt_bgchange_title_blur)
            }

            BGChangeType.TYPE_FILTER.ordinal -> {
                str = getString(R.string.txt_bgchange_title_filter)
            }

            BGChangeType.TYPE_FAVORITE.ordinal -> {
                str = getString(R.string.txt_bgchange_title_favorite)
            }
        }
        return str
    }


    override fun showLoading() {
        try {
            runOnUiThread {
                findViewById<LinearLayout>(R.id.layoutLoadingCenter)?.visibility =
                    View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun selectEmojiAdapter() {

    }

    override fun selectOverlayAdapter(item: BGChangeCateModel?) {

    }

    override fun selectOverlayAdapter(list: List<BGChangeCateModel>) {

    }


    /**
     * Shows the loading layout, then decodes pathImage with memory and disk caching turned off, so
     * each call decodes the file afresh.
     */
    private fun processHuwaei() {
        //Prepare for next action
        showLoading()
        //loading glide
        Glide.with(this).asBitmap().priority(Priority.IMMEDIATE)
            .load(pathImage)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The callable runs on the io scheduler. Because doOnNext comes before
                    // observeOn, it also runs there, so the UI work inside it is posted with
                    // runOnUiThread.
                    Observable.fromCallable {
                        createLooper()
                        mPresenter?.bitmapOrigin = resource
                        //get resized bitmap
                        getBitmapResize(resource)
                    }
                        .doOnNext { it ->
                            it?.let {
                                // The scaled copy is stored before the cut-out screen starts, so
                                // it is already on the presenter when that screen's result
                                // arrives.
                                mPresenter?.bitmapOriginScale = it
                                runOnUiThread {
                                    initListViewCate()
                                    //Start cut man Huawei in here
                                    startActivityCutHuman(pathImage)
                                }
                            }

                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
                }
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Scales toward half the screen width while keeping the aspect ratio. With a 1080 px screen,
     * width is 540. A 2000x3000 bitmap gives heightScale 3000*540/2000 = 810 and is resized with
     * (810, 540). A 400x1000 bitmap gives heightScale 1350, which is not below its height, so it
     * is returned unchanged.
     */
    private fun getBitmapResize(currentBitmap: Bitmap): Bitmap {
        //Resize bitmap for image_view
        val width: Int = Resources.getSystem().displayMetrics.widthPixels / 2

        var wallpaper = currentBitmap

        // This uses integer arithmetic, so the result is truncated: 1001*540/2000 gives 270.
        val heightScale = (currentBitmap.height * width) / (currentBitmap.width)

        //get height,width lite from image_view
        if (wallpaper.width >= width) {
            wallpaper = UtilLib.getInstance().getResizedBitmap(wallpaper, heightScale, width)
        } else {
            if (wallpaper.height > heightScale) {
                val scaleWidth = (heightScale * wallpaper.width) / wallpaper.height
                wallpaper =
                    UtilLib.getInstance().getResizedBitmap(wallpaper, heightScale, scaleWidth)
            }
        }
        return wallpaper
    }

    //Start activity cut Man Huawei in here
    internal fun startActivityCutHuman(path: String) {
        // The image path travels under "path_intent". The result comes back with request code
        // 10001.
        val intent = Intent(this, CutBackgroundHuaweiActivity::class.java)
        val args = Bundle()
        args.putString("path_intent", path)
        intent.putExtras(args)

        startActivityForResult(intent, 10001)
    }

    private var hasLoadData = false

    internal fun loadFavorite() {
        viewModel?.getAllFavorite()
    }

    /**
     * Results are handled only for RESULT_OK; cancelled or failed results from either screen are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Loads the cut-out from the returned uri with caching off. The check dialog and the
            // bitmap storage run independently, so storage goes ahead even when the dialog
            // appears.
            if (requestCode == 10001) {
                //get uri from intent
                val uri: Uri? = UtilView.getUri(data)
                //loading glide
                Glide.with(this).asBitmap().priority(Priority.IMMEDIATE)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(uri)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {

                            // DiaLogCheckHumanBgChange is shown when
                            // findHorizon.isBitmapTransparent(resource, 2) returns false.
                            runOnUiThread {
                                //Check bitmap is fail or not
                                if (!findHorizon.isBitmapTransparent(resource, 2)) {
                                    val dialog = DiaLogCheckHumanBgChange()
                                    dialog.show(supportFragmentManager, "DiaLogCheckHumanBgChange")
                                }
                            }
                            // Sets bitmapObject and bitmapObjectScale on the io thread. It returns
                            // Unit because RxJava 2 does not allow null values and the chain needs
                            // a value to emit.
                            Observable.fromCallable {
                                createLooper()

                                mPresenter?.bitmapObject = resource
                                mPresenter?.bitmapObjectScale = getBitmapResize(resource)
                                Unit
                            }
                                .doOnNext {
                                    // The database setup is posted to the UI thread because the
                                    // observer it attaches needs the main thread. loadFavorite
                                    // then requests the list that will trigger the first emission.
                                    runOnUiThread {
                                        initDatabase()
                                        loadFavorite()
                                    }

                                }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe()
                        }
                    })
            }
            // The favorites screen's result is passed straight back to this activity's caller with
            // the same two extra keys, and then this screen finishes.
            if (requestCode == 1000) {
                data!!.let {
                    val path = it.getStringExtra("BGCHANGE_PATH_SHARE")
                    val typeClick = it.getStringExtra("BGCHANGE_TYPE_CLICK")
                    val intentShare = Intent()
                    intentShare.putExtra("BGCHANGE_PATH_SHARE", path)
                    intentShare.putExtra("BGCHANGE_TYPE_CLICK", typeClick)
                    setResult(Activity.RESULT_OK, intentShare)
                    finish()
                }
            }
        }
    }

    internal fun initListViewCate() {

    }


    protected open fun setCallBackWatchAds() {
    }

    companion object {
        /**
         * Starts the favorites screen. Its result is matched as 1000, the code the tab fragment
         * and the effect module also use.
         */
        private const val REQUESTCODE_FAVORITE = 1000
    }

    /**
     * Empty body here; subclasses may override it to receive the video callback.
     */
    open fun setCallBackWatchVideo(callBack: IBGChangeVideoCallBack) {
    }

}
