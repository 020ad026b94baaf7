/*
 * Hosts a full-screen portrait editor: it checks connectivity, reads an image path from the
 * launching intent, loads the image with Glide and passes it to CutBackground. The bitmap
 * CutBackground returns goes to PortraitUtils, which builds the editing UI from this layout's
 * views. PortraitUtils calls back in two ways: one lambda finishes the activity, and the other
 * saves the edited bitmap as a PNG in the cache directory and returns its file Uri as the activity
 * result. Load and save errors finish with result code ERROR and the error text under the same
 * extra key.
 */
package g3.module.libpotrait.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.module.libhuaweipeople.huawei.CutBackground
import g3.module.libpotrait.R
import g3.module.libpotrait.ui.PortraitUtils
import g3.module.libpotrait.ui.dialog.DiaLogCheckHuaweiPo
import g3.module.libpotrait.utils.BaseRx
import g3.module.libpotrait.utils.UtilsPortrait

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

abstract class PortraitActivity : AppCompatActivity() {
    /**
     * Stays null until createPortrait runs after the background cut-out, so onBackPressed checks
     * it before forwarding.
     */
    var portraitUtils: PortraitUtils? = null
    var layoutAdsPortrait: LinearLayout? = null
    /**
     * Used here only for the transparency check on the bitmap delivered by CutBackground.
     */
    var findHorizon = FindHorizonPo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_portrait)
        layoutAdsPortrait = findViewById(R.id.layoutAdsPortrait)
        // Without a connection a toast is shown and the activity finishes before any image is
        // loaded.
        checkInternet()
    }

    /**
     * true shows the save row and hides the tick, and false does the reverse, so after each call
     * exactly one of the two is visible.
     */
    fun setViewButtonSave(booleans: Boolean) {
        if (booleans) {
            findViewById<LinearLayout>(R.id.llSavePortrait).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgTickSavePortrait).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llSavePortrait).visibility = View.GONE
            findViewById<ImageView>(R.id.imgTickSavePortrait).visibility = View.VISIBLE
        }
    }

    abstract fun saveShowAds(ex: Throwable)
    private fun checkInternet() {
        if (isNetworkConnected()) {
            getResult()
        } else {
            Toast.makeText(this, resources.getString(R.string.no_internet), Toast.LENGTH_SHORT)
                .show()
            finish()
        }
    }

    private fun getResult() {
        val intent = this.intent
        val extras = intent.extras
        // A missing bundle gives null, and nothing further happens. An empty path shows a toast
        // and returns. In both cases the activity stays open with no progress shown.
        val pathImg = extras?.getString(PATH_INTENT_PORTRAIT, "")
        if (pathImg != null) {
            if (pathImg.isEmpty()) {
                Toast.makeText(this, resources.getString(R.string.path_empty), Toast.LENGTH_SHORT)
                    .show()
                return
            }
            setPathPortrait(pathImg)
        }
    }

    private fun setPathPortrait(pathImg: String) {
        createHuawei(pathImg)
    }

    private fun createHuawei(path: String) {
        // The progress overlay stays visible from here until the cut-out finishes or the load
        // fails.
        findViewById<View>(R.id.ic_progress).visibility = View.VISIBLE
        // Swallow touches while the progress overlay is shown
        findViewById<View>(R.id.ic_progress).setOnClickListener { view -> }
        Glide.with(this).asBitmap().load(path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    CutBackground(
                        this@PortraitActivity
                    ) { m ->
                        runOnUiThread {
                            // If the check returns false, a DiaLogCheckHuaweiPo dialog is shown,
                            // but editing still goes on with the same bitmap.
                            if (!findHorizon.isBitmapTransparent(m, 2)) {
                                val diaLogCheckHuaweiPo = DiaLogCheckHuaweiPo()
                                diaLogCheckHuaweiPo.show(supportFragmentManager, "Ashwasni")
                            }
                            val handler = Handler()
                            // The overlay is hidden 250 ms later, after createPortrait below has
                            // already run synchronously.
                            handler.postDelayed({
                                findViewById<View>(R.id.ic_progress).visibility =
                                    View.GONE
                            }, 250)
                            createPortrait(m)
                        }
                    }.createBackground(resource, path)
                }

                // The loaded bitmap is passed straight to CutBackground, so nothing is held here
                // to release.
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    findViewById<View>(R.id.ic_progress).visibility = View.GONE
                    exitWithError(IllegalStateException("Image could not be loaded: $path"))
                }
            })
    }

    private fun isNetworkConnected(): Boolean {
        val cm =
            (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager)
        // A null activeNetworkInfo counts as offline.
        if (cm.activeNetworkInfo != null) {
            return cm.activeNetworkInfo!!.isConnected
        }
        return false
    }

    fun createPortrait(bitmapOrigin: Bitmap) {
        // Writing the file in the second lambda runs on an IO thread because of subscribeOn.
        // observeOn brings the Uri back to the main thread, where the result is set and the
        // activity finishes. A thrown error reaches exitWithError instead.
        portraitUtils = PortraitUtils(this@PortraitActivity,{
            finish()
        },{ bitmap ->
            BaseRx().composite.add(
                Observable.create(
                    ObservableOnSubscribe<Uri> { emitter ->
                        emitter.onNext(Uri.fromFile(File(saveImageFile(bitmap))))
                        emitter.onComplete()
                    }
                ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                    (Consumer<Uri> { it ->
                        runOnUiThread {
                            // Success puts the file Uri under CUTOUT_EXTRA_RESULT with RESULT_OK,
                            // which getUri reads back.
                            val intent = Intent()
                            intent.putExtra(CUTOUT_EXTRA_RESULT, it)
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    }),
                    (Consumer<Throwable> { error -> exitWithError(error) })
                )
            )
        })
        // The source bitmap is set before createPortrait so the editor has it when it binds its
        // views.
        portraitUtils?.setBitmapOrigin(bitmapOrigin)
        portraitUtils?.createPortrait(
            findViewById(R.id.imgBackPortrait), findViewById(R.id.txtPortrait),
            findViewById(R.id.txtColorPortrait),
            findViewById(R.id.rcImagePortrait), findViewById(R.id.rcImageColor),
            findViewById(R.id.rlPortraitDraw), findViewById(R.id.portraitDraw),
            findViewById(R.id.btnSavePortrait),
            findViewById(R.id.txtCropPortrait), findViewById(R.id.rcRatioColor),
            findViewById(R.id.icIntroduction),
            findViewById(R.id.content), findViewById(R.id.rlIntroduction),
            findViewById(R.id.rlTouchIntro),
            findViewById(R.id.rlZoomTouch), findViewById(R.id.btnStart),
            findViewById(R.id.btnNext)
        )
        // When UtilsPortrait.isStart is true, the introduction overlay is hidden right away.
        if (UtilsPortrait.isStart(this)) {
            findViewById<RelativeLayout>(R.id.rlIntroduction).visibility = View.GONE
        }
    }

    /**
     * Back presses go only to portraitUtils. While it is null, for example during loading, the
     * press is ignored.
     */
    override fun onBackPressed() {
        if (portraitUtils != null) {
            portraitUtils!!.backPress()
        }
    }

    /**
     * Each call writes to the same cache path, so a new save replaces the previous file. A
     * FileNotFoundException is printed, and the path is still returned.
     */
    fun saveImageFile(bitmap: Bitmap?): String {
        val filename = filename
        try {
            FileOutputStream(filename).use { out ->
                bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return filename
    }

    private val filename: String
        private get() {
            // Creates the cache directory if it is missing, then builds the fixed portrait_tmp.png
            // path inside it.
            val file = File(applicationContext.cacheDir.toString())
            if (!file.exists()) {
                file.mkdirs()
            }
            val uriSting =
                file.absolutePath + "/" + SAVED_IMAGE_NAME + SAVED_IMAGE_FORMAT
            val fFile = File(uriSting)
            // createNewFile only makes an empty file when none exists. An existing file is left
            // for FileOutputStream to truncate.
            fFile.createNewFile()
            return uriSting
        }

    /**
     * Unlike the success path, the extra here holds a String, so getUri returns null for it and
     * callers should check for result code ERROR.
     */
    fun exitWithError(e: Throwable) {
        val intent = Intent()
        intent.putExtra(CUTOUT_EXTRA_RESULT, e.toString())
        setResult(ERROR, intent)
        finish()
    }

    companion object {
        /**
         * Callers compare against REQUEST_CODE_PORTRAIT in onActivityResult to recognise results
         * from this screen.
         */
        const val REQUEST_CODE_PORTRAIT = 10010
        const val PATH_INTENT_PORTRAIT = "PATH_INTENT_PORTRAIT"
        private const val SAVED_IMAGE_NAME = "portrait_tmp"
        private const val SAVED_IMAGE_FORMAT = ".png"
        const val CUTOUT_EXTRA_RESULT = "CUTOUT_EXTRA_RESULT_PORTRAIT"
        const val ERROR = 10102

        /**
         * Launches the screen for a result, passing the path under PATH_INTENT_PORTRAIT, which
         * getResult reads.
         */
        fun startActivity(path: String, activity: Activity) {
            val intent = Intent(activity, PortraitActivity::class.java)
            val bundle = Bundle()
            bundle.putString(PATH_INTENT_PORTRAIT, path)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, REQUEST_CODE_PORTRAIT)
        }

        @JvmStatic
        fun getUri(data: Intent?): Uri? {
            // Returns the saved file's Uri only when the result carries a Parcelable Uri, and
            // returns null for a missing intent or a missing extra.
            return if (data?.getParcelableExtra<Uri?>(CUTOUT_EXTRA_RESULT) != null) {
                data!!.getParcelableExtra<Uri?>(CUTOUT_EXTRA_RESULT)
            } else null
        }
    }
}
