/*
 * Hosts the drip photo editor. It checks connectivity, builds horizontal lists for drip overlays,
 * colors, background images and folder titles, then asks for permissions and loads the photo whose
 * path arrives in the intent. CallDataDrip callbacks refill the backing lists on the UI thread and
 * notify the adapters, so the lists must exist before the adapters, and the adapters before data
 * loading starts. Picks made in those lists come back through listener interfaces and are applied
 * to the CustomDrip view and the rlDraw container, whose drawing cache becomes the saved bitmap.
 * EventBus registration spans onStart to onStop, and the composite disposable is released in
 * onDestroy.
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
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.module.dripphoto.R
import g3.module.dripphoto.adapter.BackgroundAdapter
import g3.module.dripphoto.adapter.ColorAdapter
import g3.module.dripphoto.adapter.DripAdapter
import g3.module.dripphoto.adapter.FolderAdapter
import g3.module.dripphoto.base.BaseRx
import g3.module.dripphoto.base.CustomDrip
import g3.module.dripphoto.data.entities.BackgroundData
import g3.module.dripphoto.data.entities.BgImage
import g3.module.dripphoto.data.entities.FolderNameHorizontal
import g3.module.dripphoto.data.entities.ImageStorage
import g3.module.dripphoto.data.event.PermissionSetting
import g3.module.dripphoto.data.local.DripBackground
import g3.module.dripphoto.data.local.PermissionApp
import g3.module.dripphoto.data.local.SaveDrawingTask
import g3.module.dripphoto.data.remote.response.CallDataDrip
import g3.module.dripphoto.ui.dialog.DiaLogCheckHuaweiDrip
import g3.module.dripphoto.ui.dialog.NotifyDialog
import g3.module.dripphoto.utils.FindHorizonDrip
import g3.module.dripphoto.utils.ModelPreferencesManager
import g3.module.dripphoto.utils.UtilViewDrip
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_drip.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Declared open so a subclass can replace haveNetworkConnection and saveFileBitmap; every adapter
 * and view listener is implemented here, which makes this class the single place where selections
 * are applied.
 */
