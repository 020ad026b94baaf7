/*
 * Lets the user turn an image at a given path into a styled portrait and sends the saved result
 * back to the caller. onCreate checks the network and then reads the path extra. createHuawei
 * loads the image with Glide and passes it through CutBackground, and createPortrait hands the cut
 * bitmap to PortraitUtilsReskin along with three callbacks: close the screen, save, and hide the
 * progress overlay. A save writes a PNG to the cache directory on an IO thread and passes its Uri
 * to the subclass's saveShowAds; resultAds and exitWithError then finish the screen with a success
 * or error result.
 */
package g3.module.libpotrait.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.skyfishjy.library.RippleBackground

import g3.example.activity.MainPortraitActivity
import g3.module.libhuaweipeople.huawei.CutBackground
import g3.module.libpotrait.ui.customview.PortraitDraw
import g3.module.libpotrait.ui.dialog.DiaLogCheckHuaweiPo
import g3.module.libpotrait.ui.view.PortraitUtilsReskin
import g3.module.libpotrait.utils.BaseRx
import g3.module.libpotrait.utils.UtilsPortrait

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

abstract class PortraitReskinActivity : AppCompatActivity() {
    /**
     * Stays null until createPortrait runs, so every use goes through a safe call.
     */
    var portraitUtils: PortraitUtilsReskin? = null
    /**
     * Bound in onCreate right after setContentView; it is a public var, so code outside this class
     * can reach it.
     */
    var layoutAdsPortrait: LinearLayout? =  null
    /**
     * Holds the isBitmapTransparent check that createHuawei runs on the cut-out bitmap.
     */
    private val findHorizon = FindHorizonPo()
    private val baseRx = BaseRx()


