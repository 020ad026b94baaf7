/*
 * Hooks the fast double exposure screen into the app: finishing an edit shows an interstitial
 * first, and saveSuccess then runs with the path from that interstitial's callback.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.modulefastdoubleexposure.ui.G3FastDoubleExposure

class MainFastDoubleExposure : G3FastDoubleExposure() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun editorPhoto(path: String) {
        InstanceConnectLibWithAds.showInterstitial({
            saveSuccess(path)
        })
    }

    companion object {

        @JvmStatic
        fun startActivity(pathOrigin: String, pathOverlay: String, activity: Activity) {
            val intent = Intent(activity, MainFastDoubleExposure::class.java)
            val mBundle = Bundle()
            mBundle.putString("FDE_PATH_ORIGIN", pathOrigin)
            mBundle.putString("FDE_PATH_OVERLAY", pathOverlay)
            intent.putExtras(mBundle)
            activity.startActivityForResult(intent, 1001)
        }

    }

}
