/*
 * Full-screen editor that loads the image at the path passed under PATH_INTENT_BRUSH, hands the
 * bitmap to BrushUtils for drawing, and reports the outcome back to the caller. The screen closes
 * at once when the path is missing or empty. Glide loads the bitmap asynchronously. createBrush
 * then builds BrushUtils with a save callback and a close callback. The save button and back key
 * reach BrushUtils only after it exists. Saving writes a PNG into the cache directory off the main
 * thread before the result is set.
 */
package g3.module.brush

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import g3.module.brush.utils.BaseRx
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds.Companion.loadAdsNative
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

open class BrushActivity : AppCompatActivity() {
    /**
     * This stays null until Glide delivers the bitmap, and the click and back handlers check it
     * before use.
     */
    private var brushUtils: BrushUtils? = null
    private val SAVED_IMAGE_FORMAT = ".png"
    /**
     * Every save writes to the same cache file, brush_tmp.png, replacing the previous one.
     */
    private val SAVED_IMAGE_NAME = "brush_tmp"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, or the platform throws.
        this.requestWindowFeature(
            Window
                .FEATURE_NO_TITLE
        )
        this.window
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        setContentView(R.layout.activity_brush)
        // Listeners are attached before the bitmap loads, so a save tap does nothing until
        // brushUtils is set.
        setOnClickCancelAndSave()
        // A missing key yields the empty default and missing extras yield null, and both cases
        // fall through to finish().
        val pathFile = intent.extras?.getString("PATH_INTENT_BRUSH", "")
        if (pathFile != null && pathFile.isNotEmpty()) {
            initBrush(pathFile)
            findViewById<LinearLayout>(R.id.layoutAds).loadAdsNative(InstanceConnectLibWithAds.nativeSmall)
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initBrush(path: String) {
        Log.e("BRUSH", "BRUSH BRUSH = $path")
        // Disk caching is skipped. createBrush runs only when onResourceReady fires, and a failed
        // load is not handled here, so brushUtils stays null.
        Glide.with(this)
            .asBitmap()
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                ) {
                    createBrush(resource)
                }
            })
    }

    private fun createBrush(bitmap: Bitmap) {
        // The first callback gets the drawn bitmap, writes it to a file off the main thread and
        // returns its file uri as RESULT_OK. The second callback just closes the screen.
        brushUtils = BrushUtils(
            this,
            { bitmap ->
                val baseRx = BaseRx()
                // saveImageFile runs on an io thread. Any exception it throws inside create
                // reaches the error consumer, which calls exitWithError.
                baseRx.composite.add(
                    Observable.create<Uri> { emitter ->
                        // Store the drawn bitmap in the cache and pass on its file uri
                        emitter.onNext(Uri.fromFile(File(saveImageFile(bitmap))))
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            val intent = Intent()
                            // The Uri goes in as a Parcelable extra, while the error path puts a
                            // String under the same key.
                            intent.putExtra("PATH_INTENT_BRUSH", it)
                            this.setResult(Activity.RESULT_OK, intent)
                            this.finish()
                        }, {
                            exitWithError(it)
                        })
                )
            },
            {
                finish()
            }
        )
        // All the screen's views and the loaded bitmap are passed in one call. Each !! throws if
        // its layout id is not found.
        brushUtils!!.setUpBrushEditor(
            this,
            brushView = findViewById(R.id.brushView),
            seekBar = findViewById(R.id.sbBrush),
            textSize = findViewById(R.id.txtSize),
            rcBrush = findViewById<RecyclerView>(R.id.rcIConBrush)!!,
            rcColor = findViewById<RecyclerView>(R.id.rcColor)!!,
            imgShowDefault = findViewById<ImageView>(R.id.imgShowImageDefault)!!,
            txtBrush = findViewById(R.id.txtBrush),
            txtEaser = findViewById(R.id.txtEaser),
            imgUndo = findViewById(R.id.imgUndo),
            imgReDo = findViewById(R.id.imgRedo),
            rlIconBrush = findViewById(R.id.rlIconBrush),
            rlUndoRedo = findViewById(R.id.rlUndoRedo),
            imageSize = findViewById(R.id.imgSize),
            view = findViewById(R.id.viewSize),
            imageSaver = findViewById(R.id.imgSave),
            rlViewDraw = findViewById(R.id.rlDrawView),
            imgView = findViewById(R.id.imgView),
            bitmap,
            rlProgressBar = findViewById(R.id.rlProgress),
            progressbar = findViewById(R.id.prLoadIcon)
        )
    }

    private fun setOnClickCancelAndSave() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.imgSave).setOnClickListener {
            // Because of ?., a tap before the bitmap has loaded does nothing.
            brushUtils?.saveFile(findViewById(R.id.rlDrawView))
        }
    }

    /**
     * The path is returned only if writing succeeded; otherwise the exception is thrown.
     */
    internal fun saveImageFile(data: Bitmap): String {
        // getFilename has already created the file, so FileOutputStream opens an existing file and
        // truncates it.
        val strFileName = getFilename()
        try {
            // use closes the stream even when compress fails or throws. PNG is lossless, so the
            // quality value 100 has no effect.
            FileOutputStream(strFileName).use { fos ->
                if (!data.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    throw IOException("Bitmap compression failed")
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            throw e
        }
        return strFileName
    }

    private fun getFilename(): String {
        // mkdirs covers the case where the cache directory does not exist yet.
        val file = File(applicationContext.cacheDir.toString())
        if (!file.exists()) {
            file.mkdirs()
        }
        val uriSting =
            file.absolutePath + "/" + SAVED_IMAGE_NAME + SAVED_IMAGE_FORMAT
        // createNewFile returns false without error when the file already exists, so a second save
        // reuses the same file.
        File(uriSting).createNewFile()
        return uriSting
    }

    internal fun exitWithError(e: Throwable?) {
        val intent = Intent()
        // e.toString() gives the exception class and message, and a null e yields the text "null".
        intent.putExtra("PATH_INTENT_BRUSH", e.toString())
        // This is a custom result code distinct from RESULT_OK and RESULT_CANCELED, so the caller
        // can tell a failure from success and from a plain cancel.
        setResult(10102, intent)
        this.finish()
    }

    /**
     * Back handling goes to brushUtils once it exists; before that the activity closes normally.
     */
    override fun onBackPressed() {
        // Copying the var into a local lets the null check smart-cast it.
        val utils = brushUtils
        if (utils != null) {
            utils.backPress()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * The caller gets request code 10101 and reads the saved file's uri from
         * PATH_INTENT_BRUSH (UtilsViewBrush.getUri), or code 10102 with the error text.
         */
        fun startActivity(path: String, activity: Activity) {
            val intent = Intent(activity, BrushActivity::class.java)
            val bundle = Bundle()
            // The same key carries the input path and both result extras.
            bundle.putString("PATH_INTENT_BRUSH", path)
            intent.putExtras(bundle)
            activity.startActivityForResult(
                intent,
                10101
            )
        }
    }
}
