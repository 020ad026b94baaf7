/*
 * Shows a photo that was just saved and offers sharing, wallpaper, viewing, and shortcuts into
 * other editing features. onCreate binds the views, may show a rate prompt, and reads the saved
 * path from the intent. If the path lies under the app's package directory, the photo is first
 * copied to the public save folder: asynchronously on Android Q and later, synchronously on older
 * versions. A deferred setup listener then fills the screen state and wires the buttons. Every
 * action afterwards reads the shared mPhotoSavedPath, fullPathSave and share fields. Feature taps,
 * home and editor results go to MenuActivity or PhotoEditorActivity, mostly finishing this screen.
 */
package g3.example.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.ybq.android.spinkit.SpinKitView;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.example.AppConst;
import g3.example.AppUtils;
import g3.example.ControlMoreApp;
import g3.example.R;
import g3.example.components.Share;
import g3.example.dialog.RateBottomSheetFragment;
import g3.example.enums.SortTabIcon;
import g3.example.enums.TypePhotoEditor;
import g3.example.utils.photoeditor.FileUtilsEditor;
import g3.example.utils.photoeditor.LoadDataBitmap;
import g3.module.libfeature.FeatureUtil;
import g3.module.libfeature.OnListFeaturesNew;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;
import g3.photoframed.dialog.DiaLogBackApp;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import lib.myfirebase.MyFirebase;
import lib.mylibutils.OnContinueListener;
import lib.mylibutils.model.PhotoFrames;

import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.SCREEN;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

/**
 * Implements both a plain click listener and the library's custom touch callback. OnCustomClick
 * forwards to onClick, so the scale-on-touch buttons and the plain listeners all go through one
 * switch.
 */
public class SavedPhotoActivity extends BaseActivity implements View.OnClickListener, OnCustomClickListener {

    /**
     * Read inside the setup listener with a default of true. A caller that passes false makes back
     * finish straight away, without the confirm dialog.
     */
    public static final String BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY = "BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY";

    // Feature the Save screen was opened from
    public static final String BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY = "BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY";
    /**
     * Taken from the intent extra with a default of 0, and used only to seed the recommended
     * feature list in the setup listener.
     */
    private int typeContinueWith;

    @BindView(R.id.image_photo_saved)
    ImageView imagePhotoSaved;
    @BindView(R.id.btnShareFacebook)
    LinearLayout btnShareFacebook;
    @BindView(R.id.btnShareInstagram)
    LinearLayout btnShareInstagram;
    @BindView(R.id.btnShareMessageDefault)
    LinearLayout btnShareMessageDefault;
    @BindView(R.id.text_save_path)
    TextView textPhotoPath;
    @BindView(R.id.iconShareFacebook)
    ImageView iconShareFacebook;
    @BindView(R.id.iconShareInstagram)
    ImageView iconShareInstagram;
    @BindView(R.id.iconShareMessageDefault)
    ImageView iconShareMessageDefault;


    @BindView(R.id.btnShareGooglePlus)
    LinearLayout btnShareGooglePlus;
    @BindView(R.id.iconShareGooglePlus)
    ImageView iconShareGooglePlus;

    @BindView(R.id.btnShareMessageFacebook)
    LinearLayout btnShareMessageFacebook;
    @BindView(R.id.iconShareMessageFacebook)
    ImageView iconShareMessageFacebook;

    @BindView(R.id.btnShareMessageMore)
    LinearLayout btnShareMessageMore;
    @BindView(R.id.iconShareMessageMore)
    ImageView iconShareMessageMore;

    @BindView(R.id.btnShareTwitter)
    LinearLayout btnShareTwitter;
    @BindView(R.id.iconShareTwitter)
    ImageView iconShareTwitter;


    @BindView(R.id.btnSetLiveWallpaper)
    TextView btnSetLiveWallpaper;
    @BindView(R.id.btnHome)
    ImageView btnHome;
    @BindView(R.id.iconWallpaper)
    ImageView iconWallpaper;
    /**
     * This id comes from another module's R class, and the btnBack case in onClick matches that
     * same qualified id.
     */
    @BindView(g3.modulepip.R.id.btnBack)
    LinearLayout btnBack;
    @BindView(R.id.btnTryItOutPhotoFrame)
    TextView btnTryItOutPhotoFrame;
    @BindView(R.id.btnTryItOutTattooDesign)
    TextView btnTryItOutTattooDesign;
    @BindView(R.id.listMoreAppsRecyclerView)
    RecyclerView listMoreAppsRecyclerView;
    @BindView(R.id.loadingTopAppsSavePhoto)
    SpinKitView loadingTopApps;
    @BindView(R.id.rcViewTopFeature)
    RecyclerView rcViewTopFeature;
    @BindView(R.id.layoutAdRecommendedSave)
    LinearLayout layoutAdRecommendedSave;
    FrameLayout layoutPhotoRecommended;
    @BindView(R.id.mainViewSavePhoto)
    LinearLayout mainViewSavePhoto;


