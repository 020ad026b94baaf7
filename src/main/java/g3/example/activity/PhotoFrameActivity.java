/*
 * Shows a two-page pager of photo frames that the user cannot swipe. Page 0 lists frame categories
 * and page 1 lists the frames of the chosen category. The category list is JSON, read from
 * SharedPreferences when cached and otherwise downloaded. Each parsed category gets the list's
 * start link and goes into arrData before the pager adapter is set. Fragments report clicks
 * through onPassDataToActivity: a category click stores the category and moves to page 1, and a
 * frame click checks the media permission and then downloads that frame image. The saved image is
 * either shown in the frame dialog over the photo passed in, or returned to the caller as the
 * activity result.
 */
package g3.example.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.google.gson.Gson;

import g3.example.AppConst;
import g3.example.AppUtils;
import g3.example.custom.NonSwipeableViewPager;
import g3.example.dialog.DialogFrame;
import g3.example.enums.Redirect;
import g3.example.enums.SortTabIcon;
import g3.example.enums.TypePhotoEditor;
import g3.example.fragment.FrameCategoryFragment;
import g3.example.fragment.ListFrameFragment;
import g3.example.interfaces.ICommunicateActivity;
import g3.moduleadsmanager.AdsManager;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;
import g3.modulepip.R;

import java.util.ArrayList;
import java.util.List;

import lib.admob.MyAdMob;
import lib.managerstorage.ManagerStorage;
import lib.managerstorage.OnGetStringFromUrlListener;
import lib.mylibutils.UtilLibKotlin;
import lib.mylibutils.model.Data;
import lib.mylibutils.model.PhotoFrames;

import mylibsutil.myinterface.IOnResourceReady;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

public class PhotoFrameActivity extends BaseActivity implements ICommunicateActivity {

    private static final String TAG = "PhotoFrameActivity";
    /**
     * Extra key read in onCreate; when the extra is false, leaving the activity opens MenuActivity
     * in a fresh task instead of only finishing.
     */
    public static final String MENU_GO_PHOTO_FRAME = "MENU_GO_PHOTO_FRAME";
    /**
     * Remote file name; it is appended to "/API/" plus the API folder for both the first download
     * and the background refresh.
     */
    private final String NameFileJson = "/frames_v2_amazon.json";
    private static final int REQUEST_WRITE_STORAGE = 1212;
    /**
     * Page count returned by the adapter: categories at index 0, frames at index 1.
     */
    private static final int MAX_PAGE = 2;

    @BindView(g3.example.R.id.txtTitle)
    TextView textTitle;
    @BindView(R.id.btnBack)
    LinearLayout btnBack;
    @BindView(g3.example.R.id.layoutAd)
    LinearLayout layoutAd;
    @BindView(g3.example.R.id.rootLayoutLoadingAdLager)
    LinearLayout rootLayoutLoadingAdLager;

    /**
     * Not bound like the fields around it; onCreate looks it up by hand and hides it for premium
     * users.
     */
    LinearLayout llAdsFrame;
    @BindView(g3.example.R.id.pager_frames)
    NonSwipeableViewPager mViewPager;

