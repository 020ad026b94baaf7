// Stand-in for the maker's AdMob native ad cache: no native ad is ever loaded here, so it holds
// nothing and every ad container it is given stays empty.
package lib.admob

import android.app.Activity
import android.widget.LinearLayout

object NativeLoaderCache {
    fun init() {}

    fun init(nativeAdsType: Int, option: Any?) {}

    fun setActivityCurrent(activity: Activity?) {}

    fun setPauseActivity(isPause: Boolean) {}

    fun addLayoutToList(layoutType: Int?, adsContainer: LinearLayout, height: Int, tagName: Int?) {}

    fun displayAds(adType: Int?, adsContainer: LinearLayout?, layoutType: Int?, nativeAdsType: Int?) {}

    fun displayAll() {}

    fun activityDestroy(activity: Activity) {}

    fun destroy() {}
}