    /**
     * Starts as the intent path. It is replaced by the copied file's path when the original sits
     * in package storage. Sharing, viewing, wallpaper, gallery insert and every feature shortcut
     * read this field at the moment they run.
     */
    private String mPhotoSavedPath;
    /**
     * Created only inside the setup listener, so it is null until that listener has run. Every
     * click that uses it is wired inside the same listener.
     */
    private Share share;
    private String fullPathSave = "";
    private static final int ICON_ORIGIN_WIDTH = 139;
    private static final int ICON_ORIGIN_HEIGHT = 117;
    private static final int FOOTER_ORIGIN_HEIGHT = 133;
    /**
     * gotoHomeContinueWith stores the chosen ContinueWith value and the photo path under these two
     * keys on the intent it sends to MenuActivity.
     */
    public static final String KEY_VALUE_TYPE_EXTRA_CONTINUE_WITH = "KEY_VALUE_TYPE_EXTRA_CONTINUE_WITH";
    public static final String KEY_VALUE_PATH_EXTRA_CONTINUE_WITH = "KEY_VALUE_PATH_EXTRA_CONTINUE_WITH";

    /**
     * Until the setup listener overwrites it from the intent, back presses show the confirm
     * dialog. This matters on Q and later, where setup waits for the copy.
     */
    private boolean isShowPopupConfirmBack = true;

    private static final String TAG = "SavedPhotoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout is set, views are bound, then init runs. init sizes bound
        // views and reads the wallpaper icon's drawable, so it cannot come earlier.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_photo);
        ButterKnife.bind(this);
        layoutPhotoRecommended = findViewById(R.id.layoutPhotoRecommended);
        init();


        // The caller must supply this extra, because the package-name check below calls contains
        // on it directly.
        mPhotoSavedPath = getIntent().getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH");

