/*
 * Saves bitmaps to app storage and reports the path through saveFileSuccess, lists image files
 * from a public Pictures folder, copies a SurfaceView's pixels into a bitmap, and runs short press
 * animations. saveFile and readFile do their file work through BaseRx on an io thread and get
 * results on the main thread, while saveFileMain works on the calling thread.
 */
package g3.module.module_camera.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import g3.module.module_camera.utils.AppConstCamera
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Arrays
import lib.mylibutils.UtilLibKotlin

class FileUtils(private val context: Context, private val saveFileSuccess: (path: String) -> Unit) {
    private val SAVED_IMAGE_FORMAT = ".png"
    private val SAVED_IMAGE_NAME = "camera_filter_g3"

    var mPhotoFiles: List<File>? = null
    var time = System.currentTimeMillis().toFloat()

    /** Save image bitmap*/
    fun saveFile(bitmap: Bitmap) {
        // A new BaseRx per call, so each save has its own CompositeDisposable.
        BaseRx().observableCreate(
            {
                val internal = saveInternal(bitmap)
                it.onNext(internal)
            },
            saveFileSuccess,
            { it.printStackTrace() }
        )
    }

    fun saveFileMain(bitmap: Bitmap) {
        time = System.currentTimeMillis().toFloat()
        val path = saveInternal(bitmap)
        if (path != null) {
            saveFileSuccess(path)
        }
    }

    /**
     * The name is the current time in milliseconds, so two saves in the same millisecond get the
     * same name; the !! throws if the library returns null.
     */
    fun saveInternal(bitmap: Bitmap): String {
        val nameImage = System.currentTimeMillis().toString()
        val saveToInternalStorage = UtilLibKotlin.saveToInternalStorage(context, bitmap, nameImage, true)
        return saveToInternalStorage!!
    }

    private fun saveImageFile(bitmap: Bitmap): String {
        val filename = getFilename()
        try {
            val fileOutputStream = FileOutputStream(filename)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return filename
    }

    /**
     * Always resolves to one fixed file name in the cache directory, so each write replaces the
     * previous image; getPathCache builds the same path without creating anything.
     */
    private fun getFilename(): String {
        val file = File(context.cacheDir.toString())
        if (!file.exists()) {
            file.mkdirs()
        }
        val uriSting = (file.absolutePath
                + "/" + SAVED_IMAGE_NAME + SAVED_IMAGE_FORMAT)
        File(uriSting).createNewFile()
        return uriSting
    }

    fun getPathCache() =
        (File(context.cacheDir.toString()).absolutePath
                + "/" + SAVED_IMAGE_NAME + SAVED_IMAGE_FORMAT)


    /**
     * Grows the view to 110% over 200 ms, then back to normal over 200 ms; scaleView does the same
     * with a shrink to 95% and 100 ms steps.
     */
    fun setAnimationView(view: View) {
        view.animate().scaleX(1.1f).scaleY(1.1f).alpha(1f).setDuration(200)
            .withEndAction {
                view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1f).setDuration(200)
                    .withEndAction {
                    }
            }
    }

    fun scaleView(view: View) {
        view.animate().scaleX(0.95f).scaleY(0.95f).alpha(1f).setDuration(100)
            .withEndAction {
                view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1f).setDuration(100)
                    .withEndAction {
                    }
            }
    }


    fun readFile(activity: Activity, onSuccessFile: (path: String) -> Unit) {
        BaseRx().observableCreate<Array<File>>(
            {
                val listImageFromSDCard = getListImageFromSDCard()
                // When the folder is missing, the !! throws inside the emitter block;
                // Observable.create passes that to the error handler, which only prints it, so
                // onSuccessFile is not called.
                it.onNext(listImageFromSDCard!!)
            },
            { files ->
                activity.runOnUiThread {
                    if (files.isNotEmpty()) {
                        mPhotoFiles = ArrayList(Arrays.asList(*files))
                        onSuccessFile.invoke(mPhotoFiles!!.get(0).path)
                    }
                }
            },
            { it.printStackTrace() }
        )
    }

    private fun getPathFolder() =
        "/storage/emulated/0/Pictures/${AppConstCamera.FOLDER_SAVE_PHOTO}"

    private fun getListImageFromSDCard(): Array<File>? {

        var pathFile = AppConstCamera.PATH_FILE_SAVE_PHOTO

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pathFile = getPathFolder()  //android 10
        }

        val folder = File(pathFile)
        if (!folder.exists()) return null

        // Keeps names ending with any accepted extension; endsWith is case-sensitive, so if ".jpg"
        // is accepted, "a.jpg" passes and "a.JPG" does not.
        val fileList: Array<File>? =
            folder.listFiles { _: File, name: String ->
                for (i in AppConstCamera.IMAGE_ACCEPT_EXTENSIONS)
                    if (name.endsWith(i)) return@listFiles true
                false
            }

        // Reverses the order listFiles returned; readFile reports the first file of this reversed
        // array.
        if (fileList != null) fileList.reverse()
        return fileList
    }

    fun usePixelCopy(videoView: SurfaceView, callback: (Bitmap?) -> Unit) {
        val bitmap = Bitmap.createBitmap(
            videoView.width, videoView.height,
            Bitmap.Config.ARGB_8888
        )
        // PixelCopy exists only from API 24, so older devices return here without calling
        // callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return

        // Create a Handler Thread to work with the Copy request
        val handlerThread = HandlerThread("PixelCopier")
        handlerThread.start()
        try {

            // The callback runs on the handler thread, not the main thread, and only on SUCCESS;
            // the thread is quit after any result.
            PixelCopy.request(videoView, bitmap, { copyResult ->
                if (copyResult == PixelCopy.SUCCESS) {
                    callback(bitmap)
                }
                handlerThread.quitSafely()
            }, Handler(handlerThread.looper))

        } catch (e: IllegalArgumentException) {
            handlerThread.quitSafely()
            callback(null)
            e.printStackTrace()
        }
    }


}
