/*
 * Wraps a Play Billing client that starts connecting as soon as the helper is built. When setup
 * finishes, the helper records whether the response was OK and passes the code to
 * onServiceConnected. Purchase updates go straight to onPurchasesUpdated. isServiceConnected
 * reflects the last setup result, disconnect or endConnection. getPurchasedItems queries the owned
 * purchases of one type.
 */
package g3.inapppurchase.helper;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Connects to the store's billing service when created and reports through the listener: the
 * connection result, purchase updates, and the purchases found by getPurchasedItems.
 */
public class PurchaseHelper {

    public interface PurchaseHelperListener {
        void onServiceConnected(int resultCode);

        void onSkuQueryResponse(List<SkuDetails> skuDetails);

        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);

        void onPurchasehistoryResponse(List<Purchase> purchasedItems);
    }

    private final BillingClient billingClient;
    private final PurchaseHelperListener listener;
    private boolean isServiceConnected;

    public PurchaseHelper(Context context, PurchaseHelperListener listener) {
        this.listener = listener;
        // The billing library requires enablePendingPurchases before build. Each purchase update
        // is forwarded to the listener unchanged.
        billingClient = BillingClient.newBuilder(context)
                .setListener(listener::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK code marks the helper connected; any other code still reaches the
                // listener.
                isServiceConnected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                listener.onServiceConnected(billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
            }
        });
    }

    public boolean isServiceConnected() {
        return isServiceConnected;
    }

    /**
     * Asks the store for the purchases of that type (BillingClient.SkuType) and hands them to
     * onPurchasehistoryResponse.
     */
    public void getPurchasedItems(String skuType) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(skuType).build();
        // The response code is not passed on; the listener gets only the purchase list.
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> listener.onPurchasehistoryResponse(purchases));
    }

    public void endConnection() {
        // Closes the client and clears the flag. The helper starts no new connection afterwards,
        // since startConnection runs only in its constructor.
        billingClient.endConnection();
        isServiceConnected = false;
    }
}
