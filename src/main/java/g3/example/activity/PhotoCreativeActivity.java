/*
 * Lists creative photo frames in a two-page pager and turns a tapped frame into a local folder
 * path, which is either returned to the caller or previewed over the user's photo in a dialog.
 * onCreate reads the launch extras and asks a frame factory for the frame list. The pager is
 * filled once that data arrives: page 0 shows categories and page 1 shows the frames of the
 * category chosen there. A frame tap needs a media or storage permission, then reuses an extracted
 * folder or downloads the frame's zip and extracts it off the main thread before
 * finishActivityAndReturn runs. Back steps from page 1 to page 0, and on page 0 it leaves through
 * an interstitial.
 */
package g3.example.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.libpackfonts.ZipFileUtils;

import g3.example.AppConst;
import g3.example.AppUtils;
import g3.example.R;
import g3.example.creativeframe.data.entities.ListPhotoFrame;
import g3.example.creativeframe.data.remote.CreativeFrameFactory;
import g3.example.creativeframe.utils.DownloadFile;
import g3.example.custom.NonSwipeableViewPager;
import g3.example.dialog.DialogCreativeFrame;
import g3.example.enums.Redirect;
import g3.example.enums.SortTabIcon;
import g3.example.enums.TypePhotoEditor;
import g3.example.fragment.FrameCreativeCategoryFragment;
import g3.example.fragment.ListCreativeFrameFragment;
import g3.example.interfaces.ICommunicateActivity;
import g3.moduleadsmanager.AdsManager;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import lib.admob.MyAdMob;
import lib.mylibutils.UtilLibKotlin;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IOnResourceReady;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

public class PhotoCreativeActivity extends BaseActivity implements ICommunicateActivity {
    private final String NameFileJson = "/frames_v2.json";
    /**
     * Launch extra read in onCreate, defaulting to true. When it is false, leaving from page 0
     * starts MenuActivity as a fresh task before this activity finishes.
     */
    public static final String MENU_GO_PHOTO_FRAME = "MENU_GO_PHOTO_FRAME";
    /**
     * Launch extra holding the path of the user's photo. When it is non-empty, a chosen frame is
     * previewed over that photo instead of being returned.
     */
    public static final String KEY_BUNDLE_PATH_FILE = "KEY_BUNDLE_PATH_FILE";
    /**
     * Categories from the frame factory, each stamped with the response's start link. Page 0 is
     * built from this list.
     */
    private List<ListPhotoFrame> arrData = new ArrayList<>();
    /**
     * Category chosen on page 0. It titles page 1, is handed to fragments through
     * getDataFromActivity, and is sent with the result or to the editor.
     */
    private ListPhotoFrame mPhotoCategorySelected;
    private ListPhotoFrame mPhotoFrameSelected;
    private static final String TAG = "PhotoFrameActivity";
    /**
     * Index of the tapped frame inside its category. It names both the zip to download and the
     * extraction subfolder.
     */
    private int mPhotoFramePosition;
    @BindView(R.id.txtTitle)
    TextView textTitle;
    @BindView(g3.modulepip.R.id.btnBack)
    LinearLayout btnBack;
    @BindView(R.id.pager_frames)
    NonSwipeableViewPager mViewPager;
    @BindView(R.id.layoutAd)
    LinearLayout layoutAd;
    @BindView(R.id.rootLayoutLoadingAdLager)
    LinearLayout rootLayoutLoadingAdLager;

    LinearLayout llAdsFrame;
    private String mJsonCached;

