/*
 * Lets the user crop an image given by a Uri extra, then saves the cropped bitmap and returns its
 * path to the caller. onCreate binds the views and reads the Uri. loadRatio builds the row of
 * aspect-ratio buttons, decodes the source file into bitmap, and then shows a rectangular
 * CropFragment. Toolbar and ratio clicks change the fragment's options or preset. Apply asks the
 * crop view for its image asynchronously, and OnCropComplete takes the cropped bitmap, checks the
 * storage permission and lets startSavePhoto write the file before returnActivity finishes with
 * RESULT_OK and the saved path.
 */
package g3.example.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.hawk.Hawk;

import g3.example.AppConst;
import g3.example.AppUtils;
import g3.example.R;
import g3.example.components.crop.CropFragment;
import g3.example.components.crop.CropImageViewOptions;
import g3.example.components.crop.CropPreset;
import g3.example.components.crop.OnCropListener;
import g3.example.utils.photoeditor.FileUtilsEditor;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

public class CropActivity extends BaseActivity implements View.OnClickListener, OnCustomClickListener, OnCropListener {
    private static final String TAG = "CropActivity";
    /**
     * Source image to crop, read from the BUNDLE_KEY_URI_CROP extra; onCreate finishes the
     * activity when it is absent, so later code uses it without a null check. loadRatio decodes it
     * through getPath, which only reads a file when the Uri points at a local file path.
     */
    private Uri mCropImageUri;
    public static final String BUNDLE_KEY_URI_CROP = "BUNDLE_KEY_URI_CROP";
    public static final String BUNDLE_KEY_TEXT_BUTTON_SAVE = "BUNDLE_KEY_TEXT_BUTTON_SAVE";
    public static final String BUNDLE_KEY_TEXT_BUTTON_BACK = "BUNDLE_KEY_TEXT_BUTTON_BACK";

    @BindView(R.id.frameCrop)
    FrameLayout frameCrop;
    /**
     * Fragment currently shown in frameCrop; a new one replaces it on every preset change, and it
     * is null until the first setMainFragmentByPreset runs, which is why the click handlers check
     * it.
     */
    private CropFragment mCurrentFragment;

    @BindView(R.id.cropCancel)
    LinearLayout cropCancel;
    @BindView(R.id.cropApply)
    LinearLayout cropApply;
    @BindView(R.id.cropRec)
    FrameLayout cropRec;
    @BindView(R.id.cropOval)
    FrameLayout cropOval;
    @BindView(R.id.btnCustomCrop)
    LinearLayout btnCustomCrop;
    @BindView(R.id.iconCustomCrop)
    ImageView iconCustomCrop;
    @BindView(R.id.hRatio)
    HorizontalScrollView hRatio;
    @BindView(R.id.listRatio)
    LinearLayout listRatio;

    @BindView(g3.modulepip.R.id.layoutAds)
    LinearLayout layoutAds;
    /**
     * Tints applied with MULTIPLY to the icon of the selected item and to icons that lose the
     * selection.
     */
    private int colorSelected = Color.parseColor("#B97AE7");
    private int colorUnSelected = Color.parseColor("#85919B");
    /**
     * Icon of the currently highlighted ratio or custom-crop item, tinted back to colorUnSelected
     * by the next selection; tvView holds the matching label for ratio items.
     */
    private ImageView imgOld = null;
    private TextView tvView = null;
    /**
     * Icons for the ratio buttons, parallel to defineRatio: loadRatio loops over idRatio.length
     * and reads defineRatio at the same index, so both arrays must keep the same length and order
     * (13 entries each).
     */
    private final int[] idRatio = new int[]{
            R.drawable.r_1_1,
            R.drawable.r_2_3,
            R.drawable.r_3_2,
            R.drawable.r_3_4,
            R.drawable.r_3_5,
            R.drawable.r_4_3,

            R.drawable.r_4_5,
            R.drawable.r_5_3,
            R.drawable.r_5_4,
            R.drawable.r_9_16,
            R.drawable.r_10_16,
            R.drawable.r_16_9,
            R.drawable.r_16_10,
    };

