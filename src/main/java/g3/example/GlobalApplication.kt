/*
 * Tracks which activity is in front through lifecycle callbacks and sets up storage, preference
 * and download libraries when the process starts. The first activity created starts the ad set-up
 * chain: initKeyAds builds the ad unit lists from string resources, loadJsonAdsControl applies the
 * ads control JSON, and setupForAds then registers ad lambdas with InstanceConnectLibWithAds,
 * either at once when a country code is known or after a 2000 ms delay. The current activity and
 * the pause flag are mirrored into NativeLoaderCache. isSetupForAds and isStartRequestAdsControl
 * stop the chain from running twice, and countTotalActivityLive tells onActivityDestroyed when to
 * clear the ad singletons and exit the process.
 */
package g3.example

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.util.Log
import android.widget.LinearLayout

import androidx.multidex.MultiDex

import com.downloader.PRDownloader
import com.orhanobut.hawk.Hawk

import g3.example.vip.InApp
import g3.module.dripphoto.utils.ModelPreferencesManager
import g3.module.dripphoto.utils.PreferencesManager
import g3.module.libfacebookads.MyFacebookAds
import g3.moduleadsmanager.AdMobID
import g3.moduleadsmanager.AdsControl
import g3.moduleadsmanager.AdsManager
import g3.moduleadsmanager.AppOpenManager
import g3.moduleadsmanager.FacebookID
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.pictureinpicture.utils.IpManage

import kotlin.system.exitProcess

import lib.admob.IdAdsModel
import lib.admob.NativeLoaderCache
import lib.admob.OnContinueListener
import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener
import lib.mylibutils.MyLog
import lib.mylibutils.UtilLibKotlin
import lib.mylibutils.UtilLibSharePrefKotlin

import mylibsutil.util.L
import mylibsutil.util.SCREEN
import mylibsutil.util.SharePrefUtils
import mylibsutil.util.T

/**
 * Registers itself in onCreate as its own activity lifecycle listener, so each activity event
 * updates the shared fields below before any ad lambda reads them.
 */
class GlobalApplication : Application(), Application.ActivityLifecycleCallbacks {
    val tag: String = javaClass.name
    /**
     * Set by the first setupForAds call, so AppOpenManager and the interstitial are created once.
     * It also makes wait3SecondToContinueSetupForAds and its delayed runnable return early.
     * clearCache resets it.
     */
    var isSetupForAds = false

    /**
     * Makes the ad start-up request in onActivityCreated run only for the first activity created
     * in the process. It is cleared again just before the process exits.
     */
    var isStartRequestAdsControl = false
    fun getActivityCurrent(): Activity? {
        return activityCurrent
    }

    /**
     * Updates both this field and NativeLoaderCache so they refer to the same activity.
     * onActivityCreated, onActivityStarted and onActivityResumed each call it, so it ends up on
     * the most recently resumed activity.
     */
    fun setActivityCurrent(activityCurrent: Activity?) {
        this.activityCurrent = activityCurrent
        NativeLoaderCache.setActivityCurrent(activityCurrent)
    }

    private var activityCurrent: Activity? = null
    private var visibilityChangeListener: ValueChangeListener? = null
    fun isPauseActivity(): Boolean {
        return isPauseActivity
    }

    /**
     * Mirrored into NativeLoaderCache like the current activity. It becomes true in
     * onActivityPaused and false again on create, start and resume.
     */
    fun setPauseActivity(pauseActivity: Boolean) {
        isPauseActivity = pauseActivity
        NativeLoaderCache.setPauseActivity(pauseActivity)
    }

    private var isPauseActivity = false
    /**
     * Keep the pending delayed setup so onActivityDestroyed can cancel it with removeCallbacks
     * before the process exits.
     */
    private var handle: Handler? = null
    private var runnable: Runnable? = null
    /**
     * Delay in milliseconds before setupForAds runs when no country code is known yet.
     */
    private val timeDelay: Long = 2000

    fun setOnVisibilityChangeListener(listener: ValueChangeListener?) {
        visibilityChangeListener = listener
    }

    /**
     * Passes the flag to the listener set through setOnVisibilityChangeListener, and does nothing
     * when no listener is set.
     */
    private fun isAppInBackground(isBackground: Boolean) {
        if (visibilityChangeListener != null) {
            visibilityChangeListener!!.onChanged(isBackground)
        }
    }

    interface ValueChangeListener {
        fun onChanged(value: Boolean?)
    }

