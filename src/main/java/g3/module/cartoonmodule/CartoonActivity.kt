/*
 * Hosts the cartoon editing screen. On create it loads a small native ad into layoutAds, then
 * after one second builds a CartoonModule and hands it every view it drives: the photo frame, the
 * images, the mode and style lists, the sliders and the progress view. The close button and back
 * both open a bottom sheet that carries a save callback. The save button shows an interstitial
 * with ShowSaveCallback, passing time30s. Until the delayed setup runs, cartoonModule is null, so
 * the permission and pause handlers do nothing before then.
 */
package g3.module.cartoonmodule

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout

import g3.module.cartoonmodule.dialog.BottomSheetFragment
import g3.module.cartoonmodule.module.CartoonModule
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

open class CartoonActivity : CartoonBaseActivity() {
    companion object {
        const val KEY_CARTOON_INTENT = "KEY_MOTION_INTENT"
        const val RESULT_INTENT = 1996
    }

    /**
     * Stays null until connectView runs, one second after onCreate; every use goes through a safe
     * call, so earlier callbacks are dropped.
     */
    private var cartoonModule: CartoonModule? = null

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_cartoon
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(R.id.layoutAds),
            InstanceConnectLibWithAds.nativeSmall
        )

        // The module is wired after a 1000 ms delay on the main looper, but listener() below runs
        // at once, so close and save already respond during that second.
        Handler().postDelayed({
            connectView()
        }, 1000)
        listener()
    }

    private fun listener() {
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            // Close goes through onBackPressed, so it shows the same bottom sheet instead of
            // finishing the activity directly.
            onBackPressed()
        }

        findViewById<ImageView>(R.id.imgSave).setOnClickListener {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                ShowSaveCallback(this),
                InstanceConnectLibWithAds.time30s
            )
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Every id must exist in activity_cartoon, and the views are passed in the fixed order of
     * viewConfig's parameters; swapping two arguments of the same type would not fail to compile.
     */
    private fun connectView() {
        cartoonModule = CartoonModule(this)
        cartoonModule?.viewConfig(
            findViewById(R.id.rootLayout),
            findViewById(R.id.imgClose),
            findViewById(R.id.imgSave),
            findViewById(R.id.frmPhoto),
            findViewById(R.id.imgOrigin),
            findViewById(R.id.imgInput),
            findViewById(R.id.imgCustomMix),
            findViewById(R.id.rvMode),
            findViewById(R.id.btnNoneStyle),
            findViewById(R.id.sbRatioStyle),
            findViewById(R.id.sbAlphaStyle),
            findViewById(R.id.rvStyle),
            findViewById(R.id.rvTitleStyle),
            findViewById(R.id.viewProgress)
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the module's permission helper; if connectView has not run yet, the
        // safe calls drop the result.
        cartoonModule?.permissionApp?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    override fun onPause() {
        // Stops the module's loading thread whenever the screen leaves the foreground; both the
        // module and its loadingThread may still be null here.
        cartoonModule?.closeThread(cartoonModule?.loadingThread)
        super.onPause()
    }

    /**
     * Back never finishes the activity here; each press creates a new BottomSheetFragment and
     * registers a BottomSheetCallback holding both the sheet and this activity, and show() commits
     * asynchronously, so setting the callback right after it still precedes display.
     */
    override fun onBackPressed() {
        val bottomSheetFragment = BottomSheetFragment()
        bottomSheetFragment.show(supportFragmentManager, "Marlow")
        bottomSheetFragment.setCallbackSave(BottomSheetCallback(bottomSheetFragment, this))
    }
}
