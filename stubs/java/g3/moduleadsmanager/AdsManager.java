// Stand-in for the maker's ad manager (AdMob/Facebook mediation): no ad network is reachable here,
// so no ad is ever loaded or shown. An interstitial reports "closed" at once and a rewarded video
// reports "closed" without a reward, so the caller goes on. Only the premium flag is kept as set.
package g3.moduleadsmanager;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lib.admob.IdAdsModel;
import lib.admob.OnContinueListener;

public class AdsManager {
    private static final String TAG = "AdsManager";

    public static AdsManager instance;

    private boolean premium;
    private String countryCode = "";
    private AdMobID adMobID;

    public static AdsManager getInstance() {
        return getInstance1();
    }

    public static AdsManager getInstance1() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /** Clears what init kept. */
    public static void reset() {
        if (instance != null) {
            instance.adMobID = null;
        }
    }

    public void init(Activity activity, AdMobID adMobID, FacebookID facebookID, boolean isRelease) {
        this.adMobID = adMobID;
    }

    public void initInterstitial(Activity activity) {
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /** No ads configuration is applied: no ad can be shown, so adsControl stays null. */
    public void setAdsControl(String json) {
        Log.d(TAG, "setAdsControl ignored (no ads here)");
    }

    public AdsControl getAdsControl() {
        return null;
    }

    public boolean isInterstitialLoaded() {
        return false;
    }

    public int getTypeEcpmInterstitial() {
        return 0;
    }

    public boolean isShowLoadingVideo() {
        return false;
    }

    public int getTimeWaitForShowInterstitial30S() {
        return 30;
    }

    public int getTimeWaitForShowInterstitial60S() {
        return 60;
    }

    public int getTimeWaitForShowInterstitial90S() {
        return 90;
    }

    public ArrayList<IdAdsModel> getListIdVideoAdMob() {
        return adMobID != null ? adMobID.getListIdVideo() : new ArrayList<>();
    }

    public void setCallLoadInterstitialWithHouseAds(Runnable callLoad) {
    }

    public void showInterstitial(Activity activity, Runnable onClose) {
        onClose.run();
    }

    public void showInterstitialWithTime(Activity activity, Runnable onClose, int timeCheckShow) {
        onClose.run();
    }

    /** No video can load: the caller's message is shown and only the "closed" listener runs. */
    public void loadAndShowVideo(Activity activity, FrameLayout placeHolder, List<IdAdsModel> listId,
                                 String messageLoadFail, OnContinueListener onClose,
                                 OnContinueListener onCloseAndReward) {
        if (activity != null && messageLoadFail != null && !messageLoadFail.isEmpty()) {
            Toast.makeText(activity, messageLoadFail, Toast.LENGTH_SHORT).show();
        }
        onClose.onContinue();
    }

    /** Java callers reach getInstance() through AdsManager.Companion. */
    public static final class Companion {
        private Companion() {
        }

        public static AdsManager getInstance() {
            return AdsManager.getInstance();
        }
    }
}
