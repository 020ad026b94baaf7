/*
 * Shows a photo from a file path as a blurred background under a sharp copy the user can move,
 * with a blur level and a parallelogram border of chosen size and colour. On apply, it draws the
 * composed container into a bitmap, saves it to a temporary file and returns that path as the
 * activity result. The image is decoded and scaled only after the blur view's first layout.
 * Blurring and saving run through the library's background helper, whose task handles are
 * collected so onDestroy can cancel them. Border and blur choices come back through the
 * OnToolsPhoto callbacks registered with ManagerToolsBlur.
 */
package g3.example.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import g3.example.AppUtils;
import g3.example.R;
import g3.example.components.MyFile;
import g3.example.components.blur.BlurBitmap;
import g3.example.components.blur.ManagerToolsBlur;
import g3.example.components.blur.OnToolsPhoto;
import g3.example.custom.ParallelogramView;
import g3.example.enums.BlurLevel;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lib.mylibutils.UtilLibKotlin;

import mylibsutil.multitouch.MultiTouchListener;
import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.UtilLib;

import net.margaritov.preference.colorpicker.MyBottomSheetFragment;

public class BlurActivity extends BaseActivity implements OnToolsPhoto, View.OnClickListener {

    private static final String TAG = "BlurActivity";

    @BindView(R.id.image_blur_photo)
    ImageView blurPhoto;

    @BindView(R.id.image_photo_overlay)
    ImageView overlayPhoto;

    @BindView(R.id.view_border_overlay)
    ParallelogramView overlayBorder;

    @BindView(R.id.root_overlay)
    FrameLayout rootOverlay;

    @BindView(R.id.frame_container_blur)
    FrameLayout containerBlur;

    @BindView(R.id.linear_border_blur)
    LinearLayout layoutBorderSize;

    @BindView(R.id.layout_ad_blur)
    LinearLayout layoutAds;


    /**
     * Scaled copy of the decoded file, set during the first layout pass. The sharp overlay and
     * every blur are made from it, so it stays null until then.
     */
    private Bitmap originBitmap;
    /**
     * Blur level used on the first layout only; later levels come straight from OnBlur and are not
     * written back here.
     */
    private BlurLevel mCurrentLevel = BlurLevel.LEVEL_1;
    /**
     * Last border type drawn, reused when the seek bar changes size; NONE and COLOR never reach
     * setBorder, so they are never stored here.
     */
    private ParallelogramView.BorderType currentBorder = ParallelogramView.BorderType.BORDER_1;

