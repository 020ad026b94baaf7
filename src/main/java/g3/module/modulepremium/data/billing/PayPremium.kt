/*
 * Connecting starts when the object is built, and a successful setup asks the store for the
 * "premium" subscription's details, which are cached by product id. payPremiumAds can only open
 * the purchase screen once those details have arrived; before that it returns quietly. Every
 * purchase result arrives at onPurchasesUpdated, which acknowledges new purchases of the product
 * last launched and then reports success.
 */
package g3.module.modulepremium.data.billing

import android.app.Activity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams

/**
 * Buys the premium subscription through the store's billing service. onPaySuccess runs on the UI
 * thread when a purchase of it has gone through. onPrice is for the price text: the billing
 * library here (a stand-in) describes no price, so it is not called.
 */
class PayPremium(
    private val activity: Activity,
    private val onPrice: (String) -> Unit,
    private val onPaySuccess: () -> Unit
) {
    /**
     * Filled only from queryProduct's callback and read by payPremiumAds.
     */
    private val productDetails = HashMap<String, ProductDetails>()
    /**
     * Set just before the purchase screen opens; onPurchasesUpdated acts only on purchases that
     * list it.
     */
    private var sku = ""

    /**
     * All purchase results from the store go to onPurchasesUpdated.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .setListener { billingResult, purchases -> onPurchasesUpdated(billingResult, purchases) }
        .enablePendingPurchases()
        .build()

    init {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // On any other code nothing is cached, so payPremiumAds does nothing.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) queryProduct(SKU_PREMIUM)
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    private fun queryProduct(productId: String) {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )).build()
        // The result code is not checked; an empty list leaves the map unchanged.
        billingClient.queryProductDetailsAsync(params) { _, list ->
            list.firstOrNull()?.let { productDetails[productId] = it }
        }
    }

    /**
     * Starts the store's purchase of sku; nothing happens while the store has not described it.
     */
    fun payPremiumAds(sku: String) {
        val details = productDetails[sku] ?: return
        // Uses the subscription's first offer; a product without offers cannot be bought here.
        val offer = details.subscriptionOfferDetails?.firstOrNull() ?: return
        this.sku = sku
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .setOfferToken(offer.offerToken)
                    .build()
            )).build()
        billingClient.launchBillingFlow(activity, flowParams)
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) return
        for (purchase in purchases) {
            // Pending purchases and purchases of other products are skipped.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.skus.contains(sku)) {
                // Acknowledged once; the acknowledge callback ignores its result.
                if (!purchase.isAcknowledged) {
                    billingClient.acknowledgePurchase(
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    ) { }
                }
                // Runs once for each matching purchase in the list.
                activity.runOnUiThread { onPaySuccess() }
            }
        }
    }

    companion object {
        /**
         * The product id asked for after connecting.
         */
        const val SKU_PREMIUM = "premium"
    }
}
