package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import g3.dustscratchfilter.activity.DustScratchFilterMainActivity

/**
 * The app's auto filter screen. The photo path travels as the MDSF_PATH_INTENT extra and the
 * caller receives the result under request code 1002.
 */
class MainAutoFilter : DustScratchFilterMainActivity() {

    companion object {
        @JvmStatic
        fun startActivity(path: String, activity: Activity) {
            val intent = Intent(activity, MainAutoFilter::class.java)
            val bundle = Bundle()
            bundle.putString("MDSF_PATH_INTENT", path)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 1002)
        }
    }
}
