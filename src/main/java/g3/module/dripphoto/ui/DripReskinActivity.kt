/*
 * Shows an editor where a photo passed in by path gets a drip overlay and a background, and saves
 * the composed rlDraw layout. onCreate builds the lists, adapters and listeners and asks for
 * permissions. Once permission is granted, getResult hands the intent path to DripBackground, and
 * checkFileSuccess draws the photo into imgBackground. CallDataDrip fills the drip and background
 * lists later through requestDrip and backgroundData, which refill the same list objects the
 * adapters already hold. Adapter and touch callbacks change rlDraw and imgBackground, and saving
 * snapshots rlDraw into SaveDrawingTaskReskin.
 */
package g3.module.dripphoto.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.module.dripphoto.R
import g3.module.dripphoto.adapter.BackgroundReskinAdapter
import g3.module.dripphoto.adapter.ColorReskinAdapter
import g3.module.dripphoto.adapter.DripReskinAdapter
import g3.module.dripphoto.adapter.FolderReskinAdapter
import g3.module.dripphoto.base.BaseRx
import g3.module.dripphoto.base.CustomDrip
import g3.module.dripphoto.data.entities.BackgroundData
import g3.module.dripphoto.data.entities.BgImage
import g3.module.dripphoto.data.entities.FolderNameHorizontal
import g3.module.dripphoto.data.entities.ImageStorage
import g3.module.dripphoto.data.event.PermissionSetting
import g3.module.dripphoto.data.local.DripBackground
import g3.module.dripphoto.data.local.PermissionApp
import g3.module.dripphoto.data.local.SaveDrawingTaskReskin
import g3.module.dripphoto.data.remote.response.CallDataDrip
import g3.module.dripphoto.ui.dialog.DiaLogCheckHuaweiDrip
import g3.module.dripphoto.ui.dialog.NotifyDialog
import g3.module.dripphoto.utils.FindHorizonDrip
import g3.module.dripphoto.utils.UtilViewDrip
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_drip_reskin.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements every listener interface itself, so the adapters, dialogs, PermissionApp,
 * DripBackground and imgBackground all call back into this one instance; it is open, and
 * haveNetworkConnection and saveFileBitmap can be overridden.
 */
