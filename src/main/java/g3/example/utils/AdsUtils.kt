/*
 * Decides whether to show an interstitial ad before continuing with a caller's action, and also
 * offers a repeating main-thread ticker. The ad is shown only when a flag is on, a random roll
 * passes a percentage and enough time has passed since a timestamp stored in Hawk. In every other
 * case, onSuccess runs straight away.
 */
package g3.example.utils

import android.util.Log

import com.orhanobut.hawk.Hawk

import g3.example.GlobalApplication
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import mylibsutil.util.UtilLib

object AdsUtils {

    const val FolderAdsIntentActivity = "FolderAdsIntentActivity"

    fun showInterstitialIntentActivity(
        onSuccess: () -> Unit
    ) {

        val rd = UtilLib.getInstance().getRandomIndex(0, 100)
        // The roll passes when rd is at or below the percentage, so a percentage of 30 lets rolls
        // 0 through 30 through.
        if (GlobalApplication.is_interstitial_startActivity && (rd <= GlobalApplication.percent_interstitial_startActivity)) {
            if (System.currentTimeMillis() - getTime() > GlobalApplication.timeWaitForShowInterstitialStartActivity) {
                Log.d("LOC_VP_TIMES", "showAds")
                InstanceConnectLibWithAds.showInterstitial {
                    onSuccess()
                }
            } else {
                onSuccess()
            }
        } else {
            onSuccess()
        }
    }

    fun setTime(time: Long) {
        Hawk.put(FolderAdsIntentActivity, time)
    }

    fun getTime(): Long {
        // The timestamp defaults to 0 until setTime stores one, so the first gap check measures
        // from the epoch and passes.
        return Hawk.get(FolderAdsIntentActivity, 0L)
    }

    fun startTimer(
        time: Int,
        onSuccess: () -> Unit
    ): Disposable {
        // onSuccess runs once immediately and then after every period of time milliseconds, on the
        // main thread, until the caller disposes the returned Disposable.
        onSuccess()
        return Observable.interval(time.toLong(),TimeUnit.MILLISECONDS).observeOn(
            AndroidSchedulers.mainThread()
        )
            .subscribe {
                onSuccess()
            }
    }
}