    companion object {
        // Request code that startActivity passes to startActivityForResult, so the caller's
        // onActivityResult can match it.
        const val REQUEST_CODE_PORTRAIT = 10010
        // One extra key carries both outcomes: a Uri on success in resultAds, or the error's
        // toString text in exitWithError.
        const val CUTOUT_EXTRA_RESULT = "CUTOUT_EXTRA_RESULT_PORTRAIT"
        // Custom result code that exitWithError sets in place of RESULT_OK.
        const val ERROR = 10102
        const val PATH_INTENT_PORTRAIT = "PATH_INTENT_PORTRAIT"
        private const val SAVED_IMAGE_NAME = "portrait_tmp"
        private const val SAVED_IMAGE_FORMAT = ".png"
        // Returns null when the result Intent is null or has no Uri under CUTOUT_EXTRA_RESULT.
        @JvmStatic
        fun getUri(data: Intent?): Uri? {
            return data?.getParcelableExtra(CUTOUT_EXTRA_RESULT)
        }
        // Puts the image path under PATH_INTENT_PORTRAIT, which getResult reads back once the
        // network check passes.
        fun startActivity(path: String, activity: Activity) {
            val intent = Intent(activity, MainPortraitActivity::class.java)
            val bundle = Bundle()
            bundle.putString(PATH_INTENT_PORTRAIT, path)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, REQUEST_CODE_PORTRAIT)
        }
    }
    /**
     * Subclass hook, called on the main thread with the file Uri of the saved PNG; resultAds is
     * the method that returns a Uri to the caller.
     */
    abstract fun saveShowAds(uri: Uri)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView or the platform rejects it, so
        // this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(g3.module.libpotrait.R.layout.activity_portrait_reskin)
        layoutAdsPortrait = findViewById(g3.module.libpotrait.R.id.layoutAdsPortrait)
        // Runs last because checkInternet may call finish, and getResult needs the views that
        // setContentView just inflated.
        checkInternet()
    }

    override fun onDestroy() {
        baseRx.composite.clear()
        super.onDestroy()
    }


    /**
     * true shows the save row and hides the tick; false does the reverse, so exactly one of the
     * two is visible.
     */
    fun setViewButtonSave(booleans: Boolean) {
        if (booleans) {
            findViewById<LinearLayout>(g3.module.libpotrait.R.id.llSavePortrait).visibility = View.VISIBLE
            findViewById<FrameLayout>(g3.module.libpotrait.R.id.imgTickSavePortrait).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(g3.module.libpotrait.R.id.llSavePortrait).visibility = View.GONE
            findViewById<FrameLayout>(g3.module.libpotrait.R.id.imgTickSavePortrait).visibility = View.VISIBLE
        }
    }

    private fun checkInternet() {
        if (isNetworkConnected()) {
            getResult()
        } else {
            Toast.makeText(this, resources.getString(g3.module.libpotrait.R.string.no_internet), Toast.LENGTH_SHORT).show()
            // Without a connection the screen closes right away and never sets a result.
            finish()
        }
    }

    private fun getResult() {
        // If there are no extras the value is null and nothing below runs, so the screen stays
        // open without loading anything.
        val pathIntent : String? = intent.extras?.getString(PATH_INTENT_PORTRAIT, "")
        pathIntent?.let {
            if (it.isEmpty()) {
                // An empty path only shows a toast; the activity stays open.
                Toast.makeText(this, resources.getString(g3.module.libpotrait.R.string.path_empty), Toast.LENGTH_SHORT).show()
            } else {
                setPathPortrait(pathIntent)
            }
        }
    }
    private fun setPathPortrait(pathIntent: String) {
        createHuawei(pathIntent)
    }

    private fun createHuawei(pathIntent: String) {
        // The overlay stays visible until PortraitUtilsReskin invokes the third callback passed in
        // createPortrait.
        findViewById<View>(g3.module.libpotrait.R.id.ic_progress).visibility = View.VISIBLE
        // Swallow clicks while the progress overlay is shown
        findViewById<View>(g3.module.libpotrait.R.id.ic_progress).setOnClickListener {
        }
        Glide.with(this)
            .asBitmap()
            .load(pathIntent)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // CutBackground gets both the decoded bitmap and the original path, and the
                    // cut-out arrives through this callback; runOnUiThread makes the dialog and
                    // view setup run on the main thread whichever thread the callback uses.
                    CutBackground(this@PortraitReskinActivity) { m: Bitmap ->
                        runOnUiThread {
                            // When the check with argument 2 fails, the dialog is shown but
                            // createPortrait still runs right after it.
                            if (!findHorizon.isBitmapTransparent(m, 2)) {
                                DiaLogCheckHuaweiPo().show(supportFragmentManager, "Delvin")
                            }
                            createPortrait(m)
                        }
                    }.createBackground(resource, pathIntent)
                }
                // Left empty because the loaded bitmap is passed straight to CutBackground rather
                // than kept in a view.
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    findViewById<View>(g3.module.libpotrait.R.id.ic_progress).visibility = View.GONE
                    exitWithError(IllegalStateException("Image could not be loaded: $pathIntent"))
                }
            })
    }

    private fun isNetworkConnected(): Boolean {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Reports true only when an active network exists and says it is connected.
        return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected
    }

    @SuppressLint("CheckResult")
    internal fun createPortrait(bitmapOrigin: Bitmap) {
        // First callback closes the screen; second receives a Bitmap to save; third hides the
        // progress overlay.
        portraitUtils = PortraitUtilsReskin(this, {
            finish()
        }, {
            // subscribeOn(io) makes the file write run off the main thread, and observeOn(main)
            // delivers the Uri or the error on the main thread; an exception thrown while saving
            // goes to exitWithError.
            baseRx.composite.add(Observable.create<Uri> { emitter ->
                emitter.onNext(Uri.fromFile(File(saveImageFile(it))))
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                Schedulers.io()).subscribe({ uri -> saveShowAds(uri) }, { error -> exitWithError(error) }))
        }, { findViewById<View>(g3.module.libpotrait.R.id.ic_progress).visibility = View.GONE })
        // The source bitmap must be set before createPortrait below builds the editor views.
        portraitUtils?.setBitmapOrigin(bitmapOrigin)
        portraitUtils?.createPortrait(findViewById<View>(g3.module.libpotrait.R.id.imgBackPortrait),
            findViewById(g3.module.libpotrait.R.id.txtPortrait) as LinearLayout,
            findViewById(g3.module.libpotrait.R.id.txtColorPortrait) as LinearLayout,
            findViewById(g3.module.libpotrait.R.id.rcImagePortrait) as RecyclerView,
            findViewById(g3.module.libpotrait.R.id.rcImageColor) as RecyclerView,
            findViewById(g3.module.libpotrait.R.id.rlPortraitDraw) as RelativeLayout,
            findViewById(g3.module.libpotrait.R.id.portraitDraw) as PortraitDraw,
            findViewById(g3.module.libpotrait.R.id.btnSavePortrait) as LinearLayout,
            findViewById(g3.module.libpotrait.R.id.txtCropPortrait) as LinearLayout,
            findViewById(g3.module.libpotrait.R.id.rcRatioColor) as RecyclerView,
            findViewById<View>(g3.module.libpotrait.R.id.icIntroduction),
            findViewById(g3.module.libpotrait.R.id.content) as RippleBackground,
            findViewById(g3.module.libpotrait.R.id.rlIntroduction) as RelativeLayout,
            findViewById(g3.module.libpotrait.R.id.rlTouchIntro) as RelativeLayout,
            findViewById(g3.module.libpotrait.R.id.rlZoomTouch) as RelativeLayout,
            findViewById(g3.module.libpotrait.R.id.btnStart) as TextView,
            findViewById(g3.module.libpotrait.R.id.btnNext) as TextView,
            findViewById(g3.module.libpotrait.R.id.imgPortraitReskin) as ImageView,
            findViewById(g3.module.libpotrait.R.id.txtPortraitReskin) as TextView,
            findViewById(g3.module.libpotrait.R.id.imgColorReskin) as ImageView,
            findViewById(g3.module.libpotrait.R.id.txtColor) as TextView,
            findViewById(g3.module.libpotrait.R.id.imgRatioReskin) as ImageView,
            findViewById(g3.module.libpotrait.R.id.txtRatio) as TextView,
            findViewById(g3.module.libpotrait.R.id.layoutAdsPortrait) as LinearLayout
        )
        // When UtilsPortrait.isStart returns true, the introduction overlay is hidden.
        if (UtilsPortrait.isStart(this)){
            (findViewById(g3.module.libpotrait.R.id.rlIntroduction) as RelativeLayout).visibility = View.GONE
        }
    }



    fun resultAds(uri: Uri) {
        // Wrapped in runOnUiThread so it can be called from any thread; the caller reads the Uri
        // back with getUri.
        runOnUiThread {
            val intent = Intent()
            intent.putExtra(CUTOUT_EXTRA_RESULT, uri)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onBackPressed() {
        // Back is handled only by PortraitUtilsReskin; before createPortrait runs portraitUtils is
        // null and back does nothing.
        portraitUtils?.backPress()
    }

    internal fun saveImageFile(body: Bitmap): String {
        val filename = getFilename()
        val outputStream: FileOutputStream
        try {
            outputStream = FileOutputStream(filename)
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            outputStream.use { stream ->
                body.compress(Bitmap.CompressFormat.PNG, 100, stream)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // The path is returned even when opening the stream threw FileNotFoundException.
        return filename
    }

    private fun getFilename(): String {
        val file = File(applicationContext.cacheDir.toString())
        if (!file.exists()) {
            file.mkdirs()
        }
        // The name is fixed, so each save overwrites the same portrait_tmp.png in the cache
        // directory.
        val uriSting = (file.absolutePath + "/" + SAVED_IMAGE_NAME + SAVED_IMAGE_FORMAT)
        // createNewFile only returns false when the file already exists, so repeat saves go on to
        // reuse it.
        File(uriSting).createNewFile()
        return uriSting
    }
    fun exitWithError(t: Throwable) {
        val intent = Intent()
        // Only the Throwable's text is passed back, as a String under the same key that carries
        // the Uri on success.
        intent.putExtra(CUTOUT_EXTRA_RESULT, t.toString())
        setResult(ERROR, intent)
        finish()
    }

}
