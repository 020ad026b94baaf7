/*
 * Lets the user crop an image passed in by URI, save the result to a file, and return that file's
 * path to the caller through the activity result. onCreate checks the intent, wires the buttons,
 * and starts a background task. That task builds the aspect-ratio strip and decodes the source
 * bitmap. When it finishes, a rectangular CropCartoonFragment is placed in frameCrop. Apply asks
 * the fragment to crop asynchronously, and the crop comes back through OnCropComplete. After a
 * storage-permission check, startSavePhoto writes the bitmap and returnActivity hands back the
 * path.
 */
package g3.example.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import g3.example.components.crop.CropCartoonFragment;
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

@SuppressLint("ClickableViewAccessibility")
public class CropCartoonActivity extends BaseActivity
        implements View.OnClickListener, OnCustomClickListener, OnCropListener {
    /**
     * Extra keys callers may use; BUNDLE_KEY_URI_CROP is the only one read here, and the result
     * path is returned under the separate literal key BUNDLE_KEY_PATH_FILE_CROP.
     */
    public static final String BUNDLE_KEY_TEXT_BUTTON_BACK = "BUNDLE_KEY_TEXT_BUTTON_BACK";
    public static final String BUNDLE_KEY_TEXT_BUTTON_SAVE = "BUNDLE_KEY_TEXT_BUTTON_SAVE";
    public static final String BUNDLE_KEY_URI_CROP = "BUNDLE_KEY_URI_CROP";
    private static final String TAG = "CropActivity";
    @BindView(R.id.cropCancel)
    LinearLayout cropCancel;
    @BindView(R.id.cropApply)
    LinearLayout cropApply;
    @BindView(R.id.cropRec)
    FrameLayout cropRec;
    @BindView(R.id.cropOval)
    FrameLayout cropOval;
    @BindView(R.id.frameCrop)
    FrameLayout frameCrop;
    @BindView(R.id.btnCustomCrop)
    LinearLayout btnCustomCrop;
    @BindView(R.id.listRatio)
    LinearLayout listRatio;
    @BindView(g3.modulepip.R.id.layoutAds)
    LinearLayout layoutAds;
    @BindView(R.id.hRatio)
    HorizontalScrollView hRatio;
    @BindView(R.id.txtSizeWidth)
    TextView txtSizeWidth;
    @BindView(R.id.txtSizeHeight)
    TextView txtSizeHeight;

    @BindView(R.id.iconCustomCrop)
    ImageView iconCustomCrop;
    //-----------------------------------------------------------------------
    private AsyncTaskLoader asyncTaskLoader;
    /**
     * Only Uri.getPath() is used to decode the source, so the URI's path has to name a file that
     * BitmapFactory can read directly.
     */
    private Uri mCropImageUri;
    private CropCartoonFragment mCurrentFragment;
    /**
     * Both colors are applied to icon drawables with PorterDuff MULTIPLY, so the selected item is
     * tinted rather than repainted.
     */
    private int colorSelected = Color.parseColor("#FF635F");
    private int colorUnSelected = Color.parseColor("#000000");
    /**
     * The icon, and for ratio items the label, that currently carries the selected tint; the next
     * selection resets it to colorUnSelected.
     */
    private ImageView imgOld = null;
    private TextView tvView = null;
    /**
     * Parallel to defineRatio: entry i of both arrays describes the same ratio item, so the two
     * arrays must keep the same length and order.
     */
    private final int[] idRatio = {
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
            R.drawable.r_16_10};
    /**
     * Width-to-height pairs for each ratio item; for example, index 9 gives Point(9, 16), which is
     * shown as "9 : 16" and becomes aspectRatio Pair(9, 16).
     */
    private final Point[] defineRatio = {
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
            new Point(16, 10)};
    /**
     * Destination of the saved crop and the value returned to the caller; startSavePhoto may
     * replace it with the path returned by saveInternal.
     */
    private String pathFileSaveForOtherApp = "";
    private String folderTemp = "";

    /**
     * Holds the decoded source image until a crop completes, then the cropped result that
     * startSavePhoto writes to disk.
     */
    private Bitmap bitmap = null;
    //options
    private CropImageViewOptions mCropImageViewOptions = new CropImageViewOptions();

    @SuppressLint({"ResourceType", "CommitPrefEdits"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop_cartoon);
        ButterKnife.bind(this);
        // When the "KEY_PAY_ADS" flag stored in Hawk is true, the ad container is hidden, but
        // loadAdsNative below is still called with it.
        if (Hawk.get("KEY_PAY_ADS", false))
            layoutAds.setVisibility(View.GONE);
        // With no extras, or without a Uri under BUNDLE_KEY_URI_CROP, the activity finishes at
        // once and sets no result.
        if (getIntent().getExtras() != null) {
            mCropImageUri = getIntent().getParcelableExtra(BUNDLE_KEY_URI_CROP);
            if (mCropImageUri == null) {
                finish();
                return;
            }
            // Free-form cropping starts out highlighted, to match the options object, which has no
            // fixed ratio set yet.
            setColorForItemSelect(iconCustomCrop);

            // Runs in the background; the crop fragment is only created when this task completes,
            // so nothing can be cropped before then.
            loadRatio();

            // Each of these views reports touches to OnCustomClick, which forwards them to the
            // onClick switch.
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(cropCancel, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(cropApply, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(cropRec, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(cropOval, this);
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnCustomCrop, this);

            pathFileSaveForOtherApp = AppConst.TEMP_PHOTO + ".cropTmp.png";
            folderTemp = AppConst.TEMP_PHOTO;

            InstanceConnectLibWithAds.loadAdsNative(layoutAds,
                    InstanceConnectLibWithAds.nativeSmall);

            // Skip returns RESULT_OK with the path extra cleared, so the caller gets no cropped
            // file.
            UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnSkipCrop, (view, motionEvent) -> {
                Intent returnIntent = new Intent();
                pathFileSaveForOtherApp = "";
                returnIntent.putExtra("BUNDLE_KEY_PATH_FILE_CROP", pathFileSaveForOtherApp);
                setResult(RESULT_OK, returnIntent);
                finish();
            });
        } else {
            finish();
        }
    }

    @BindView(R.id.btnSkipCrop)
    RelativeLayout btnSkipCrop;

    /**
     * Background work for loadRatio: onDoBackGround builds one ratio item per idRatio entry inside
     * a detached container and decodes the source bitmap, and onCompleted attaches that container
     * and shows the first fragment.
     */
    IDoBackGround iDoBackGround = new IDoBackGround() {
        @SuppressLint("InflateParams")
        LinearLayout mLinearLayout;

        @Override
        public void onDoBackGround(boolean isLoadingWhenResume) {

            int maxIDRatio = idRatio.length;
            mLinearLayout = (LinearLayout) View.inflate(CropCartoonActivity.this,
                    R.layout.layout_linearlayout_crop, null);
            for (int i = 0; i < maxIDRatio; i++) {
                RelativeLayout mRelativeLayout = (RelativeLayout) View.inflate(CropCartoonActivity.this,
                        R.layout.item_ratio, null);
                ImageView iconRatio = mRelativeLayout.findViewById(R.id.iconRatio);
                iconRatio.setImageResource(idRatio[i]);
                iconRatio.setColorFilter(colorUnSelected);

                TextView nameRatio = mRelativeLayout.findViewById(R.id.nameRatio);
                Point point = defineRatio[i];
                nameRatio.setText(point.x + " : " + point.y);
                nameRatio.setTextColor(Color.parseColor("#85919B"));

                // A copy of the loop counter that the click listener can capture, so each item
                // reads its own defineRatio entry.
                int index = i;
                UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(mRelativeLayout, new OnCustomClickListener() {
                    @Override
                    public void OnCustomClick(View v, MotionEvent event) {
                        UtilLib.getInstance().handlerDoWork(new IHandler() {
                            @Override
                            public void doWork() {
                                // The two-argument overload also remembers this item's label, for
                                // the color overload that takes an int.
                                setColorForItemSelect(iconRatio, nameRatio);
                                Point point = defineRatio[index];
                                // The same options object is mutated and re-sent, so a later
                                // custom-crop click only needs to clear fixAspectRatio.
                                mCropImageViewOptions.fixAspectRatio = true;
                                mCropImageViewOptions.aspectRatio = new Pair<>(point.x, point.y);
                                if (mCurrentFragment != null) {
                                    mCurrentFragment.setCropImageViewOptions(mCropImageViewOptions);
                                }
                                // The callback does nothing; the ratio change has already been
                                // applied before any interstitial shows.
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
            // The bitmap may be null if decoding fails; the delayed initial-rect step in
            // setMainFragmentByPreset then does nothing.
            bitmap = BitmapFactory.decodeFile(mCropImageUri.getPath());
        }

        @Override
        public void onCompleted() {
            // Attaches the ratio items built off-screen, then shows the rectangular preset, so the
            // crop view appears only after the bitmap has been decoded.
            listRatio.addView(mLinearLayout);
            setMainFragmentByPreset(CropPreset.RECT);

        }
    };

    /**
     * The task handed back is kept so that removeAdsAndCallbacks can cancel it.
     */
    private void loadRatio() {
        UtilLib.getInstance().doBackGround(iDoBackGround,
                new IGetAsyncTaskLoader() {
                    @Override
                    public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                        CropCartoonActivity.this.asyncTaskLoader = asyncTaskLoader;
                    }
                });
    }

    /**
     * The tint moves from the previous icon to imgNew; on the first call there is no previous
     * icon, so only imgNew is tinted.
     */
    private void setColorForItemSelect(ImageView imgNew, TextView tvNew) {
        if (imgNew != null) {
            if (imgOld == null) {
                imgOld = imgNew;
                tvView = tvNew;
            } else {
                imgOld.getDrawable().setColorFilter(colorUnSelected, PorterDuff.Mode.MULTIPLY);
            }
            imgOld = imgNew;
            tvView = tvNew;
            imgNew.getDrawable().setColorFilter(colorSelected, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Same as the two-argument form but leaves tvView untouched, so the last ratio label stays
     * remembered.
     */
    private void setColorForItemSelect(ImageView imgNew) {
        if (imgNew != null) {
            if (imgOld == null) {
                imgOld = imgNew;
            } else {
                imgOld.getDrawable().setColorFilter(colorUnSelected, PorterDuff.Mode.MULTIPLY);
            }
            imgOld = imgNew;
            imgNew.getDrawable().setColorFilter(colorSelected, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Tints the given icon and the last remembered ratio label with one color, without changing
     * the selection fields.
     */
    private void setColorForItemSelect(ImageView imgNew, int color) {
        if (imgNew != null) {
            imgNew.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            if (tvView != null) {
                tvView.setTextColor(color);
            }
        }
    }

    /**
     * set fragment chính tương ứng với preset truyền vào
     *
     * @param demoPreset: các option set sẵn
     */
    private void setMainFragmentByPreset(CropPreset demoPreset) {
        // Each call builds a new fragment with the given preset and replaces whatever is in
        // frameCrop; the current options object is not passed to it.
        if (!isFinishing()) {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    mCurrentFragment = new CropCartoonFragment(CropCartoonActivity.this,
                            demoPreset, mCropImageUri);

                    // commitAllowingStateLoss lets the replacement go through even after the
                    // activity state has been saved, and accepts that it may be lost on restore.
                    fragmentManager.beginTransaction()
                            .replace(R.id.frameCrop, mCurrentFragment)
                            .commitAllowingStateLoss();

                    // Posted 50 ms later, so it runs after the queued transaction has had a chance
                    // to attach the fragment; it fills the width and height labels from the
                    // bitmap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrentFragment != null && bitmap != null) {
                                mCurrentFragment.setInitialCropRectSquas(bitmap, txtSizeWidth,
                                        txtSizeHeight);
                            }
                        }
                    }, 50);
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        // The dispatch target for all buttons wired with setOnCustomTouchViewScaleNotOther.
        switch (view.getId()) {
            case R.id.cropCancel:
                finish();
                break;
            case R.id.cropApply:
                // Cropping is asynchronous; the result arrives in OnCropComplete. Without a
                // fragment or crop view, only an error toast is shown.
                if (mCurrentFragment != null && mCurrentFragment.getCropView() != null) {
                    mCurrentFragment.getCropView().getCroppedImageAsync();
                } else
                    T.show(R.string.message_cut_img_error);
                break;
            case R.id.cropRec:
                // Switching shape rebuilds the fragment through setMainFragmentByPreset; the alpha
                // values of 1.0 and 0.5 mark the active and inactive shape buttons.
                cropRec.setAlpha(1.0f);
                cropOval.setAlpha(0.5f);
                setMainFragmentByPreset(CropPreset.RECT);
                cropRec.setBackground(getDrawable(R.drawable.ic_crop_top));
                cropOval.setBackground(getDrawable(R.drawable.ic_crop_item_select));
                break;

            case R.id.cropOval:
                cropRec.setAlpha(0.5f);
                cropOval.setAlpha(1.0f);
                setMainFragmentByPreset(CropPreset.CIRCULAR);
                cropOval.setBackground(getDrawable(R.drawable.ic_crop_item));
                cropRec.setBackground(getDrawable(R.drawable.ic_crop_top_un));

                break;

            case R.id.btnCustomCrop:
                // Custom crop re-sends the shared options with fixAspectRatio off, but keeps the
                // last aspectRatio value in the object.
                setColorForItemSelect(iconCustomCrop);
                mCropImageViewOptions.fixAspectRatio = false;
                if (mCurrentFragment != null) {
                    mCurrentFragment.setCropImageViewOptions(mCropImageViewOptions);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String permission;
        // From API 33 the image-media permission is checked instead of external-storage write;
        // OnCropComplete uses the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        // Code 101 is the request made in OnCropComplete. If it is granted, the save that was
        // waiting continues.
        if (requestCode == 101) {
            if (AppUtils.isPermissionAllow(this, permission)) {
                startSavePhoto();
            } else {
                // When the system no longer shows a rationale, the dialog sends the user to app
                // settings; otherwise the deny dialog offers to request again with the same code.
                if (!shouldShowRequestPermissionRationale(permission)) {
                    openAppSettings();
                } else {
                    showDenyDialog(permission, 101);
                }
            }

        }
    }

    /**
     * The positive button re-requests the permission, which loops back into
     * onRequestPermissionsResult; the negative button does nothing.
     */
    private void showDenyDialog(String permission, int requestCode) {
        AppUtils.showDenyDialog(CropCartoonActivity.this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppUtils.requestPermission(CropCartoonActivity.this, permission, requestCode);
                    }

                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
    }

    /**
     * Opens this package's system settings page only if the user accepts the dialog.
     */
    private void openAppSettings() {
        AppUtils.showRememberDialog(CropCartoonActivity.this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ExtraUtils.openAppSettings(CropCartoonActivity.this, getPackageName());
                    }

                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
    }

    /**
     * Writes the current bitmap and, on success, returns its path to the caller. The return runs
     * inside the callback given to showInterstitialWithTime, so the activity only finishes when
     * that callback runs.
     */
    public void startSavePhoto() {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                FileUtilsEditor fileUtilsEditor = new FileUtilsEditor(CropCartoonActivity.this, path -> null);
                boolean check = false;
                // On the isThanQ branch the path returned by saveInternal is used and check is set
                // true whatever that call returned; otherwise the temp folder is created and the
                // JPG write result decides success.
                if (fileUtilsEditor.isThanQ()) {
                    pathFileSaveForOtherApp = fileUtilsEditor.saveInternal(bitmap);
                    check = true;
                } else {
                    ExtraUtils.createFolder(folderTemp);
                    check = ExtraUtils.saveBitmapToJPG(bitmap, pathFileSaveForOtherApp);
                }

                if (check) {
                    InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            returnActivity();
                            return null;
                        }
                    }, InstanceConnectLibWithAds.time30s);
                    L.e(TAG, "save crop = " + pathFileSaveForOtherApp);
                } else
                    T.show(R.string.error_save_image);
            }
        });
    }

    /**
     * Cancels the background loader, then returns RESULT_OK with the saved path under
     * "BUNDLE_KEY_PATH_FILE_CROP".
     */
    private void returnActivity() {
        removeAdsAndCallbacks();
        L.d(TAG, "returnActivity()");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("BUNDLE_KEY_PATH_FILE_CROP", pathFileSaveForOtherApp);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void OnCustomClick(View target, MotionEvent motionEvent) {
        onClick(target);
    }

    @Override
    public void OnCropComplete(Bitmap bitmap) {
        // The crop result replaces the source bitmap. A null result finishes with result code 0,
        // which is RESULT_CANCELED.
        this.bitmap = bitmap;

        if (this.bitmap == null) {
            setResult(0);
            this.finish();
        } else {
            String permission;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = Manifest.permission.READ_MEDIA_IMAGES;
            } else {
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

            // Saves at once if permission is already held; otherwise the save waits for
            // onRequestPermissionsResult with code 101.
            if (AppUtils.isPermissionAllow(this, permission)) {
                startSavePhoto();
            } else {
                AppUtils.requestPermission(this,
                        permission,
                        101);
            }

        }
    }

    /**
     * Replaces the fragment that ratio, custom-crop and apply actions talk to.
     */
    public void setCurrentFragment(CropCartoonFragment currentFragment) {
        mCurrentFragment = currentFragment;
    }

    /**
     * Replaces the shared options object; later ratio and custom-crop clicks change and re-send
     * this instance.
     */
    public void setCurrentOptions(CropImageViewOptions currentOptions) {
        mCropImageViewOptions = currentOptions;
    }

    @Override
    protected void onDestroy() {
        // Cancels the ratio-loading task if it is still held before the activity is torn down.
        removeAdsAndCallbacks();
        super.onDestroy();
    }

    /**
     * Safe to call twice: the loader reference is cleared after cancel, so a second call finds
     * nothing to cancel.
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