open class DripReskinActivity : AppCompatActivity(),
    ColorReskinAdapter.ColorAdapterListener,
    PermissionApp.PermissionListener,
    NotifyDialog.NotifyListener,
    DripBackground.EraseListener,
    DripReskinAdapter.DripListener,
    BackgroundReskinAdapter.BackgroundListener,
    FolderReskinAdapter.FolderAdapterListener,
    CustomDrip.DripDrawCallback {
    /**
     * Set in checkFileSuccess and reused by applyDripImage, so switching drips redraws the same
     * photo.
     */
    private var pathImage = ""
    private var listDrip: ArrayList<ImageStorage>? = null
    /**
     * Holds "dripView" or "background", matching the tab last passed to imgBackground.setTab from
     * the tab buttons.
     */
    private var isTab = "dripView"
    private var adapterColor: ColorReskinAdapter? = null
    /**
     * Assigned in dripAdapter; createAdapter dereferences it on every call, so dripAdapter has to
     * run before any other adapter is built.
     */
    private lateinit var adapter: DripReskinAdapter
    private var adapterBackground: BackgroundReskinAdapter? = null
    private var folderAdapter: FolderReskinAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var permissionApp: PermissionApp? = null
    private var dripBackground: DripBackground? = null
    private var listBackground: ArrayList<BackgroundData>? = null
    /**
     * Flattened images of all BackgroundData entries in folder order; the same instance is shared
     * with BackgroundReskinAdapter, and folderClick indexes into it.
     */
    private var listImageBackground: ArrayList<BgImage>? = null
    /**
     * One entry per BackgroundData, in the same order as listBackground; shared with
     * FolderReskinAdapter, and updateTitle reports indexes into it.
     */
    private var listFolder: ArrayList<FolderNameHorizontal>? = null
    private var notifyDialog: NotifyDialog? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set true by any scroll of rcBackground and reset to false by folderClick.
     */
    private var isScrollFolder = false
    /**
     * Compared with keyBottom in setButtonSave to pick which save control is shown.
     */
    val START_PHOTO_EDIT: String = "START_PHOTO_EDIT"
    val START_MENU: String = "START_MENU"
    var bitmap: Bitmap? = null
    private var findHorizons = FindHorizonDrip()
    /**
     * Last title seen by updateTitle; the folder highlight only moves when a new title differs
     * from it.
     */
    private var titleDefault = ""

    companion object {
        /**
         * Lives in the companion, so startActivity can set it before the activity exists and
         * onCreate can read it; each launch overwrites the value left by the previous one.
         */
        private var keyBottom: String = ""

        /**
         * Puts path under "path_intent", which getResult reads back once permissions are granted.
         */
        fun startActivity(path: String, activity: Activity, type: String) {
            val intent = Intent(activity, DripReskinActivity::class.java)
            val inBundle = Bundle()
            keyBottom = type
            inBundle.putString("path_intent", path)
            intent.putExtras(inBundle)
            // Results come back under request code 1000. The result is RESULT_OK with the saved
            // file's Uri under CUTOUT_EXTRA_RESULT, or 3680 from exitWithError.
            activity.startActivityForResult(intent, 1000)
        }
    }

    /**
     * Order matters: the layout is set before any synthetic view access, createList runs before
     * createView so adapters wrap the real lists, and loadDataJSon runs last because its callbacks
     * notify those adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //hide status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_drip_reskin)
        checkInternet()
        createList()
        createView()
        listener()
        imgBackground.setOnTouchView(rlDraw)
        loadDataJSon()
        setButtonSave()
        // The native ad lives in layoutAds until onBack moves it into the exit dialog.
        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall)
    }

    private fun setButtonSave() {
        // START_PHOTO_EDIT shows the tick, any other type shows rlTickSaveDrip; either way the save
        // button writes the file and returns its Uri, which both callers read.
        setViewButtonSave(keyBottom != START_PHOTO_EDIT)
    }

    /**
     * true shows rlTickSaveDrip and hides imgTickSaveDrip, false does the reverse; btnSaver checks
     * imgTickSaveDrip's visibility.
     */
    fun setViewButtonSave(booleans: Boolean) {
        if (booleans) {
            rlTickSaveDrip.visibility = View.VISIBLE
            imgTickSaveDrip.visibility = View.GONE
        } else {
            rlTickSaveDrip.visibility = View.GONE
            imgTickSaveDrip.visibility = View.VISIBLE
        }
    }

    private fun loadDataJSon() {
        // The first lambda gets the drip list and the second the background data; both targets
        // switch to the UI thread themselves, so they can be invoked from any thread.
        val callDataDrip = CallDataDrip(this, compositeDisposable, {
            requestDrip(it)
        }, {
            backgroundData(it)
        })
        callDataDrip.checkCache()
    }

    private fun checkInternet() {
        if (!haveNetworkConnection(this)) {
            UtilViewDrip.toast(this, getString(R.string.no_internet))
            finish()
        }
    }

    /**
     * Returns true if any reported network whose type name is WIFI or MOBILE (case-insensitive) is
     * connected; other types are ignored. Example: WIFI down and MOBILE connected gives true. An
     * exception is printed and leaves whichever flags were already set.
     */
    open fun haveNetworkConnection(ctx: Context): Boolean {
        var haveConnectedWifi = false
        var haveConnectedMobile = false
        var cm: ConnectivityManager
        try {
            cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.allNetworkInfo
            for (ni in netInfo) {
                if (ni.typeName.equals("WIFI", ignoreCase = true))
                    if (ni.isConnected)
                        haveConnectedWifi = true
                if (ni.typeName.equals("MOBILE", ignoreCase = true))
                    if (ni.isConnected)
                        haveConnectedMobile = true
            }
        } catch (e: Exception) {
            System.err.println(e.toString())
        }

        return haveConnectedWifi || haveConnectedMobile
    }

    /**
     * The lists are created once here and only refilled in place later, so the adapters built from
     * them see new data after notifyDataSetChanged.
     */
    private fun createList() {
        listDrip = ArrayList()
        listBackground = ArrayList()
        listImageBackground = ArrayList()
        listFolder = ArrayList()
        imgBackground.setOnDripListener(this)
    }

    /**
     * Replaces the drip list on the UI thread; five items from CallDataDrip become a list of six
     * with the empty-path item first.
     */
    private fun requestDrip(it: ArrayList<ImageStorage>) {
        runOnUiThread {
            listDrip?.clear()
            listDrip?.addAll(it)
            // An empty-path item always sits at index 0. Clicking it reaches dripClick with an
            // empty uri, which passes a null bitmap to applyDripImage.
            listDrip?.add(0, ImageStorage(""))
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Clears all three lists and rebuilds them; two BackgroundData entries with 4 and 3 images
     * give listImageBackground 7 items and listFolder 2 titles.
     */
    private fun backgroundData(it: ArrayList<BackgroundData>) {
        runOnUiThread {
            listFolder?.clear()
            listBackground?.clear()
            listImageBackground?.clear()
            listBackground?.addAll(it)
            it.forEach { data ->
                listImageBackground?.addAll(data.listImage)
                listFolder!!.add(FolderNameHorizontal(data.title, data.nameEn, data.nameVi))
                // Both adapters are notified once per entry inside the loop; empty input leaves
                // the lists cleared with no notification.
                adapterBackground?.notifyDataSetChanged()
                folderAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun listener() {
        // Drip tab: opens the drip panel through dripClickListener and highlights the drip icon
        // and label.
        btnDripReskin.setOnClickListener {
            isTab = "dripView"
            imgBackground.setTab("dripView")
            dripClickListener()
            setSelectDrip(
                imgDripReskin,
                imgBGReskin,
                R.drawable.ic_drip_reskin_se_ka,
                R.drawable.ic_bg_drip_lib,
                txtDripResin,
                txtBackground
            )
        }

        btnBackgroungReskin.setOnClickListener {
            // Calls startBackground with the two panels in the opposite order to
            // dripClickListener's startView call.
            UtilViewDrip.startBackground(ctReCycle, ctBackground)
            imgBackground.setTab("background")
            isTab = "background"
            setSelectDrip(
                imgBGReskin,
                imgDripReskin,
                R.drawable.ic_bg_reskin_drip_se,
                R.drawable.ic_drip_reskin,
                txtBackground,
                txtDripResin
            )
        }

        // Saving waits behind showInterstitialWithTime with time30s; saveFile runs in its
        // callback.
        btnSaver.setOnClickListener {
            //save
            if (imgTickSaveDrip.visibility == View.VISIBLE) {
                InstanceConnectLibWithAds.showInterstitialWithTime({
                    saveFile()
                }, InstanceConnectLibWithAds.time30s)
            } else {
                InstanceConnectLibWithAds.showInterstitialWithTime({
                    saveFile()
                }, InstanceConnectLibWithAds.time30s)
            }
        }

        imgBack.setOnClickListener {
            //exit
            onBack()
        }
        // Consumes taps on the touch overlay.
        viewDripTouch.setOnClickListener {
            print(
                "Drip/Background"
            )
        }
        ctReCycle.setOnClickListener {
            // consumes the click
            print("Drip/Background")
        }
        ctBackground.setOnClickListener {
            // consumes the click
            print("Drip/Background")
        }
    }

    /**
     * Shows the exit dialog, then moves the native ad into it; the view is taken out of layoutAds
     * first because a view can have only one parent, and the dialog gets it 100 ms later.
     */
    private fun onBack() {
        notifyDialog?.containerNotify()?.show()

        val childCount = layoutAds?.childCount!!
        if (childCount > 0 && layoutAds.childCount > 0) {
            val childAt = layoutAds.getChildAt(0)
            layoutAds.removeAllViews()
            Handler().postDelayed({
                notifyDialog?.showAds(childAt)
            }, 100)
        }
    }

    /**
     * The selected icon gets reSe and color_8A3775, the other icon gets reUn and color_c5dae2.
     */
    private fun setSelectDrip(
        imageSe: ImageView,
        imageUn: ImageView,
        reSe: Int,
        reUn: Int,
        txtSe: TextView,
        txt: TextView
    ) {
        imageSe.setImageDrawable(resources.getDrawable(reSe))
        imageUn.setImageDrawable(resources.getDrawable(reUn))
        txtSe.setTextColor(resources.getColor(R.color.color_8A3775))
        txt.setTextColor(resources.getColor(R.color.color_c5dae2))
    }

    /**
     * Tints both tab icons and labels with colorBackground and hides both panels; it runs whenever
     * the drip or the background is touched, so the panels collapse while editing.
     */
    private fun resetView() {
        imgDripReskin.setColorFilter(resources.getColor(R.color.colorBackground))
        imgBGReskin.setColorFilter(resources.getColor(R.color.colorBackground))
        txtDripResin.setTextColor(resources.getColor(R.color.colorBackground))
        txtBackground.setTextColor(resources.getColor(R.color.colorBackground))

        ctReCycle.visibility = View.GONE
        ctBackground.visibility = View.GONE
    }

    /**
     * Captures rlDraw at its current layout size, which onUpdateSize sets; the drawing cache is
     * only enabled for the capture.
     */
    internal fun saveFile() {
        rlDraw.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(rlDraw.drawingCache)
        rlDraw.isDrawingCacheEnabled = false
        saveFileBitmap(bitmap)
    }

    /**
     * A null bitmap is ignored; otherwise SaveDrawingTaskReskin is executed with the snapshot.
     */
    protected open fun saveFileBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            val save = SaveDrawingTaskReskin(this)
            save.execute(bitmap)
        }
    }

    private fun dripClickListener() {
        UtilViewDrip.startView(ctBackground, ctReCycle)
    }

    /**
     * The exception goes into the result as a Serializable extra.
     */
    fun exitWithError(e: Exception) {
        val result = Intent()
        result.putExtra("CUTOUT_EXTRA_RESULT", e)
        setResult(3680, result)
        finish()
    }

    private fun createView() {
        notifyDialog = NotifyDialog(this)
        notifyDialog?.notifyClickListener(this)

        dripBackground = DripBackground(this)
        permissionApp = PermissionApp(this, this)
        // Starts the permission flow; the path is only loaded after permissionSuccess(true)
        // reaches getResult.
        requestPermission()
        //create LayoutManager
        createLayoutManager()
        initAdapter()
        // Opens the drip panel as the starting state.
        dripClickListener()
    }

    private fun initAdapter() {
        dripAdapter()
        createColor()
        backgroundAdapter()
        createFolder()
    }

    /**
     * Used only by rcColor; a LayoutManager can serve a single RecyclerView, so the other lists
     * build their own.
     */
    private fun createLayoutManager() {
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = LinearLayoutManager.HORIZONTAL
    }

    /**
     * After 200 ms, selects color index 16, scrolls to 20 and paints rlDraw with that color;
     * getColorPosition must return a string Color.parseColor accepts.
     */
    private fun createColor() {
        adapterColor = ColorReskinAdapter()
        rcColor.layoutManager = linearLayoutManager
        rcColor.adapter = adapterColor
        adapterColor!!.setOnColorClick(this)
        Handler().postDelayed({
            adapterColor!!.setItemPlayingPosition(16);
            rcColor.scrollToPosition(20)
            adapterColor?.setItemPlayingPosition(16)// default color
            rlDraw.setBackgroundColor(Color.parseColor(adapterColor!!.getColorPosition(16)))
        }, 200)

    }

    //create Folder
    private fun createFolder() {
        // listFolder is already set by createList, so this is non-null, which the !! below relies
        // on.
        folderAdapter = listFolder?.let {
            FolderReskinAdapter(it)
        }
        val horizontalLayoutManagaer = LinearLayoutManager(this)
        horizontalLayoutManagaer.orientation = LinearLayoutManager.HORIZONTAL
        rcTitleBackground.layoutManager = horizontalLayoutManagaer
        rcTitleBackground.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }

    private fun dripAdapter() {
        adapter = DripReskinAdapter(listDrip!!)
        createAdapter(adapter, rcDrip)
    }

    private fun backgroundAdapter() {
        adapterBackground = BackgroundReskinAdapter(listImageBackground!!)
        createAdapter(adapterBackground!!, rcBackground)
        // Marks that the background strip has been scrolled by the user or by code.
        rcBackground.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollFolder = true
            }
        })
    }

    /**
     * Also sets listeners on both adapters on every call. On the first call adapterBackground is
     * still null, so its listener is only set when backgroundAdapter calls this.
     */
    private fun createAdapter(adapterData: RecyclerView.Adapter<*>, rcView: RecyclerView) {
        val linearLayoutDrip = LinearLayoutManager(this)
        linearLayoutDrip.orientation = LinearLayoutManager.HORIZONTAL
        rcView.layoutManager = linearLayoutDrip
        rcView.adapter = adapterData
        adapter.setDripLister(this)
        adapterBackground?.setBackgroundLister(this)
    }

    /**
     * Highlights the color and repaints rlDraw; s has to parse with Color.parseColor.
     */
    override fun colorClick(position: Int, s: String) {
        adapterColor?.setItemPlayingPosition(position)
        rlDraw.setBackgroundColor(Color.parseColor(s))
    }

    /**
     * Forwards the result to PermissionApp, which reports back through permissionSuccess.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionApp?.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun requestPermission() {
        permissionApp?.requestPermission(this)
    }

    /**
     * false finishes the screen and true opens the app's settings page; it is only delivered
     * between onStart and onStop, while registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: PermissionSetting) {
        if (!event.boolean) {
            finish()
        } else {
            permissionApp?.gotoDetailSettings(this)
        }
    }

    /**
     * Denied permissions close the screen; granted ones go on to load the photo.
     */
    override fun permissionSuccess(z: Boolean) {
        if (!z) {
            finish()
        } else {
            getResult()
        }
    }

    /**
     * Checks every permission in UtilViewDrip.PERMISSIONS again; with no extras nothing happens,
     * and a missing key passes an empty string to checkPath.
     */
    private fun getResult() {
        if (permissionApp!!.hasPermissions(this, *UtilViewDrip.PERMISSIONS)) {
            val extras = intent.extras
            extras?.getString("path_intent", "")?.let {
                dripBackground?.checkPath(it)
            }
        }
    }

    /**
     * true saves without finishing; false finishes without saving.
     */
    override fun dialogClick(z: Boolean) {
        if (z) {
            saveFile()
            return
        }
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop so events only arrive while visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        // Cancels any pending CallDataDrip work.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun pathEmpty() {
        finish()
        UtilViewDrip.toast(this, getString(R.string.pathNotFound))
    }

    /**
     * Stores the path for applyDripImage, runs the transparency check, and draws the photo with no
     * drip bitmap.
     */
    override fun checkFileSuccess(path: String) {
        pathImage = path
        checkBitmap(path)
        imgBackground.setBitmap(path, null, pgBitmap, viewDripTouch)
        imgBackground.setTab("dripView")
    }

    /**
     * DiskCacheStrategy.NONE rereads the file each time; if isBitmapTransparent(resource, 2) is
     * false, DiaLogCheckHuaweiDrip is shown.
     */
    private fun checkBitmap(path: String) {
        Glide.with(this)
            .asBitmap()
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, t: Transition<in Bitmap>?) {
                    if (!findHorizons.isBitmapTransparent(resource, 2)) {
                        val dialog = DiaLogCheckHuaweiDrip()
                        dialog.show(supportFragmentManager, "Ashwasni")
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })
    }

    /**
     * Highlights the drip and shows the progress bar and touch overlay before the bitmap loads.
     */
    override fun dripClick(position: Int, uri: String) {
        adapter.checkPosition(position)

        pgBitmap.visibility = View.VISIBLE

        viewDripTouch.visibility = View.VISIBLE

        // Glide is started from this worker thread, so the request is not bound to the activity
        // lifecycle. onResourceReady is delivered on the main thread, but the empty-uri branch
        // calls applyDripImage directly on the worker thread.
        Thread {

            if (uri.isNotEmpty()) {
                Glide.with(this)
                    .asBitmap()
                    .load(uri)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, t: Transition<in Bitmap>?) {
                            applyDripImage(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            } else {
                applyDripImage(null)
            }
        }.start()

    }

    /**
     * Redraws the stored photo with the given drip and switches imgBackground back to the drip
     * tab.
     */
    internal fun applyDripImage(bitmap: Bitmap?) {
        imgBackground.setBitmap(pathImage, bitmap, pgBitmap, viewDripTouch)
        imgBackground.setTab("dripView")
    }

    /**
     * Highlights the chosen background and loads it into imageDripBackground with the show_image
     * animation.
     */
    override fun backgroundClick(position: Int, uri: String) {
        adapterBackground?.checkBgPosition(position)
        Glide.with(this)
            .load(uri)
            .transition(
                GenericTransitionOptions.with(
                    R.anim.show_image
                )
            )
            .into(imageDripBackground)
    }

    /**
     * Emits the index of each folder whose title matches. Example: titles A, B, C and
     * updateTitle("B") twice: the first call highlights and scrolls to 1, the second only scrolls.
     * Duplicate titles emit each index.
     */
    override fun updateTitle(title: String) {
        val rx = BaseRx()
        rx.observableCreate<Int>(
            {
                for (i in listFolder!!.indices) {
                    if (listFolder!![i].title == title) {
                        it.onNext(i)
                    }
                }
            }, {
                runOnUiThread {
                    if (titleDefault != title) {
                        folderAdapter?.checkFolderPosition(it)
                    }
                    titleDefault = title
                    rcTitleBackground?.scrollToPosition(it)
                }
            }, {
                it.printStackTrace()
            }
        )
    }

    /**
     * Scrolls the folder strip back to its start when position equals the first folder's image
     * count minus 3; with 10 images that is position 7.
     */
    override fun positionDefault(position: Int) {
        val size = listBackground?.get(0)?.listImage?.size
        size?.let {
            if (position == size - 3) rcTitleBackground.scrollToPosition(0)
        }
    }

    /**
     * Back opens the exit dialog instead of finishing.
     */
    override fun onBackPressed() {
        //exit
        onBack()
    }

    override fun onTouchDrip(z: Boolean) {
        resetView()
    }

    /**
     * Runs on the UI thread because the toast and finish must happen there.
     */
    override fun errorAddFile() {
        runOnUiThread {
            UtilViewDrip.toast(this, getString(R.string.file_err))
            finish()
        }
    }

    /**
     * dx and dy are applied as absolute offsets, not added to the current translation.
     */
    override fun onBackgroundDrag(dx: Float, dy: Float) {
        imgBackground.translationX = dx
        imgBackground.translationY = dy
    }

    override fun onTouchBackground(z: Boolean) {
        resetView()
    }

    override fun onScaleBackground(sX: Float, sY: Float) {
        imgBackground.scaleX = sX
        imgBackground.scaleY = sY
    }

    /**
     * Floats are truncated toward zero, so 720.9 becomes 720 pixels.
     */
    override fun onUpdateSize(dx: Float, dy: Float) {
        rlDraw.layoutParams.width = dx.toInt()
        rlDraw.layoutParams.height = dy.toInt()
    }

    /**
     * Finds the first image whose name equals item. Folder 0 scrolls to the start; otherwise, for
     * a match at index 12, it scrolls to 15. With no match nothing changes.
     */
    override fun folderClick(position: Int, item: String) {
        isScrollFolder = false
        for (i in listImageBackground!!.indices) {
            if (listImageBackground!![i].name == item) {
                folderAdapter?.checkFolderPosition(position)
                if (position == 0) {
                    rcBackground.scrollToPosition(0)
                } else {
                    rcBackground.scrollToPosition(i + 3)
                }
                break
            }
        }
    }

    override fun scrollPosition(position: Int) {
        rcTitleBackground.scrollToPosition(position)
    }

    /**
     * An IllegalStateException, raised when the view still has a parent, is ignored.
     */
    override fun onViewAds(view: View) {
        try {
            layoutAds.addView(view)
        } catch (e: IllegalStateException) {
        }
    }
}