    /**
     * Raised in onActivityCreated and lowered in onActivityDestroyed. A value of zero or less
     * outside a configuration change makes the process exit.
     */
    var countTotalActivityLive = 0
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing MultiDex here loads the secondary dex files before onCreate touches classes
        // that may live in them.
        MultiDex.install(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        // isRelease is the constant true, so both debug log switches are turned off.
        MyLog.setDebug(!isRelease)
        L.setDEBUG(!isRelease)
        // Hawk must be built before loadJsonAdsControl reads the saved ads configuration from it.
        Hawk.init(this).build()
        MultiDex.install(this)
        PRDownloader.initialize(applicationContext)
        // Extraction folder under the app's private files directory, for example
        // "<filesDir>/UNZip".
        AppConst.PATH_FOLDER_EXTRACT = getFilesDir().getPath() + "/UNZip"
        // Registers this class for lifecycle callbacks. A second, separate
        // ActivityLifecycleHandler is registered further down, and both receive the same events.
        registerActivityLifecycleCallbacks(this)
        ManagerStorage.init()
        T.init(applicationContext)
        SharePrefUtils.init(applicationContext)
        UtilLibSharePrefKotlin.init(applicationContext)
        if (isRelease) {
            // In release builds, replaces the VM policy with one built without any detect calls.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        }
        ModelPreferencesManager.with(this)
        PreferencesManager.with(this)
        registerActivityLifecycleCallbacks(ActivityLifecycleHandler(this))

        NativeLoaderCache.init()
        // When a native ad cannot be loaded, the layout is queued in NativeLoaderCache with its
        // type, container, height and tag. The color and hideCtaButton arguments are not passed
        // on.
        InstanceConnectLibWithAds.setOnLoadNativeIsNull {
                layoutType: Int?, ads: LinearLayout, height: Int, color: Int, hideCtaButton: Boolean, tagName: Int? ->
            NativeLoaderCache.addLayoutToList(layoutType, ads, height, tagName)
        }
    }

    fun cancelPushNotification() {}

    fun startPushNotification() {}
    /**
     * Calls onSuccess once per path. If a saved copy exists, it is applied and onSuccess runs at
     * once, so a later network success only replaces the configuration. With no saved copy,
     * onSuccess waits for the network result. OnFailListener calls onSuccess whatever
     * isCallOnSuccess holds, so a saved copy followed by a failed request calls it twice. The
     * second call stops early in wait3SecondToContinueSetupForAds once isSetupForAds is true.
     */
    private fun loadJsonAdsControl(onSuccess: () -> Unit) {
        var isCallOnSuccess = true
        val timeStart = System.currentTimeMillis()
        // A previously saved ads configuration is applied at once, before the fresh one arrives
        val jsonResponseSaver: String? = Hawk.get("KEY_SAVE_DATA_CONTROL_ADS_VIA_API_V23", "")
        // The safe call and the == true comparison treat both null and the "" default as having no
        // saved copy.
        if (jsonResponseSaver?.isNotEmpty() == true) {
            isCallOnSuccess = false
            AdsManager.getInstance1().setAdsControl(jsonResponseSaver)
            onSuccess()
        }
        val linkApiControlAds = AppConst.linkApiControlAds
        ManagerStorage.getStringFromUrl(this@GlobalApplication, linkApiControlAds, object : OnGetStringFromUrlListener {
            override fun OnSuccessListener(jsonResponse: String) {
                // The fresh response is applied even when a saved copy was applied first, so the
                // newest configuration wins.
                AdsManager.getInstance1().setAdsControl(jsonResponse)
                if (isCallOnSuccess) {
                    onSuccess()
                }
                MyLog.d("loadJsonAdsControl", "Time load = " + (System.currentTimeMillis() - timeStart))
            }

            override fun OnFailListener() {
                onSuccess()
            }
        })
    }

    /**
     * Only the first block is guarded. The lambdas below are rebuilt and registered again on every
     * call. Each lambda reads getActivityCurrent() when it runs, so it acts on whatever activity
     * is current then, not the one current at set-up time.
     */
    private fun setupForAds() {
        Log.d(tag, "LOCDV GLOBAL setupForAds")
        if (!isSetupForAds) {
            isSetupForAds = true
            AppOpenManager(this, true)
            AdsManager.getInstance1().initInterstitial(getActivityCurrent())
        }
        // These three wait times are read once, after the ads control has been applied, and passed
        // to InstanceConnectLibWithAds.init below.
        val timeWaitForShowInterstitial30S = AdsManager.getInstance1().timeWaitForShowInterstitial30S
        val timeWaitForShowInterstitial60S = AdsManager.getInstance1().timeWaitForShowInterstitial60S
        val timeWaitForShowInterstitial90S = AdsManager.getInstance1().timeWaitForShowInterstitial90S
        // Stored in the companion so the showVideo lambda can pass it to loadAndShowVideo as the
        // load-failure message.
        messageLoadVideo = resources.getString(R.string.message_video_load_fail)
        // The native cache is initialised only when an activity is current, an ads control exists
        // and its AdMob ids include a native list.
        if (getActivityCurrent() != null && AdsManager.getInstance1().adsControl != null) {
            val admobID = AdsManager.getInstance1().adsControl?.adMobID
            if (admobID?.listIdNative != null) {
                NativeLoaderCache.init(1, null)
            }
        }


        // isPremium is refreshed from InApp.isVip() on every call, so a user who just bought VIP
        // gets no native ad. The callToActionColor and hideCtaButton arguments are not used.
        val loadNative: (adType: Int?, adsContainer: LinearLayout, backgroundColor: Int?, callToActionColor: Int, hideCtaButton: Boolean, nativeAdsType: Int?) -> Unit = { adType: Int?, adsContainer: LinearLayout, backgroundColor: Int?, callToActionColor: Int, hideCtaButton: Boolean, nativeAdsType: Int? ->
            AdsManager.getInstance1().isPremium = InApp.isVip()
            if (getActivityCurrent() != null && AdsManager.getInstance1().adsControl != null && !AdsManager.getInstance1().isPremium) {
                NativeLoaderCache.displayAds(adType, adsContainer, backgroundColor, nativeAdsType)
            }
        }
        // A timeCheckShow of 0 shows the interstitial without a time check. Any other value, for
        // example 30, is passed to showInterstitialWithTime. When no activity is current, nothing
        // is shown and this lambda does not call callbackClose.
        val showInterstitial: (callbackClose: kotlin.jvm.functions.Function0<kotlin.Unit>, timeCheckShow: kotlin.Int) -> Unit = { callbackClose: kotlin.jvm.functions.Function0<kotlin.Unit>, timeCheckShow: kotlin.Int ->
            AdsManager.getInstance1().isPremium = InApp.isVip()
            if (getActivityCurrent() != null) {
                if (timeCheckShow != 0) {
                    Log.d(tag, "showInterstitial show check timeCheckShow")
                    AdsManager.getInstance1().showInterstitialWithTime(getActivityCurrent()!!, { callbackClose() }, timeCheckShow)
                } else {
                    Log.d(tag, "showInterstitial show Not timeCheckShow")
                    AdsManager.getInstance1().showInterstitial(getActivityCurrent(), { callbackClose() })
                }
            }
        }
        // The two plain Kotlin callbacks are wrapped as OnContinueListener: one for closing the
        // video, one for closing it after the reward.
        val showVideo: (videoClose: kotlin.jvm.functions.Function0<kotlin.Unit>, videoCloseAndReward: kotlin.jvm.functions.Function0<kotlin.Unit>, placeHolderLayout: android.widget.FrameLayout) -> Unit = { videoClose: kotlin.jvm.functions.Function0<kotlin.Unit>, videoCloseAndReward: kotlin.jvm.functions.Function0<kotlin.Unit>, placeHolderLayout: android.widget.FrameLayout ->
            AdsManager.getInstance1().isPremium = InApp.isVip()
            if (getActivityCurrent() != null) {
                val listIdVideoAdMob = AdsManager.getInstance1().listIdVideoAdMob
                AdsManager.getInstance1().loadAndShowVideo(getActivityCurrent(), placeHolderLayout, listIdVideoAdMob, messageLoadVideo, OnContinueListener { videoClose() }, OnContinueListener { videoCloseAndReward() })
            }
        }
        // Reports false while no activity is current, whatever AdsManager holds.
        val isShowLoadingVideo: () -> Boolean = {
            getActivityCurrent() != null && AdsManager.getInstance1().isShowLoadingVideo
        }
        InstanceConnectLibWithAds.init(loadNative, showInterstitial, showVideo, isShowLoadingVideo, timeWaitForShowInterstitial30S, timeWaitForShowInterstitial60S, timeWaitForShowInterstitial90S)
        AdsManager.getInstance1().setCallLoadInterstitialWithHouseAds { }
    }

    /**
     * Runs for every activity, but the ad start-up block below runs only for the first one after
     * process start, or after the flag is cleared.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.d(tag, "GLOBAL onActivityCreated")
        setActivityCurrent(activity)
        SCREEN.init(activity)
        // Counts created activities. onActivityDestroyed subtracts them, and the process exits
        // when the count reaches zero outside a configuration change.
        countTotalActivityLive += 1
        setPauseActivity(false)
        if (!isStartRequestAdsControl) {
            isStartRequestAdsControl = true
            // The country code is taken from the activity before the ads control loads.
            // wait3SecondToContinueSetupForAds later checks it to decide between setting up now or
            // after the delay.
            AdsManager.getInstance1().countryCode = UtilLibKotlin.getCountryCode(activity)
            MyLog.d(tag, "AdsManager.getInstance().countryCode = " + AdsManager.getInstance1().countryCode)
            val timeStart = System.currentTimeMillis()
            // The IP location lookup only logs how long it took, and its failure callback is
            // empty.
            IpManage().getLocationIp({
                MyLog.d(tag, "getLocationIp time load = " + (System.currentTimeMillis() - timeStart))
            }, { })


            // activityCurrent is non-null here because setActivityCurrent(activity) ran a few
            // lines above. The ad unit ids are handed to AdsManager before the ads control JSON is
            // requested.
            initKeyAds(activityCurrent!!)
            loadJsonAdsControl {
                MyLog.d(tag, "GLOBAL setupForAds onSuccess")
                wait3SecondToContinueSetupForAds()
            }
        }
    }

    /**
     * Returns at once if setup already happened. With a non-empty country code it runs setupForAds
     * directly. Otherwise it posts a runnable on the main looper that runs after timeDelay (2000
     * ms) and checks isSetupForAds again, in case setup happened in the meantime.
     */
    private fun wait3SecondToContinueSetupForAds() {
        if (isSetupForAds) {
            return
        }

        if (AdsManager.getInstance1().countryCode.isNotEmpty()) {
            Log.d(tag, "GLOBAL wait3SecondToContinueSetupForAds AdsManager.getInstance().countryCode = " + AdsManager.getInstance1().countryCode)
            setupForAds()
        } else {
            handle = Handler(Looper.getMainLooper())
            runnable = Runnable {
                if (isSetupForAds) {
                    return@Runnable
                }
                Log.d(tag, "GLOBAL wait3SecondToContinueSetupForAds end delay")
                setupForAds()
            }
            handle?.postDelayed(runnable!!, timeDelay)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        Log.d(tag, "GLOBAL onActivityStarted")
        setActivityCurrent(activity)
        setPauseActivity(false)
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d(tag, "GLOBAL onActivityResumed")
        setActivityCurrent(activity)
        setPauseActivity(false)
        // Lets NativeLoaderCache show any native layouts it is holding once an activity is back in
        // front.
        NativeLoaderCache.displayAll()
    }

    override fun onActivityPaused(activity: Activity) {
        Log.d(tag, "GLOBAL onActivityPaused")
        setPauseActivity(true)
    }

    override fun onActivityStopped(activity: Activity) {
        Log.d(tag, "GLOBAL onActivityStopped")
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        Log.d(tag, "GLOBAL onActivitySaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Native state tied to this activity is dropped before the live count is lowered.
        NativeLoaderCache.activityDestroy(activity)
        countTotalActivityLive -= 1
        Log.d(tag, "GLOBAL onActivityDestroyed countTotalActivityLive = "+ countTotalActivityLive)
        // The count reaches zero only when every activity created in this process has been
        // destroyed. Unless the activity is being recreated for a configuration change, the
        // start-up request flag is cleared, any pending delayed setup is dropped, and the ad
        // singletons are released before the process exits. The next launch then starts
        // from a new process.
        if (countTotalActivityLive <= 0 && !activity.isChangingConfigurations) {
            isStartRequestAdsControl = false
            // runnable exists only if the delayed branch of wait3SecondToContinueSetupForAds ran
            // at some point.
            if (runnable != null) {
                handle?.removeCallbacks(runnable!!)
            }
            clearCache()
            NativeLoaderCache.destroy()
            exitProcess(0)
        }
    }

    /**
     * Resets the AdsManager, MyFacebookAds and AppOpenManager singletons and clears isSetupForAds,
     * so a later setupForAds call would build them again.
     */
    private fun clearCache() {
        AdsManager.reset()
        AdsManager.instance = null
        MyFacebookAds.resetInstance()
        MyFacebookAds.nativeAdsManager = null
        AppOpenManager.instance = null
        isSetupForAds = false
    }

    override fun onTerminate() {
        Log.d("LOC_VP_DATA", "onTerminate")
        super.onTerminate()
    }

    companion object {
        const val TAG = "GlobalApplication"
        /**
         * A compile-time constant: it controls debug logging and the StrictMode change in
         * onCreate, and it is passed to AdsManager.init.
         */
        const val isRelease = true
        @JvmField
        var startActivity = false
        var isMenu = false
        @JvmField
        var isNextActivity = false
        @JvmField
        var isCapView = false
        @JvmField
        var startCamera = false
        var timeCloseVip = 0
        const val isShowInterstitialAndVideo = true
        var messageLoadVideo = ""

        //Custom mediation
        var is_interstitial_startActivity = true
        var percent_interstitial_startActivity = 50
        var timeWaitForShowInterstitialStartActivity = 15000
        var timeClearAdsVideo = -1

        // Type native ads
        const val nativeSmall = 0
        const val nativeLager = 2
        const val native180 = 1
        const val native50 = 3
        const val nativeFull = 4
        const val nativeLagerItem = 6
        const val nativeLagerStory = 7
        
        val instance: GlobalApplication? = null
        
        /**
         * Builds one AdMobID from string resources and gives it, with one FacebookID, to
         * AdsManager.init. Native, video, interstitial and open ads each get three entries added
         * in the order HIGH_ECPM, MEDIUM_ECPM, ALL_PRICES_ECPM. Native image, native video, banner
         * and reward interstitial each get a single ALL_PRICES_ECPM entry.
         */
        fun initKeyAds(activity: Activity) {
            val admobID = AdMobID()
            admobID.reset()
            admobID.appID = activity.resources.getString(R.string.admob_app_id)

            val strNativeHigh = activity.resources.getString(R.string.admob_id_native_ecpm_high)
            val strNativePercent1 = activity.resources.getString(R.string.admob_id_native_ecpm_medium)
            val strNativePercent2 = activity.resources.getString(R.string.admob_id_native_ecpm_all_prices)
            val strNativePercent3 = activity.resources.getString(R.string.admob_id_native_image)
            val strNativePercent4 = activity.resources.getString(R.string.admob_id_native_video)

            val idNativeHigh = IdAdsModel()
            idNativeHigh.idAds = strNativeHigh
            idNativeHigh.typeECPM = "HIGH_ECPM"
            // Only the three main native entries get a load delay, and each one's value is read
            // from AdsControl when this method runs.
            idNativeHigh.setTimeDelayForLoad(AdsControl.getTimeWaitEcpmHigh())
            admobID.listIdNative.add(idNativeHigh)

            val idNativePercent1 = IdAdsModel()
            idNativePercent1.idAds = strNativePercent1
            idNativePercent1.typeECPM = "MEDIUM_ECPM"
            idNativePercent1.setTimeDelayForLoad(AdsControl.getTimeWaitEcpmMedium())
            admobID.listIdNative.add(idNativePercent1)

            val idNativePercent2 = IdAdsModel()
            idNativePercent2.idAds = strNativePercent2
            idNativePercent2.typeECPM = "ALL_PRICES_ECPM"
            idNativePercent2.setTimeDelayForLoad(AdsControl.getTimeWaitEcpmAllPrices())
            admobID.listIdNative.add(idNativePercent2)

            val idNativeHighImage = IdAdsModel()
            idNativeHighImage.idAds = strNativePercent3
            idNativeHighImage.typeECPM = "ALL_PRICES_ECPM"
            admobID.listIdNativeImage.add(idNativeHighImage)

            val idNativeHighVideo = IdAdsModel()
            idNativeHighVideo.idAds = strNativePercent4
            idNativeHighVideo.typeECPM = "ALL_PRICES_ECPM"
            admobID.listIdNativeVideo.add(idNativeHighVideo)


            //Video
            val strVideoHigh = activity.resources.getString(R.string.admob_id_video_ecpm_high)
            val strVideoPercent1 = activity.resources.getString(R.string.admob_id_video_ecpm_medium)
            val strVideoPercent2 = activity.resources.getString(R.string.admob_id_video_ecpm_all_prices)

            val idVideoHigh = IdAdsModel()
            idVideoHigh.idAds = strVideoHigh
            idVideoHigh.typeECPM = "HIGH_ECPM"
            admobID.listIdVideo.add(idVideoHigh)

            val idVideoPercent1 = IdAdsModel()
            idVideoPercent1.idAds = strVideoPercent1
            idVideoPercent1.typeECPM = "MEDIUM_ECPM"
            admobID.listIdVideo.add(idVideoPercent1)

            val idVideoPercent2 = IdAdsModel()
            idVideoPercent2.idAds = strVideoPercent2
            idVideoPercent2.typeECPM = "ALL_PRICES_ECPM"
            admobID.listIdVideo.add(idVideoPercent2)


            //Banner
            val strBannerPercent2 = activity.resources.getString(R.string.admob_id_banner)

            val idBannerPercent2 = IdAdsModel()
            idBannerPercent2.idAds = strBannerPercent2
            idBannerPercent2.typeECPM = "ALL_PRICES_ECPM"
            admobID.listIdBanner.add(idBannerPercent2)


            //Interstitial
            val strAppOpenHigh = activity.resources.getString(R.string.admob_id_interstitial_ecpm_high)
            // The interstitial ids are kept in variables named strAppOpen*, while the open-ad ids
            // further down use strOpenAds*.
            val strAppOpenPercent1 = activity.resources.getString(R.string.admob_id_interstitial_ecpm_medium)
            val strAppOpenPercent2 = activity.resources.getString(R.string.admob_id_interstitial_ecpm_all_prices)

            val idInterstitialHigh = IdAdsModel()
            idInterstitialHigh.idAds = strAppOpenHigh
            idInterstitialHigh.typeECPM = "HIGH_ECPM"
            admobID.listIdInterstitial.add(idInterstitialHigh)

            val idInterstitialPercent1 = IdAdsModel()
            idInterstitialPercent1.idAds = strAppOpenPercent1
            idInterstitialPercent1.typeECPM = "MEDIUM_ECPM"
            admobID.listIdInterstitial.add(idInterstitialPercent1)

            val idInterstitialPercent2 = IdAdsModel()
            idInterstitialPercent2.idAds = strAppOpenPercent2
            idInterstitialPercent2.typeECPM = "ALL_PRICES_ECPM"
            admobID.listIdInterstitial.add(idInterstitialPercent2)


            //Open
            val strOpenAdsHigh = activity.resources.getString(R.string.admob_id_open_ads_ecpm_high)
            val strOpenAdsPercent1 = activity.resources.getString(R.string.admob_id_open_ads_ecpm_medium)
            val strOpenAdsPercent2 = activity.resources.getString(R.string.admob_id_open_ads_ecpm_all_prices)

            val idOpenAdsHigh = IdAdsModel()
            idOpenAdsHigh.idAds = strOpenAdsHigh
            idOpenAdsHigh.typeECPM = "HIGH_ECPM"
            admobID.listIdOpenAds.add(idOpenAdsHigh)

            val idOpenAdsPercent1 = IdAdsModel()
            idOpenAdsPercent1.idAds = strOpenAdsPercent1
            idOpenAdsPercent1.typeECPM = "MEDIUM_ECPM"
            admobID.listIdOpenAds.add(idOpenAdsPercent1)

            val idOpenAdsPercent2 = IdAdsModel()
            idOpenAdsPercent2.idAds = strOpenAdsPercent2
            idOpenAdsPercent2.typeECPM = "ALL_PRICES_ECPM"
            admobID.listIdOpenAds.add(idOpenAdsPercent2)

            //RewardInterstitial
            val strRewardInterstitial = activity.resources.getString(R.string.admob_id_reward_interstitial)

            val idRewardInterstitial = IdAdsModel()
            idRewardInterstitial.idAds = strRewardInterstitial
            idRewardInterstitial.typeECPM = "ALL_PRICES_ECPM"
            admobID.listIdRewardInterstitial.add(idRewardInterstitial)

            // Facebook ids are plain strings, with one interstitial id and one native id.
            val facebookID = FacebookID()
            val strFacebookIDInterstitial = activity.resources.getString(R.string.facebook_interstitial)
            facebookID.listIdInterstitial.add(strFacebookIDInterstitial)
            val strFacebookIDNative = activity.resources.getString(R.string.facebook_native)
            facebookID.listIdNative.add(strFacebookIDNative)
            // Passes isRelease along with both id sets, using the same activity that supplied the
            // resources.
            AdsManager.getInstance1().init(activity, admobID, facebookID, isRelease)
        }
    }
}
