/*
 * Wraps the Play Billing client for one subscription product and keeps a VIP flag in Hawk storage.
 * Callers first call init with an Activity, which builds the client with this object as its
 * purchase listener and connects. On a successful connection, isBuy checks owned subscriptions and
 * writes the flag. querySkuDetailsAsync must fill productDetailsList before launchBilling can
 * start a purchase; with an empty list, launchBilling only shows a toast. Completed purchases come
 * back through onPurchasesUpdated to handlePurchase, which acknowledges new ones on a coroutine
 * and sets the flag that the static isVip reads.
 */
package g3.example.vip

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.orhanobut.hawk.Hawk
import g3.example.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InApp : PurchasesUpdatedListener {
    val tag = "InApp"
    /**
     * Set to this instance in init and handed to the client builder, so purchase results reach
     * onPurchasesUpdated.
     */
    private var purchasesUpdatedListener: PurchasesUpdatedListener? = null

    var billingClient: BillingClient? = null
    var activity : Activity? = null

    /**
     * Seeds the stored flag with false on first run, so isVip reads a defined value before any
     * billing query has finished.
     */
    init {
        if (!Hawk.isBuilt()) {
            Hawk.init(activity).build()
        }
        if (!Hawk.contains(KEY_SAVE_VIP)) Hawk.put(KEY_SAVE_VIP, false)
    }

    companion object {
        const val SKU_SUBSCRIPTION = "subscription"

        public const val KEY_SAVE_VIP = "KEY_SAVE_VIP"
        const val TEST_PURCHASED = "android.test.purchased"

        /**
         * Always reports false; no stored setting is consulted.
         */
        fun isRemoveVideo(): Boolean {
            return false
        }

        /**
         * Reads the persisted flag, falling back to false when the key is absent.
         */
        fun isVip(): Boolean {
            return Hawk.get(KEY_SAVE_VIP, false)
        }

        fun setVip(isVip: Boolean) {
            Hawk.put(KEY_SAVE_VIP, isVip)
            Log.d("InApp", "setVip = $isVip")
        }

    }


    /**
     * Must run first: it stores the Activity and creates the client that the other methods use,
     * and while billingClient is null, connect and querySkuDetailsAsync do nothing.
     */
    fun init(
        activity: Activity, onConnectSuccess: (() -> Unit)? = null, onConnectFail: (() -> Unit)? = null,
        onVip: (() -> Unit)? = null
    ) {
        this.activity = activity
        this.purchasesUpdatedListener = this
        billingClient =
            BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener!!)
                .enablePendingPurchases()
                .build()
        connect(onConnectSuccess, onConnectFail, onVip)
    }

    /**
     * init passes no notVip, so a connection started from init gives no callback when the user is
     * not VIP. A disconnect after setup also reports onConnectFail.
     */
    fun connect(
        onConnectSuccess: (() -> Unit)?,
        onConnectFail: (() -> Unit)?,
        onVip: (() -> Unit)?,
        notVip: (() -> Unit)? = null
    ) {

        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Fires before the ownership check finishes, so the stored flag may still hold
                    // its earlier value when this callback runs.
                    onConnectSuccess?.invoke()
                    // The BillingClient is ready. You can query purchases here.
                    isBuy(SKU_SUBSCRIPTION, {
                        // An owned purchase listing SKU_SUBSCRIPTION sets the flag to true.
                        // Otherwise the flag is reset to false, so a lapsed subscription clears
                        // VIP on the next connect.
                        setVip(true)
                        onVip?.invoke()
                    }, {
                        setVip(false)
                        notVip?.invoke()
                    })


                } else {
                    onConnectFail?.invoke()
                }
            }

            override fun onBillingServiceDisconnected() {
                onConnectFail?.invoke()
            }
        })
    }

    private var productDetailsList = arrayListOf<ProductDetails>()
    /**
     * Buys only the first cached product, using the first offer token among its subscription
     * offers.
     */
    fun launchBilling() {

        if (productDetailsList.isEmpty()) {
            Toast.makeText(activity, activity?.getString(R.string.eff_inapp), Toast.LENGTH_SHORT)
                .show()
            return
        }
        val skuDetails = productDetailsList[0]

        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(skuDetails)
                    .setOfferToken(skuDetails.subscriptionOfferDetails!![0].offerToken)
                    .build()
            )).build()
        billingClient?.launchBillingFlow(this.activity!!, flowParams)
    }

    /**
     * Called by the billing client after a purchase flow. Only an OK result with a non-null list
     * is processed, and each purchase in it is handled in turn.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)

            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // The user cancelled the purchase flow; nothing to do.
        } else {
            // Other error codes are ignored.
        }
    }

    /**
     * Only the PURCHASED state changes anything; pending and other states leave the flag as it is.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                // Acknowledgment runs on a coroutine off the calling thread, and the flag is
                // written inside the client's completion callback.
                GlobalScope.launch {
                    withContext(Dispatchers.IO) {
                        billingClient?.acknowledgePurchase(
                            acknowledgePurchaseParams.build()
                        ) { billingResult ->
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                setVip(true)
                            } else {
                                setVip(true)
                            }
                        }
                    }
                }

            } else {
                // A purchase that is already acknowledged sets the flag at once, with no further
                // call.
                setVip(true)

            }
        }
    }


    /**
     * The response code is not checked. onSuccess runs only when at least one product is returned,
     * and an empty result leaves the cached list unchanged.
     */
    fun querySkuDetailsAsync(onSuccess: (ProductDetails) -> Unit) {

        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(SKU_SUBSCRIPTION)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    )
                )
                .build()

        billingClient?.queryProductDetailsAsync(
            queryProductDetailsParams
        ) {
                _,
                productDetailsList ->

            if(productDetailsList.isNotEmpty()){
                // Replaces rather than appends, so repeated queries never grow the list and index
                // 0 is always the first product of the latest result.
                this.productDetailsList.clear()
                this.productDetailsList.addAll(productDetailsList)
                Log.d("InApp", "setVip = ${productDetailsList[0]}")

                onSuccess.invoke(productDetailsList[0])
            }


        }
    }

    /**
     * Exactly one callback runs. onAlreadyBought runs on the first purchase whose skus contain
     * sku. onNotBoughtYet runs in every other case, including a null or not-ready client or a
     * non-OK query result.
     */
    fun isBuy(sku: String, onAlreadyBought: () -> Unit, onNotBoughtYet: () -> Unit) {
        if (billingClient != null && billingClient!!.isReady) {
            Log.d("isBuy", "itemSku a")
            val queryPurchasesParams: QueryPurchasesParams =
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS).build()
            billingClient!!.queryPurchasesAsync(
                queryPurchasesParams
            ) { billingResult, list ->
                Log.d("isBuy", "itemSku =c")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    for (i in list) {
                        for (j in i.skus) {
                            Log.d("isBuy", "itemSku = $j")
                            if (sku == j) {
                                onAlreadyBought.invoke()
                                // Leaves only the lambda, which skips the onNotBoughtYet call
                                // below.
                                return@queryPurchasesAsync
                            }
                        }
                    }
                }
                Log.d("isBuy", "itemSku = d")

                onNotBoughtYet.invoke()
            }
            return
        }
        Log.d("isBuy", "itemSku b")
        onNotBoughtYet.invoke()
    }


}