        // Deferred setup that runs once the final path is known. It sets fullPathSave, reads the
        // remaining extras, creates share, shows the photo and wires every button, so none of
        // these exist before it runs.
        OnContinueListener listener = () -> {
            fullPathSave = "file:///" + mPhotoSavedPath;
            isShowPopupConfirmBack = getIntent().getBooleanExtra(BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY, true);
            typeContinueWith = getIntent().getIntExtra(BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY, 0);
            share = new Share();
            // Removes every "mnt/" substring, for display only. For example, "/mnt/sdcard/a.jpg"
            // is shown as "/sdcard/a.jpg", while mPhotoSavedPath itself keeps the full path.
            String replace = mPhotoSavedPath.replace("mnt/", "");
            String format = String.format(getString(R.string.title_path), replace);
            textPhotoPath.setText(format);
            showPhoto();
            // Each registration gives the view a scale-down touch effect and calls back
            // OnCustomClick, which hands the view to onClick.
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnBack, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnHome, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnShareFacebook, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnShareInstagram, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnShareMessageDefault, this);

            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnShareGooglePlus, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnShareMessageFacebook, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnShareMessageMore, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnShareTwitter, this);

            // The preview gets an alpha touch effect instead of scaling, and a tap opens the
            // system viewer through the image_photo_saved case.
            UtilLib.getInstance().setOnCustomTouchViewAlphaNotOther(imagePhotoSaved, this);

            // These three text buttons use the ordinary click listener, which leads to the same
            // onClick switch.
            btnSetLiveWallpaper.setOnClickListener(this);
            btnTryItOutTattooDesign.setOnClickListener(this);
            btnTryItOutPhotoFrame.setOnClickListener(this);

            // The loader receives the recycler and the spinner to manage, together with a callback
            // lambda that returns null.
            ControlMoreApp.loadMoreApp(SavedPhotoActivity.this, listMoreAppsRecyclerView, () -> null, loadingTopApps);

            InstanceConnectLibWithAds.loadAdsNative(layoutAdRecommendedSave,InstanceConnectLibWithAds.nativeLager);
            // Recommended feature types
            ArrayList<Integer> listTypeRecommended = new ArrayList<>();
            listTypeRecommended.add(typeContinueWith);
            listTypeRecommended.add(ContinueWith.BLENDER.getValue());
            listTypeRecommended.add(ContinueWith.AUTO_DOUBLE_EXPOSURE.getValue());
            if (typeContinueWith == ContinueWith.SPIRAL.getValue()) {
                listTypeRecommended.add(ContinueWith.SPIRAL.getValue());
                listTypeRecommended.add(ContinueWith.COLOR_SPLASH.getValue());
                listTypeRecommended.add(ContinueWith.BLUR_BACKGROUND.getValue());
            } else if (typeContinueWith == ContinueWith.DRIP.getValue()) {
                listTypeRecommended.add(ContinueWith.DRIP.getValue());
                listTypeRecommended.add(ContinueWith.SPIRAL.getValue());
                listTypeRecommended.add(ContinueWith.COLOR_SPLASH.getValue());
                listTypeRecommended.add(ContinueWith.BLUR_BACKGROUND.getValue());
            } else if (typeContinueWith == ContinueWith.DOUBLE_EXPOSURE.getValue()) {
                listTypeRecommended.add(ContinueWith.BLUR_BACKGROUND.getValue());
            } else if (typeContinueWith == ContinueWith.COLOR_SPLASH.getValue()) {
                listTypeRecommended.add(ContinueWith.COLOR_SPLASH.getValue());
                listTypeRecommended.add(ContinueWith.BLUR_BACKGROUND.getValue());
            }
        };

        // A path containing the package name points into app-specific storage, so the photo is
        // copied to the shared save folder before the screen uses it.
        if (mPhotoSavedPath.contains(getPackageName())) {
            // On Q and later the bitmap is read and then written through saveExternal. Setup runs
            // from the save callback, so it waits until the new path has been assigned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                new LoadDataBitmap().readBitmap(this, mPhotoSavedPath, bitmap -> {
                    // The file name is the current time in milliseconds, so repeated saves get
                    // distinct names. The extension, MIME type and target folder are passed
                    // separately.
                    new FileUtilsEditor(SavedPhotoActivity.this, name -> null).saveExternal(bitmap, "" + System.currentTimeMillis(), ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO, path1 -> {
                        mPhotoSavedPath = path1;
                        listener.onContinueListener();
                        return null;
                    });
                    return null;
                });
            } else {
                // On versions below Q the copy is made right here. It returns an empty string when
                // the decode or the write fails, and setup then continues with that value.
                mPhotoSavedPath = saveSdkLessQ(mPhotoSavedPath);
                // The temp file is gone now, so a recreated screen must read the copy.
                getIntent().putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", mPhotoSavedPath);
                listener.onContinueListener();
            }
        } else {
            // The path is already outside package storage, so setup runs at once with the original
            // path.
            listener.onContinueListener();
        }
        // Runs on every path, possibly before the asynchronous copy finishes. The handlers read
        // mPhotoSavedPath when tapped, so they always get whichever path is current at that
        // moment.
        initTopFeature();
    }

    /**
     * Builds the feature strip under the key "KEY_SAVE". Each callback logs one event and then
     * calls gotoHomeContinueWith with its matching ContinueWith value and the current path.
     */
    private void initTopFeature() {
        FeatureUtil featureUtil = new FeatureUtil(this, "KEY_SAVE");
        featureUtil.createFeature(rcViewTopFeature);
        // Keeps the activity in a local because, inside the anonymous listener, this refers to the
        // listener rather than the activity.
        SavedPhotoActivity activity = this;
        featureUtil.setOnListenerNew(new OnListFeaturesNew() {
            @Override
            public void onAutoFilter() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_AUTO_FILTER");
                gotoHomeContinueWith(ContinueWith.AUTO_FILTER, mPhotoSavedPath);
            }

            @Override
            public void onBlurBackground() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_BLUR");
                gotoHomeContinueWith(ContinueWith.BLUR_BACKGROUND, mPhotoSavedPath);
            }

            @Override
            public void onBrush() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_BRUSH");
                gotoHomeContinueWith(ContinueWith.BRUSH, mPhotoSavedPath);
            }

            @Override
            public void onAutoChangeBackground() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_CHANGER_BACKGROUND");
                gotoHomeContinueWith(ContinueWith.AUTO_CHANGER_BACKGROUND, mPhotoSavedPath);
            }

            @Override
            public void onColorSplash() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_COLOR_SPLASH");
                gotoHomeContinueWith(ContinueWith.COLOR_SPLASH, mPhotoSavedPath);
            }

            @Override
            public void onCrown() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_CROWN");
                gotoHomeContinueWith(ContinueWith.CROWN, mPhotoSavedPath);
            }

            @Override
            public void onAutoDoubleExposure() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_AUTO_DOUBLE_EXPOSURE");
                gotoHomeContinueWith(ContinueWith.AUTO_DOUBLE_EXPOSURE, mPhotoSavedPath);
            }

            @Override
            public void onDoubleExposure() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_DOUBLE_EXPOSURE");
                gotoHomeContinueWith(ContinueWith.DOUBLE_EXPOSURE, mPhotoSavedPath);
            }

            @Override
            public void onDrip() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_DRIP");
                gotoHomeContinueWith(ContinueWith.DRIP, mPhotoSavedPath);
            }

            @Override
            public void onEmoji() {
                // The emoji entry maps to ContinueWith.STICKER, and its event name says
                // ADD_STICKER.
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_ADD_STICKER");
                gotoHomeContinueWith(ContinueWith.STICKER, mPhotoSavedPath);
            }

            @Override
            public void onFrames() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_PHOTO_FRAME");
                gotoHomeContinueWith(ContinueWith.PHOTO_FRAMES, mPhotoSavedPath);
            }

            @Override
            public void onMirror() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_MIRROR");
                gotoHomeContinueWith(ContinueWith.MIRROR, mPhotoSavedPath);
            }

            @Override
            public void onMotion() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_MOTION");
                gotoHomeContinueWith(ContinueWith.MOTION, mPhotoSavedPath);
            }

            @Override
            public void onPip() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_PIP");
                gotoHomeContinueWith(ContinueWith.PIP, mPhotoSavedPath);
            }

            @Override
            public void onSky() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_SKY");
                gotoHomeContinueWith(ContinueWith.SKY, mPhotoSavedPath);
            }

            @Override
            public void onTattoo() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_TATTOO");
                gotoHomeContinueWith(ContinueWith.TATTOO, mPhotoSavedPath);
            }

            @Override
            public void onSpiral() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_SPIRAL");
                gotoHomeContinueWith(ContinueWith.SPIRAL, mPhotoSavedPath);
            }

            @Override
            public void onEditor() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_PHOTO_EDITOR");
                gotoHomeContinueWith(ContinueWith.PHOTO_EDITOR, mPhotoSavedPath);
            }

            @Override
            public void onCollage() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_PHOTO_COLLAGE");
                gotoHomeContinueWith(ContinueWith.PHOTO_COLLAGE, mPhotoSavedPath);
            }

            @Override
            public void onAddText() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_TEXT_EDITOR");
                gotoHomeContinueWith(ContinueWith.TEXT, mPhotoSavedPath);
            }

            @Override
            public void onPortrait() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_PORTRAIT");
                gotoHomeContinueWith(ContinueWith.PORTRAIT, mPhotoSavedPath);
            }

            @Override
            public void onBlender() {
                MyFirebase.sendEvent(activity, "SAVE_CONTINUE_BLENDER");
                gotoHomeContinueWith(ContinueWith.BLENDER, mPhotoSavedPath);
            }

            @Override
            public void onEmojiBackground() {
                MyFirebase.sendEvent(activity, "SAVE_MENU_EMOJI_BACKGROUND");
                gotoHomeContinueWith(ContinueWith.EMOJI_BACKGROUND, mPhotoSavedPath);
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, and callers pass the field's current
     * value. NEW_TASK with CLEAR_TASK makes MenuActivity the only activity left in the task, and
     * finish ends this screen in any case.
     */
    private void gotoHomeContinueWith(ContinueWith with, String mPhotoSavedPath) {
        Intent intent = new Intent(SavedPhotoActivity.this, MenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(KEY_VALUE_TYPE_EXTRA_CONTINUE_WITH, with.getValue());
        intent.putExtra(KEY_VALUE_PATH_EXTRA_CONTINUE_WITH, mPhotoSavedPath);
        startActivity(intent);
        finish();
    }

    /**
     * Decodes the source file and writes it as a JPG under AppConst.PATH_FILE_SAVE_PHOTO with the
     * name "image" plus a millisecond timestamp. It returns the new path on success. If the decode
     * gives null, the write is skipped because of the short-circuit, and the method returns an
     * empty string.
     */
    private String saveSdkLessQ(String mPhotoSavedPath) {
        String fileName = "image" + System.currentTimeMillis() + ".jpg";
        String path = AppConst.PATH_FILE_SAVE_PHOTO + fileName;
        boolean saved = false;
        Bitmap bmp = BitmapFactory.decodeFile(mPhotoSavedPath);
        //Temp file, deleted once the copy is saved
        File file = new File(mPhotoSavedPath);
        //Save to user folder
        saved = bmp != null && ExtraUtils.saveBitmapToJPG(bmp, path);
        // The source file is deleted only after a successful write, so a failed copy leaves the
        // original in place. The result of delete is not checked.
        if (saved) {
            file.delete();
            return path;
        } else {
            return "";
        }
    }

    /**
     * FIRST_SHOW_RATE defaults to true, so the first visit always shows the rate sheet and then
     * clears the flag. Later visits show it only when the random index comes back 0 and
     * RATE_APP_CACHED is still false.
     */
    private void init() {
        if(getFirstShowCached()) {
            showRateAppDialog();
            setFirstShowRateCached();
        }else if(UtilLib.getInstance().getRandomIndex(0,2) == 0 && !getRateCached()){
            showRateAppDialog();
        }

        // Sizes the views from screen width before any image loads, and forces the preview to
        // CENTER_INSIDE so the whole photo fits inside the square.
        resizeAll();
        imagePhotoSaved.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private void resizeAll() {
        // The preview is a square 30% of SCREEN.width wide. On a 1080-pixel screen that is 324 by
        // 324.
        int widthSavedPhoto = (int) ((SCREEN.width / 100.0f) * 30.0f);
        imagePhotoSaved.getLayoutParams().width = widthSavedPhoto;
        imagePhotoSaved.getLayoutParams().height = widthSavedPhoto;
        // The icon is 20% of the display width, with height scaled by the drawable's aspect ratio.
        // On a 1080 screen with a 100x80 drawable, width is 216 and height is 172.8, truncated to
        // 172. The drawable must be set and have a nonzero intrinsic width.
        int widthScreen = ExtraUtils.getDisplayInfo().widthPixels;
        float widthF = (widthScreen / 100.0f) * 20.0f;
        float heightF = iconWallpaper.getDrawable().getIntrinsicHeight() * widthF / iconWallpaper.getDrawable().getIntrinsicWidth();
        iconWallpaper.getLayoutParams().width = (int) widthF;
        iconWallpaper.getLayoutParams().height = (int) heightF;
    }

    /**
     * Registers the file with the gallery first, then loads it with Glide. The placeholder shows
     * while decoding, RESOURCE caching keeps the decoded result, and the image fades in.
     */
    private void showPhoto() {
        AppUtils.addPhotoToGallery(this, mPhotoSavedPath);

        Glide.with(this).load(mPhotoSavedPath)
                .placeholder(R.drawable.mylibsutil_bg_null)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                .into(imagePhotoSaved);
    }

    /**
     * The share text is message_share followed directly by the store listing address for this
     * package, with no separator added. The raw file path is passed, not fullPathSave.
     */
    private void shareImage() {
        String urlShare = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String title = getResources().getString(R.string.message_share);
        String dataShare = title + urlShare;
        UtilLib.getInstance().shareImageAndText(this, mPhotoSavedPath, getString(R.string.app_name), dataShare);
    }

    /**
     * On API 24 and later, StrictMode's disableDeathOnFileUriExposure is called through reflection
     * so the file Uri in the intent does not throw when it is sent. Any reflection failure is
     * printed and the flow continues.
     */
    private void setPhotoWallpaper() {
        int currentApiVersion = ExtraUtils.getCurrentSdkVersion();
        if (currentApiVersion >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ATTACH_DATA goes through a chooser so the user picks the app that applies the image.
        // Request code 1 has no branch in onActivityResult.
        Intent intentWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
        intentWallpaper.setDataAndType(Uri.fromFile(new File(mPhotoSavedPath)), "image/*");
        intentWallpaper.putExtra("jpg", "image/*");
        startActivityForResult(Intent.createChooser(intentWallpaper, getString(R.string.text_set_wallpaper)), 1);

    }

    /**
     * One dispatcher for every button. The social share cases pass fullPathSave to the Share
     * helper, "more" uses shareImage, and several cases log an analytics event first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case g3.modulepip.R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnShareInstagram:
                MyFirebase.sendEvent(SavedPhotoActivity.this, "SAVE_SHARE_INSTAGRAM");
                share.shareInstagram(this, fullPathSave);
                break;
            case R.id.btnShareFacebook:
                MyFirebase.sendEvent(SavedPhotoActivity.this, "SAVE_SHARE_FACEBOOK");
                share.shareFacebook(this, fullPathSave);
                break;
            case R.id.btnShareMessageDefault:
                share.shareSMS(this, fullPathSave);
                break;

            case R.id.btnShareGooglePlus:
                share.shareGooglePlus(this, fullPathSave);
                break;

            case R.id.btnShareMessageFacebook:
                MyFirebase.sendEvent(SavedPhotoActivity.this, "SAVE_SHARE_MESSAGE_FACEBOOK");
                share.shareMessages(this, fullPathSave);
                break;

            case R.id.btnShareMessageMore:
                MyFirebase.sendEvent(SavedPhotoActivity.this, "SAVE_SHARE_MORE");
                shareImage();
                break;
            case R.id.btnShareTwitter:
                MyFirebase.sendEvent(SavedPhotoActivity.this, "SAVE_SHARE_TWITTER");
                share.shareTwitter(this, fullPathSave);
                break;
            // showImage throws ActivityNotFoundException when no app can view images, and that
            // case is turned into an error toast here.
            case R.id.image_photo_saved:
                try {
                    showImage(mPhotoSavedPath);
                } catch (ActivityNotFoundException exception) {
                    exception.printStackTrace();
                    T.show(R.string.error_view_photo);
                }
                break;
            case R.id.btnSetLiveWallpaper:
                MyFirebase.sendEvent(SavedPhotoActivity.this, "SAVE_SET_WALLPAPER");
                setPhotoWallpaper();
                break;
            case R.id.btnHome:
                MyFirebase.sendEvent(SavedPhotoActivity.this, "SAVE_BUTTON_HOME");
                gotoHome();
                break;
            // Opens frame selection for a result. Request 106 comes back through onActivityResult,
            // which opens the editor with the chosen frame.
            case R.id.btnTryItOutPhotoFrame: {
                Intent intent = new Intent(this, PhotoFrameActivity.class);
                intent.putExtra("MENU_GO_PHOTO_FRAME", false);
                startActivityForResult(intent, 106);
            }
            break;

            // Opens the editor on this photo with tab sorting on and the tattoo tab first. This
            // screen is not finished, so back returns here.
            case R.id.btnTryItOutTattooDesign: {
                Intent intent = new Intent(this, PhotoEditorActivity.class);
                intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", mPhotoSavedPath);
                intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_EDITOR);
                intent.putExtra("IS_SORT_TAB", true);
                intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", SortTabIcon.TATTOO);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Whether back asks first depends on isShowPopupConfirmBack, which is true unless the intent
     * extra turns it off.
     */
    @Override
    public void onBackPressed() {
        if (isShowPopupConfirmBack) {
            showDialogConfirmBackNew();
        } else {
            finish();
        }
    }

    /**
     * The dialog reports a boolean choice, and only true finishes the screen. The lambda returns
     * null because the callback type expects a return value.
     */
    private void showDialogConfirmBackNew() {
        DiaLogBackApp confirmBackDialog = new DiaLogBackApp(this, (isBack) -> {
            if (isBack) {
                finish();
            }
            return null;
        });
        confirmBackDialog.show();
    }

    /**
     * Three-way confirm: yes finishes, the neutral button clears the task and goes to
     * MenuActivity, and no only dismisses the dialog.
     */
    private void showDialogConfirmBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(true);
        builder.setMessage(R.string.message_confirm_back_to_editor);
        builder.setPositiveButton(R.string.text_button_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setNeutralButton(R.string.text_button_home_sticker, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                gotoHome();
            }
        });

        builder.setNegativeButton(R.string.text_button_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        // requestFeature has to run before the dialog's content is installed, which is why it
        // comes before show.
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
    }

    /**
     * Calls share.disableExposure before building the file Uri, so share must already exist. This
     * holds because the preview click is wired in the setup listener. The MIME type is always
     * image/jpeg.
     */
    private void showImage(String path) throws ActivityNotFoundException {
        share.disableExposure();
        Log.d("showImage", "url=" + path);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, "image/jpeg");
        startActivity(intent);
    }

    /**
     * Clears the task and starts MenuActivity with no continue-with extras, then finishes this
     * screen.
     */
    private void gotoHome() {
        Intent intent = new Intent(this, MenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The sheet is shown before its callback is set. When the callback fires it sets
     * RATE_APP_CACHED, which stops the random prompts in init.
     */
    private void showRateAppDialog() {
        RateBottomSheetFragment rate = new RateBottomSheetFragment();
        rate.show(getSupportFragmentManager(),"RateBottomSheet");
        rate.setCallbackSave(() -> {
            setRateCached();
        });
    }

    /**
     * The touch event is ignored, and only the view is passed on to onClick.
     */
    @Override
    public void OnCustomClick(View v, MotionEvent event) {
        onClick(v);
    }

    /**
     * Set only by the rate sheet callback and never cleared here, so one save of the rating ends
     * the random prompts.
     */
    private void setRateCached() {
        SharePrefUtils.putBoolean("RATE_APP_CACHED", true);
    }

    private boolean getRateCached() {
        return SharePrefUtils.getBoolean("RATE_APP_CACHED", false);
    }
    private void setFirstShowRateCached() {
        SharePrefUtils.putBoolean("FIRST_SHOW_RATE", false);
    }

    /**
     * Defaults to true, so a fresh install reports a first showing until setFirstShowRateCached
     * writes false.
     */
    private boolean getFirstShowCached() {
        return SharePrefUtils.getBoolean("FIRST_SHOW_RATE", true);
    }

    /**
     * Resets the stored sticker page to 0 before the editor is opened from a frame result.
     */
    private void resetIndexStickerPage() {
        SharePrefUtils.putInt("STICKER_INDEX_PAGE", 0);
    }

    /**
     * resultCode is not checked, so any returned Intent is enough. Request 106 opens the frame
     * editor and request 1101 opens the creative frame editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 106 && data != null) {
            goToPhotoEditor(data.getStringExtra("BUNDLE_KEY_FRAME_PATH"), (PhotoFrames) data.getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED"));
        }
        if (requestCode == 1101 && data != null) {
            // For 1101 the path is read from the BUNDLE_KEY_FRAME_SELECTED key and the frame from
            // the creative frame key, and both are cast or read as stored.
            goToPhotoEditors(data.getStringExtra("BUNDLE_KEY_FRAME_SELECTED"), (PhotoFrames) data.getSerializableExtra("BUNDLE_KEY_PHOTO_CREATIVE_FRAME_SELECTED"));
        }
    }

    /**
     * Opens the editor in PHOTO_FRAME mode with no tab sorting and no first tab, passing the frame
     * path and the selected frame. It then resets the sticker page and finishes this screen.
     */
    private void goToPhotoEditor(String url, PhotoFrames frames) {
        Intent intent = new Intent(this, PhotoEditorActivity.class);
        intent.putExtra("BUNDLE_KEY_PATH_FILE_FRAME", url);
        intent.putExtra("BUNDLE_KEY_FRAME_SELECTED", frames);
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_FRAME);
        intent.putExtra("IS_SORT_TAB", false);
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", SortTabIcon.NONE);
        startActivity(intent);
        resetIndexStickerPage();
        finish();
    }

    /**
     * Same as goToPhotoEditor, but uses the creative frame keys and the PHOTO_CREATIVE_FRAME
     * editor type.
     */
    private void goToPhotoEditors(String url, PhotoFrames frames) {
        Intent intent = new Intent(this, PhotoEditorActivity.class);
        intent.putExtra("BUNDLE_KEY_PATH_FILE_CREATIVE_FRAME", url);
        intent.putExtra("BUNDLE_KEY_PHOTO_CREATIVE_FRAME_SELECTED", frames);
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_CREATIVE_FRAME);
        intent.putExtra("IS_SORT_TAB", false);
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", SortTabIcon.NONE);
        startActivity(intent);
        resetIndexStickerPage();
        finish();
    }
}
