/*
 * Runs the app's home menu screen. Each entry of the OnHomeHdPhotoListener set up in initConfig
 * records in callFrom which tool was chosen, usually after a network check, and then opens an
 * image picker or a tool screen for a result. onActivityResult reads picked paths into pathFile or
 * pathList, and for the picker's request code handlePicImage or handlePicListImage uses callFrom
 * to choose the tool to open. Results coming back from tools go either to nextSavePhoto, which
 * saves the image or hands it to the saved-photo screen, or to continueWith. callFrom,
 * actionPicPhoto and the path fields are shared state, so a picker result only makes sense for the
 * flow that set them just before launching the picker.
 */
package g3.example.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.PersistableBundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.dorrilia.activity.PickImageExtendsActivity

import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.AppConst
import g3.example.AppUtils
import g3.example.GlobalApplication
import g3.example.R
import g3.example.creativeframe.data.entities.ListPhotoFrame
import g3.example.dialog.DialogConfirmExitApp
import g3.example.dialog.DialogConfirmSure
import g3.example.enums.SortTabIcon
import g3.example.enums.TypePhotoEditor
import g3.example.notification.LocalNotification
import g3.example.obj.DataRemoteConfig
import g3.example.utils.photoeditor.FileUtilsEditor
import g3.example.utils.photoeditor.LoadDataBitmap
import g3.example.vip.InApp
import g3.example.vip.VipUtils
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.brush.BrushActivity
import g3.module.brush.utils.UtilsViewBrush
import g3.module.cameraglitch.util.Utils
import g3.module.dripphoto.ui.DripReskinActivity
import g3.module.dripphoto.utils.UtilViewDrip
import g3.module.exposure.utils.ExposureUtils
import g3.module.homemenuphototow.utils.UtilView
import g3.module.homesquareblur.ui.activity.HomeSquareBlurActivity
import g3.module.homesquareblur.ui.interfacehd.OnHomeHdPhotoListener
import g3.module.libpotrait.ui.activity.PortraitActivity
import g3.module.module_camera.utils.AppConstCamera
import g3.module.muduleskyhuawei.ui.activity.SkyAppActivity
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity
import g3.moduleadsmanager.AdsManager
import g3.moduleadsmanager.AppOpenManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Objects

import lib.admob.NativeLoaderCache
import lib.editoremoji.SpiralEditorActivity
import lib.myfirebase.MyFirebase
import lib.myfirebase.OnFetch
import lib.mylibutils.MyLog
import lib.mylibutils.UtilLibKotlin
import lib.mylibutils.UtilLibSharePrefKotlin
import lib.mylibutils.model.PhotoFrames

import mylibsutil.myinterface.IDoBackGround
import mylibsutil.myinterface.OnCustomClickListener
import mylibsutil.util.ExtraUtils
import mylibsutil.util.SCREEN
import mylibsutil.util.SharePrefUtils
import mylibsutil.util.UtilLib

/**
 * Methods such as showIntro, hideIntro, cancelTimeOpenIntro, showSplash, backPressUiHome and the
 * onHomeHdPhotoListener property are not declared here, so they come from the
 * HomeSquareBlurActivity side. This class supplies the listener those hooks call and handles every
 * activity result the menu flows produce.
 */
class MenuActivity : HomeSquareBlurActivity(), OnCustomClickListener {

    /**
     * Rebuilt on each back press in onBackPressed, so it holds the most recent exit dialog, or
     * null before the first back press.
     */
    internal var dialogConfirmExitApp: DialogConfirmExitApp? = null

    /**
     * Created in initFileUtils during onCreate; nextSavePhoto dereferences it with !!, so it must
     * exist before any tool result arrives.
     */
    private var fileUtilsEditor: FileUtilsEditor? = null

    /**
     * Path of the last single image picked (picker action 1). handlePicImage's launch lambdas and
     * nextCropPhoto read this field; several methods take a parameter of the same name that
     * shadows it.
     */
    private var pathFile: String? = null
    /**
     * Frame file path returned for request code 106; read only when nextPhotoEditorActivity builds
     * a PHOTO_FRAME intent.
     */
    private var pathFileFrame: String? = null
    /**
     * Same role as pathFileFrame, but filled from the request code 1101 result and sent for
     * PHOTO_CREATIVE_FRAME.
     */
    private var pathCreativeFileFrame: String? = null
    /**
     * Holds the picker's list result (action 0), or a new one-element list after a single pick, so
     * its size is at least 1 whenever a collage intent is built from it.
     */
    private var pathList: ArrayList<String>? = null

    private val timeDelay = 86400000 //24 hours in milliseconds = 86400000
    /**
     * Computed once when the activity object is constructed, so the alarm set in onDestroy is due
     * timeDelay after creation, not timeDelay after destruction.
     */
    private val timeStart = Calendar.getInstance().timeInMillis + timeDelay
    /**
     * Created in initData; onDestroy dereferences it with !!, which relies on initData having run
     * in onCreate.
     */
    protected var localNotification: LocalNotification? = null

    /**
     * Forwarded to the editor as IS_SORT_TAB. nextPicImageForPhotoEditor sets it, and the frame,
     * collage and two-image picker flows force it back to false.
     */
    private var mIsSortTab: Boolean = false
    /**
     * Forwarded as BUNDLE_KEY_FIRST_TAB_NAME; it keeps the value of the last
     * nextPicImageForPhotoEditor call, so flows that pick through pickImage directly reuse that
     * earlier tab.
     */
    private var mTabFirst = SortTabIcon.TATTOO

    /**
     * Frame chosen in the request code 106 result, cast from a Serializable extra; null if the
     * extra was missing.
     */
    private var mPhotoCategorySelected: PhotoFrames? = null
    /**
     * Creative frame chosen in the request code 1101 result; sent on as Serializable by one editor
     * overload and as Parcelable by another.
     */
    private var mPhotoCreativeCategorySelected: ListPhotoFrame? = null

    /**
     * Created in initConfig; onTopApp and onRate call show on it with !!, so those menu entries
     * only work after initConfig has run.
     */
    var dialogConfirmSure: DialogConfirmSure? = null
    /**
     * Container of the native ad; NativeLoaderCache fills it and checkShowAdsPayPremium hides it
     * for VIP users.
     */
    var layoutAds: LinearLayout? = null
    /**
     * Overlay shown while nextEmojiEditorWithPath prepares an image and hidden again in its
     * onCompleted callback.
     */
    var layoutLoadingOptimize: LinearLayout? = null
    var loadingOptimize: ImageView? = null
    /**
     * Kept so that restorePremium and showVipPremium can reach the same VipUtils whose callback
     * refreshes the ad visibility.
     */
    private var vipUtils: VipUtils? = null

    /**
     * Tool chosen on the menu. It is set before a picker or tool screen opens and read when the
     * result returns, in handlePicImage, handlePicListImage, nextSavePhoto and
     * nextEmojiEditorWithPath, so a new selection overwrites the routing of any pending result.
     */
    private var callFrom = ContinueWith.NONE.value

    private val ADMOB_ADS = "ADMOB"

    /**
     * Starts as ADMOB_ADS and is replaced only when the cached remote config parses and supplies
     * type_ads_native_menu.
     */
    private var typeAds: String = ADMOB_ADS

    /**
     * Chooses how a request code 110 result is read: 0 reads a list of paths, 1 reads one path.
     * The initial -1 matches neither branch, so a result arriving before any pick is ignored.
     */
    private var actionPicPhoto = -1

    /**
     * Used by both nextSpiral and nextColorSplash, so the result handler tells the two apart by
     * callFrom instead of by request code.
     */
    private val CODE_REQUEST_EMOJI_EDITOR = 1010

    /**
     * The order of steps matters. Window flags come before super.onCreate because
     * requestWindowFeature must be called before any content view is set. initData looks up the
     * views that initConfig later dereferences with !!, and initFileUtils must run before any
     * result reaches nextSavePhoto.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Overwrites the stored album cache time on each creation of this screen, before the base
        // class runs.
        SharePrefUtils.putLong(
            "KEY_SAVE_TIME_CACHE_DATA_ALBUM",
            -120000L
        )
        super.onCreate(savedInstanceState)
        // Hawk has to be initialised before initConfig, whose remote-config success callback and
        // applyAdsControlFromFirebase both read or write Hawk.
        Hawk.init(this).build()
        // Runs after super.onCreate so that findViewById can resolve the layout views; initConfig
        // later dereferences layoutLoadingOptimize and loadingOptimize with !!.
        initData()
        initFileUtils()
        ButterKnife.bind(this)
        initVip()
        initPremium()
        initConfig()
    }

    /**
     * Makes the temporary-photo and share folders, each with its marker file, and gives the glitch
     * camera the same save folder that AppConstCamera receives in initData.
     */
    private fun initFile() {
        createHideFile(AppConst.TEMP_PHOTO, AppConst.HIDE_FOLDER_TEMP_PHOTO)
        createHideFile(AppConst.PATH_FILE_SAVE_SHARE_PHOTO, AppConst.HIDE_FOLDER_SHARE)
        Utils.setFolderGlitch(AppConst.FOLDER_SAVE_PHOTO)
    }

    /**
     * Binds the ad and loading views, prepares folders, and cancels the pending reminder alarm;
     * onDestroy schedules the alarm again, so it is only pending while this screen is gone.
     */
    private fun initData() {
        layoutAds = findViewById(g3.modulepip.R.id.layoutAds)
        layoutLoadingOptimize = findViewById(R.id.layoutLoadingOptimize)
        loadingOptimize = findViewById(R.id.loadingOptimize)
        AppConstCamera.setFolderName(AppConst.FOLDER_SAVE_PHOTO)
        initFile()

        localNotification = LocalNotification(this)
        localNotification!!.cancelAlarm()
    }

