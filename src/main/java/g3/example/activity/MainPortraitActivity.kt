package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import g3.module.libpotrait.ui.activity.PortraitActivity
import g3.module.libpotrait.ui.activity.PortraitReskinActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

/**
 * The portrait screen as the app opens it: the save shows an interstitial, then the saved picture's
 * Uri goes back to the caller, which reads it with PortraitActivity.getUri (request 10010).
 */
class MainPortraitActivity : PortraitReskinActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opened from the editor, the tick stands in for the save row.
        setViewButtonSave(intent.getStringExtra(EXTRA_TYPE_START) != "START_PHOTO_EDIT")
        layoutAdsPortrait?.let { InstanceConnectLibWithAds.loadAdsNative(it, InstanceConnectLibWithAds.nativeSmall) }
    }

    override fun saveShowAds(uri: Uri) {
        InstanceConnectLibWithAds.showInterstitialWithTime({ resultAds(uri) }, InstanceConnectLibWithAds.time30s)
    }

    companion object {
        private const val EXTRA_TYPE_START = "EXTRA_TYPE_START"

        @JvmStatic
        fun startActivity(path: String, activity: Activity, type: String) {
            val intent = Intent(activity, MainPortraitActivity::class.java)
            intent.putExtra(PortraitActivity.PATH_INTENT_PORTRAIT, path)
            intent.putExtra(EXTRA_TYPE_START, type)
            activity.startActivityForResult(intent, PortraitActivity.REQUEST_CODE_PORTRAIT)
        }
    }
}