open class DripActivity : AppCompatActivity(), ColorAdapter.ColorAdapterListener, PermissionApp.PermissionListener,
    NotifyDialog.NotifyListener, DripBackground.EraseListener, DripAdapter.DripListener,
    BackgroundAdapter.BackgroundListener, FolderAdapter.FolderAdapterListener, CustomDrip.DripDrawCallback {

    /**
     * Assigned in dripAdapter before createAdapter runs, because createAdapter calls
     * adapter.setDripLister and would fail on an uninitialized lateinit.
     */
    private lateinit var adapter: DripAdapter
    private var adapterColor: ColorAdapter? = null
    private var adapterBackground: BackgroundAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * After requestDrip, index 0 holds an ImageStorage with an empty path, so adapter position 0
     * means no overlay.
     */
    private var listDrip: ArrayList<ImageStorage>? = null
    private var listFolder: ArrayList<FolderNameHorizontal>? = null
    private var listBackground: ArrayList<BackgroundData>? = null
    /**
     * Flattened images of every BackgroundData in folder order; folderClick searches this list by
     * name to find where a folder's images start.
     */
    private var listImageBackground: ArrayList<BgImage>? = null
    private var dripBackground: DripBackground? = null
    private var permissionApp: PermissionApp? = null
    private var notifyDialog: NotifyDialog? = null
    private var isScrollFolder: Boolean = false
    var bitmap: Bitmap? = null
    /**
     * Set by checkFileSuccess and reused by applyDripImage, so changing the overlay keeps the same
     * base photo.
     */
    private var pathImage: String = ""
    private var folderAdapter: FolderAdapter? = null
    /**
     * Holds either "dripView" or "background", matching the tab last passed to
     * imgBackground.setTab by the tab buttons.
     */
    private var isTab: String = "dripView"

    /**
     * Composite Disposable
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Compared with keyBottom in setButtonSave to decide which save control is visible.
     */
    val START_PHOTO_EDIT = "START_PHOTO_EDIT"
    val START_MENU = "START_MENU"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_drip)

        //for check the InternetConnection
        checkInternet()

        // Init List on Module
        createList()

        // Create view
        createView()

        // Event view
        listener()

        // set the touch view of the drip view
        val dripView: CustomDrip = findViewById(R.id.imgBackground)
        val reDraw: RelativeLayout = findViewById(R.id.rlDraw)
        dripView.setOnTouchView(reDraw)

        // load data json
        loadDataJSon()

        // button save
        setButtonSave()

        // load ads
        loadAds()
    }

    private fun loadAds() {
        val linearLayout: LinearLayout = findViewById(R.id.layoutAds)
        InstanceConnectLibWithAds.loadAdsNative(linearLayout, InstanceConnectLibWithAds.nativeSmall)
    }

    private fun setButtonSave() {
        // keyBottom is companion state set by startActivity; with type START_PHOTO_EDIT, check is
        // false, so rlTickSaveDrip is hidden and imgTickSaveDrip is shown.
        val check = keyBottom != START_PHOTO_EDIT
        setViewButtonSave(check)
    }

    fun setViewButtonSave(isSave: Boolean) {
        if (isSave) {
            this.findViewById<RelativeLayout>(R.id.rlTickSaveDrip).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.imgTickSaveDrip).visibility = View.GONE
        } else {
            this.findViewById<RelativeLayout>(R.id.rlTickSaveDrip).visibility = View.GONE
            this.findViewById<ImageView>(R.id.imgTickSaveDrip).visibility = View.VISIBLE
        }
    }

    private fun loadDataJSon() {
        // The first callback receives drip overlay images and the second receives background
        // folders; both refill lists that the adapters already wrap.
        CallDataDrip(this, compositeDisposable, { images -> requestDrip(images) },
            { data -> backgroundData(data) }).checkCache()
    }

    private fun checkInternet() {
        if (!haveNetworkConnection(this)) {
            UtilViewDrip.toast(this, getString(R.string.no_internet))
            finish()
        }
    }

    /**
     * Scans every reported network and returns true if any WIFI or MOBILE entry is connected; for
     * example, a device with only a connected ethernet entry returns false. Any exception is
     * printed and also yields false.
     */
    open fun haveNetworkConnection(ctx: Context): Boolean {
        var haveConnectedWifi = false
        var haveConnectedMobile = false
        try {
            val cm = ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo =
                cm.allNetworkInfo
            for (ni in netInfo) {
                if (ni.typeName.equals("WIFI", ignoreCase = true)) if (ni
                        .isConnected
                ) haveConnectedWifi = true
                if (ni.typeName.equals("MOBILE", ignoreCase = true)) if (ni
                        .isConnected
                ) haveConnectedMobile = true
            }
        } catch (e: java.lang.Exception) {
            System.err.println(e.toString())
        }
        return haveConnectedWifi || haveConnectedMobile
    }

    private fun createList() {
        listDrip = arrayListOf()
        listBackground = arrayListOf()
        listImageBackground = arrayListOf()
        listFolder = arrayListOf()

        val imgBackground: CustomDrip = this.findViewById(R.id.imgBackground)
        imgBackground.setOnDripListener(this)
    }

    private fun requestDrip(images: ArrayList<ImageStorage>) {
        // The callbacks may arrive off the main thread, so every list change and adapter
        // notification is posted to the UI thread.
        this@DripActivity.runOnUiThread {
            this@DripActivity.listDrip?.clear()
            this@DripActivity.listDrip?.addAll(images)
            // Inserting the empty placeholder after addAll shifts the real images by one; five
            // images give six rows, with row 0 as the placeholder.
            this@DripActivity.listDrip?.add(0, ImageStorage(""))
            // Stores the list through ModelPreferencesManager under a fixed key.
            ModelPreferencesManager.put(listDrip, "AAAAAAAAAAAAAAA")
            this@DripActivity.adapter.notifyDataSetChanged()
        }
    }

    /**
     * Flattens the folders into one image list. For example, two folders with 4 and 6 images give
     * listImageBackground 10 entries and listFolder 2 titles, in the same order.
     */
    private fun backgroundData(backgroundData: ArrayList<BackgroundData>) {
        this@DripActivity.runOnUiThread {
            this@DripActivity.listFolder?.clear()
            this@DripActivity.listBackground?.clear()
            this@DripActivity.listImageBackground?.clear()
            this@DripActivity.listBackground?.addAll(backgroundData)

            for (data in backgroundData) {
                this@DripActivity.listImageBackground?.addAll(data.listImage)
                this@DripActivity.listFolder!!.add(FolderNameHorizontal(data.title, data.nameEn, data.nameVi))
                this@DripActivity.adapterBackground?.notifyDataSetChanged()
                this@DripActivity.folderAdapter?.notifyDataSetChanged()
            }

        }
    }

    /**
     * Event view
     */
    private fun listener() {
        // Switches to the drip tab by updating the view's tab and restyling both tab buttons.
        txtDrip.setOnClickListener {
            isTab = "dripView"
            imgBackground.setTab("dripView")
            dripClickListener()
        }
        // Swaps which panel is shown and restyles the icons so the background button looks
        // selected.
        txtBackground.setOnClickListener {
            UtilViewDrip.startBackground(ctReCycle, ctBackground)
            UtilViewDrip.setColor(
                this.txtDrip, R.drawable.ic_drip_module_drip, this,
                R.color.colorWhile
            )
            UtilViewDrip.setColor(
                this.txtBackground, R.drawable.ic_background_select, this,
                R.color.colorSaveFile
            )
            imgBackground.setTab("background")
            isTab = "background"
        }
        btnSaver.setOnClickListener { saveFile() }

        imgBack.setOnClickListener { onBack() }

        viewDripTouch.setOnClickListener {print("Drip/Background")}

        ctReCycle.setOnClickListener {print("Drip/Background")}

        ctBackground.setOnClickListener {print("Drip/Background")}
    }

    /**
     * Back and the back button only show the confirm dialog; dialogClick decides whether to save
     * or close.
     */
    private fun onBack() {
        notifyDialog?.containerNotify()?.show()
    }

    private fun saveFile() {
        // The drawing cache is turned on only around the capture of rlDraw, which holds the photo
        // and its overlay.
        rlDraw.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(rlDraw.drawingCache)
        rlDraw.isDrawingCacheEnabled = false
        saveFileBitmap(bitmap)
    }

    /**
     * Open so a subclass can handle the captured bitmap itself; a null bitmap is ignored.
     */
    protected open fun saveFileBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            SaveDrawingTask(this).execute(bitmap)
        }
    }

    /**
     * Also called from createView, so the drip tab is the selected one on start.
     */
    private fun dripClickListener() {
        UtilViewDrip.startView(ctBackground, ctReCycle)
        UtilViewDrip.setColor(
            this.txtDrip, R.drawable.ic_drip_select_module_drip, this,
            R.color.colorSaveFile
        )
        UtilViewDrip.setColor(
            this.txtBackground, R.drawable.ic_background, this,
            R.color.colorWhile
        )
    }

    /**
     * Returns the exception under "CUTOUT_EXTRA_RESULT" with result code 3680 to the caller, which
     * started this screen with startActivityForResult.
     */
    fun exitWithError(throwable: Exception?) {
        val intent = Intent()
        intent.putExtra("CUTOUT_EXTRA_RESULT", throwable)
        setResult(3680, intent)
        finish()
    }

    /**
     * The dialog, DripBackground and PermissionApp must exist before requestPermission, because
     * the permission result path uses permissionApp and dripBackground.
     */
    private fun createView() {
        notifyDialog = NotifyDialog(this)
        notifyDialog?.notifyClickListener(this)
        dripBackground = DripBackground(this)
        permissionApp = PermissionApp(this, this)
        requestPermission()
        createLayoutManager()
        initAdapter()
        dripClickListener()
    }

    private fun initAdapter() {
        dripAdapter()
        createColor()
        backgroundAdapter()
        createFolder()
    }

    /**
     * This shared manager is attached only to rcColor; a LayoutManager can serve one RecyclerView,
     * so the other lists build their own.
     */
    private fun createLayoutManager() {
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = RecyclerView.HORIZONTAL
    }

    private fun createColor() {
        adapterColor = ColorAdapter()
        rcColor.layoutManager = this.linearLayoutManager
        rcColor.adapter = adapterColor
        adapterColor!!.setOnColorClick(this)
    }

    private fun createFolder() {
        // listFolder is non-null after createList, so let always produces an adapter and the !!
        // below holds.
        folderAdapter = listFolder?.let { FolderAdapter(it) }
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rcTitleBackground.layoutManager = layoutManager
        rcTitleBackground.adapter = folderAdapter
        folderAdapter!!.setOnFolderClick(this)
    }

    private fun dripAdapter() {
        adapter = DripAdapter(this.listDrip!!)
        var recycleView: RecyclerView = this.findViewById(R.id.rcDrip)
        createAdapter(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>, recycleView)
    }

    private fun backgroundAdapter() {
        adapterBackground = BackgroundAdapter(this.listImageBackground!!)
        val recycleView: RecyclerView = this.findViewById(R.id.rcBackground)
        createAdapter(adapterBackground!! as RecyclerView.Adapter<RecyclerView.ViewHolder>, recycleView)
        // Any scroll of the background images sets isScrollFolder; folderClick resets it to false.
        this.findViewById<RecyclerView>(R.id.rcBackground).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isScrollFolder = true
            }
        })
    }

    /**
     * Reattaches both adapter listeners on every call. On the first call from dripAdapter,
     * adapterBackground is still null, so only the drip listener is set; the call from
     * backgroundAdapter then sets the background listener.
     */
    private fun createAdapter(
        adapterData: RecyclerView.Adapter<RecyclerView.ViewHolder>,
        rcView: RecyclerView
    ) {
        val linearLayout = LinearLayoutManager(this)
        linearLayout.orientation = RecyclerView.HORIZONTAL
        rcView.layoutManager = linearLayout
        rcView.adapter = adapterData
        adapter.setDripLister(this)
        adapterBackground?.setBackgroundLister(this)
    }

    override fun colorClick(position: Int, color: String) {
        adapterColor?.setItemPlayingPosition(position)
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // a string it cannot parse.
        rlDraw.setBackgroundColor(Color.parseColor(color))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so PermissionApp can answer through permissionSuccess.
        permissionApp?.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun requestPermission() {
        permissionApp?.requestPermission(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: PermissionSetting) {
        // A false flag closes the screen; true sends the user to the app's settings page.
        if (!event.boolean) finish() else permissionApp?.gotoDetailSettings(this)
    }

    override fun permissionSuccess(isGranted: Boolean) {
        if (!isGranted) finish() else getResult()
    }

    private fun getResult() {
        // Starts loading only when every permission in UtilViewDrip.PERMISSIONS is held. If the
        // intent has no extras, checkPath is not called; if the extras lack "path_intent", an
        // empty string is passed.
        if (permissionApp!!.hasPermissions(this, *UtilViewDrip.PERMISSIONS)) {
            intent.extras?.getString("path_intent", "")?.let { this.dripBackground?.checkPath(it) }
        }
    }

    override fun dialogClick(confirmed: Boolean) {
        // Confirming saves the current drawing; declining closes without saving.
        if (!confirmed) finish() else saveFile()
    }

    override fun onStart() {
        super.onStart()
        // Registered only while the activity is started, so PermissionSetting events posted while
        // it is stopped are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        // Disposes the subscriptions added through CallDataDrip so their callbacks stop after
        // destruction.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun pathEmpty() {
        this@DripActivity.finish()
        // The toast uses this activity as context after finish(), which is still valid because
        // finishing is not immediate.
        UtilViewDrip.toast(this, getString((R.string.pathNotFound)))
    }

    override fun checkFileSuccess(path: String) {
        this.pathImage = path
        // The transparency check runs alongside loading the base image with no overlay bitmap.
        checkBitmap(path)
        imgBackground.setBitmap(
            path,
            null, pgBitmap, viewDripTouch
        )
        imgBackground.setTab("dripView")
    }

    private fun checkBitmap(path: String) {
        Glide.with(this)
            .asBitmap()
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    val boolean = findHorizons.isBitmapTransparent(resource, 2)
                    // When the helper reports the image as not transparent, a dialog is shown.
                    if (!boolean) DiaLogCheckHuaweiDrip().show(supportFragmentManager, "Ashwasni")
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * The progress bar and the touch overlay are shown before loading starts. An empty uri, the
     * placeholder at index 0, calls applyDripImage(null).
     */
    override fun dripClick(position: Int, uri: String) {
        // The selected row is marked in the adapter before loading starts.
        adapter.checkPosition(position)
        pgBitmap.visibility = View.VISIBLE
        viewDripTouch.visibility = View.VISIBLE
        val thread = Thread {
            if (uri.isNotEmpty()) {
                Glide.with(this)
                    .asBitmap()
                    .load(uri)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                            applyDripImage(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            } else applyDripImage(null)
        }
        thread.start()
    }

    fun applyDripImage(bitmap: Bitmap?) {
        // The photo at pathImage stays the base; the overlay is the loaded bitmap, or null for the
        // placeholder.
        imgBackground.setBitmap(
            pathImage, bitmap, pgBitmap,
            viewDripTouch
        )
        imgBackground.setTab("dripView")
    }

    override fun backgroundClick(position: Int, uri: String) {
        adapterBackground?.checkBgPosition(position)
        // The picked image is shown in imageDripBackground with the show_image animation.
        Glide.with(this).load(uri)
            .transition(GenericTransitionOptions.with(R.anim.show_image))
            .into(imageDripBackground)
    }

    /**
     * Used by checkBitmap to test the loaded photo for transparency.
     */
    private var findHorizons = FindHorizonDrip()
    override fun updateTitle(title: String) {
        val rx = BaseRx()
        // Emits the index of each folder whose title matches; with titles [a, b, c] and title "b",
        // it emits 1.
        val objectsObservable: (emitter: ObservableEmitter<Int>) -> Unit = {
            val size = listFolder!!.size
            for (i in 0 until size) {
                if (listFolder!![i].title == title) {
                    it.onNext(i)
                }
            }
        }
        val objectObserver = { index: Int ->
            this@DripActivity.runOnUiThread {
                // The folder highlight changes only when the title differs from the last one
                // handled, but the title list is scrolled on every match.
                if (titleDefault != title) folderAdapter?.checkFolderPosition(index)
                titleDefault = title
                rcTitleBackground?.scrollToPosition(index)
            }
        }
        val error: (Throwable) -> Unit = { it.printStackTrace() }
        rx.composite.add(Observable.create<Int> { emitter -> objectsObservable(emitter) }
            .observeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                objectObserver(it)
                // Disposing after the first item means only the first matching index is applied.
                rx.composite.dispose()
            }, { error(it) }))
    }

    /**
     * Starts empty, so the first updateTitle call always updates the folder highlight.
     */
    private var titleDefault: String = ""
    override fun positionDefault(position: Int) {
        val size = this.listBackground?.get(0)?.listImage?.size
        // Compares against the first folder's image count minus 3; with 10 images, reaching
        // position 7 scrolls the title list back to 0. If listBackground is null, size is null and
        // nothing happens.
        if (position == (size?.minus(3))) {
            rcTitleBackground.scrollToPosition(0)
        }
    }

    override fun onBackPressed() {
        onBack()
    }

    override fun onTouchDrip(isTouch: Boolean) {
        // The drip panel is hidden while the user touches the drawing and shown again on release.
        if (!isTouch) UtilViewDrip.setAnimationVisibility(ctReCycle)
        else UtilViewDrip.setAnimationGone(ctReCycle)
    }

    override fun errorAddFile() {
        // Can be called off the main thread, so the toast and finish are posted to the UI thread.
        this@DripActivity.runOnUiThread {
            UtilViewDrip.toast(this, getString(R.string.file_err))
            this.finish()
        }
    }

    override fun onBackgroundDrag(dx: Float, dy: Float) {
        // Drag offsets move the whole drip view, not the rlDraw container.
        this.imgBackground.translationX = dx
        this.imgBackground.translationY = dy
    }

    override fun onTouchBackground(isTouch: Boolean) {
        if (!isTouch) {
            // Same pattern as onTouchDrip, for the background panel.
            UtilViewDrip.setAnimationVisibility(ctBackground)
        } else UtilViewDrip.setAnimationGone(ctBackground)
    }

    override fun onScaleBackground(sX: Float, sY: Float) {
        this.imgBackground.scaleX = sX
        this.imgBackground.scaleY = sY
    }

    override fun onUpdateSize(dx: Float, dy: Float) {
        // Resizes rlDraw, the area that saveFile captures; the float sizes are truncated to whole
        // pixels.
        this.rlDraw.layoutParams.width = dx.toInt()
        this.rlDraw.layoutParams.height = dy.toInt()
    }

    override fun folderClick(position: Int, item: String) {
        // Finds the first image whose name equals the folder item. Position 0 scrolls to the
        // start; otherwise a match at i = 12 scrolls to 15. If nothing matches, only
        // isScrollFolder changes.
        this@DripActivity.isScrollFolder = false
        for (i in 0 until this.listImageBackground!!.size) {
            if (this.listImageBackground!![i].name == item) {
                this.folderAdapter?.setItemPlayingPosition(item)
                if (position == 0) this.rcBackground?.scrollToPosition(0) else this.rcBackground?.scrollToPosition(i + 3)
                break
            }
        }
    }

    override fun scrollPosition(position: Int) {
        // Lets the background list move the folder titles to the given position.
        rcTitleBackground.scrollToPosition(position)
    }

    override fun onViewAds(view: View) {
    }

    companion object {
        /**
         * Static, so the value from the latest startActivity call is read by setButtonSave in the
         * new instance.
         */
        private var keyBottom = ""
        fun startActivity(path: String, activity: Activity, type: String) {
            val intent = Intent(activity, DripActivity::class.java)
            val bundle = Bundle()
            keyBottom = type
            bundle.putString("path_intent", path)
            intent.putExtras(bundle)
            // Request code 1000 is the one under which the caller receives results such as those
            // from exitWithError.
            activity.startActivityForResult(intent, 1000)
        }
    }
}