    private ManagerToolsBlur managerToolsBlur;
    private String keyManagerAd = "" + System.currentTimeMillis();
    /**
     * Written by the save task's background step and read in its onCompleted; an empty value means
     * no file path came back.
     */
    private String pathSaveTMP = "";
    private String pathFileBur;
    /**
     * Handles of the background tasks started here, kept so onDestroy can cancel them.
     */
    private ArrayList<AsyncTaskLoader> taskLoaderArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        setContentView(R.layout.blur_photo_activity);
        ButterKnife.bind(this);
        taskLoaderArrayList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pathFileBur = bundle.getString("BUNDLE_KEY_PATH_FILE_BLUR", "");
            L.d(TAG, "FATH FILE BLUR: " + pathFileBur);
            // A blank path ends the activity at once, before the layout listener or tool panel is
            // set up.
            if (ExtraUtils.isBlank(pathFileBur)) {
                finish();
                return;
            }
        }

        // View sizes are known only after layout, so decoding waits for the blur view's first
        // global layout. After a successful decode the listener removes itself so the work runs
        // once.
        blurPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The target box is three quarters of the view's width and height.
                int tmpWidth = (int) (0.75f * blurPhoto.getWidth());
                int tmpHeight = (int) (0.75f * blurPhoto.getHeight());
                L.e(TAG, "VIEW SIZE  [" + blurPhoto.getWidth() + "][" + blurPhoto.getHeight() + "]");
                L.e(TAG, "VIEW SIZE 3/4  [" + tmpWidth + "][" + tmpHeight + "]");
                Bitmap tmp = BitmapFactory.decodeFile(pathFileBur);
                if (tmp == null) return;
                L.e(TAG, "BITMAP SIZE  [" + tmp.getWidth() + "][" + tmp.getHeight() + "]");
                // Fits the bitmap into the box and keeps its aspect ratio. For example, a
                // 1080x1440 view gives an 810x1080 box. A 4000x3000 bitmap gives height
                // 810*3000/4000 = 607.5, which fits, so it becomes 810x607. A 2000x4000 bitmap
                // gives height 1620 > 1080, so the width becomes 1080*2000/4000 = 540 and the
                // result is 540x1080.
                float tmpH = ((tmpWidth * 1f) * tmp.getHeight()) / tmp.getWidth();
                float tmpW = tmpWidth;
                if (tmpH > tmpHeight) {
                    tmpW = ((tmpHeight * 1f) * tmp.getWidth()) / tmp.getHeight();
                    tmpH = tmpHeight;
                }
                L.e(TAG, "BITMAP SIZE NEW  [" + tmpW + "][" + tmpH + "]");

                // The height value is passed before the width, both truncated to int.
                originBitmap = UtilLib.getInstance().getResizedBitmap(tmp, (int) tmpH, (int) tmpW);

                // The overlay frame, the sharp image and the border are all sized to the scaled
                // bitmap so they line up exactly, while the blurred view keeps its own layout
                // size.
                rootOverlay.getLayoutParams().width = originBitmap.getWidth();
                rootOverlay.getLayoutParams().height = originBitmap.getHeight();

                overlayPhoto.getLayoutParams().width = originBitmap.getWidth();
                overlayPhoto.getLayoutParams().height = originBitmap.getHeight();

                overlayBorder.getLayoutParams().width = originBitmap.getWidth();
                overlayBorder.getLayoutParams().height = originBitmap.getHeight();

                overlayPhoto.setImageBitmap(originBitmap);

                loadBlurPhoto(mCurrentLevel);

                // The touch listener sits on the overlay frame, so the sharp image and its border
                // move together.
                rootOverlay.setOnTouchListener(new MultiTouchListener());
                ExtraUtils.removeGlobalOnLayoutListener(blurPhoto, this);
            }
        });

        managerToolsBlur = new ManagerToolsBlur(this, null);
        managerToolsBlur.setOnToolsPhoto(this);
        managerToolsBlur.setBorderSelector(currentBorder);

        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Blurs originBitmap at the given level off the UI thread while the loading indicator shows.
     * The result is posted to the blur view, and the indicator is hidden when the task completes.
     */
    private void loadBlurPhoto(final BlurLevel blurLevel) {
        final IDoBackGround mIDoBackGround = new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelAsyncTask) {
                final Bitmap finalBitmap = addPhotoBlur(originBitmap, blurLevel);
                // The view may only be changed on the UI thread, so the background step posts the
                // new bitmap to it.
                blurPhoto.post(new Runnable() {
                    @Override
                    public void run() {
                        blurPhoto.setImageBitmap(finalBitmap);
                    }
                });
            }

            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
            }
        };
        // Showing the loading indicator and starting the task happen on the UI thread, whichever
        // thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UtilLib.getInstance().showLoading(BlurActivity.this);
                UtilLib.getInstance().doBackGround(
                        mIDoBackGround,
                        new IGetAsyncTaskLoader() {
                            @Override
                            public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                                taskLoaderArrayList.add(asyncTaskLoader);
                            }
                        });
            }
        });
    }

    private void setBorder(int strokeSize, ParallelogramView.BorderType borderType) {
        currentBorder = borderType;
        overlayBorder.setBorder(strokeSize, borderType);
    }

    @Override
    public void onClick(View view) {
        // The layout's cancel and apply buttons call this (android:onClick).
        if (view.getId() == R.id.btn_blur_apply) setApplyBlur();
        else if (view.getId() == R.id.btn_blur_cancel) finish();
    }

    /**
     * Opens the colour picker seeded with the border's current colour; each value picked is
     * applied and redrawn at once, without touching currentBorder.
     */
    public void showDialogSelectColor() {
        int color = overlayBorder.getColor();
        final MyBottomSheetFragment mMyBottomSheetFragment = new MyBottomSheetFragment();
        mMyBottomSheetFragment.setColor(color);
        mMyBottomSheetFragment.show(getSupportFragmentManager(), "Blur");
        mMyBottomSheetFragment.setOnColorChangedListener((value) -> {
            overlayBorder.setColor(value);
            overlayBorder.invalidate();
        });
    }

    private void revokeGrantUriPermission(Uri path) {
        revokeUriPermission(path, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Draws the blur container, its background first and then its children, into a new ARGB_8888
     * bitmap of the container's size. The saved image therefore matches the screen, including the
     * moved overlay and border.
     */
    private Bitmap saveStickerToMainView() {
        Bitmap result = Bitmap.createBitmap(containerBlur.getWidth(), containerBlur.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Drawable bgDrawable = containerBlur.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        containerBlur.draw(canvas);
        return result;
    }

    /**
     * The screen image is captured on the UI thread before going to the background, because views
     * are drawn there; the background step only writes the file.
     */
    private void startSavePhoto() {
        MyFile.init(this);
        // Cleared first so an earlier run's path cannot be taken as this run's result.
        pathSaveTMP = "";
        UtilLib.getInstance().showLoading(this);
        final Bitmap photoResult = saveStickerToMainView();
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
                    @Override
                    public void onDoBackGround(boolean b) {

                        String pathFileEditor = UtilLibKotlin.saveToInternalStorage(BlurActivity.this, photoResult, ".tmp_photo_blur.jpg", true);
                        if (pathFileEditor.length() > 0) {
                            L.d(TAG, "SAVE pathFileEditor = " + pathFileEditor);
                            pathSaveTMP = pathFileEditor;
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // On success the loading indicator is hidden inside showSaveWithAdsDialog;
                        // otherwise it is hidden here and the activity stays open.
                        if (pathSaveTMP.length() > 0) {
                            showSaveWithAdsDialog(pathSaveTMP);
                        } else {
                            UtilLib.getInstance().hideLoading();
                        }
                    }
                }, new IGetAsyncTaskLoader() {
                    @Override
                    public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                        taskLoaderArrayList.add(asyncTaskLoader);
                    }
                }
        );
    }

    /**
     * The result is returned from the interstitial helper's callback with the time30s setting, so
     * the activity finishes only when that callback runs.
     */
    private void showSaveWithAdsDialog(final String pathFile) {
        UtilLib.getInstance().hideLoading();
        InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                returnActivity(pathFile);
                return null;
            }
        }, InstanceConnectLibWithAds.time30s);
    }

    private void returnActivity(String pathFile) {
        Intent intent = new Intent();
        // Uses the same extra key that startBlurActivityForResult sets and onCreate reads.
        intent.putExtra("BUNDLE_KEY_PATH_FILE_BLUR", pathFile);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns true if the permission is already granted. Otherwise it sends the request and
     * returns false, and onRequestPermissionsResult carries on the save.
     */
    private boolean isPermissionAllow(int requestCode, String permission) {
        boolean isAllow = AppUtils.isPermissionAllow(this, permission);
        if (isAllow) return true;
        AppUtils.requestPermission(this, permission, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same choice as setApplyBlur: READ_MEDIA_IMAGES from Android 13 (TIRAMISU) on,
        // WRITE_EXTERNAL_STORAGE before that.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (requestCode == 101) {
            if (AppUtils.isPermissionAllow(this, permission)) {
                startSavePhoto();
            } else if (!shouldShowRequestPermissionRationale(permission)) {
                openAppSettings();
            } else {
                showDenyDialog(permission, 101);
            }
        }
    }

    /**
     * The positive choice asks for the permission again; the negative one does nothing.
     */
    private void showDenyDialog(String permission, int requestCode) {
        AppUtils.showDenyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppUtils.requestPermission(BlurActivity.this, permission, requestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    /**
     * The positive choice opens this app's system settings page; the negative one does nothing.
     */
    private void openAppSettings() {
        AppUtils.showRememberDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ExtraUtils.openAppSettings(BlurActivity.this, getPackageName());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    /**
     * Starts the editor for a result; the caller later gets the saved file's path back in the same
     * extra key.
     */
    public static void startBlurActivityForResult(Activity mContext, String path, int requestCode) {
        Intent blurIntent = new Intent(mContext, BlurActivity.class);
        blurIntent.putExtra("BUNDLE_KEY_PATH_FILE_BLUR", path);
        mContext.startActivityForResult(blurIntent, requestCode);
    }

    public void setApplyBlur() {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Request code 101 is the one onRequestPermissionsResult checks before saving.
        if (isPermissionAllow(101, permission)) {
            startSavePhoto();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void OnBorderClick(ParallelogramView.BorderType borderType) {
        // NONE clears and hides the border and its size controls. COLOR only opens the picker and
        // keeps the current type. Any other type is drawn at the panel's current percent and
        // shown.
        if (borderType == ParallelogramView.BorderType.NONE) {
            overlayBorder.reset();
            overlayBorder.setVisibility(View.INVISIBLE);
            layoutBorderSize.setVisibility(View.INVISIBLE);
        } else if (borderType == ParallelogramView.BorderType.COLOR) {
            showDialogSelectColor();
        } else {
            L.d(TAG, "BLUR PERCENT: " + managerToolsBlur.getPercent());
            setBorder(managerToolsBlur.getPercent(), borderType);
            overlayBorder.setVisibility(View.VISIBLE);
            layoutBorderSize.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnSeekBarChange(int percent) {
        // isShown is false whenever the border or any parent is hidden, so size changes are
        // ignored after NONE.
        if (overlayBorder.isShown()) {
            setBorder(percent, currentBorder);
        }
    }

    @Override
    public void OnBlur(final BlurLevel blurLevel) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadBlurPhoto(blurLevel);
            }
        });
    }

    /**
     * Each level maps to a fixed third argument with scale 1f: 20, 40, 50, 60 or 80. Any other
     * level yields null, which clears the blur view.
     */
    public Bitmap addPhotoBlur(Bitmap originalBitmap, BlurLevel blurLevel) {
        Bitmap blurBitmap = null;
        if (blurLevel == BlurLevel.LEVEL_1) {
            blurBitmap = BlurBitmap.blurBitmap(originalBitmap, 1f, 20);
        } else if (blurLevel == BlurLevel.LEVEL_2) {
            blurBitmap = BlurBitmap.blurBitmap(originalBitmap, 1f, 40);
        } else if (blurLevel == BlurLevel.LEVEL_3) {
            blurBitmap = BlurBitmap.blurBitmap(originalBitmap, 1f, 50);
        } else if (blurLevel == BlurLevel.LEVEL_4) {
            blurBitmap = BlurBitmap.blurBitmap(originalBitmap, 1f, 60);
        } else if (blurLevel == BlurLevel.LEVEL_5) {
            blurBitmap = BlurBitmap.blurBitmap(originalBitmap, 1f, 80);
        }
        return blurBitmap;
    }

    public ManagerToolsBlur getManagerToolsBlur() {
        return managerToolsBlur;
    }

    public void setManagerToolsBlur(ManagerToolsBlur managerToolsBlur) {
        this.managerToolsBlur = managerToolsBlur;
    }

    public static interface OnGlobalLayoutListener {
        public void onGlobalLayout(int width);
    }

    /**
     * Cancels each collected task with interruption allowed, then empties the list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (taskLoaderArrayList != null) {
            for (AsyncTaskLoader task : taskLoaderArrayList) {
                if (task != null) {
                    task.cancel(true);
                }
            }
            taskLoaderArrayList.clear();
        }
    }
}
