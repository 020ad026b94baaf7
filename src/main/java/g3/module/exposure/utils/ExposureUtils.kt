package g3.module.exposure.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

import g3.module.exposure.ui.DoubleExposureActivity

/**
 * Entry to the double exposure screen: it opens with the photo under "path_double_exposure" for
 * request 2002 and answers with the saved file's Uri under EXTRA_OUTPUT_URI.
 */
object ExposureUtils {
    const val REQUEST_CODE_DOUBLE_EXPOSURE = 2002
    const val EXTRA_OUTPUT_URI = "EXTRA_OUTPUT_URI_DOUBLE_EXPOSURE"

    @JvmStatic
    fun startDoubleExposure(path: String, activity: Activity) {
        val intent = Intent(activity, DoubleExposureActivity::class.java)
        intent.putExtra("path_double_exposure", path)
        activity.startActivityForResult(intent, REQUEST_CODE_DOUBLE_EXPOSURE)
    }

    @JvmStatic
    fun getUri(data: Intent?): Uri? = data?.getParcelableExtra(EXTRA_OUTPUT_URI)
}