    /**
     * The callback given to VipUtils re-applies the premium state through checkShowAdsPayPremium,
     * the same step onResume runs, so the ad layout follows any change the VIP flow reports.
     */
    private fun initVip() {
        val utils = VipUtils(this) {
            checkShowAdsPayPremium()
        }
        vipUtils = utils
        utils.creative(null)
    }

    /**
     * Configures remote settings, the loading overlay and the menu listener, then replays any
     * continue-with request carried by the launching intent. It must run after initData, because
     * it dereferences the loading views with !!.
     */
    private fun initConfig() {
        AppConst.CAPTURE_IMAGE_FILE_PROVIDER = packageName + ".fileprovider"
        dialogConfirmSure = DialogConfirmSure(this)

        // On success the raw payload is stored in Hawk first and then applied through
        // applyAdsControlFromFirebase, which reads it back from Hawk; on failure nothing changes
        // and any previously stored payload stays in place.
        MyFirebase.initFirebaseRemote(
            this,
            R.xml.remote_config_defaults,
            getString(R.string.key_remote_firebase),
            false,
            object : OnFetch {
                override fun OnSuccess(data: String) {
                    Hawk.put("KEY_SAVE_DATA_REMOTE_CONFIG_V23", data)
                    applyAdsControlFromFirebase()
                }

                override fun OnFail() {

                }

            },
        )
        // Reads the cached config from SharePrefUtils under a different key from the one OnSuccess
        // writes to Hawk. An empty string skips parsing and leaves typeAds at its default.
        val data = SharePrefUtils.getString("KEY_SAVE_DATA_REMOTE_CONFIG", "")

        Log.d("MyFirebase", "Get Data from cache = $data")

        if (data.isNotEmpty()) {
            // A malformed cached string is only logged, so typeAds keeps ADMOB_ADS instead of the
            // activity failing to start.
            try {
                val dataRemoteConfig = Gson().fromJson(data, DataRemoteConfig::class.java)

                typeAds = dataRemoteConfig.type_ads_native_menu

                Log.d("MyFirebase", "typeAds = $typeAds")
            } catch (e: Exception) {
                Log.e("JSON", e.toString())
            }
        }

        // The overlay starts hidden with the GIF already loaded into loadingOptimize, so
        // nextEmojiEditorWithPath only has to make it visible.
        layoutLoadingOptimize!!.visibility = View.GONE
        Glide.with(this).asGif().load(R.raw.loading_menu).into(loadingOptimize!!)

        // Read once here and captured by the listener lambdas below for the top-app and feedback
        // entries.
        val nameDeveloper = resources.getString(R.string.name_developer)
        val idPageDeveloper = resources.getString(R.string.id_page_developer)
        val emailDeveloper = resources.getString(R.string.email_developer)

        // Each menu callback follows one pattern: an optional network or permission guard, an
        // analytics event, setting callFrom, then opening a picker or a tool screen. The chosen
        // tool is resolved later in onActivityResult.
        this.onHomeHdPhotoListener = (object : OnHomeHdPhotoListener {
            override fun onCretiveFrame() {
                MyFirebase.sendEvent(this@MenuActivity, "MENU_CREATIVE_FRAME")
                val intent = Intent(this@MenuActivity, PhotoCreativeActivity::class.java)
                startActivityForResult(intent, 1101)
            }

            override fun onSquareBlur() {
                // With no connection the user sees a toast and callFrom is left unchanged, so a
                // result still pending from an earlier flow is routed as before; the same guard is
                // repeated in most entries below.
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_PHOTO_COLLAGE")
                // Square blur picks one image, but handlePicImage sends it to the collage editor,
                // where pathList then holds that single path and gives a grid style of 1.
                callFrom = ContinueWith.SQUARE_BLUR.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onCameraGlitch() {
                // Camera glitch asks for the camera permission instead of checking the network;
                // without the permission it only requests it, and the user has to tap again after
                // granting.
                if (AppUtils.isPermissionAllow(this@MenuActivity, "android.permission.CAMERA")) {
                    val intent =
                        Intent(this@MenuActivity, MainCameraGlitchActivity::class.java)
                    startActivity(intent)
                } else {
                    requestPermission()
                }
            }

            override fun onCrop() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_CROP")
                // Crop picks one image and opens the photo editor with CROP as the continue type;
                // handlePicImage does not call nextCropPhoto in this flow.
                callFrom = ContinueWith.CROP.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onSketch() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_CARTOON")
                callFrom = ContinueWith.SKETCH.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onRotate() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_TEXT_ON")
                callFrom = ContinueWith.ROTATE.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onText() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_TEXT_ON")
                callFrom = ContinueWith.TEXT.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onStyleTransfer() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_STYLE_TRANSFER")
                callFrom = ContinueWith.STYLE_TRANSFER.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onCartoon() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_CARTOON")
                callFrom = ContinueWith.CARTOON.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onBorder() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_BORDER")
                callFrom = ContinueWith.BORDER.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onPosterStory() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Poster story skips the picker and opens the template list with request code
                // 8001. Its result is saved with POST_STORY, and because callFrom is POST_STORY,
                // nextSavePhoto re-saves the file instead of forwarding it.
                callFrom = ContinueWith.POST_STORY.value
                val intent =
                    Intent(
                        this@MenuActivity,
                        PhotoStoryModuleListTemplateActivity::class.java
                    )

                startActivityForResult(
                    intent,
                    8001
                )
            }

            override fun onTatto() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_TATTOO")
                callFrom = ContinueWith.TATTOO.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onMotion() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Motion sets no analytics event here; picPhotoForMotion records the MOTION flow
                // and opens the single-image picker.
                picPhotoForMotion()
            }

            override fun onSticker() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_STICKER")
                callFrom = ContinueWith.STICKER.value

                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onDrip() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Drip goes through the single-image picker; handlePicImage then opens the
                // background-cut screen with the picked path.
                picPhotoForDrip()
            }

            override fun onBlender() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // Blender uses its own two-image picker setup, so the result arrives as a list and
                // is handled by handlePicListImage.
                pickBlender()

            }