    /**
     * Width and height for each ratio button; for example index 9 is (9, 16), shown as the label
     * "9 : 16" and passed to the crop options as Pair(9, 16).
     */
    private final Point[] defineRatio = new Point[]{
            new Point(1, 1),
            new Point(2, 3),
            new Point(3, 2),
            new Point(3, 4),
            new Point(3, 5),
            new Point(4, 3),
            new Point(4, 5),
            new Point(5, 3),
            new Point(5, 4),
            new Point(9, 16),
            new Point(10, 16),
            new Point(16, 9),
            new Point(16, 10),
    };
    /**
     * Path saved to and returned to the caller; onCreate sets it under AppConst.TEMP_PHOTO, and
     * the isThanQ branch of startSavePhoto replaces it with what saveInternal returns.
     */
    private String pathFileSaveForOtherApp = "";
    private String folderTemp = "";
    /**
     * Shared image: loadRatio decodes it from the source to seed the crop rectangle,
     * OnCropComplete replaces it with the cropped result, and startSavePhoto writes that result.
     */
    private Bitmap bitmap = null;

    /**
     * Options sent to the fragment when a ratio or custom crop is chosen; the same instance is
     * changed and resent each time, and setCurrentOptions can swap it for another.
     */
    private CropImageViewOptions mCropImageViewOptions = new CropImageViewOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);
        // A stored true under KEY_PAY_ADS hides the ad container; the default false keeps it
        // visible.
        if (Hawk.get("KEY_PAY_ADS", false)) {
            layoutAds.setVisibility(View.GONE);
        }
        // Without extras, or without the Uri extra, there is nothing to crop, so the activity
        // closes at once.
        if (getIntent().getExtras() != null) {
            mCropImageUri = getIntent().getParcelableExtra(BUNDLE_KEY_URI_CROP);
            if (mCropImageUri == null) {
                finish();
                return;
            }
            // Custom crop starts out highlighted before any ratio is chosen.
            setColorForItemSelect(iconCustomCrop);
            loadRatio();
            //button
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(cropCancel, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(cropApply, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(cropRec, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(cropOval, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnCustomCrop, this);


            // Default save target for the branch of startSavePhoto that writes with
            // saveBitmapToJPG.
            pathFileSaveForOtherApp = AppConst.TEMP_PHOTO + ".cropTmp.png";
            folderTemp = AppConst.TEMP_PHOTO;

            InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall);
        } else {
            finish();
        }
    }

    /**
     * Handle to the loadRatio task, delivered through IGetAsyncTaskLoader and kept so
     * removeAdsAndCallbacks can cancel it.
     */
    private AsyncTaskLoader asyncTaskLoader;

    /**
     * onDoBackGround inflates one item per ratio into a container and decodes the source image;
     * onCompleted then attaches the container to listRatio and shows the rectangular preset. The
     * decode comes before the fragment is created, so the delayed step in setMainFragmentByPreset
     * can use bitmap.
     */
    private void loadRatio() {
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            LinearLayout mLinearLayout;

            @Override
            public void onDoBackGround(boolean isCancelled) {
                int length = idRatio.length;
                mLinearLayout = (LinearLayout) View.inflate(CropActivity.this, R.layout.layout_linearlayout_crop, null);
                for (int i = 0; i < length; i++) {
                    RelativeLayout mRelativeLayout = (RelativeLayout) View.inflate(CropActivity.this, R.layout.item_ratio, null);
                    final ImageView iconRatio = mRelativeLayout.findViewById(R.id.iconRatio);
                    iconRatio.setImageResource(idRatio[i]);
                    iconRatio.setColorFilter(colorUnSelected);

                    final TextView nameRatio = mRelativeLayout.findViewById(R.id.nameRatio);
                    Point size = defineRatio[i];
                    nameRatio.setText(size.x + " : " + size.y);
                    nameRatio.setTextColor(Color.parseColor("#85919B"));
                    // Copied into a final local so each item's click handler reads its own ratio.
                    final int index = i;
                    UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(mRelativeLayout, new OnCustomClickListener() {
                        @Override
                        public void OnCustomClick(View v, MotionEvent motionEvent) {
                            UtilLib.getInstance().handlerDoWork(new IHandler() {
                                @Override
                                public void doWork() {
                                    // The highlight moves to this item and the options switch to a
                                    // fixed ratio; for example, tapping "3 : 4" sets aspectRatio
                                    // to Pair(3, 4).
                                    setColorForItemSelect(iconRatio, nameRatio);
                                    Point size = defineRatio[index];
                                    mCropImageViewOptions.fixAspectRatio = true;
                                    mCropImageViewOptions.aspectRatio = (new Pair<>(size.x, size.y));
                                    // Before the first fragment is shown, the choice is only kept
                                    // in mCropImageViewOptions.
                                    if (mCurrentFragment != null) {
                                        mCurrentFragment.setCropImageViewOptions(mCropImageViewOptions);
                                    }
                                    // Picking a ratio also offers a time-gated interstitial whose
                                    // callback does nothing.
                                    InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            return null;
                                        }
                                    }, InstanceConnectLibWithAds.time30s);

                                }
                            });


                        }
                    });
                    mLinearLayout.addView(mRelativeLayout);
                }
                // Can be null when the file cannot be decoded, and then the initial crop rectangle
                // step is skipped.
                bitmap = BitmapFactory.decodeFile(mCropImageUri.getPath());
            }

            @Override
            public void onCompleted() {
                listRatio.addView(mLinearLayout);
                setMainFragmentByPreset(CropPreset.RECT);
            }
        }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                CropActivity.this.asyncTaskLoader = asyncTaskLoader;
            }
        });
    }

    /**
     * Moves the highlight: the previous icon gets colorUnSelected, the new one gets colorSelected,
     * and its label is kept in tvView. On the first call there is no previous icon, so only the
     * new one is tinted. The tint acts on the view's drawable, so each icon must have one set.
     */
    private void setColorForItemSelect(ImageView imageView, TextView textView) {
        if (imageView != null) {
            if (imgOld == null) {
                imgOld = imageView;
                tvView = textView;
            } else {
                imgOld.getDrawable().setColorFilter(colorUnSelected, PorterDuff.Mode.MULTIPLY);
            }
            imgOld = imageView;
            tvView = textView;
            imgOld.getDrawable().setColorFilter(colorSelected, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Same highlight move for the custom-crop icon, which has no label, so tvView keeps the last
     * ratio item's label.
     */
    private void setColorForItemSelect(ImageView imageView) {
        if (imageView != null) {
            if (imgOld == null) {
                imgOld = imageView;
            } else {
                imgOld.getDrawable().setColorFilter(colorUnSelected, PorterDuff.Mode.MULTIPLY);
            }
            imgOld = imageView;
            imgOld.getDrawable().setColorFilter(colorSelected, PorterDuff.Mode.MULTIPLY);
        }
    }

    private void setColorForItemSelect(ImageView imageView, int color) {
        if (imageView != null) {
            imageView.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            tvView.setTextColor(color);
        }
    }

    /**
     * Builds a fresh CropFragment for the preset and replaces whatever is in frameCrop; nothing
     * happens once the activity is finishing. commitAllowingStateLoss lets the swap go through
     * even after the instance state has been saved.
     */
    private void setMainFragmentByPreset(CropPreset demoPreset) {
        if (!isFinishing()) {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    mCurrentFragment = new CropFragment(CropActivity.this, demoPreset, mCropImageUri);

                    fragmentManager.beginTransaction()
                            .replace(R.id.frameCrop, mCurrentFragment)
                            .commitAllowingStateLoss();

                    // The initial crop rectangle is set 50 ms after the commit, from the bitmap
                    // decoded in loadRatio, and only when both the fragment and bitmap exist.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrentFragment != null) {
                                if (bitmap != null)
                                    mCurrentFragment.setInitialCropRect(bitmap);
                            }
                        }
                    }, 50);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cropCancel:
                finish();
                break;
            // Starts an asynchronous crop; when no fragment or crop view exists yet, an error
            // message is shown instead.
            case R.id.cropApply:
                if (mCurrentFragment == null || mCurrentFragment.getCropView() == null) {
                    T.show(R.string.message_cut_img_error);
                } else {
                    mCurrentFragment.getCropView().getCroppedImageAsync();
                }
                break;
            // Rect and oval switch each other: the chosen one goes to full opacity and the other
            // to half, and a new fragment built with that preset replaces the current one.
            case R.id.cropRec:
                cropRec.setAlpha(1);
                cropOval.setAlpha((float) 0.5);
                setMainFragmentByPreset(CropPreset.RECT);
                cropRec.setBackground(getDrawable(R.drawable.ic_crop_top));
                cropOval.setBackground(getDrawable(R.drawable.ic_crop_item_select));

                break;
            case R.id.cropOval:
                cropRec.setAlpha((float) 0.5);
                cropOval.setAlpha(1);
                setMainFragmentByPreset(CropPreset.CIRCULAR);
                cropOval.setBackground(getDrawable(R.drawable.ic_crop_item));
                cropRec.setBackground(getDrawable(R.drawable.ic_crop_top_un));
                break;
            // Custom crop turns off the fixed ratio but leaves the last aspectRatio value in the
            // options.
            case R.id.btnCustomCrop:
                setColorForItemSelect(iconCustomCrop);
                mCropImageViewOptions.fixAspectRatio = false;
                if (mCurrentFragment != null) {
                    mCurrentFragment.setCropImageViewOptions(mCropImageViewOptions);
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String permission;
        // API 33 and above check READ_MEDIA_IMAGES, older versions WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        if (requestCode == 101) {
            if (AppUtils.isPermissionAllow(CropActivity.this, permission))//nếu người dùng cấp quyền - thực hiện hành động lưu
            {
                startSavePhoto();
            } else // chưa cấp quyền
            {
                if (!shouldShowRequestPermissionRationale(permission)) //trường hợp  ng` dùng ko rp quyền  nữa
                {
                    openAppSettings();
                } else//chỉ hiện từ chối - chưa rp quyền
                {
                    showDenyDialog(permission, 101);
                }
            }
        }
    }

    /**
     * The positive button repeats the request with the same code, so the answer comes back through
     * onRequestPermissionsResult; the negative button only closes the dialog.
     */
    private void showDenyDialog(final String permission, final int requestCode) {
        AppUtils.showDenyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.requestPermission(CropActivity.this, permission, requestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * The positive button opens this app's system settings page; the negative button does nothing.
     */
    private void openAppSettings() {
        AppUtils.showRememberDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExtraUtils.openAppSettings(CropActivity.this, getPackageName());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * Writes bitmap and, on success, shows a time-gated interstitial whose callback calls
     * returnActivity. On the isThanQ branch the path comes from saveInternal and the save counts
     * as complete. Otherwise the temp folder is created first and the result of saveBitmapToJPG
     * decides. On failure a toast is shown and the activity stays open.
     */
    public void startSavePhoto() {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                boolean isSaveComplete = false;
                FileUtilsEditor fileUtilsEditor = new FileUtilsEditor(CropActivity.this, s -> null);
                if (fileUtilsEditor.isThanQ()) {
                    pathFileSaveForOtherApp = fileUtilsEditor.saveInternal(bitmap);
                    isSaveComplete = true;
                } else {
                    ExtraUtils.createFolder(folderTemp);
                    isSaveComplete = ExtraUtils.saveBitmapToJPG(bitmap, pathFileSaveForOtherApp);

                }
                if (isSaveComplete) {
                    InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            returnActivity();
                            return null;
                        }
                    }, InstanceConnectLibWithAds.time30s);
                    L.e(TAG, "save crop = " + pathFileSaveForOtherApp);

                } else {
                    T.show(R.string.error_save_image);
                }
            }
        });
    }

    /**
     * Cancels the loader, returns the saved path under BUNDLE_KEY_PATH_FILE_CROP with RESULT_OK,
     * and closes.
     */
    private void returnActivity() {
        removeAdsAndCallbacks();
        L.d(TAG, "returnActivity()");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("BUNDLE_KEY_PATH_FILE_CROP", pathFileSaveForOtherApp);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void OnCustomClick(View view, MotionEvent motionEvent) {
        onClick(view);
    }

    @Override
    public void OnCropComplete(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {

            String permission;
            if (Build.VERSION.SDK_INT >= 33) {
                permission = "android.permission.READ_MEDIA_IMAGES";
            } else {
                permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            }
            if (AppUtils.isPermissionAllow(this, permission))//nếu người dùng cấp quyền - thực hiện hành động lưu
            {
                startSavePhoto();
            } else {
                AppUtils.requestPermission(CropActivity.this, permission, 101);
            }
        }
    }

    /**
     * Public setters that let another object replace the current fragment, or the options instance
     * used for later ratio and custom-crop changes.
     */
    public void setCurrentFragment(CropFragment mCurrentFragment) {
        this.mCurrentFragment = mCurrentFragment;
    }

    public void setCurrentOptions(CropImageViewOptions mCropImageViewOptions) {
        this.mCropImageViewOptions = mCropImageViewOptions;
    }

    @Override
    protected void onDestroy() {
        removeAdsAndCallbacks();
        super.onDestroy();
    }

    /**
     * Only the async loader is cancelled here; clearing the field makes the later call from
     * onDestroy, after returnActivity, do nothing.
     */
    private void removeAdsAndCallbacks() {
        if (asyncTaskLoader != null) {
            asyncTaskLoader.cancel(true);
        }
        asyncTaskLoader = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
