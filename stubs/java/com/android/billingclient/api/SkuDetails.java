// Stand-in for Google Play Billing: the older product details type, named by the code only as a type.
package com.android.billingclient.api;

public final class SkuDetails {
    private SkuDetails() {
    }
}
