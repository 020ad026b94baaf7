/*
 * Abstract full-screen activity that lays out two images in a two-column grid with one item per
 * PorterDuff blend mode and opens an editor dialog for the tapped item. The caller passes two
 * image paths as extras. Once permissions are granted, permissionSuccess loads the origin image
 * and scales it to half the screen width, then loads the overlay and scales it to the same size,
 * fills mArrayMode and builds the adapter. Dialog callbacks either finish with a share result or
 * hand the path to the subclass's editorPhoto. The lateinit bitmaps and mHeightItem are set only
 * in that load chain, so setAdapter must not run before it finishes.
 */
package g3.modulefastdoubleexposure.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.example.activity.MainFastDoubleExposure
import g3.modulefastdoubleexposure.R
import g3.modulefastdoubleexposure.adapter.FDEItemAdapter
import g3.modulefastdoubleexposure.dialog.FDEEditorDialog
import g3.modulefastdoubleexposure.entities.FDEDataMode
import g3.modulefastdoubleexposure.event.FDEPermissionSetting
import g3.modulefastdoubleexposure.utils.FDEPermissionApp
import g3.modulefastdoubleexposure.utils.FDEUtilsView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class G3FastDoubleExposure : AppCompatActivity(), FDEPermissionApp.PermissionListener {

    /**
     * The full-size overlay is assigned in the second load callback. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBitmapOverlay: Bitmap
    private lateinit var mBitmapOrigin: Bitmap

    /**
     * The scaled copies are item-sized (mWidthItem by mHeightItem) and only feed the grid adapter;
     * the editor dialog gets the full-size bitmaps.
     */
    private lateinit var mBitmapOriginScaled: Bitmap
    lateinit var mBitmapOverlayScaled: Bitmap

    /**
     * mWidthItem is set in onCreate. mHeightItem stays 0 until the origin image loads and its
     * aspect ratio is known.
     */
    var mWidthItem = 0
    var mHeightItem = 0

    private var permissionApp: FDEPermissionApp? = null

    private var mPathOrigin = ""
    private var mPathOverlay = ""

    private var mEditorDialog: FDEEditorDialog? = null

    val mArrayMode = arrayListOf<FDEDataMode>()

    private var mFDEItemAdapter: FDEItemAdapter? = null

    /**
     * Indexed 0 to 6 by the loop in permissionSuccess, so the array needs at least seven entries.
     * SCREEN sits at both index 0 and 1, so those two entries share a blend and differ only in the
     * number i + 10 stored with them.
     */
    private val mModes = arrayOf(
            PorterDuff.Mode.SCREEN,
            PorterDuff.Mode.SCREEN,
            PorterDuff.Mode.OVERLAY,
            PorterDuff.Mode.LIGHTEN,
            PorterDuff.Mode.ADD,
            PorterDuff.Mode.MULTIPLY,
            PorterDuff.Mode.DARKEN
    )

    companion object {
        // Launches MainFastDoubleExposure with request code 1001. The caller's result intent
        // carries FDE_PATH_EDITOR from saveSuccess or MDSF_PATH_SHARE from shareSuccess.
        @JvmStatic
        fun startActivity(pathOrigin: String, pathOverlay: String, activity: Activity) {
            val intent = Intent(activity, MainFastDoubleExposure::class.java)
            val bundle = Bundle()
            bundle.putString("FDE_PATH_ORIGIN", pathOrigin)
            bundle.putString("FDE_PATH_OVERLAY", pathOverlay)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 1001)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.fde_activity_main)

        // For example, a 1080 px wide screen gives 540 px items, so two items fill one row of the
        // two-span grid.
        mWidthItem = (Resources.getSystem().displayMetrics.widthPixels * 0.5f).toInt()

        permissionApp = FDEPermissionApp(this, this)
        // The permission outcome arrives later through permissionSuccess, which is why bitmap
        // loading does not start here.
        requestPermission()
        findViewById<FrameLayout>(R.id.fde_act_main_layout_back).setOnClickListener {
            FDEUtilsView.scale(findViewById<FrameLayout>(R.id.fde_act_main_layout_back))
            finish()
        }

        // In both callbacks an empty path shows the save-error toast and the activity stays open.
        mEditorDialog = FDEEditorDialog(this,
                onListenerDismissDialog = { findViewById<RelativeLayout>(R.id.fde_dialog_editor_layout_white).visibility = View.GONE },
                onShare = {
                    if (TextUtils.isEmpty(it)) {
                        Toast.makeText(this, resources.getString(R.string.fde_txt_save_error), Toast.LENGTH_SHORT).show()
                    } else {
                        shareSuccess(it)
                    }

                },
                onSuccess = {
                    if (TextUtils.isEmpty(it)) {
                        Toast.makeText(this, resources.getString(R.string.fde_txt_save_error), Toast.LENGTH_SHORT).show()
                    } else {
                        editorPhoto(it)
                    }
                }
        )
    }

    /**
     * Returns the edited image path to the caller under FDE_PATH_EDITOR and closes this screen.
     */
    fun saveSuccess(path: String) {
        val intent = Intent()
        intent.putExtra("FDE_PATH_EDITOR", path)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Uses a different key from saveSuccess, so the caller can tell a share from a save.
     */
    fun shareSuccess(path: String) {
        val intent = Intent()
        intent.putExtra("MDSF_PATH_SHARE", path)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    abstract fun editorPhoto(path: String)

    /**
     * The paths are read only while permissions are held; otherwise they stay "". A missing key
     * falls back to the "" default.
     */
    private fun getPathImage() {
        if (permissionApp!!.hasPermissions(this, *FDEUtilsView.PERMISSIONS)) {
            val bundle = intent.extras
            mPathOrigin = bundle?.getString("FDE_PATH_ORIGIN", "").toString()
            mPathOverlay = bundle?.getString("FDE_PATH_OVERLAY", "").toString()
        }
    }

    fun setAdapter() {
        // Receives a position in mArrayMode. The screenshot of the root layout is taken at tap
        // time. The white layer shown after show() is hidden again by onListenerDismissDialog.
        val openEditorForMode: (Int) -> Unit = {
            val screenshot = FDEUtilsView.takeScreenshotOfView(this, findViewById<RelativeLayout>(R.id.fde_act_main_layout_root))
            mEditorDialog?.setData(
                    screenshot,
                    mBitmapOrigin,
                    mBitmapOverlay,
                    mArrayMode[it])
            mEditorDialog!!.show()
            findViewById<RelativeLayout>(R.id.fde_dialog_editor_layout_white).visibility = View.VISIBLE
        }

        mFDEItemAdapter = FDEItemAdapter(mArrayMode,
                mBitmapOriginScaled, mBitmapOverlayScaled,
                mWidthItem, mHeightItem, openEditorForMode)

        findViewById<RecyclerView>(R.id.fde_act_main_rv_list).setHasFixedSize(true)
        val mLayoutManager = GridLayoutManager(this, 2)
        // Items of view type 1 span both columns; all other items take one of the two.
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (mFDEItemAdapter!!.getItemViewType(position) == 1) 2 else 1
            }
        }
        findViewById<RecyclerView>(R.id.fde_act_main_rv_list).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.fde_act_main_rv_list).adapter = mFDEItemAdapter
    }

    private fun requestPermission() {
        permissionApp?.requestPermission(this)
    }

    /**
     * Delivered on the main thread. True opens the app's settings page; false closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: FDEPermissionSetting) {
        if (event.boolean) {
            permissionApp?.gotoDetailSettings(this)
        } else {
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // permissionApp evaluates the grant results and reports back through permissionSuccess.
        permissionApp?.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun permissionSuccess(isSuccess: Boolean) {
        if (isSuccess) {
            getPathImage()
            FDEUtilsView.loadBitmapOrigin(this, mPathOrigin) {
                mBitmapOrigin = it
                // Keeps the origin's aspect ratio. For example, a 2000x3000 origin with a 540 px
                // item width gives 3000 × (540 / 2000) = 810.
                mHeightItem = (mBitmapOrigin.height.toFloat() *
                        (mWidthItem.toFloat() / mBitmapOrigin.width.toFloat())).toInt()
                mBitmapOriginScaled = Bitmap.createScaledBitmap(mBitmapOrigin,
                        mWidthItem, mHeightItem, false)
                // The overlay is later scaled to these exact dimensions whatever its own aspect
                // ratio, so both item bitmaps match pixel for pixel.
                val scaledWidth = mBitmapOriginScaled.width.toFloat()
                val scaledHeight = mBitmapOriginScaled.height.toFloat()

                FDEUtilsView.loadBitmapOrigin(this, mPathOverlay) { resource ->
                    mBitmapOverlay = resource

                    // The no-argument Handler binds to the calling thread's Looper. The scaling
                    // and adapter setup therefore run as a later message, after this callback
                    // returns.
                    Handler().post {
                        mBitmapOverlayScaled = Bitmap.createScaledBitmap(mBitmapOverlay,
                                scaledWidth.toInt(),
                                scaledHeight.toInt(), false)

                        // Adds seven entries with ids 10 to 16. Each run appends to mArrayMode
                        // without clearing it.
                        for (i in 0..6) mArrayMode.add(FDEDataMode(mModes[i], i + 10))
                        setAdapter()
                    }
                }
            }
        } else {
            // Denied permissions close the activity without setting a result.
            finish()
        }
    }
}
