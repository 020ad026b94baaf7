/*
 * Shows a rate screen with a large native ad and then sends the user on to MenuActivity. Rating
 * opens the confirm dialog, whose continue callback leads to nextMenuActivity. Finishing the rate
 * flow also leads there. nextMenuActivity shows an interstitial and only then starts the menu and
 * closes this screen.
 */
package g3.example.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.example.R
import g3.example.dialog.DialogConfirmSure
import g3.module.libopentapp.ui.OnOpenRateListener
import g3.module.libopentapp.ui.RateOpenActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import lib.mylibutils.OnContinueListener

class AdsSettingActivity : RateOpenActivity() {
    var dialogConfirmSure: DialogConfirmSure? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogConfirmSure = DialogConfirmSure(this)
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(R.id.llAdsRate),
            InstanceConnectLibWithAds.nativeLager
        )
        // Must run after dialogConfirmSure is created, because onRate dereferences it with !!.
        initListener()
    }

    private fun initListener() {
        val name: String = this@AdsSettingActivity.resources.getString(R.string.name_developer)
        val id: String = this@AdsSettingActivity.resources.getString(R.string.id_page_developer)
        val email: String = this@AdsSettingActivity.resources.getString(R.string.email_developer)
        setOnRateListener(object : OnOpenRateListener {
            override fun onRate() {
                dialogConfirmSure!!.show(AdsSettingContinueListener(this@AdsSettingActivity))
            }

            override fun onFeedback(message: String) {}
            override fun onFinish() {
                nextMenuActivity(false)
            }
        })
    }

    private class AdsSettingContinueListener(private val activity: AdsSettingActivity) : OnContinueListener {
        override fun onContinueListener() {
            activity.nextMenuActivity(false)
        }
    }

    /**
     * Both callers pass false. The intent and finish() sit inside the showInterstitial callback,
     * so the menu opens only when that callback runs.
     */
    private fun nextMenuActivity(isShowFullDialogMyAds: Boolean) {
        InstanceConnectLibWithAds.showInterstitial {
            val intent = Intent(this, MenuActivity::class.java)
            intent.putExtra("IS_SHOW_FULL_DIALOG_MY_ADS", isShowFullDialogMyAds)
            startActivity(intent)
            finish()
        }
    }

    /**
     * The body is empty and has no super call, so the back key does nothing here.
     */
    override fun onBackPressed() {}
}