    private DialogFrame dialogFrame;
    /**
     * Category chosen on page 0; getDataFromActivity hands it out, and it travels in the result or
     * editor intent with the frame position set on it.
     */
    private PhotoFrames mPhotoCategorySelected;
    private PhotoFrames mPhotoFrameSelected;
    /**
     * Index of the chosen frame within its category; it becomes the number in the download URL and
     * is stored on the category before the category is sent on.
     */
    private int mPhotoFramePosition;
    private String mJsonCached;
    /**
     * List given to the category page; the success and cache paths append to it, and the failure
     * path replaces it.
     */
    private List<PhotoFrames> arrData = new ArrayList<>();
    public final static String KEY_BUNDLE_PATH_FILE = "KEY_BUNDLE_PATH_FILE";
    /**
     * Path of the user's photo from the extras; when empty, a chosen frame is returned as the
     * result instead of being previewed in the dialog.
     */
    public String pathFile = "";
    private boolean isMenuGoPhotoFrame = true;
    /**
     * Decoded from pathFile on the first preview only and reused for later frames.
     */
    Bitmap bitmapPhoto = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(g3.example.R.layout.activity_photo_frame);
        ButterKnife.bind(this);
        llAdsFrame = findViewById(g3.example.R.id.llAdsFrame);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults to true when the extra is missing, so the activity then just finishes on
            // exit.
            isMenuGoPhotoFrame = bundle.getBoolean(MENU_GO_PHOTO_FRAME, true);
            pathFile = bundle.getString(KEY_BUNDLE_PATH_FILE,"");
        }
        setPageTitle(getString(g3.example.R.string.text_title_photo_frames));
        btnBack.setOnClickListener(view -> onBackPressed());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the generic title; page 1 shows the category name, but only once a
                // category has been picked.
                if (position == 0) setPageTitle(getString(g3.example.R.string.text_title_photo_frames));
                else if (mPhotoCategorySelected != null)
                    setPageTitle(mPhotoCategorySelected.getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The dialog is created before loading starts because a frame download can end in
        // dialogFrame.show.
        dialogFrame = new DialogFrame(this);
        loadPhotoFrames();
        InstanceConnectLibWithAds.loadAdsNative(layoutAd, InstanceConnectLibWithAds.native180);
        if (AdsManager.Companion.getInstance().isPremium())
            llAdsFrame.setVisibility(View.GONE);
    }

    /**
     * With a cache, the cached list is shown at once and a throttled refresh may run. Without a
     * cache, it downloads if a network exists; otherwise it shows a toast and finishes.
     */
    private void loadPhotoFrames() {
        mJsonCached = getFrameDataFromCached();
        if (!TextUtils.isEmpty(mJsonCached)) {
            loadDataFromCache();
            // The refresh only rewrites the cache, so any newer list appears on a later visit, not
            // on the current screen.
            updateRequestListCategoryFrames();
        } else {
            if (UtilLib.getInstance().haveNetworkConnection(this))
                getListCategoryFrames();
            else {
                T.show(g3.example.R.string.message_not_connect_network);
                this.finish();
            }
        }
    }

    private void loadDataFromCache() {
        mJsonCached = getFrameDataFromCached();
        L.d(TAG, "LOAD [PHOTO FRAMES] FROM CACHED");
        Data data;
        Gson gson = new Gson();
        data = gson.fromJson(mJsonCached, Data.class);
        for (int i = 0; i < data.getListPhotoFrames().size(); i++) {
            PhotoFrames photoFrames = data.getListPhotoFrames().get(i);
            // The start link is copied onto each category because savePhotoFrameToTemp builds the
            // image URL from the category itself.
            photoFrames.setStartLink(data.getStart_link());
            arrData.add(photoFrames);
        }
        setFramesAdapter();
    }

    private void setPageTitle(String title) {
        textTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the video-ad loading screen is up, and an open frame dialog gets
        // first chance to consume it.
        if (MyAdMob.isShowLoadingVideo()) return;
        if (dialogFrame != null && dialogFrame.onBackPressed()) return;
        // On the frames page, back returns to the categories page rather than leaving.
        if (mViewPager.getCurrentItem() == 0) {
            setResult(Activity.RESULT_CANCELED);
            gotoHome();
        } else mViewPager.setCurrentItem(0);
    }

    private void gotoHome() {
        if (!isMenuGoPhotoFrame) {
            Intent intent = new Intent(this, MenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    private void cacheFramesData(String json) {
        // Stores the string under "CACHE_FRAMES", the same key getFrameDataFromCached reads.
        SharePrefUtils.putString("CACHE_FRAMES", json);
    }

    //get frame cached
    private String getFrameDataFromCached() {
        return SharePrefUtils.getString("CACHE_FRAMES", "");
    }

    private void getListCategoryFrames() {
        L.d(TAG, "getListCategoryFrames STARTING...");
        // The loading indicator is hidden in both callbacks. A null or empty response hides it but
        // sets no adapter, so the pager stays empty.
        UtilLib.getInstance().showLoading(this);
        ManagerStorage.getStringFromUrl(this, "/API/" + AppConst.FOLDER_API + NameFileJson,
                new OnGetStringFromUrlListener() {
                    @Override
                    public void OnSuccessListener(String str) {
                        UtilLib.getInstance().hideLoading();
                        if (str != null && str.length() > 0) {
                            Gson gson = new Gson();
                            Data data = gson.fromJson(str, Data.class);
                            Log.d("START_LINK", "link=" + data.getStart_link());
                            for (int i = 0; i < data.getListPhotoFrames().size(); i++) {
                                PhotoFrames photoFrames = data.getListPhotoFrames().get(i);
                                photoFrames.setStartLink(data.getStart_link());
                                arrData.add(photoFrames);
                            }
                            String jsones = gson.toJson(data);
                            L.d(TAG, "json str = " + str);
                            L.d(TAG, "json cache = " + jsones);
                            // The raw downloaded string is cached, not the re-serialized jsones.
                            PhotoFrameActivity.this.cacheFramesData(str);
                            setFramesAdapter();
                        }
                    }

                    @Override
                    public void OnFailListener() {
                        L.d(TAG, "getListCategoryFrames failed > ");
                        UtilLib.getInstance().hideLoading();
                        // A failed download falls back to the cache. When there is no cache, the
                        // toast is shown and the activity finishes, the same as having no network
                        // at start.
                        mJsonCached = getFrameDataFromCached();
                        if (!TextUtils.isEmpty(mJsonCached)) {
                            L.d(TAG, "LOAD PHOTO FRAMES FROM CACHED");
                            Data data;
                            Gson gson = new Gson();
                            data = gson.fromJson(mJsonCached, Data.class);
                            arrData = data.getListPhotoFrames();
                            setFramesAdapter();
                        } else {
                            T.show(g3.example.R.string.message_not_connect_network);
                            PhotoFrameActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * Throttles refreshes with a stored counter. Values 0 to 4 are incremented and the method
     * returns. For example, after five cached loads the counter reads 5, and the sixth load sends
     * the request. Success resets the counter to 0. A failure leaves it at 5, so every later
     * cached load tries again.
     */
    private void updateRequestListCategoryFrames() {
        int countRequest = SharePrefUtils.getInt("COUNT_REQUEST_UPDATE_LIST_FRAMES", 0);
        if (countRequest < 5) {
            SharePrefUtils.putInt("COUNT_REQUEST_UPDATE_LIST_FRAMES", ++countRequest);
            return;
        }
        ManagerStorage.getStringFromUrl(this, "/API/" + AppConst.FOLDER_API + NameFileJson,
                new OnGetStringFromUrlListener() {
                    @Override
                    public void OnSuccessListener(String str) {
                        if (str != null && str.length() > 0) {
                            PhotoFrameActivity.this.cacheFramesData(str);
                            SharePrefUtils.putInt("COUNT_REQUEST_UPDATE_LIST_FRAMES", 0);
                        }
                    }

                    @Override
                    public void OnFailListener() {
                    }
                });
    }

    private void setFramesAdapter() {
        // Skips empty data so the pager is never built with an empty category page. Each call
        // creates a new adapter.
        if (arrData == null || arrData.isEmpty()) return;
        ListCategoryFrameAdapter adapter = new ListCategoryFrameAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
    }

    private void nextToListFrame() {
        mViewPager.setCurrentItem(1);
    }

    private void finishActivityAndReturn(String pathFrame) {
        // Both paths must be non-empty for the dialog preview. In every other case the frame path
        // and the category, carrying the frame position, go back as a RESULT_OK result.
        if (!pathFrame.isEmpty() && !pathFile.isEmpty()) {
            if(bitmapPhoto == null)
                bitmapPhoto = BitmapFactory.decodeFile(pathFile);
            dialogFrame.show(pathFrame, bitmapPhoto);
            Log.d("farmas","pathFrame = " + pathFrame);
        } else {
            Intent data = new Intent();
            data.putExtra("BUNDLE_KEY_FRAME_PATH", pathFrame);
            mPhotoCategorySelected.setPhotoFramePosition(mPhotoFramePosition);
            data.putExtra("BUNDLE_KEY_FRAME_SELECTED", mPhotoCategorySelected);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Opens PhotoEditorActivity in frame mode with the photo path, frame path and chosen category,
     * then finishes this activity.
     */
    public void editor(String pathFrame) {
        Intent intent = new Intent(this, PhotoEditorActivity.class);
        intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", pathFile);
        intent.putExtra("BUNDLE_KEY_PATH_FILE_FRAME", pathFrame);
        mPhotoCategorySelected.setPhotoFramePosition(mPhotoFramePosition);
        intent.putExtra("BUNDLE_KEY_FRAME_SELECTED", mPhotoCategorySelected);
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_FRAME);
        intent.putExtra("IS_SORT_TAB", false);
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", SortTabIcon.NONE);

        startActivity(intent);
        this.finish();
    }

    private void savePhotoFrameToTemp(final PhotoFrames photoFrameSelected, int position) {
        ExtraUtils.createFolder(AppConst.ROOT_SAVE_FRAMES);
        UtilLib.getInstance().showLoadingWithMessage(this, getString(g3.example.R.string.message_download));
        // The frame URL is the start link, then the folder, then an encoded slash and "frame_"
        // plus the position. Position 3, for example, requests "frame_3.png" inside that folder.
        String urlImage = photoFrameSelected.getStartLink() + photoFrameSelected.getFolder() + "%2Fframe_" + position + ".png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        Log.d("downloadFileZip", "urlImage=" + urlImage);
        ExtraUtils.downloadImage(PhotoFrameActivity.this, urlImage, new IOnResourceReady() {
            @Override
            public void OnResourceReady(Bitmap bitmap) {
                UtilLib.getInstance().hideLoading();
                // This local pathFile shadows the field. The saved frame's path is passed as
                // pathFrame, while the field still holds the user's photo.
                String pathFile = UtilLibKotlin.saveToInternalStorage(PhotoFrameActivity.this, bitmap, "photoframesactivitytmp.png", true, Bitmap.CompressFormat.PNG);

                finishActivityAndReturn(pathFile);
            }

            @Override
            public void onLoadFailed() {
                UtilLib.getInstance().hideLoading();
                // The failure toast tells a missing network apart from any other download or save
                // error.
                if (!UtilLib.getInstance().haveNetworkConnection(getBaseContext()))
                    T.show(g3.example.R.string.message_not_connect_network);
                else T.show(g3.example.R.string.error_save_image);
            }

            @Override
            public void onLoadCleared() {
                UtilLib.getInstance().hideLoading();
            }
        });
    }

    @Override
    public void onPassDataToActivity(Redirect redirect, Object object, int position) {
        String permission;
        // READ_MEDIA_IMAGES on API 33 and later, WRITE_EXTERNAL_STORAGE before that.
        // onRequestPermissionsResult makes the same choice, so both check the same permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permission = "android.permission.READ_MEDIA_IMAGES";
        else permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Objects other than PhotoFrames are ignored, whatever the redirect.
        if (object instanceof PhotoFrames) {
            switch (redirect) {
                case FRAME_CATEGORY_CLICK:
                    mPhotoCategorySelected = (PhotoFrames) object;
                    L.e(TAG, "mPhotoCategorySelected = " + mPhotoCategorySelected.toString());
                    L.e(TAG, "getTotalImage = " + mPhotoCategorySelected.getTotalImage());
                    L.e(TAG, "mPhotoCategorySelected = " + mPhotoCategorySelected.toString());
                    nextToListFrame();
                    break;
                case PHOTO_FRAME_ITEM_CLICK:
                    mPhotoFrameSelected = (PhotoFrames) object;
                    mPhotoFramePosition = position;
                    L.e(TAG, "mPhotoFramePosition = " + mPhotoFramePosition);
                    // Without the permission, a request is launched instead. The download then
                    // resumes in onRequestPermissionsResult from the stored frame and position.
                    if (isPermissionAllow(REQUEST_WRITE_STORAGE, permission))
                        savePhotoFrameToTemp(mPhotoFrameSelected, mPhotoFramePosition);

                    break;
            }
        }
    }

    @Override
    public Object getDataFromActivity() {
        // Returns null until a category has been clicked.
        return mPhotoCategorySelected;
    }

    /**
     * Returns true when already granted. Otherwise it starts the system request and returns false.
     */
    boolean isPermissionAllow(int requestCode, String permission) {
        if (AppUtils.isPermissionAllow(this, permission)) return true;
        else AppUtils.requestPermission(this, permission, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permission = "android.permission.READ_MEDIA_IMAGES";
        else permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                if (AppUtils.isPermissionAllow(this, permission))
                    savePhotoFrameToTemp(mPhotoFrameSelected, mPhotoFramePosition);
                else {
                    // Without a rationale to show, as after "don't ask again", the user is pointed
                    // to app settings. Otherwise the deny dialog offers to request again.
                    if (!shouldShowRequestPermissionRationale(permission)) openAppSettings();
                    else showDenyDialog(permission, REQUEST_WRITE_STORAGE);
                }
                break;
        }
    }

    private void showDenyDialog(final String permission, final int requestCode) {
        AppUtils.showDenyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.requestPermission(PhotoFrameActivity.this, permission, requestCode);
            }
        }, null);

    }

    private void openAppSettings() {
        AppUtils.showRememberDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExtraUtils.openAppSettings(PhotoFrameActivity.this, getPackageName());
            }
        }, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The pager holds exactly two fragments. Only the category page receives arrData; the frame
     * page gets the activity as its callback.
     */
    private class ListCategoryFrameAdapter extends FragmentPagerAdapter {

        public ListCategoryFrameAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                L.d(TAG, "CLICK 1");
                return FrameCategoryFragment.newInstance(PhotoFrameActivity.this, arrData, PhotoFrameActivity.this);
            } else {
                L.d(TAG, "CLICK 2");
                return ListFrameFragment.newInstance(PhotoFrameActivity.this, PhotoFrameActivity.this);
            }
        }

        @Override
        public int getCount() {
            return MAX_PAGE;
        }
    }
}
