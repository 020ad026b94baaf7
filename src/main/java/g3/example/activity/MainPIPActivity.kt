/*
 * Launches and sets up the picture-in-picture editor from the shared PIP module. startActivity
 * packs the two image paths and a launch type into the intent. onCreate reads that type back to
 * decide whether the save button shows, sets the pick-image request code, sends an analytics event
 * for each editor action and loads a small native ad. Saving goes through showInterstitialWithTime
 * with time30s, and saveImage runs in the lambda passed to it.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import g3.example.R
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.modulepip.activity.PipMainActivity
import g3.modulepip.listener.G3PIPListener

import lib.admob.MyAdMob
import lib.myfirebase.MyFirebase

class MainPIPActivity : PipMainActivity() {
    companion object {
        // Set by startActivity before the activity is created; decides whether the save button is shown
        private var keyBottom = "START_MENU"

        @JvmStatic
        fun startActivity(
                pathBackground: String?,
                pathForeground: String?,
                activity: Activity,
                type: String
        ) {
            val intent = Intent(activity, MainPIPActivity::class.java)
            val bundle = Bundle()
            bundle.putString("MPIP_PATH_INTENT_BACKGROUND", pathBackground)
            bundle.putString("MPIP_PATH_INTENT_FOREGROUND", pathForeground)
            // The type is also kept in the extras, so it survives later launches and process
            // recreation; keyBottom only serves as a fallback.
            bundle.putString("MPIP_KEY_BOTTOM", type)
            keyBottom = type
            intent.putExtras(bundle)
            // The caller gets the result in its onActivityResult under request code 1112.
            activity.startActivityForResult(intent, 1112)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KEY_REQUEST_CODE_PICK_IMAGE = 110
        // If the extra is missing, the companion's last stored value is used; before any launch
        // that value is START_MENU.
        setButtonSave(intent.getStringExtra("MPIP_KEY_BOTTOM") ?: keyBottom)
        mG3PIPListener = object : G3PIPListener {
            override fun onClickTab() {
                MyFirebase.sendEvent(this@MainPIPActivity, "PIP_TAB")
            }

            override fun onClickItemFilter() {
                MyFirebase.sendEvent(this@MainPIPActivity, "PIP_ITEM_FILTER")
            }

            override fun onClickItemPIP() {
                MyFirebase.sendEvent(this@MainPIPActivity, "PIP_ITEM_PIP")
            }

            override fun onAddSticker() {
                MyFirebase.sendEvent(this@MainPIPActivity, "PIP_ITEM_STICKER")
            }

            override fun onAddText() {
                MyFirebase.sendEvent(this@MainPIPActivity, "PIP_ITEM_ADD_TEXT")
            }
        }

        val layout: LinearLayout = findViewById(R.id.layoutAdsPIP)
        InstanceConnectLibWithAds.loadAdsNative(layout, InstanceConnectLibWithAds.nativeSmall)
    }

    private fun setButtonSave(keyBottom: String) {
        // The save button shows for every type except START_PHOTO_EDIT; for example, START_MENU
        // shows it and START_PHOTO_EDIT hides it.
        setViewButtonSave(keyBottom != "START_PHOTO_EDIT")
    }

    override fun onBackPressed() {
        // Back presses are ignored while MyAdMob.isShowLoadingVideo is set, so the screen stays
        // open in that state.
        if (MyAdMob.isShowLoadingVideo) {
            return
        }
        super.onBackPressed()
    }

    override fun showAdsSave() {
        InstanceConnectLibWithAds.showInterstitialWithTime({
            saveImage()
        }, InstanceConnectLibWithAds.time30s)
    }

    override fun onShowAdsFilter() {

    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }
}
