// Stand-in for the maker's connector between the feature modules and the ad libraries: no ad is
// shown here. An interstitial reports "closed" at once, so the caller's callback runs; a rewarded
// video reports "watched" at once, so the caller's reward callback runs and unlocks its item; a
// native ad container stays empty. The loaders the app hands to init are not kept.
package g3.moduleconnectlibwithads

import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout

class InstanceConnectLibWithAds {
    companion object {
        private const val TAG = "InstanceConnectLibWithAds"

        // Native ad layout types
        const val nativeSmall = 0
        const val native180 = 1
        const val nativeLager = 2

        /** The 30-second time check callers pass to showInterstitialWithTime. */
        const val time30s = 30

        /** Read as a property by some callers and called as a function by others. */
        val isShowLoadingVideo: Boolean
            @JvmName("getIsShowLoadingVideo") get() = false

        @JvmStatic
        fun isShowLoadingVideo(): Boolean = false

        @JvmStatic
        fun init(
            loadNative: (Int?, LinearLayout, Int?, Int, Boolean, Int?) -> Unit,
            showInterstitial: (kotlin.jvm.functions.Function0<Unit>, Int) -> Unit,
            showVideo: (kotlin.jvm.functions.Function0<Unit>, kotlin.jvm.functions.Function0<Unit>, FrameLayout) -> Unit,
            isShowLoadingVideo: () -> Boolean,
            timeWaitForShowInterstitial30S: Int,
            timeWaitForShowInterstitial60S: Int,
            timeWaitForShowInterstitial90S: Int
        ) {
        }

        @JvmStatic
        fun setOnLoadNativeIsNull(onLoadNativeIsNull: (Int?, LinearLayout, Int, Int, Boolean, Int?) -> Unit) {
        }

        @JvmStatic
        fun loadAdsNative(adsContainer: LinearLayout?, layoutType: Int) {
        }

        @JvmName("loadAdsNativeInto")
        fun LinearLayout?.loadAdsNative(layoutType: Int) {
        }

        @JvmStatic
        fun showInterstitial() {
        }

        @JvmStatic
        fun showInterstitial(onClose: () -> Unit) {
            onClose()
        }

        @JvmStatic
        fun showInterstitialWithTime(timeCheckShow: Int) {
        }

        @JvmStatic
        fun showInterstitialWithTime(onClose: () -> Unit, timeCheckShow: Int) {
            onClose()
        }

        @JvmStatic
        fun showVideo(onReward: () -> Unit) {
            Log.d(TAG, "showVideo: no rewarded video here, reported as watched")
            onReward()
        }
    }
}
