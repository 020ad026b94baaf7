/*
 * Extends SkyAppActivity as a fullscreen screen with ads and analytics hooks. It reads a launch
 * key to decide whether the save button is shown. It loads a native ad into layoutAdsSky. Unlock
 * requests for sky, filter, overlay and element items each play a video ad, then unlock that
 * category in the callback. Tab and item clicks only log named events. A save goes through an
 * interstitial before saveFile runs, and back presses are ignored while the video loading state is
 * active.
 */
package g3.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import g3.example.R;
import g3.module.muduleskyhuawei.SkyAppClickListener;
import g3.module.muduleskyhuawei.ui.activity.SkyAppActivity;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lib.admob.MyAdMob;
import lib.myfirebase.MyFirebase;

public class MainSkyEditorActivity extends SkyAppActivity {


    /**
     * Static fallback for the save-button key, used when the intent lacks "KEY_CHECK_BUTTON_SAVE";
     * startActivity overwrites it, so it keeps the last key passed in, starting from "START_MENU".
     */
    private static String keyBottom = "START_MENU";
    private LinearLayout layoutAdsSky;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features and flags are set before super.onCreate, because requestWindowFeature
        // has to run before any content view is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);


        String keyExtra = getIntent().getStringExtra("KEY_CHECK_BUTTON_SAVE");
        // For example, "START_PHOTO_EDIT" hides the save button, while "START_MENU" or any other
        // key shows it.
        setButtonSave(keyExtra != null ? keyExtra : keyBottom);

        layoutAdsSky = findViewById(R.id.layoutAdsSky);
        InstanceConnectLibWithAds.loadAdsNative(layoutAdsSky, InstanceConnectLibWithAds.nativeSmall);
        // The unlock callbacks run only when the video callback is invoked; the analytics
        // callbacks send one fixed event name each and ignore position and name.
        setOnSkyClick(new SkyAppClickListener() {
            @Override
            public void onSaveSkyAppClick() {
            }

            @Override
            public void onShowAdsElementAppSky() {
                InstanceConnectLibWithAds.showVideo(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        unLockerAdsElement();
                        return null;
                    }
                });
            }

            @Override
            public void onShowAdsFilterAppSky() {
                InstanceConnectLibWithAds.showVideo(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        unLockerAdsFilter();
                        return null;
                    }
                });
            }

            @Override
            public void onShowAdsOverlayAppSky() {
                InstanceConnectLibWithAds.showVideo(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        unLockerAdsOverlay();
                        return null;
                    }
                });
            }

            @Override
            public void onShowAdsAppSky() {
                InstanceConnectLibWithAds.showVideo(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        unLockerAdsSky();
                        return null;
                    }
                });
            }

            @Override
            public void onTextSkyAppClick() {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_TAB_TEXT");
            }

            @Override
            public void onStickerSkyClick() {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_TAB_STICKER");
            }

            @Override
            public void onSkyAppClick() {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_TAB_SKY");
            }

            @Override
            public void onFilterSkyAppClick() {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_TAB_FILTER");
            }

            @Override
            public void onOverlaySkyAppClick() {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_TAB_OVERLAY");
            }

            @Override
            public void onElementSkyAppClick() {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_TAB_ELEMENT");
            }

            @Override
            public void onItemAdapterSkyAppClick(int position, String name) {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_ITEM_SKY");
            }

            @Override
            public void onItemAdapterFilterAppClick(int position, String name) {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_ITEM_FILTER");
            }

            @Override
            public void onItemAdapterOverlayAppClick(int position, String name) {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_ITEM_OVERLAY");
            }

            @Override
            public void onItemAdapterElementAppClick(int position, String name) {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_ITEM_ELEMENT");

            }
        });

    }


    /**
     * Any key other than "START_PHOTO_EDIT" falls to the default branch and enables the save
     * button.
     */
    private void setButtonSave(String KEY) {

        switch (KEY) {
            case "START_PHOTO_EDIT":
                checkButtonSave(false);
                break;
            default:
                checkButtonSave(true);
        }

    }


    /**
     * Passes the image path under "KEY_DATA" for the parent class, and starts the activity for a
     * result with request code 100. It also stores the key statically and in the extras.
     */
    public static void startActivity(String path, Activity activity, String key_keyBottom) {
        Intent intent = new Intent(activity, MainSkyEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DATA", path);

        keyBottom = key_keyBottom;
        bundle.putString("KEY_CHECK_BUTTON_SAVE", key_keyBottom);

        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while MyAdMob.isShowLoadingVideo() returns true; otherwise normal back
        // handling runs.
        if (MyAdMob.isShowLoadingVideo())
            return;
        super.onBackPressed();
    }

    @Override
    public void showAdsSave() {
        InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                saveFile();
                return null;
            }
        }, InstanceConnectLibWithAds.time30s);
    }

}
