/*
 * Wraps a VIP purchase dialog and an InApp billing helper for one activity. Calling creative
 * builds the dialog and attaches its listener, then initPremium creates InApp; once InApp
 * initialises, it queries the product details and puts the first pricing phase's formatted price
 * into the dialog. Buy actions launch billing through the shared inApp field, and closing the
 * dialog reports false through the isVip callback. creative must run first: showVip dereferences
 * the dialog with !!, and restoreVip and buyVipInApp do nothing while inApp is still null.
 */
package g3.example.vip

import android.app.Activity
import android.util.Log
import android.widget.Toast

import com.g3.libstoryui.utils.IntroVipDialogListener

import g3.example.GlobalApplication
import g3.example.R

import mylibsutil.util.ExtraUtils
import mylibsutil.util.UtilLib

class VipUtils(private val activity: Activity, private val isVip: (Boolean) -> Unit) {
    /**
     * Null until creative runs. showVip throws a NullPointerException if it is called before then.
     */
    var hdPhotoVipDialog: HDPhotoVipDialog? = null

    /**
     * Assigned only in initPremium. While it is null, buying and restoring are silent no-ops.
     */
    private var inApp: InApp? = null
    /**
     * Each call replaces the dialog and, through setCallbackVip, creates a fresh InApp.
     */
    fun creative(removeVideoSuccess: (() -> Unit)?) {
        hdPhotoVipDialog = HDPhotoVipDialog(activity)
        setCallbackVip(activity)
    }

    /**
     * Only forwards to creative, so the same setup and ordering rules apply.
     */
    fun setKey(key: String, removeVideoSuccess: () -> Unit) {
        creative(removeVideoSuccess)
    }