            override fun onAutoDoubleExpo() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                pickAutoDoubleExposure()
            }

            override fun onCrown() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_CROWN")
                callFrom = ContinueWith.CROWN.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onColorSplash() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_COLOR_SPLASH")
                picPhotoForColorSplash()
            }

            override fun onBrush() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_BRUSH")
                picPhotoForBrush()
            }

            override fun onBlurBackground() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_BLUR")
                // Blur background uses pickImage(1) directly, so mIsSortTab and mTabFirst keep
                // whatever the previous flow set.
                picPhotoForBlurBackground()
            }

            override fun onEmojiBackground() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                picPhotoForEmojiBackground()
            }

            override fun onMirror() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                picPhotoForMirror()
            }

            override fun onAutoFilter() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                picPhotoForAutoFilter()
            }

            override fun onSkyPhoto() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                pickImageForSky()
            }

            override fun restorePremium() {
                // Restoring purchases skips the network guard that showVipPremium applies before
                // opening the VIP screen.
                vipUtils?.restoreVip()
            }

            override fun showVipPremium() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                vipUtils?.showVip()
            }

            override fun onTopApp() {
                // The developer name and page id captured in initConfig are handed to the continue
                // listener that runs once the user confirms the dialog.
                dialogConfirmSure!!.show(TopAppContinueListener(this@MenuActivity, nameDeveloper,
                    idPageDeveloper))
            }

            override fun onCameraFilterClick() {
                if (AppUtils.isPermissionAllow(
                        this@MenuActivity,
                        "android.permission.CAMERA"
                    )
                ) {
                    // With the camera permission granted, the camera filter screen is started
                    // through CameraFilterAdAction given to showInterstitial; otherwise only the
                    // permission request runs.
                    InstanceConnectLibWithAds.showInterstitial(
                        CameraFilterAdAction(
                            this@MenuActivity
                        )
                    )
                } else {
                    requestPermission()
                }

            }

            override fun onPip() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // PIP picks one or two images through the list picker; handlePicListImage then
                // decides whether the second input repeats the first.
                picPhotoForPIP()
            }

            override fun onBackgroundChanger() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                picPhotoForAutoBackgroundChanger()
            }

            override fun onPortrait() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                picPhotoForPortrait()
            }

            override fun onDoubleExpo() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_DOUBLE_EXPOSURE")
                picPhotoForDoubleExposure()
            }

            override fun onSprial() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_SPIRAL")
                picPhotoForSpiral()
            }

            override fun onCollage() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_PHOTO_COLLAGE")
                // nextPicListImageForPhotoCollage sets callFrom to PHOTO_COLLAGE, so nextSavePhoto
                // later forwards collage results to the saved screen without copying them.
                nextPicListImageForPhotoCollage()
            }

            // Unlike most entries, the frame and creative-frame screens open without a network
            // check; their results come back through request codes 106 and 1101.
            override fun onFrame() {
                MyFirebase.sendEvent(this@MenuActivity, "MENU_PHOTO_FRAME")
                val intent = Intent(this@MenuActivity, PhotoFrameActivity::class.java)
                startActivityForResult(intent, 106)
            }

            override fun onPhotoEditor() {
                if (!UtilLib.getInstance()
                        .haveNetworkConnection(this@MenuActivity)
                ) {
                    Toast.makeText(
                        this@MenuActivity,
                        R.string.message_network_not_available,
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // The photo editor entry needs both a connection and the read permission. Lacking
                // the permission, it only requests it and returns, so callFrom is not changed.
                if (!AppUtils.isPermissionAllow(
                        this@MenuActivity,
                        UtilView.PERMISSIONS_READ
                    )
                ) {
                    requestPermission()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_PHOTO_EDITOR")
                callFrom = ContinueWith.PHOTO_EDITOR.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onViewAll() {
                MyFirebase.sendEvent(this@MenuActivity, "MENU_MORE_MY_PHOTO")
                // -1 is stored as the clicked position, so the gallery opens without a specific
                // item selected by the menu.
                openMyPhoto(-1)
            }

            override fun onRate() {
                // The rating action runs only after the user confirms the dialog, through
                // RateContinue.
                dialogConfirmSure!!.show(RateContinue(this@MenuActivity))
            }

            override fun onPrivacy() {
                ExtraUtils.openBrowser(
                    this@MenuActivity,
                    "https://privacy-policy.example/home"
                )
            }

            override fun onFeedback() {
                // The package name is passed with the developer email so feedback can name the app
                // it concerns.
                ExtraUtils.feedBack(
                    this@MenuActivity,
                    emailDeveloper,
                    this@MenuActivity.packageName
                )
            }

            // After the base step, a loaded interstitial is shown with CheckInterstitialAction;
            // otherwise the splash is shown directly. getInstance() is dereferenced with !!, so
            // AdsManager must exist by this point.
            override fun onCheckInterstitialAds() {
                super.onCheckInterstitialAds()
                if (AdsManager.getInstance()!!.isInterstitialLoaded) {
                    InstanceConnectLibWithAds.showInterstitial(
                        CheckInterstitialAction(
                            this@MenuActivity
                        )
                    )

                } else {
                    showSplash()
                }
            }

            // Decides which start-up ad ends the intro. On the first run a ready interstitial or
            // app-open ad stops the intro timer and is shown. When both are ready, the higher eCPM
            // type wins and ties go to the interstitial: typeEcpmInterstitial 3 against
            // typeEcpmOpenAds 3 shows the intro with the interstitial. With neither ready, nothing
            // happens until isFinish is true.
            override fun checkLoadOpenAdsAndInter(
                isFinish: Boolean,
                isFirstTime: Boolean
            ) {
                super.checkLoadOpenAdsAndInter(isFinish, isFirstTime)
                if (isFirstTime) {
                    // Once the intro time has run out, the timer is cancelled whatever ad state
                    // follows.
                    if (isFinish) {
                        cancelTimeOpenIntro()
                    }
                    // Both ads ready: the choice depends on the eCPM comparison below.
                    if (AdsManager.getInstance() != null &&
                        AdsManager.getInstance()!!.isInterstitialLoaded &&
                        AppOpenManager.getInstance() != null &&
                        AppOpenManager.getInstance()!!.isAdAvailable
                    ) {

                        cancelTimeOpenIntro()

                        Log.d("checkLoadOpenAdsAndInter", "1")

                        if (AdsManager.getInstance()!!.typeEcpmInterstitial >= AppOpenManager.getInstance()!!.typeEcpmOpenAds) {

                            Log.d("checkLoadOpenAdsAndInter", "1-1")

                            showIntro(AdsManager.getInstance()!!.isInterstitialLoaded, false)

                        } else {

                            showAdsOpen(OpenAdsIntroAction(this@MenuActivity))

                        }
                    } else if (AdsManager.getInstance() != null && AdsManager.getInstance()!!.isInterstitialLoaded) {

                        // Only the interstitial is ready, so the intro proceeds with it.
                        Log.d("checkLoadOpenAdsAndInter", "2")

                        cancelTimeOpenIntro()

                        showIntro(AdsManager.getInstance()!!.isInterstitialLoaded, false)
                    } else if (AppOpenManager.getInstance() != null && AppOpenManager.getInstance()!!.isAdAvailable) {

                        // Only the app-open ad is ready; OpenAdsAfterAction runs when it is
                        // dismissed.
                        Log.d("checkLoadOpenAdsAndInter", "3")

                        cancelTimeOpenIntro()

                        showAdsOpen(OpenAdsAfterAction(this@MenuActivity))

                    } else if (isFinish) {

                        // Time is up and no ad is ready; the intro is shown with whatever
                        // interstitial state AdsManager reports, false when it has no instance.
                        Log.d("checkLoadOpenAdsAndInter", "4")

                        showIntro(AdsManager.getInstance()?.isInterstitialLoaded == true, false)
                    }
                } else {
                    // Later runs only consider the app-open ad, handled by checkAdsOpenApp.
                    Log.d("checkLoadOpenAdsAndInter", "5")
                    checkAdsOpenApp(isFinish)
                }
            }

        })

        // The native ad is requested for layoutAds whether or not the user is VIP;
        // checkShowAdsPayPremium hides the container for VIP users.
        NativeLoaderCache.displayAds(null, layoutAds, InstanceConnectLibWithAds.nativeLager, null)


        // A launching intent can ask this screen to continue straight into a tool. Both the path
        // and a type other than NONE are required, and getInt returns 0 when the type key is
        // missing.
        val bundle = intent.extras

        if (bundle != null) {
            val typeContinueWith = bundle.getInt("KEY_VALUE_TYPE_EXTRA_CONTINUE_WITH")
            val pathContinueWith = bundle.getString("KEY_VALUE_PATH_EXTRA_CONTINUE_WITH")
            MyLog.d("CONTINUE_WITH", "typeContinueWith = $typeContinueWith")
            MyLog.d("CONTINUE_WITH", "pathContinueWith = $pathContinueWith")
            if (pathContinueWith != null && typeContinueWith != ContinueWith.NONE.value) {
                this.continueWith(pathContinueWith, typeContinueWith)
            }
        }
    }

    /**
     * dismiss runs only from the app-open manager's callback, so when getInstance() is null
     * nothing happens and dismiss never runs.
     */
    private fun showAdsOpen(dismiss: () -> Unit) {
        AppOpenManager.getInstance()?.showAdIfAvailable {
            dismiss()
        }
    }

    /**
     * Hides the intro at once when offline. Otherwise, if an app-open ad is available it is shown
     * and the intro is hidden on dismissal. If none is available, the intro is hidden only when
     * isFinish is true. A null manager leaves the intro as it is.
     */
    private fun checkAdsOpenApp(isFinish: Boolean) {
        if (!UtilLib.getInstance().haveNetworkConnection(this)) {

            hideIntro()

            return
        }

        if (AppOpenManager.getInstance() != null) {
            if (AppOpenManager.getInstance()!!.isAdAvailable) {

                cancelTimeOpenIntro()

                showAdsOpen {
                    hideIntro()
                }

            } else if (isFinish) {
                hideIntro()
            }
        }
    }

    /**
     * Applies the remote-config payload stored by the Firebase success callback. An empty stored
     * value does nothing, and any exception from parsing or applying it is swallowed, so the
     * current ads control stays in force.
     */
    fun applyAdsControlFromFirebase() {
        val priorityFirebase = Hawk.get("KEY_SAVE_DATA_REMOTE_CONFIG_V23", "")
        if (priorityFirebase.isNotEmpty()) {
            try {
                if (AdsManager.getInstance1().adsControl != null) {
                    // A stored ads control only gives way when it lets the remote config take priority
                    if (!AdsManager.getInstance1().adsControl?.priorityFirebaseRemoteConfig!!) {
                        return
                    }
                }
                AdsManager.getInstance1().setAdsControl(priorityFirebase)
            } catch (e: Exception) {
            }
        }
    }

    private fun initFileUtils() {
        fileUtilsEditor = FileUtilsEditor(this, FileUtilsDefaultCallback())
    }

    /**
     * Pushes the VIP flag into AdsManager and shows or hides the native ad container to match; it
     * runs on each resume and whenever the VipUtils callback fires.
     */
    private fun checkShowAdsPayPremium() {
        AdsManager.getInstance1().setPremium(InApp.isVip())
        if (InApp.isVip()) {
            layoutAds?.visibility = View.GONE
        } else {
            layoutAds?.visibility = View.VISIBLE
        }
    }

    /**
     * min 1 and max 2 let the user choose one or two images; callFrom is set here because this
     * list-picker overload leaves callFrom unchanged.
     */
    private fun picPhotoForPIP() {
        callFrom = ContinueWith.PIP.value
        nextPicListImageForPhotoCollage(1, 2)
    }

    private fun pickImageForSky() {
        callFrom = ContinueWith.SKY.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    /**
     * Exactly two images are required (min and max 2). Action 0 sends the result through
     * handlePicListImage, and nextAutoDoubleExposure only proceeds when the list size is 2.
     */
    private fun pickAutoDoubleExposure() {
        mIsSortTab = false
        actionPicPhoto = 0
        callFrom = ContinueWith.AUTO_DOUBLE_EXPOSURE.value
        val intent = Intent(this, PickImageExtendsActivity::class.java)
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 2)
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 2)
        intent.putExtra("KEY_ACTION", actionPicPhoto)
        startActivityForResult(
            intent,
            110
        )
    }

    /**
     * Same two-image limits as auto double exposure, plus MUST_PICK_ALL_IMAGE for the picker; the
     * result is routed by callFrom BLENDER.
     */
    private fun pickBlender() {
        mIsSortTab = false
        actionPicPhoto = 0
        callFrom = ContinueWith.BLENDER.value
        val i = Intent(this, PickImageExtendsActivity::class.java)
        i.putExtra("KEY_LIMIT_MAX_IMAGE", 2)
        i.putExtra("KEY_LIMIT_MIN_IMAGE", 2)
        i.putExtra("MUST_PICK_ALL_IMAGE", true)
        i.putExtra("KEY_ACTION", actionPicPhoto)
        startActivityForResult(
            i,
            110
        )
    }

    /**
     * Like the picPhotoFor helpers below, this only records the flow in callFrom and opens the
     * single-image picker with default tab settings. The intro result codes call these helpers
     * again to start the same flow.
     */
    private fun picPhotoForMotion() {
        callFrom = ContinueWith.MOTION.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForDoubleExposure() {
        callFrom = ContinueWith.DOUBLE_EXPOSURE.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForColorSplash() {
        callFrom = ContinueWith.COLOR_SPLASH.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForSpiral() {
        callFrom = ContinueWith.SPIRAL.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    /**
     * Blur background skips nextPicImageForPhotoEditor, so the tab fields are not reset for this
     * flow.
     */
    private fun picPhotoForBlurBackground() {
        callFrom = ContinueWith.BLUR_BACKGROUND.value
        pickImage(1)
    }

    private fun picPhotoForBrush() {
        callFrom = ContinueWith.BRUSH.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForDrip() {
        callFrom = ContinueWith.DRIP.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForPortrait() {
        callFrom = ContinueWith.PORTRAIT.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForEmojiBackground() {
        callFrom = ContinueWith.EMOJI_BACKGROUND.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForMirror() {
        callFrom = ContinueWith.MIRROR.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForAutoFilter() {
        callFrom = ContinueWith.AUTO_FILTER.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForAutoBackgroundChanger() {
        callFrom = ContinueWith.AUTO_CHANGER_BACKGROUND.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    /**
     * Ensures the folder exists and then creates an empty file at targetNoMediaPath if it is
     * absent. An IOException is printed and ignored, so start-up continues without the file.
     */
    private fun createHideFile(folder: String, targetNoMediaPath: String) {
        ExtraUtils.createFolder(folder)
        val hideFile = File(targetNoMediaPath)
        if (!hideFile.exists()) {
            try {
                hideFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Puts the sticker page index back to 0; each editor launch calls this after startActivity.
     */
    private fun resetIndexStickerPage() {
        SharePrefUtils.putInt("STICKER_INDEX_PAGE", 0)
    }

    /**
     * Re-applies the premium state on each return to the menu, so a purchase made elsewhere hides
     * the ad container here.
     */
    override fun onResume() {
        super.onResume()
        checkShowAdsPayPremium()
    }

    /**
     * Builds the editor intent from the activity's fields rather than parameters: the picked path,
     * pathList, or the frame data saved by the 106 or 1101 results. Each branch therefore needs
     * its field filled by the matching result first.
     */
    fun nextPhotoEditorActivity(type_photo_editor: TypePhotoEditor) {
        val intent = Intent(
            this, PhotoEditorActivity::class.java
        )
        if (type_photo_editor == TypePhotoEditor.PHOTO_EDITOR) {
            intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", pathFile)
        } else if (type_photo_editor == TypePhotoEditor.PHOTO_COLLAGE) {
            // pathList!! throws if no list or single pick has filled it; the grid style equals the
            // number of images, for example 3 picked paths give BUNDLE_KEY_GRID_STYLE 3.
            intent.putExtra(
                "BUNDLE_KEY_GRID_STYLE", pathList!!.size
            )
            // Set default index 0
            intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0)
            intent.putStringArrayListExtra(
                "BUNDLE_KEY_LIST_IMG_PICK", pathList
            )
        } else if (type_photo_editor == TypePhotoEditor.PHOTO_FRAME) {
            // Frame flows force sort-tab off before it is written into the intent below.
            mIsSortTab = false
            intent.putExtra(
                "BUNDLE_KEY_PATH_FILE_FRAME", pathFileFrame
            )
            intent.putExtra(
                "BUNDLE_KEY_FRAME_SELECTED",
                mPhotoCategorySelected
            )
        } else if (type_photo_editor == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            mIsSortTab = false
            intent.putExtra(
                "BUNDLE_KEY_PATH_FILE_CREATIVE_FRAME",
                pathCreativeFileFrame
            )
            // Casting to Serializable picks the Serializable overload of putExtra, so the editor
            // must read this key as a Serializable.
            intent.putExtra(
                "BUNDLE_KEY_PHOTO_CREATIVE_FRAME_SELECTED",
                mPhotoCreativeCategorySelected as Serializable?
            )
        }

        intent.putExtra(
            "BUNDLE_KEY_TYPE_PHOTO_EDITOR",
            type_photo_editor
        )
        // Written for every type, so a PHOTO_EDITOR launch carries whatever tab settings the last
        // pick recorded.
        intent.putExtra("IS_SORT_TAB", mIsSortTab)
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", mTabFirst)
        startActivity(intent)
        // Reset index of sticker page
        resetIndexStickerPage()
    }

    /**
     * Opens the editor for an explicit path with a continue type that tells the editor which tool
     * to start in; handlePicImage uses it for its tool entries and continueWith for sticker, text,
     * tattoo and crown. No tab settings are sent.
     */
    fun nextPhotoEditorActivity(
        type_photo_editor: TypePhotoEditor?, pathFile: String?, typeContinue: Int
    ) {
        val intent = Intent(
            this, PhotoEditorActivity::class.java
        )
        intent.putExtra(
            "BUNDLE_KEY_PATH_FILE_EDITOR", pathFile
        )
        intent.putExtra(
            "BUNDLE_KEY_TYPE_PHOTO_EDITOR",
            type_photo_editor
        )
        intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_WITH", typeContinue)
        startActivity(intent)
        // Reset index of sticker page
        resetIndexStickerPage()
    }

    /**
     * Same as the field-based overload except that PHOTO_EDITOR uses the given path; continueWith
     * uses it for PHOTO_EDITOR results.
     */
    fun nextPhotoEditorActivity(
        type_photo_editor: TypePhotoEditor, pathFile: String?
    ) {
        val intent = Intent(
            this, PhotoEditorActivity::class.java
        )
        if (type_photo_editor == TypePhotoEditor.PHOTO_EDITOR) {
            intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", pathFile)
        } else if (type_photo_editor == TypePhotoEditor.PHOTO_COLLAGE) {
            intent.putExtra(
                "BUNDLE_KEY_GRID_STYLE", pathList!!.size
            )
            // Set default index 0
            intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0)
            intent.putStringArrayListExtra(
                "BUNDLE_KEY_LIST_IMG_PICK", pathList
            )
        } else if (type_photo_editor == TypePhotoEditor.PHOTO_FRAME) {
            mIsSortTab = false
            intent.putExtra(
                "BUNDLE_KEY_PATH_FILE_FRAME", pathFileFrame
            )
            intent.putExtra(
                "BUNDLE_KEY_FRAME_SELECTED",
                mPhotoCategorySelected
            )
        } else if (type_photo_editor == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            mIsSortTab = false
            intent.putExtra(
                "BUNDLE_KEY_PATH_FILE_CREATIVE_FRAME",
                pathCreativeFileFrame
            )
            // This overload sends the creative frame through the Parcelable putExtra overload,
            // unlike the field-based version above.
            intent.putExtra(
                "BUNDLE_KEY_PHOTO_CREATIVE_FRAME_SELECTED",
                mPhotoCreativeCategorySelected as Parcelable?
            )
        }

        intent.putExtra(
            "BUNDLE_KEY_TYPE_PHOTO_EDITOR",
            type_photo_editor
        )
        intent.putExtra("IS_SORT_TAB", mIsSortTab)
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", mTabFirst)

        startActivity(intent)

        // Reset index of sticker page
        resetIndexStickerPage()
    }

    /**
     * Opens a one-image collage from a continue-with path, so grid style is 1 and pathList is left
     * untouched.
     */
    fun nextPhotoEditorActivityContinuePhotoCollage(pathFile: String?) {
        val intent = Intent(
            this, PhotoEditorActivity::class.java
        )
        val pictures = ArrayList<String?>()
        pictures.add(pathFile)
        intent.putExtra(
            "BUNDLE_KEY_GRID_STYLE", pictures.size
        )
        // Set default index 0
        intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0)
        intent.putStringArrayListExtra(
            "BUNDLE_KEY_LIST_IMG_PICK", pictures
        )
        intent.putExtra(
            "BUNDLE_KEY_TYPE_PHOTO_EDITOR",
            TypePhotoEditor.PHOTO_COLLAGE
        )
        intent.putExtra("IS_SORT_TAB", mIsSortTab)
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", mTabFirst)
        startActivity(intent)
        // Reset index of sticker page
        resetIndexStickerPage()
    }

    /**
     * Records the tab preferences that nextPhotoEditorActivity will send, then opens the
     * single-image picker; every menu entry here passes false and NONE.
     */
    fun nextPicImageForPhotoEditor(
        isSortTab: Boolean, tabFirst: SortTabIcon
    ) {
        mTabFirst = tabFirst
        mIsSortTab = isSortTab
        pickImage(1)
    }

    /**
     * Opens the list picker with the default limits of pickImage, 1 to 9 images.
     */
    fun nextPicListImageForPhotoCollage() {
        mIsSortTab = false
        callFrom = ContinueWith.PHOTO_COLLAGE.value
        pickImage(0)
    }

    /**
     * Leaves callFrom as set by the caller, which is how picPhotoForPIP routes its result.
     */
    fun nextPicListImageForPhotoCollage(min: Int, max: Int) {
        mIsSortTab = false
        pickImage(0, min, max)
    }

    /**
     * Sets GlobalApplication.isMenu before showing the interstitial; the gallery opens from the
     * callback given to showInterstitial.
     */
    fun openMyPhoto(position: Int) {
        GlobalApplication.isMenu = true
        InstanceConnectLibWithAds.showInterstitial { gotoSavedPhoto(position) }
    }

    /**
     * The gallery receives the position through shared preferences under
     * POSITION_ITEM_MY_PHOTO_CLICK_MENU, not through the intent.
     */
    private fun gotoSavedPhoto(position: Int) {
        MyLog.d(TAG, "gotoSavedPhoto position = $position")
        SharePrefUtils.putInt("POSITION_ITEM_MY_PHOTO_CLICK_MENU", position)
        val intent = Intent(this@MenuActivity, PhotoGalleryActivity::class.java)
        startActivity(intent)
    }

    // action 0 picks a list of images, action 1 picks a single image
    private fun pickImage(action: Int) {
        // Stored before launching because onActivityResult uses it to decide whether request code
        // 110 returns a list or a single path.
        actionPicPhoto = action
        val intent = Intent(this, PickImageExtendsActivity::class.java)
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9)
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1)
        intent.putExtra("KEY_ACTION", action)
        startActivityForResult(
            intent,
            110
        )
    }

    /**
     * Same as pickImage(action) but with caller-chosen limits; used for the one-to-two image PIP
     * pick.
     */
    private fun pickImage(action: Int, minLimit: Int, maxLimit: Int) {
        actionPicPhoto = action
        val intent = Intent(this, PickImageExtendsActivity::class.java)
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", maxLimit)
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", minLimit)
        intent.putExtra("KEY_ACTION", action)
        startActivityForResult(
            intent,
            110
        )
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
    }

    /**
     * Non-OK results are ignored. The intro request codes are then tested first and restart their
     * tool's pick flow, so they must stay distinct from the tool result codes handled afterwards.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return

        if (requestCode == REQUEST_CODE_INTRO_PIP) {
            picPhotoForPIP()
            return
        }

        if (requestCode == REQUEST_CODE_INTRO_SKY) {
            pickImageForSky()
            return
        }

        if (requestCode == REQUEST_CODE_INTRO_MOTION) {
            picPhotoForMotion()
            return
        }
        if (requestCode == REQUEST_CODE_INTRO_AUTO_BACKGROUND_CHANGER) {
            picPhotoForAutoBackgroundChanger()
            return
        }
        if (requestCode == REQUEST_CODE_INTRO_AUTO_FILTER) {
            picPhotoForAutoFilter()
            return
        }
        if (requestCode == REQUEST_CODE_INTRO_DRIP) {
            picPhotoForDrip()
            return
        }
        if (requestCode == REQUEST_CODE_INTRO_MIRROR) {
            picPhotoForMirror()
            return
        }
        if (requestCode == REQUEST_CODE_INTRO_PORTRAIT) {
            picPhotoForPortrait()
            return
        }
        if (requestCode == REQUEST_CODE_INTRO_EMOJI_BACKGROUND) {
            picPhotoForEmojiBackground()
            return
        }

        if (requestCode == REQUEST_CODE_INTRO_BLUR_BACKGROUND) {
            picPhotoForBlurBackground()
            return
        }
        if (requestCode == REQUEST_CODE_INTRO_SPIRAL) {
            picPhotoForSpiral()
            return
        }
        if (requestCode == REQUEST_CODE_INTRO_COLOR_SPLASH) {
            picPhotoForColorSplash()
            return
        }
        if (requestCode == REQUEST_CODE_INTRO_DOUBLE_EXPOSURE) {
            picPhotoForDoubleExposure()
            return
        }

        // The story result is saved as POST_STORY. This check does not return, but 8001 matches
        // none of the branches below.
        if (requestCode == 8001){
            nextSavePhoto(data!!.getStringExtra("MSTORY_PATH_SUCCESS"), ContinueWith.POST_STORY.value, false)
        }

        // Picker result: action 0 returns a list under KEY_DATA_RESULT, action 1 a single path
        // under KEY_PATH_IMAGE_RESULT.
        if (requestCode == 110) {
            if (actionPicPhoto == 0) {
                if (data != null && data.extras != null) {
                    pathList = data.extras!!.getStringArrayList("KEY_DATA_RESULT")
                    // An empty or missing list stops the flow silently and leaves pathList as
                    // returned.
                    if (pathList == null || pathList!!.isEmpty()) {
                        return
                    }
                    handlePicListImage()
                }
            } else if (actionPicPhoto == 1) {
                // requireNonNull throws if the single-pick result has no extras, and pathFile!!
                // below throws if the path key is absent.
                val bundle = Objects.requireNonNull(data!!.extras)
                pathFile = bundle?.getString("KEY_PATH_IMAGE_RESULT")
                // The old list is replaced by a new list holding just this path, so collage routes
                // that read pathList after a single pick see one image.
                pathList?.clear()
                pathList = ArrayList()
                pathList!!.add(pathFile!!)
                handlePicImage()
            }
        } else if (requestCode
            == 106
        ) {
            // The frame path and selection are stored in fields because the editor launch reads
            // them later from inside the interstitial callback.
            pathFileFrame = data!!.getStringExtra(
                "BUNDLE_KEY_FRAME_PATH"
            )
            mPhotoCategorySelected = data.getSerializableExtra(
                "BUNDLE_KEY_FRAME_SELECTED"
            ) as PhotoFrames?

            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextPhotoEditorActivity(TypePhotoEditor.PHOTO_FRAME) },
                InstanceConnectLibWithAds.time30s
            )
        } else if (requestCode
            == 1101
        ) {
            // Creative frames use the same extra keys as the 106 result but fill the creative
            // fields.
            pathCreativeFileFrame = data!!.getStringExtra(
                "BUNDLE_KEY_FRAME_PATH"
            )
            mPhotoCreativeCategorySelected = data.getSerializableExtra(
                "BUNDLE_KEY_FRAME_SELECTED"
            ) as ListPhotoFrame?
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextPhotoEditorActivity(TypePhotoEditor.PHOTO_CREATIVE_FRAME) },
                InstanceConnectLibWithAds.time30s
            )
        } else if (requestCode == 111) {
            // Crop result: a missing or empty path ends the flow; otherwise the cropped file is
            // prepared with isCrop true, which skips auto-rotation.
            val pathFileCrop = data!!.getStringExtra(
                "BUNDLE_KEY_PATH_FILE_CROP"
            )

            if (pathFileCrop == null || pathFileCrop.isEmpty()) return

            nextEmojiEditorWithPath(pathFileCrop, true)


        } else if (requestCode == 10001) {

            // The drip result URI is opened in the reskin screen; a null URI or path throws
            // because of !!.
            val uri = UtilViewDrip.getUri(data)!!
            val path = uri.path!!
            DripReskinActivity.startActivity(path, this, "START_MENU")
        } else if (requestCode == CODE_REQUEST_EMOJI_EDITOR) {

            // Spiral or colour splash result. The saved path is read from shared preferences
            // rather than the intent and cleared at once, so a later result cannot reuse it.
            if (!UtilLib.getInstance().haveNetworkConnection(this)) {
                Toast.makeText(this, R.string.message_network_not_available, Toast.LENGTH_LONG)
                    .show()
                return
            }

            val pathFileSave =
                UtilLibSharePrefKotlin.getString("PUT_EXTRA_SAVE_SUCCESS", "")

            UtilLibSharePrefKotlin.putString("PUT_EXTRA_SAVE_SUCCESS", "")


            // Saved as COLOR_SPLASH when that flow is active and as SPIRAL otherwise, because both
            // editors share CODE_REQUEST_EMOJI_EDITOR.
            nextSavePhoto(
                pathFileSave,
                if (callFrom == ContinueWith.COLOR_SPLASH.value) ContinueWith.COLOR_SPLASH.value else ContinueWith.SPIRAL.value,
                false
            )

        } else if (1002 == requestCode) {
            val path = data!!.getStringExtra("MDSF_PATH_SHARE")
            if (path != null) {

                // Position defaults to 0 when absent, so with a tab name present the result
                // continues into the editor unless position is -1; without a tab name it is saved
                // as AUTO_FILTER.
                val tab = data.getStringExtra("MDSF_DATA_SUCCESS_NAME_EN")
                val position = data.getIntExtra("MDSF_DATA_SUCCESS_POSITION", 0)
                if (tab != null && position != -1) {
                    continueWith(path, ContinueWith.PHOTO_EDITOR.value )
                } else {
                    nextSavePhoto(
                        path,
                        ContinueWith.AUTO_FILTER.value,
                        false
                    )

                }
            }
        } else if (1001 == requestCode) {
            // A non-empty share path is saved as AUTO_DOUBLE_EXPOSURE; otherwise an editor path,
            // if present, continues into the photo editor.
            val path = data!!.getStringExtra("MDSF_PATH_SHARE")
            if (path != null && path.isNotEmpty()) {
                nextSavePhoto(
                    path,
                    ContinueWith.AUTO_DOUBLE_EXPOSURE.value,
                    false
                )

            } else {
                val pathEditor = data.getStringExtra("FDE_PATH_EDITOR")
                if (pathEditor != null) {
                    continueWith(pathEditor, ContinueWith.PHOTO_EDITOR.value )
                }
            }
        } else if (1996 == requestCode) {

            // Motion and blender results carry an internal-storage path; nextSavePhoto returns
            // when that path is null or empty.
            nextSavePhoto(
                data!!.getStringExtra("INTERNAL_STORAGE_FILE_MOTION"),
                ContinueWith.MOTION.value,
                false
            )

        } else if (1995 == requestCode) {

            nextSavePhoto(
                data!!.getStringExtra("INTERNAL_STORAGE_FILE_BLENDER"),
                ContinueWith.BLENDER.value,
                false
            )

        } else if (1112 == requestCode) {
            // PIP results are saved directly under PIP.
            nextSavePhoto(data!!.getStringExtra("MPIP_PATH_SUCCESS"), ContinueWith.PIP.value, false)
        } else if (100 == requestCode) {
            // Sky results arrive as a URI; its encoded path is what gets saved, and a null URI
            // throws because of !!.
            val uri = SkyAppActivity.getUri(data)!!
            nextSavePhoto(uri.encodedPath, ContinueWith.SKY.value, false)
        } else if (REQUEST_CODE_BACKGROUND_CHANGE == requestCode) {
            // Background-changer result: the editor button continues into the photo editor, any
            // other click value saves the image. A missing click type throws because of !!.
            val pathSuccess = data!!.getStringExtra("BGCHANGE_PATH_SHARE")
            val typeClick = data.getStringExtra("BGCHANGE_TYPE_CLICK")!!

            if (typeClick == "BGCHANGE_TYPE_CLICK_EDITOR") {
                this.continueWith(pathSuccess, ContinueWith.PHOTO_EDITOR.value)
            } else {
                nextSavePhoto(pathSuccess, ContinueWith.AUTO_CHANGER_BACKGROUND.value, false)
            }

        } else if (PortraitActivity.REQUEST_CODE_PORTRAIT == requestCode) {
            // Portrait results come back as a URI whose encoded path is saved as PORTRAIT.
            val uri = PortraitActivity.getUri(data)!!
            nextSavePhoto(uri.encodedPath, ContinueWith.PORTRAIT.value, false)
        } else if (1999 == requestCode) {
            // Emoji-background result: same click keys as the background changer, but the editor
            // is opened with continue type NONE and the image is saved as AUTO_CHANGER_BACKGROUND.
            val pathSuccess = data!!.getStringExtra("BGCHANGE_PATH_SHARE")
            val typeClick = data.getStringExtra("BGCHANGE_TYPE_CLICK")!!

            if (typeClick == "BGCHANGE_TYPE_CLICK_EDITOR") {
                this.nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathSuccess, ContinueWith.NONE.value)
            } else {
                nextSavePhoto(pathSuccess, ContinueWith.AUTO_CHANGER_BACKGROUND.value, false)
            }
        } else if (9000 == requestCode) {
            // Blur, mirror and double-exposure results each carry a path that is saved under its
            // own continue type.
            nextSavePhoto(data!!.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR_BACKGROUND"), ContinueWith.BLUR_BACKGROUND.value, false)
        } else if (REQUEST_CODE_MIRROR == requestCode) {
            nextSavePhoto(data!!.getStringExtra("EXTRA_IMAGE_PATH_OUTPUT"), ContinueWith.MIRROR.value, false)
        } else if (requestCode == ExposureUtils.REQUEST_CODE_DOUBLE_EXPOSURE) {
            val output = ExposureUtils.getUri(data)!!
            nextSavePhoto(
                output.path,
                ContinueWith.DOUBLE_EXPOSURE.value,
                false
            )

        } else if (requestCode == 1000) {
            // Drip and brush results are skipped quietly when no URI is returned.
            val output = UtilViewDrip.getUri(data)

            if (output != null) {
                nextSavePhoto(
                    output.encodedPath,
                    ContinueWith.DRIP.value,
                    false
                )
            }
        } else if (requestCode == 10101) {

            val output = UtilsViewBrush.getUri(data)

            if (output != null) {
                nextSavePhoto(
                    output.encodedPath,
                    ContinueWith.BRUSH.value,
                    false
                )
            }
        }
    }

    /**
     * Sends a finished image to the saved-photo screen. Editor, frame and collage flows already
     * wrote their file, so it is forwarded as is. When fileUtilsEditor.isThanQ is true the image
     * is re-saved through saveExternal; otherwise saveSdkLessQ writes a JPEG copy.
     */
    private fun nextSavePhoto(
        pathFile: String?,
        continueWith: Int,
        mShowPopupBackSaveActivity: Boolean
    ) {
        // Null or empty paths end here, so result handlers can pass optional extras straight in.
        if (pathFile == null || pathFile.isEmpty()) return

        if (callFrom == ContinueWith.PHOTO_EDITOR.value || callFrom == ContinueWith.PHOTO_FRAMES.value || callFrom == ContinueWith.PHOTO_COLLAGE.value) {
            intentSave(pathFile, continueWith, mShowPopupBackSaveActivity)
        } else if (fileUtilsEditor!!.isThanQ) {
            // The bitmap is read by LoadDataBitmap and saved with a time-based name and a .jpg
            // extension; SaveExternalCallback receives the continue type and popup flag for the
            // saved-photo screen. bitmap!! throws if reading fails.
            LoadDataBitmap().readBitmap(this, pathFile) { bitmap ->
                fileUtilsEditor!!.saveExternal(bitmap!!,
                    System.currentTimeMillis().toString(),
                    ".jpg",
                    "image/jpeg",
                    AppConst.FOLDER_SAVE_PHOTO,
                    SaveExternalCallback(
                        this@MenuActivity,
                        continueWith,
                        mShowPopupBackSaveActivity
                    )
                )
            }

        } else {
            saveSdkLessQ(pathFile, continueWith, mShowPopupBackSaveActivity)
        }
    }

    /**
     * Decodes the source, writes it as a JPEG into AppConst.PATH_FILE_SAVE_PHOTO under a
     * time-based name, and opens the saved-photo screen only when decoding and saving both
     * succeed; otherwise nothing visible happens.
     */
    private fun saveSdkLessQ(
        pathFile: String,
        continueWith: Int,
        mShowPopupBackSaveActivity: Boolean
    ) {
        // The name comes from the current time, for example image12345.jpg when currentTimeMillis
        // is 12345.
        val name = "image" + System.currentTimeMillis() + ".jpg"
        val path = AppConst.PATH_FILE_SAVE_PHOTO + name
        val mBitmap = BitmapFactory.decodeFile(pathFile)
        // The source is scheduled for deletion when the process exits. Motion sources are deleted
        // at once, which works because the bitmap was already decoded above.
        File(pathFile).deleteOnExit()
        if (continueWith == ContinueWith.MOTION.value) {
            File(pathFile).delete()
        }
        if (mBitmap != null) {
            val result: Boolean =
                ExtraUtils.saveBitmapToJPG(mBitmap, path)
            if (result) {
                InstanceConnectLibWithAds.showInterstitialWithTime(
                    {
                        val intent = Intent(this@MenuActivity, SavedPhotoActivity::class.java)
                        intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", path)
                        intent.putExtra(
                            "BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY",
                            continueWith
                        )
                        intent.putExtra(
                            "BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY",
                            mShowPopupBackSaveActivity
                        )
                        startActivity(intent)
                    },
                    InstanceConnectLibWithAds.time30s
                )
            }
        }
    }

    /**
     * Forwards an already-saved file to the saved-photo screen without copying it; the launch
     * happens inside the interstitial callback with the time30s setting.
     */
    internal fun intentSave(
        pathFile: String,
        continueWith: Int,
        mShowPopupBackSaveActivity: Boolean
    ) {
        InstanceConnectLibWithAds.showInterstitialWithTime(
            {
                val intent =
                    Intent(this@MenuActivity, SavedPhotoActivity::class.java)
                intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", pathFile)
                intent.putExtra(
                    "BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY",
                    continueWith
                )
                intent.putExtra(
                    "BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY",
                    mShowPopupBackSaveActivity
                )
                this@MenuActivity.startActivity(intent)
            },
            InstanceConnectLibWithAds.time30s
        )
    }

    private fun nextSky(pathFile: String?) {
        MainSkyEditorActivity.startActivity(pathFile, this@MenuActivity, "START_MENU")
    }

    /**
     * -1 means no category extra is sent; blur background passes the TYPE_BLUR ordinal so the
     * changer opens on that category.
     */
    private fun nextAutoBackgroundChanger(pathFile: String?, typeCate: Int) {
        val intent =
            Intent(this, MainAutoBackgroundChanger::class.java)
        intent.putExtra("PATH", pathFile)
        if (typeCate != -1) {
            intent.putExtra("BGCHANGE_CATE_WILL_SHOW", typeCate)
        }
        startActivityForResult(intent, REQUEST_CODE_BACKGROUND_CHANGE)
    }

    /**
     * Proceeds only with exactly two paths and does nothing otherwise; a null list throws because
     * of !!.
     */
    private fun nextAutoDoubleExposure(mListStringPhoto: ArrayList<String>?) {
        if (mListStringPhoto!!.size == 2) {
            val photo1 = mListStringPhoto[0]
            val photo2 = mListStringPhoto[1]

            MainFastDoubleExposure.startActivity(photo1, photo2, this@MenuActivity)
        }
    }

    /**
     * With one image the blender receives the same path twice; with two or more it takes the first
     * two and ignores the rest.
     */
    private fun nextBlender(mListStringPhoto: ArrayList<String>?) {
        if (mListStringPhoto!!.size < 2) {
            MainBlenderActivity.startActivityIntent(
                this@MenuActivity,
                mListStringPhoto[0],
                mListStringPhoto[0]
            )
        } else {
            MainBlenderActivity.startActivityIntent(
                this@MenuActivity,
                mListStringPhoto[0],
                mListStringPhoto[1]
            )
        }

    }

    private fun nextAutoFilter(pathFile: String?) {
        MainAutoFilter.startActivity(pathFile!!, this@MenuActivity)
    }

    /**
     * Routes list-picker results by callFrom: blender, auto double exposure and PIP have their own
     * screens, and any other flow opens the collage editor with pathList.
     */
    private fun handlePicListImage() {
        Log.d("handlePicListImage", "callFrom=$callFrom")

        if (callFrom == ContinueWith.BLENDER.value) {
            nextBlender(pathList)
        } else if (callFrom == ContinueWith.AUTO_DOUBLE_EXPOSURE.value) {
            nextAutoDoubleExposure(pathList)
        } else if (callFrom == ContinueWith.PIP.value) {
            // One image becomes both PIP inputs; two images are used in order. Other sizes open
            // nothing, although the picker limits of 1 to 2 keep them out.
            if (pathList!!.size == 1) {
                InstanceConnectLibWithAds.showInterstitialWithTime(
                    {
                        MainPIPActivity.startActivity(
                            pathList!![0],
                            pathList!![0],
                            this@MenuActivity,
                            "START_MENU"
                        )
                    },
                    InstanceConnectLibWithAds.time30s
                )
            } else if (pathList!!.size == 2) {
                InstanceConnectLibWithAds.showInterstitialWithTime(
                    {
                        MainPIPActivity.startActivity(
                            pathList!![0],
                            pathList!![1],
                            this@MenuActivity,
                            "START_MENU"
                        )
                    },
                    InstanceConnectLibWithAds.time30s
                )
            }
        } else {
            // Collage and any other list flow reach the editor, where the grid style equals the
            // number of picked images.
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextPhotoEditorActivity(TypePhotoEditor.PHOTO_COLLAGE) },
                InstanceConnectLibWithAds.time30s
            )
        }
    }

    /**
     * Routes single-pick results by callFrom. Each branch starts its screen from the callback
     * given to showInterstitialWithTime, and callFrom values with no branch of their own fall
     * through to the plain photo editor.
     */
    private fun handlePicImage() {
        if (callFrom == ContinueWith.MOTION.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextMotion(pathFile) },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.EMOJI_BACKGROUND.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextEmojiBackground(pathFile, -1) },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.PORTRAIT.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextPortrait(pathFile) },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.MIRROR.value) {

            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextMirror(pathFile) },
                InstanceConnectLibWithAds.time30s
            )

        } else if (callFrom == ContinueWith.AUTO_FILTER.value) {

            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextAutoFilter(pathFile) },
                InstanceConnectLibWithAds.time30s
            )

        } else if (callFrom == ContinueWith.AUTO_CHANGER_BACKGROUND.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextAutoBackgroundChanger(pathFile, -1) },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.SKY.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextSky(pathFile) },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.SPIRAL.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextSpiral(pathFile) },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.COLOR_SPLASH.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextColorSplash(pathFile) },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.BLUR_BACKGROUND.value) {
            // Blur background reuses the background changer and opens it on the blur category.
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextAutoBackgroundChanger(pathFile, BGChangeTypeCate.TYPE_BLUR.ordinal) },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.DRIP.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    CutBackgroundHuaweiActivity.startActivity(
                        pathFile!!,
                        this@MenuActivity
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.BRUSH.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    BrushActivity.startActivity(
                        pathFile!!,
                        this@MenuActivity
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.TATTOO.value) {
            // These branches all open the photo editor on the picked path and pass the tool as the
            // continue type, so the editor starts in that tool.
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    nextPhotoEditorActivity(
                        TypePhotoEditor.PHOTO_EDITOR,
                        pathFile,
                        ContinueWith.TATTOO.value
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.BORDER.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    nextPhotoEditorActivity(
                        TypePhotoEditor.PHOTO_EDITOR,
                        pathFile,
                        ContinueWith.BORDER.value
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.CARTOON.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    nextPhotoEditorActivity(
                        TypePhotoEditor.PHOTO_EDITOR,
                        pathFile,
                        ContinueWith.CARTOON.value
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.ROTATE.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    nextPhotoEditorActivity(
                        TypePhotoEditor.PHOTO_EDITOR,
                        pathFile,
                        ContinueWith.ROTATE.value
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.STYLE_TRANSFER.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    nextPhotoEditorActivity(
                        TypePhotoEditor.PHOTO_EDITOR,
                        pathFile,
                        ContinueWith.STYLE_TRANSFER.value
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.SKETCH.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    nextPhotoEditorActivity(
                        TypePhotoEditor.PHOTO_EDITOR,
                        pathFile,
                        ContinueWith.SKETCH.value
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.TEXT.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    nextPhotoEditorActivity(
                        TypePhotoEditor.PHOTO_EDITOR,
                        pathFile,
                        ContinueWith.TEXT.value
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.STICKER.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    nextPhotoEditorActivity(
                        TypePhotoEditor.PHOTO_EDITOR,
                        pathFile,
                        ContinueWith.STICKER.value
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.CROWN.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    nextPhotoEditorActivity(
                        TypePhotoEditor.PHOTO_EDITOR,
                        pathFile,
                        ContinueWith.CROWN.value
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.CROP.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    nextPhotoEditorActivity(
                        TypePhotoEditor.PHOTO_EDITOR,
                        pathFile,
                        ContinueWith.CROP.value
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.PHOTO_EDITOR.value) {
            // The plain editor entry passes NONE, so the editor opens without a preselected tool.
            InstanceConnectLibWithAds.showInterstitialWithTime(
                {
                    nextPhotoEditorActivity(
                        TypePhotoEditor.PHOTO_EDITOR,
                        pathFile,
                        ContinueWith.NONE.value
                    )
                },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.DOUBLE_EXPOSURE.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextDoubleExposure(pathFile) },
                InstanceConnectLibWithAds.time30s
            )
        } else if (callFrom == ContinueWith.SQUARE_BLUR.value) {
            // Square blur uses the collage editor on the rebuilt one-element pathList.
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextPhotoEditorActivity(TypePhotoEditor.PHOTO_COLLAGE) },
                InstanceConnectLibWithAds.time30s
            )
        } else {
            // Fallback for any other callFrom value: the field-based editor launch with pathFile.
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR) },
                InstanceConnectLibWithAds.time30s
            )
        }
    }

    /**
     * The motion screen is started with the path; a null path throws because of !!.
     */
    fun nextMotion(pathFile: String?) {
        MainMotionActivity.startActivityIntent(this@MenuActivity, pathFile!!)
    }

    fun nextPortrait(pathFile: String?) {
        MainPortraitActivity.startActivity(pathFile!!, this@MenuActivity, "START_PHOTO_EDIT")

    }

    /**
     * The emoji category ordinal is sent whatever cate holds, and the result returns with request
     * code 1999.
     */
    fun nextEmojiBackground(pathFile: String?, cate: Int) {
        val intent = Intent(this, MainEmojiBackgroundActivity::class.java)
        intent.putExtra("PATH", pathFile)
        intent.putExtra("BGCHANGE_CATE_WILL_SHOW", BGChangeTypeCate.TYPE_EMOJI.ordinal)
        startActivityForResult(intent, 1999)
    }

    /**
     * A null path throws because of !!; continueWith passes through whatever path it received.
     */
    fun nextDoubleExposure(pathFile: String?) {
        ExposureUtils.startDoubleExposure(pathFile!!, this@MenuActivity)
    }

    /**
     * Crops the last single-picked image held in pathFile; the cropped result comes back as
     * request code 111 and goes to nextEmojiEditorWithPath.
     */
    fun nextCropPhoto() {

        if (!UtilLib.getInstance()
                .haveNetworkConnection(this@MenuActivity)
        ) {
            Toast.makeText(
                this@MenuActivity,
                R.string.message_network_not_available,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        val intent = Intent(this@MenuActivity, CropActivity::class.java)
        // The crop screen receives a file URI built from pathFile, along with the save and back
        // button labels to show.
        val fileCrop = File(pathFile)
        val outputUri = Uri.fromFile(fileCrop)
        intent.putExtra("BUNDLE_KEY_URI_CROP", outputUri)

        intent.putExtra(
            "BUNDLE_KEY_TEXT_BUTTON_SAVE",
            resources.getString(R.string.txt_button_save_for_blur)
        )
        intent.putExtra(
            "BUNDLE_KEY_TEXT_BUTTON_BACK",
            resources.getString(R.string.txt_button_back_for_blur)
        )

        startActivityForResult(intent, 111)
    }

    /**
     * An empty path returns without opening anything; a null path throws because of !!. The mirror
     * result returns with REQUEST_CODE_MIRROR.
     */
    fun nextMirror(pathFile: String?) {
        if (pathFile!!.isEmpty()) {
            return
        }
        MainMirrorActivity.start(this, REQUEST_CODE_MIRROR, pathFile, "START_PHOTO_EDIT")
    }

    /**
     * Shows the loading overlay, shrinks the image through optimizeFile inside doBackGround, then
     * opens the tool matching callFrom. Spiral and colour splash get the optimized path; blur,
     * drip and brush get the original crop path.
     */
    fun nextEmojiEditorWithPath(pathFileCrop: String?, isCrop: Boolean) {
        layoutLoadingOptimize!!.visibility = View.VISIBLE
        // The empty click listener makes the overlay consume taps so the menu underneath cannot be
        // used while it is shown.
        layoutLoadingOptimize!!.setOnClickListener { }

        UtilLib.getInstance().doBackGround(object : IDoBackGround {

            override fun onDoBackGround(isCancelled: Boolean) {
                val pathOptimizeFile = optimizeFile(pathFileCrop, isCrop)

                if (callFrom == ContinueWith.SPIRAL.value) {
                    nextSpiral(pathOptimizeFile)
                } else if (callFrom == ContinueWith.COLOR_SPLASH.value) {
                    nextColorSplash(pathOptimizeFile)
                } else if (callFrom == ContinueWith.BLUR_BACKGROUND.value) {
                    BlurBackgroundActivity.nextBlurBackground(
                        this@MenuActivity,
                        pathFileCrop
                    )
                } else if (callFrom == ContinueWith.DRIP.value) {
                    CutBackgroundHuaweiActivity.startActivity(pathFileCrop!!, this@MenuActivity)
                } else if (callFrom == ContinueWith.BRUSH.value) {
                    BrushActivity.startActivity(pathFileCrop!!, this@MenuActivity)
                }

            }

            // Hides the overlay once the work has completed, whichever tool was opened.
            override fun onCompleted() {
                layoutLoadingOptimize!!.visibility = View.GONE
            }
        })
    }

    /**
     * The spiral tab of the shared editor is opened; its result is handled under
     * CODE_REQUEST_EMOJI_EDITOR and saved as SPIRAL unless callFrom says colour splash.
     */
    fun nextSpiral(pathFileOptimize: String?) {
        val intent = Intent(
            this@MenuActivity,
            SpiralEditorActivity::class.java
        )
        intent.putExtra(
            SpiralEditorActivity.KEY_PATH_FILE_EMOJI_EDITOR,
            pathFileOptimize
        )
        intent.putExtra(
            SpiralEditorActivity.KEY_TAB,
            SpiralEditorActivity.TAB_SPIRAL
        )
        startActivityForResult(intent, CODE_REQUEST_EMOJI_EDITOR)
    }

    fun nextColorSplash(pathFileOptimize: String?) {
        // Also set here for the continue-with start, so the result is saved as colour splash.
        callFrom = ContinueWith.COLOR_SPLASH.value
        val intent = Intent(
            this@MenuActivity,
            SpiralEditorActivity::class.java
        )
        intent.putExtra(
            SpiralEditorActivity.KEY_PATH_FILE_EMOJI_EDITOR,
            pathFileOptimize
        )
        intent.putExtra(
            SpiralEditorActivity.KEY_TAB,
            SpiralEditorActivity.TAB_COLOR_SPLASH
        )
        startActivityForResult(intent, CODE_REQUEST_EMOJI_EDITOR)
    }

    /**
     * Returns a path to an image no wider than the screen. Narrower images keep their original
     * path. Uncropped images are first auto-rotated from their file, while crops are assumed to be
     * upright already.
     */
    fun optimizeFile(pathFile: String?, isCrop: Boolean): String? {
        val bitmap = BitmapFactory.decodeFile(pathFile)
        var pathOptimize = pathFile
        var rotaionBitmap = bitmap

        if (!isCrop) {
            rotaionBitmap =
                ExtraUtils.autoRotateBitmap(
                    bitmap,
                    pathFile
                )
        }

        // Scale down images wider than the screen and store them as a separate file
        if (rotaionBitmap.width > SCREEN.width) {
            val descWidth = SCREEN.width
            // Height is scaled to keep the aspect ratio with integer division: a 4000 by 3000
            // image on a 1080-wide screen gives 3000 * 1080 / 4000 = 810.
            val dstHeight = rotaionBitmap.height * descWidth / rotaionBitmap.width

            val resultBitmap = UtilLib.getInstance().getResizedBitmap(
                rotaionBitmap, dstHeight, descWidth
            )

            // The fixed name optimize_file.jpg means each optimization overwrites the previous
            // optimized file.
            pathOptimize = UtilLibKotlin.saveToInternalStorage(
                this@MenuActivity,
                resultBitmap,
                "optimize_file.jpg",
                true,
                Bitmap.CompressFormat.JPEG
            )
            Log.e("nextEmojiEditor", "optimizeFile pathOptimize = $pathOptimize")
        }

        return pathOptimize
    }

    /**
     * The exit confirmation is created inside the lambda given to backPressUiHome, so the base
     * class decides when it appears; ExitDialogListener handles the user's choice.
     */
    override fun onBackPressed() {

        backPressUiHome({
            dialogConfirmExitApp = DialogConfirmExitApp()
            dialogConfirmExitApp!!.show(supportFragmentManager, "Robin")
            dialogConfirmExitApp!!.setCallbackExit(ExitDialogListener(this@MenuActivity))
        })
    }

    /**
     * Opens the next tool for a path handed back by another screen or by the launching intent.
     * BLENDER does nothing, and types with no branch, such as CROP or BORDER, are ignored
     * silently.
     */
    private fun continueWith(pathSuccess: String?, typeContinue: Int) {
        if (typeContinue == ContinueWith.PORTRAIT.value) {
            this.nextPortrait(pathSuccess)
        } else if (typeContinue == ContinueWith.SPIRAL.value) {
            this.nextSpiral(pathSuccess)
        } else if (typeContinue == ContinueWith.DRIP.value) {
            CutBackgroundHuaweiActivity.startActivity(pathSuccess!!, this@MenuActivity)
        } else if (typeContinue == ContinueWith.DOUBLE_EXPOSURE.value) {
            this.nextDoubleExposure(pathSuccess)
        } else if (typeContinue == ContinueWith.PHOTO_EDITOR.value) {
            this.nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathSuccess)
        } else if (typeContinue == ContinueWith.COLOR_SPLASH.value) {
            this.nextColorSplash(pathSuccess)
        } else if (typeContinue == ContinueWith.PHOTO_FRAMES.value) {
            // Frames reopen the frame picker with the path; its result returns through request
            // code 106 like a normal frame pick.
            val intent = Intent(this@MenuActivity, PhotoFrameActivity::class.java)
            intent.putExtra("KEY_BUNDLE_PATH_FILE", pathSuccess)
            startActivityForResult(intent, 106)
        } else if (typeContinue == ContinueWith.PHOTO_COLLAGE.value) {
            nextPhotoEditorActivityContinuePhotoCollage(pathSuccess)
        } else if (typeContinue == ContinueWith.BLUR_BACKGROUND.value) {
            BlurBackgroundActivity.nextBlurBackground(
                this@MenuActivity,
                pathSuccess
            )
        } else if (typeContinue == ContinueWith.BRUSH.value) {
            BrushActivity.startActivity(pathSuccess!!, this@MenuActivity)
        } else if (typeContinue == ContinueWith.STICKER.value) {
            nextPhotoEditorActivity(
                TypePhotoEditor.PHOTO_EDITOR,
                pathSuccess,
                typeContinue
            )
        } else if (typeContinue == ContinueWith.AUTO_CHANGER_BACKGROUND.value) {
            nextAutoBackgroundChanger(pathSuccess, -1)
        } else if (typeContinue == ContinueWith.EMOJI_BACKGROUND.value) {
            nextEmojiBackground(pathSuccess, -1)
        } else if (typeContinue == ContinueWith.TEXT.value) {
            nextPhotoEditorActivity(
                TypePhotoEditor.PHOTO_EDITOR,
                pathSuccess,
                typeContinue
            )
        } else if (typeContinue == ContinueWith.TATTOO.value) {
            nextPhotoEditorActivity(
                TypePhotoEditor.PHOTO_EDITOR,
                pathSuccess,
                typeContinue
            )
        } else if (typeContinue == ContinueWith.CROWN.value) {
            nextPhotoEditorActivity(
                TypePhotoEditor.PHOTO_EDITOR,
                pathSuccess,
                typeContinue
            )
        } else if (typeContinue == ContinueWith.SKY.value) {
            nextSky(pathSuccess)
        } else if (typeContinue == ContinueWith.MOTION.value) {
            nextMotion(pathSuccess)
        } else if (typeContinue == ContinueWith.BLENDER.value) {
            // Blender results have nothing to continue with
        } else if (typeContinue == ContinueWith.MIRROR.value) {
            nextMirror(pathSuccess)
        } else if (typeContinue == ContinueWith.AUTO_FILTER.value) {
            nextAutoFilter(pathSuccess)
        } else if (typeContinue == ContinueWith.PIP.value) {
            MainPIPActivity.startActivity(
                pathSuccess,
                pathSuccess,
                this@MenuActivity,
                "START_MENU"
            )
        }
    }

    /**
     * Schedules the reminder alarm at timeStart, the counterpart of the cancelAlarm call in
     * initData; localNotification!! requires initData to have run.
     */
    override fun onDestroy() {
        Log.v("sdmmndqwdwdw", "oNDestroy")
        localNotification!!.startAlarm(
            timeStart, "Text On Photo", "I miss you!",
            R.drawable.icon_196, R.drawable.icon_196
        )
        super.onDestroy()
    }

    private fun initPremium() {
    }

    override fun OnCustomClick(v: View, event: MotionEvent) {

    }

    /**
     * Request codes compared in onActivityResult. The intro codes are tested before the result
     * codes, so these values and the literal codes used there must stay distinct.
     */
    companion object {
        private const val REQUEST_CODE_BACKGROUND_CHANGE = 2020
        private const val REQUEST_CODE_INTRO_AUTO_BACKGROUND_CHANGER = 1411
        private const val REQUEST_CODE_INTRO_AUTO_FILTER = 2023
        private const val REQUEST_CODE_INTRO_BLUR_BACKGROUND = 1311
        private const val REQUEST_CODE_INTRO_COLOR_SPLASH = 1511
        private const val REQUEST_CODE_INTRO_DOUBLE_EXPOSURE = 1711
        private const val REQUEST_CODE_INTRO_DRIP = 1011
        private const val REQUEST_CODE_INTRO_EMOJI_BACKGROUND = 1998
        private const val REQUEST_CODE_INTRO_MIRROR = 1611
        private const val REQUEST_CODE_INTRO_MOTION = 2021
        private const val REQUEST_CODE_INTRO_PIP = 2022
        private const val REQUEST_CODE_INTRO_PORTRAIT = 1911
        private const val REQUEST_CODE_INTRO_SKY = 2025
        private const val REQUEST_CODE_INTRO_SPIRAL = 1211
        private const val REQUEST_CODE_MIRROR = 1811
        private const val TAG = "MenuActivity"
    }
}