    private boolean isMenuGoPhotoFrame = true;
    private CreativeFrameFactory creativeFrameFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame);
        ButterKnife.bind(this);

        llAdsFrame = findViewById(R.id.llAdsFrame);
        // Extras are optional. Without them the defaults stay: the menu flag is true and the photo
        // path is empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isMenuGoPhotoFrame = bundle.getBoolean(MENU_GO_PHOTO_FRAME, true);
            pathFile = bundle.getString(KEY_BUNDLE_PATH_FILE, "");
        }
        setPageTitle(getString(R.string.text_title_photo_frames));

        // The pager has no adapter until the factory's callback delivers a non-empty list.
        callApiCreativeFrame();

        btnBack.setOnClickListener(view -> onBackPressed());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the fixed frames title. Page 1 shows the chosen category's name, or
                // keeps the previous title if no category is set.
                if (position == 0) {
                    setPageTitle(getString(R.string.text_title_photo_frames));
                } else {
                    if (mPhotoCategorySelected != null)
                        setPageTitle(mPhotoCategorySelected.getName());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        dialogFrame = new DialogCreativeFrame(this);

        InstanceConnectLibWithAds.loadAdsNative(layoutAd, InstanceConnectLibWithAds.native180);
        // Premium users get the whole ad frame hidden, although the native ad load above is still
        // requested.
        if (AdsManager.Companion.getInstance().isPremium()) {
            llAdsFrame.setVisibility(View.GONE);
        }
    }

    private void callApiCreativeFrame() {
        // The callback reads only the first element of the response. Its categories are copied
        // into arrData, each given that element's start link, which later prefixes the download
        // URLs. Returning null satisfies the Unit-returning Kotlin function type.
        creativeFrameFactory = new CreativeFrameFactory(this, arrayDataFrame -> {
            List<ListPhotoFrame> arrDataApi = arrayDataFrame.get(0).getListPhotoFrames();
            for (int i = 0; i < arrDataApi.size(); i++) {
                ListPhotoFrame data = arrDataApi.get(i);
                data.setStartLink(arrayDataFrame.get(0).getStartLink());
                arrData.add(data);
            }
            setFramesAdapter();
            return null;
        });
        // Starts the load, whose result comes back through the callback above.
        creativeFrameFactory.checkCacheSky();
    }

    private void setPageTitle(String title) {
        textTitle.setText(title);
    }

    /**
     * The pager has exactly two pages: categories, then the frames of one category.
     */
    private static final int MAX_PAGE = 2;
    private DialogCreativeFrame dialogFrame;
    @Override
    public void onBackPressed() {
        // Back is ignored while the video-loading overlay shows. It is consumed by the frame
        // dialog when that dialog's own back handling returns true.
        if (MyAdMob.isShowLoadingVideo()) return;
        if (dialogFrame != null) {
            if (dialogFrame.onBackPressed()) return;
        }

        // On page 0, back goes through the interstitial helper with a 30-second setting, and its
        // callback cancels the result and leaves. On page 1, back returns to the categories.
        if (mViewPager.getCurrentItem() == 0) {

            InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    setResult(RESULT_CANCELED);
                    gotoHome();
                    return null;
                }
            }, InstanceConnectLibWithAds.time30s);


        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    private void gotoHome() {
        if (!isMenuGoPhotoFrame) {
            Intent intent = new Intent(PhotoCreativeActivity.this, MenuActivity.class);
            // These flags clear the existing task, so MenuActivity becomes its only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Builds the page fragments on demand. Both get this activity as their communication
     * interface, so their clicks come back through onPassDataToActivity.
     */
    private class ListCategoryFrameAdapter extends FragmentPagerAdapter {

        public ListCategoryFrameAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                L.d(TAG, "CLICK 1");
                // The category fragment receives the arrData list itself.
                return FrameCreativeCategoryFragment.newInstance(PhotoCreativeActivity.this, arrData, PhotoCreativeActivity.this);
            } else {
                L.d(TAG, "CLICK 2");
                // The frame list fragment gets no category here; it can read the current one
                // through getDataFromActivity.
                return ListCreativeFrameFragment.newInstance(PhotoCreativeActivity.this, PhotoCreativeActivity.this);
            }
        }

        @Override
        public int getCount() {
            return MAX_PAGE;
        }
    }

    private void setFramesAdapter() {
        // A null or empty list leaves the pager without an adapter, so no pages appear.
        if (arrData == null || arrData.isEmpty()) return;

        ListCategoryFrameAdapter adapter = new ListCategoryFrameAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
    }

    private void nextToListFrame() {
        mViewPager.setCurrentItem(1);
    }

    public String pathFile = "";

    /**
     * Photo decoded from pathFile on the first preview and reused for later previews while this
     * activity lives.
     */
    Bitmap bitmapPhoto = null;

    /**
     * There are two outcomes. If either the frame path or the photo path is empty, the frame path
     * and the chosen category, with the tapped position stored in it, are returned as RESULT_OK
     * and the activity ends. Otherwise the frame is shown over the user's photo in the dialog.
     * Example: launched without a photo path, with frame 3 extracted, the caller gets the
     * extracted folder path and a category whose frame position is 3.
     */
    private void finishActivityAndReturn(String pathFrame) {
        if (pathFrame.isEmpty() || pathFile.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_KEY_FRAME_PATH", pathFrame);
            mPhotoCategorySelected.setPhotoFramePosition(mPhotoFramePosition);
            intent.putExtra("BUNDLE_KEY_FRAME_SELECTED", mPhotoCategorySelected);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (bitmapPhoto == null) {
                bitmapPhoto = BitmapFactory.decodeFile(pathFile);
            }

            dialogFrame.show(pathFrame, bitmapPhoto);

            Log.d("farmas", "pathFrame = " + pathFrame);
        }
    }

    /**
     * Opens the editor with the user's photo, the frame path and the chosen category, set to the
     * photo-frame type with no tab sorting. It then finishes, so back from the editor does not
     * land here.
     */
    public void editor(String pathFrame) {
        Intent intent = new Intent(PhotoCreativeActivity.this, PhotoEditorActivity.class);
        intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", pathFile);
        intent.putExtra("BUNDLE_KEY_PATH_FILE_FRAME", pathFrame);
        mPhotoCategorySelected.setPhotoFramePosition(mPhotoFramePosition);
        intent.putExtra("BUNDLE_KEY_FRAME_SELECTED", mPhotoCategorySelected);
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_FRAME);
        intent.putExtra("IS_SORT_TAB", false);
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", SortTabIcon.NONE);
        startActivity(intent);
        finish();
    }

    private void savePhotoFrameToTemp(ListPhotoFrame photo, int position) {
        ExtraUtils.createFolder(AppConst.ROOT_SAVE_FRAMES);

        UtilLib.getInstance().showLoadingWithMessage(this, getString(R.string.message_download));

        String urlImage = photo.getStartLink() + "/" + photo.getFolder() +
                "%2Fframe_" + position +
                ".png?alt=media&token=" + "YOUR_STORAGE_TOKEN";

        Log.d("DOWNLOAD_FRAME", "urlImage=$" + urlImage);
        ExtraUtils.downloadImage(this, urlImage, new IOnResourceReady() {
            @Override
            public void OnResourceReady(Bitmap bitmap) {
                UtilLib.getInstance().hideLoading();

                String pathFrame = UtilLibKotlin.saveToInternalStorage(PhotoCreativeActivity.this, bitmap, "photoframesactivitytmp.png", true, Bitmap.CompressFormat.PNG);
                finishActivityAndReturn(pathFrame);
            }

            @Override
            public void onLoadFailed() {
                UtilLib.getInstance().hideLoading();
                if (!UtilLib.getInstance().haveNetworkConnection(getBaseContext())) {
                    T.show(R.string.message_not_connect_network);
                } else {
                    T.show(R.string.error_save_image);
                }
            }

            @Override
            public void onLoadCleared() {
                UtilLib.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void onPassDataToActivity(Redirect redirect, Object data, int position) {
        // Any data that is not a ListPhotoFrame is ignored, whatever the redirect.
        if (!(data instanceof ListPhotoFrame)) {
            return;
        }

        switch (redirect) {
            case FRAME_CATEGORY_CLICK:
                // A category tap stores the category and switches to page 1, which reads it back
                // through getDataFromActivity.
                mPhotoCategorySelected = (ListPhotoFrame) data;
                L.e(TAG, "mPhotoCategorySelected = " + mPhotoCategorySelected.toString());
                L.e(TAG, "getTotalImage = " + mPhotoCategorySelected.getTotalImage());
                L.e(TAG, "mPhotoCategorySelected = " + mPhotoCategorySelected.toString());

                nextToListFrame();
                break;
            case PHOTO_FRAME_ITEM_CLICK:
                mPhotoFrameSelected = (ListPhotoFrame) data;
                // The frame and its index are stored before the permission check, so
                // onRequestPermissionsResult can resume with them.
                mPhotoFramePosition = position;

                String typePermission;
                // API 33 and above ask for the media images permission; older releases ask for
                // external storage write.
                if (Build.VERSION.SDK_INT >= 33) {
                    typePermission = Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    typePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }

                // The grant is handled in onRequestPermissionsResult. When not granted, this
                // click ends here.
                if (isPermissionAllow(REQUEST_WRITE_STORAGE, typePermission)) {
                    // Frames are cached per category folder and index, and an existing folder
                    // skips the download. Example: folder "x" with position 4 gives
                    // PATH_FOLDER_EXTRACT/x/4.
                    String path = AppConst.PATH_FOLDER_EXTRACT
                            + File.separator
                            + mPhotoFrameSelected.getFolder()
                            + File.separator
                            + mPhotoFramePosition;

                    if ((new File(path)).exists()) {
                        L.e(TAG, "mPhotoFramePosition = " + mPhotoFramePosition);
                        finishActivityAndReturn(path);
                    } else {
                        L.e(TAG, "downloadFileZip = ");
                        downloadFileZip(mPhotoFrameSelected, mPhotoFramePosition);
                    }
                }
        }
    }

    /**
     * The URL is the start link, then the category folder and the index as an encoded path ending
     * in .zip. Example: index 4 gives start/folder%2FFolder%2F4.zip.
     */
    private void downloadFileZip(ListPhotoFrame listPhotoFrame, int mPhotoFramePosition) {
        UtilLib.getInstance().showLoadingWithMessage(this, getString(R.string.message_download));

        String urlImage = listPhotoFrame.getStartLink() + "/" + listPhotoFrame.getFolder() +
                "%2FFolder%2F"
                + mPhotoFramePosition +
                ".zip";

        String request = urlImage;
        Log.d("downloadFileZip", "requestDownload=" + request);
        // The success and failure callbacks move to the UI thread before touching views or
        // starting extraction. The progress message callback does nothing.
        DownloadFile downloadFile = new DownloadFile(this, path -> {
            runOnUiThread(() -> {
                unZipFile(path, listPhotoFrame.getFolder(), mPhotoFramePosition);
            });
            return null;
        }, message -> {
            return null;
        }, () -> {
            runOnUiThread(() -> {
                UtilLib.getInstance().hideLoading();
                // On failure the loading dialog is hidden, and the toast tells a missing network
                // apart from other errors.
                if (!UtilLib.getInstance().haveNetworkConnection(getBaseContext())) {
                    T.show(R.string.message_not_connect_network);
                } else {
                    T.show(R.string.error_save_image);
                }
            });
            return null;
        });
        downloadFile.download(request, "downloadFileZip", ".zip");
    }


    /**
     * Extracts into the same folder that onPassDataToActivity checks, so a later tap on this frame
     * skips the download.
     */
    private void unZipFile(String path, String folder, int photoFramePosition) {
        Log.d("downloadFileZip", "path=" + path);

        String pathUnZip = AppConst.PATH_FOLDER_EXTRACT
                + File.separator
                + folder
                + File.separator
                + photoFramePosition;

        // Extraction and deletion of the zip run in the background. onCompleted then hides the
        // loading dialog started by downloadFileZip and hands the folder on.
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isRunInBackGround) {
                ZipFileUtils.unzipFile(path, pathUnZip);
                File file = new File(path);
                if (file.exists()) {
                    // A failure to delete the zip is printed and otherwise ignored; the extracted
                    // folder is still used.
                    try {
                        file.delete();
                    } catch (Exception e) {
                        System.out.print(e);
                    }
                }
            }

            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
                finishActivityAndReturn(pathUnZip);
            }
        });
    }

    @Override
    public Object getDataFromActivity() {
        // Lets the fragments read the category chosen on page 0; it is null until one is tapped.
        return mPhotoCategorySelected;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request code shared by the frame-tap request and the retry from the deny dialog.
     */
    private static final int REQUEST_WRITE_STORAGE = 1212;

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * request and returns false, and the answer arrives in onRequestPermissionsResult.
     */
    boolean isPermissionAllow(int requestCode, String typePermission) {
        if (AppUtils.isPermissionAllow(this, typePermission)) return true;
        AppUtils.requestPermission(this, typePermission, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String typePermission;
        // Picks the same permission as the tap handler, so the check matches what was requested.
        if (Build.VERSION.SDK_INT >= 33) {
            typePermission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            typePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                if (AppUtils.isPermissionAllow(this, typePermission)) {
                    // After a grant the frame's zip is fetched and extracted, as a tap does.
                    downloadFileZip(mPhotoFrameSelected, mPhotoFramePosition);
                } else {
                    // Permission Denied
                    if (shouldShowRequestPermissionRationale(typePermission))
                        showDenyDialog(typePermission, REQUEST_WRITE_STORAGE);
                    else {
                        // When no rationale should be shown, a dialog points the user to this
                        // app's settings page instead.
                        openAppSettings();
                    }
                }
            }
        }
    }

    private void showDenyDialog(final String typePermission, final int requestCode) {
        DialogInterface.OnClickListener clickOK = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK asks again with the same permission and request code, so a grant resumes the
                // download through onRequestPermissionsResult.
                AppUtils.requestPermission(PhotoCreativeActivity.this, typePermission, requestCode);
            }
        };
        AppUtils.showDenyDialog(this, clickOK, null);
    }

    private void openAppSettings() {
        AppUtils.showRememberDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system settings page for this app's package.
                ExtraUtils.openAppSettings(PhotoCreativeActivity.this, getPackageName());
            }
        }, null);
    }

}