    /**
     * connect receives four callbacks. The third and fourth both re-read InApp.isVip() to choose
     * the toast, so the message follows that state rather than which callback fired.
     */
    fun restoreVip() {
        Log.d("restoreVip", "inApp =" + inApp)
        if (inApp != null) {
            inApp?.connect(
                {
                    // runOnUiThread keeps logging, resource lookups and toasts on the main thread,
                    // whatever thread InApp calls back on.
                    activity.runOnUiThread {
                        Log.d("restoreVip", "Connect success")
                    }
                },
                {
                    activity.runOnUiThread {
                        Log.d("restoreVip", "Connect failed")
                    }
                },
                {
                    activity.runOnUiThread {
                        Log.d("restoreVip", "VIP")
                        if (InApp.isVip()) {
                            UtilLib.getInstance().showToast(activity, activity.resources.getString(R.string.txt_vip_restore_success))
                        } else {
                            Toast.makeText(activity, activity.resources.getString(R.string.txt_vip_restore_un_success), Toast.LENGTH_SHORT).show()
                        }
                    }
                },
                {
                    activity.runOnUiThread {
                        Log.d("restoreVip", "NOT VIP")
                        if (InApp.isVip()) {
                            UtilLib.getInstance().showToast(activity, activity.resources.getString(R.string.txt_vip_restore_success))
                        } else {
                            Toast.makeText(activity, activity.resources.getString(R.string.txt_vip_restore_un_success), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            )
        }
    }

    /**
     * Must follow the dialog assignment in creative, because of the !!. It starts billing setup
     * only after the listener is attached.
     */
    private fun setCallbackVip(activity: Activity) {
        hdPhotoVipDialog!!.setCallback(
            object : IntroVipDialogListener {
                override fun onBeforePrice() {}

                override fun onAfterPrice() {}
                override fun onSaleChange() {}

                override fun onCloseClick() {
                    // Closing the dialog always reports a non-VIP result to the owner.
                    isVip.invoke(false)
                }

                override fun onBuyClick() {
                    // Reads inApp at click time, so it uses whichever instance the latest
                    // initPremium created.
                    if (inApp != null) {
                        inApp!!.launchBilling()
                    }
                }

                override fun onPolicy() {
                    ExtraUtils.openBrowser(activity, "https://privacy-policy.example/home")
                }
            }
        )
        initPremium(activity)
    }

    fun buyVipInApp() {
        if (inApp != null) {
            inApp!!.launchBilling()
        }
    }

    /**
     * The first lambda runs the price query after initialisation; the other two callbacks are
     * empty.
     */
    private fun initPremium(activity: Activity) {
        inApp = InApp()
        inApp!!.init(
            activity,
            {
                if (inApp != null) {
                    inApp!!.querySkuDetailsAsync {
                        activity.runOnUiThread {
                            // Assumes the product has at least one offer with at least one pricing
                            // phase; otherwise the !! or the [0] throws inside the UI-thread
                            // block.
                            val freeTrialPeriod = it.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].billingPeriod
                            convertTextFreeTrialPeriod(freeTrialPeriod)
                            val subscriptionPeriod = it.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].billingPeriod

                            convertTextSubscriptionPeriod(subscriptionPeriod)
                            val formattedPrice =
                                it.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                            activity.runOnUiThread {
                                // This code already runs on the UI thread, so the inner
                                // runOnUiThread executes immediately.
                                hdPhotoVipDialog!!.setPrice(formattedPrice)
                                Log.e("TAG", "formattedPrice " + formattedPrice)
                            }
                        }
                    }
                }
            },
            {
            }
        ) {
        }
    }

    /**
     * Maps an ISO 8601 period to a string resource. For example, "P7D" gives the day7 text, and
     * any other value, such as "P14D", gives "".
     */
    internal fun convertTextFreeTrialPeriod(freeTrialPeriod: String): String {
        if (freeTrialPeriod == "P3D") {
            val visuallyHiddenSummaryFreeTrialSubText = activity.getString(R.string.day3)
            return visuallyHiddenSummaryFreeTrialSubText
        } else if (freeTrialPeriod == "P7D") {
            val visuallyHiddenSummaryFreeTrialSubText = activity.getString(R.string.day7)
            return visuallyHiddenSummaryFreeTrialSubText
        }
        return ""
    }

    /**
     * Matches exact period codes only. For example, "P3M" yields the month3 text, while "P2W" or
     * "p1m" falls through to "".
     */
    internal fun convertTextSubscriptionPeriod(
        subscriptionPeriod: String,
    ): String {
        when (subscriptionPeriod) {
            "P1W" -> {
                val visuallyHiddenSummarySubscriptionSubText = activity.getString(R.string.week1)
                return visuallyHiddenSummarySubscriptionSubText
            }

            "P1M" -> {
                val visuallyHiddenSummarySubscriptionSubText = activity.getString(R.string.month1)
                return visuallyHiddenSummarySubscriptionSubText
            }

            "P1Y" -> {
                val visuallyHiddenSummarySubscriptionSubText = activity.getString(R.string.year1)
                return visuallyHiddenSummarySubscriptionSubText
            }

            "P3M" -> {
                val visuallyHiddenSummarySubscriptionSubText =
                    activity.getString(R.string.month3)
                return visuallyHiddenSummarySubscriptionSubText
            }

            "P6M" -> {
                val visuallyHiddenSummarySubscriptionSubText =
                    activity.getString(R.string.month6)
                return visuallyHiddenSummarySubscriptionSubText
            }
        }
        return ""
    }

    fun showVip() {
        // Skipped while the activity is finishing, so the dialog is never shown on a closing
        // window.
        if (!activity.isFinishing) {

            // loadingDialog receives GlobalApplication.timeCloseVip and returns the dialog that is
            // then shown.
            hdPhotoVipDialog!!.loadingDialog(GlobalApplication.timeCloseVip).show()
        }
    }


    /**
     * Both branches forward InApp.isVip() unchanged, equivalent to isVip(InApp.isVip()).
     */
    private fun checkShowAdsPayPremium() {
        if (InApp.isVip()) {
            isVip(true)
        } else {
            isVip(false)
        }
    }


}
