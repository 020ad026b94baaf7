/*
 * Saves the finished picture in two steps. doInBackground writes the bitmap on a worker thread and
 * returns the file's Uri, or null on failure. onPostExecute then runs on the main thread and
 * either finishes the activity with RESULT_OK and the Uri, or shows a toast and leaves the screen
 * open. Only the first bitmap passed to execute is written.
 */
package g3.module.exposure.data

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.widget.Toast

import g3.module.exposure.R
import g3.module.exposure.utils.ExposureUtils

import java.io.File
import java.io.FileOutputStream

/**
 * Writes the finished picture as a JPEG into the app's DoubleExposure folder off the main thread,
 * then closes the screen with the file's Uri under ExposureUtils.EXTRA_OUTPUT_URI.
 */
class SaveDrawingTask(private val activity: Activity) : AsyncTask<Bitmap, Void, Uri?>() {

    override fun doInBackground(vararg params: Bitmap): Uri? {
        val folder = File(activity.filesDir, "DoubleExposure")
        // Creates the folder the first time a picture is saved; later calls find it already there.
        folder.mkdirs()
        // The millisecond timestamp keeps successive saves from overwriting each other.
        val file = File(folder, "double_exposure_" + System.currentTimeMillis() + ".jpg")
        return try {
            // use closes the stream even when compress throws; 100 is the highest JPEG quality.
            FileOutputStream(file).use { params[0].compress(Bitmap.CompressFormat.JPEG, 100, it) }
            Uri.fromFile(file)
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed write is logged and turned into null, which onPostExecute treats as the
            // error case.
            null
        }
    }

    override fun onPostExecute(result: Uri?) {
        if (result == null) {
            // On failure the toast is the only feedback; no result is set and the activity stays
            // open.
            Toast.makeText(activity, activity.getString(R.string.path_err), Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent()
        // The caller reads the saved file's Uri from the result Intent under this key.
        intent.putExtra(ExposureUtils.EXTRA_OUTPUT_URI, result)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
