/*
 * Editor screen built on SkyAppActivity. It goes full-screen, loads a small native ad into
 * layoutAdsSky, and connects the parent's click callbacks to analytics and ad calls. Each tab or
 * item click sends one MyFirebase event named for that tab or item kind; the item callbacks ignore
 * the position and name they receive. A request for a locked sky, overlay, filter or element plays
 * a video ad whose callback calls the matching unLocker method. Saving goes through an
 * interstitial before saveFile runs, and Back is ignored while the ad library reports a video
 * loading.
 */
package g3.module.module_camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import g3.module.module_camera.R;
import g3.module.muduleskyhuawei.SkyAppClickListener;
import g3.module.muduleskyhuawei.ui.activity.SkyAppActivity;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lib.myfirebase.MyFirebase;

public class MainSkyEditorActivity extends SkyAppActivity {
    private LinearLayout layoutAdsSky;

    @Override
    protected void onCreate(Bundle b) {
        // This runs before super.onCreate because the parent sets the layout there, and window
        // features must be requested before content is added. That the layout exists then is shown
        // by layoutAdsSky being found right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(b);
        layoutAdsSky = (LinearLayout) findViewById(R.id.layoutAdsSky);
        InstanceConnectLibWithAds.loadAdsNative(layoutAdsSky, InstanceConnectLibWithAds.nativeSmall);

        setOnSkyClick(new SkyAppClickListener() {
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
            public void onTextSkyAppClick() {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_TAB_TEXT");
            }

            @Override
            public void onStickerSkyClick() {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_TAB_STICKER");
            }

            @Override
            public void onItemAdapterSkyAppClick(int pos, String name) {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_ITEM_SKY");
            }

            @Override
            public void onItemAdapterOverlayAppClick(int pos, String name) {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_ITEM_OVERLAY");
            }

            @Override
            public void onItemAdapterFilterAppClick(int pos, String name) {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_ITEM_FILTER");
            }

            @Override
            public void onItemAdapterElementAppClick(int pos, String name) {
                MyFirebase.sendEvent(MainSkyEditorActivity.this, "SKY_ITEM_ELEMENT");
            }

            @Override
            public void onSaveSkyAppClick() {
            }

            @Override
            public void onShowAdsAppSky() {
                // unLockerAdsSky runs only if showVideo invokes this callback. The null return
                // only satisfies Function0's Object result type. The overlay, filter and element
                // handlers below follow the same pattern.
                InstanceConnectLibWithAds.showVideo(new Function0() {
                    @Override
                    public Object invoke() {
                        unLockerAdsSky();
                        return null;
                    }
                });
            }

            @Override
            public void onShowAdsOverlayAppSky() {
                InstanceConnectLibWithAds.showVideo(new Function0() {
                    @Override
                    public Object invoke() {
                        unLockerAdsOverlay();
                        return null;
                    }
                });
            }

            @Override
            public void onShowAdsFilterAppSky() {
                InstanceConnectLibWithAds.showVideo(new Function0() {
                    @Override
                    public Object invoke() {
                        unLockerAdsFilter();
                        return null;
                    }
                });
            }

            @Override
            public void onShowAdsElementAppSky() {
                InstanceConnectLibWithAds.showVideo(new Function0() {
                    @Override
                    public Object invoke() {
                        unLockerAdsElement();
                        return null;
                    }
                });
            }
        });
    }

    /**
     * The data string is passed as the KEY_DATA extra. Request code 100 lets the calling activity
     * recognise this editor's result in onActivityResult.
     */
    public static void startActivity(String data, Activity activity) {
        Intent intent = new Intent(activity, MainSkyEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DATA", data);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the ad library shows its video loading state, which keeps the
        // editor open until loading ends.
        if (InstanceConnectLibWithAds.isShowLoadingVideo()) return;
        super.onBackPressed();
    }

    @Override
    public void showAdsSave() {
        // saveFile is called from the callback passed to showInterstitialWithTime along with
        // time30s. The file is therefore written only when that call invokes the callback.
        InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                saveFile();
                return null;
            }
        }, InstanceConnectLibWithAds.time30s);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
