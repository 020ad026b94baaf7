/*
 * Wraps the mirror screen so that a save shows a timed interstitial, writes the bitmap to internal
 * storage and returns its path to the caller as RESULT_OK under EXTRA_IMAGE_PATH_OUTPUT. The start
 * method stores the launch type in a companion field that onCreate reads to decide whether the
 * save button is shown, so start must run before the activity is created. A native ad fills
 * layoutAds on a white background.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log

import g3.module.mirror.callback.IMirrorVideoAdsCallBack
import g3.module.mirror.ui.MirrorReskinActivity
import g3.module.mirror.util.OnSaveBitmap
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import lib.mylibutils.UtilLibKotlin

class MainMirrorActivity : MirrorReskinActivity() {

    private fun setButtonSave(keyBottom: String) {
        // Passes false only for START_PHOTO_EDIT; any other type, including the empty default,
        // passes true.
        setViewButtonSave(keyBottom != "START_PHOTO_EDIT")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FILE_NAME_TMP = "MainActivityMirrorTMP.jpg"
        setButtonSave(keyBottom)

        onSaveBitmap = object : OnSaveBitmap {
            override fun onSaveBitmap(bitmap: Bitmap?) {
                InstanceConnectLibWithAds.showInterstitialWithTime({
                    // Every save writes under the same FILE_NAME_TMP name set in onCreate; the
                    // activity then finishes with the path as its result.
                    val pathOutput = UtilLibKotlin.saveToInternalStorage(this@MainMirrorActivity, bitmap!!, FILE_NAME_TMP, true)
                    Log.d("MainActivityMirror", "Save Success: $pathOutput")

                    val intent = Intent()
                    intent.putExtra("EXTRA_IMAGE_PATH_OUTPUT", pathOutput)
                    setResult(Activity.RESULT_OK, intent)
                    finish()

                }, InstanceConnectLibWithAds.time30s)
            }
        }

        layoutAds.setBackgroundColor(Color.WHITE)
        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall)
    }

    override fun setCallBackWatchAds() {
        super.setCallBackWatchAds()
        setCallBackWatchVideo(object : IMirrorVideoAdsCallBack {
        })
    }

    override fun onBackPressed() {
        // Back is ignored while the video loading state is showing.
        if (InstanceConnectLibWithAds.isShowLoadingVideo!!) return
        super.onBackPressed()
    }

    companion object {
        private var keyBottom = ""
        fun start(context: Activity, requestCode: Int, pathInput: String?, type: String) {
            val intent = Intent(context, MainMirrorActivity::class.java)
            intent.putExtra("EXTRA_IMAGE_PATH_INPUT", pathInput)
            // The type is kept in a companion field rather than an intent extra, so a later start
            // call replaces it for the next launch.
            keyBottom = type
            context.startActivityForResult(intent, requestCode)
        }

        lateinit var FILE_NAME_TMP: String
    }
}
