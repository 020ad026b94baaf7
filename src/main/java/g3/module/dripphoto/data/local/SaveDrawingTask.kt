package g3.module.dripphoto.data.local

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import g3.module.dripphoto.ui.DripActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Writes the drawn drip as a PNG in the cache folder, then closes the screen with RESULT_OK and
 * the file's Uri under "CUTOUT_EXTRA_RESULT" (UtilViewDrip.getUri), or hands a failure to onError.
 */
open class SaveDrawingTask(private val activity: Activity, private val onError: (Exception) -> Unit) :
    AsyncTask<Bitmap, Void, Any>() {

    constructor(activity: DripActivity) : this(activity, activity::exitWithError)

    override fun doInBackground(vararg bitmaps: Bitmap): Any {
        return try {
            val file = File(activity.cacheDir, "drip_" + System.currentTimeMillis() + ".png")
            FileOutputStream(file).use { bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, it) }
            file
        } catch (e: Exception) {
            e
        }
    }

    override fun onPostExecute(result: Any) {
        if (result is File) {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("CUTOUT_EXTRA_RESULT", Uri.fromFile(result)))
            activity.finish()
        } else {
            onError(result as Exception)
        }
    }
}
