/*
 * Shows a swipeable pager of image files passed in the launching intent, with a page counter,
 * previous and next arrows, and a heart toggle that records the current file's path in a HawkUtils
 * store. It also has footer actions to delete, share, hand the file to another app, or open an
 * editor. onCreate finds the selected path's index, then showListPhoto builds the pager only once
 * the read-images permission is granted; otherwise it requests that permission and
 * onRequestPermissionsResult retries. mPhotoFiles is shared by the activity and ListImageAdapter,
 * and positionSelect tracks the visible page so the heart, counter and arrows read the same index.
 */
package g3.example.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import g3.example.AppUtils;
import g3.example.R;
import g3.example.enums.TypePhotoEditor;
import g3.example.fragment.BaseFragment;
import g3.example.utils.photoeditor.HawkUtils;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

/**
 * Implements OnCustomClickListener so the delete, share and wallpaper buttons registered through
 * UtilLib in onCreate all reach OnCustomClick; the edit button uses the separate onClick field
 * instead.
 */
public class PhotoDetailActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, OnCustomClickListener {

    private static final String TAG = "PhotoDetailActivity";

    /**
     * Passed to AppUtils.requestPermission and matched in onRequestPermissionsResult to recognise
     * the answer to the read-images request.
     */
    private final static int REQUEST_CODE_SHOW_PHOTO = 2222;
    private final static int ICON_ORIGIN_WIDTH = 139;
    private final static int ICON_ORIGIN_HEIGHT = 117;
    private final static int FOOTER_ORIGIN_HEIGHT = 178;


    @BindView(g3.modulepip.R.id.btnBack)
    View btnBack;

    /**
     * Index of the photo whose absolute path equals the IMAGE_SELECTED extra; showListPhoto opens
     * the pager there. It is reset to 0 after a delete, so the pager then starts again at the
     * first photo.
     */
    private int mInitialPosition = 0;
    /**
     * Index of the page on screen, updated by onPageSelected; the heart state and the next and
     * previous bounds read mPhotoFiles at this index.
     */
    private int positionSelect = 0;
    /**
     * Denominator of the page counter; set from the list size and decremented after each
     * successful delete.
     */
    private int total = 0;

    @BindView(R.id.pager_photo)
    ViewPager mPager;
    @BindView(R.id.txtShowPageIndex)
    TextView txtShowPageIndex;


    /**
     * Received as a Serializable list in the LIST_PHOTO extra; the adapter reads and removes
     * entries directly from this list, so its size is the pager's page count.
     */
    private List<File> mPhotoFiles;
    @BindView(R.id.imgHeartOut)
    ImageView imgHeartOut;
    @BindView(R.id.btn_edit_photo)
    View mImageEdit;
    @BindView(R.id.image_share_photo)
    ImageView mImageShare;
    @BindView(R.id.image_set_wallpaper)
    ImageView mImageSetWallpaper;
    @BindView(R.id.image_delete_photo)
    ImageView mImageDelete;
    @BindView(R.id.linear_root_footer)
    LinearLayout rootFooter;

    @BindView(R.id.layoutAd)
    LinearLayout layoutAd;
    @BindView(R.id.imgPreDetailImage)
    ImageView imgPreDetailImage;
    @BindView(R.id.imgNextDetailImage)
    ImageView imgNextDetailImage;
    private ListImageAdapter mAdapter;
    /**
     * Built from the creation time in milliseconds, so each activity instance gets its own key
     * string.
     */
    public final String keyManagerAd = "" + System.currentTimeMillis();

    @BindView(R.id.btnDelete)
    LinearLayout btnDelete;
    @BindView(R.id.btnSetLiveWallpaper)
    LinearLayout btnSetLiveWallpaper;
    @BindView(R.id.btnShare)
    LinearLayout btnShare;
    @BindView(R.id.layoutRootPopupConfirmDelete)
    FrameLayout layoutRootPopupConfirmDelete;
    @BindView(ringpro.squaregrid.gridmaker.R.id.ripNo)
    MaterialRippleLayout btnNo;
    @BindView(ringpro.squaregrid.gridmaker.R.id.ripYes)
    MaterialRippleLayout btnYes;
    /**
     * Store named FOLDER_HEART holding absolute paths of hearted photos; membership decides which
     * heart drawable is shown.
     */
    private HawkUtils hawkUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        // Must run right after setContentView so the @BindView fields are filled before the
        // listener and pager setup below uses them.
        ButterKnife.bind(this);

        resizeToolAction();
        hawkUtils = new HawkUtils("FOLDER_HEART");

        // The three footer buttons report to this activity's OnCustomClick, while the edit button
        // reports to the onClick field.
        UtilLib.getInstance().setOnCustomTouchViewScale(btnDelete, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(btnShare, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(btnSetLiveWallpaper, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(mImageEdit, onClick);

        Bundle bundle = getIntent().getExtras();
        String imgSelected = bundle.getString("IMAGE_SELECTED");
        // If LIST_PHOTO is absent the pager is never built and only the listeners and ad are set
        // up.
        mPhotoFiles = (List<File>) bundle.getSerializable("LIST_PHOTO");
        if (mPhotoFiles != null) {
            total = mPhotoFiles.size();
            // Linear search by absolute path: with three files and the second one selected, both
            // indexes become 1 and the loop stops at the break. If no path matches, both stay 0.
            for (int i = 0; i < total; i++) {
                if (mPhotoFiles.get(i).getAbsolutePath().equals(imgSelected)) {
                    try {
                        mInitialPosition = i;
                        positionSelect = i;
                        // Sets the heart for the starting photo before the pager exists;
                        // checkHeart in showListPhoto sets it again from the same index.
                        if (hawkUtils.isItemExist(mPhotoFiles.get(i).getAbsolutePath())) {
                            Glide.with(this).load(R.drawable.ic_heart_reskin).into(imgHeartOut);
                        } else {
                            hawkUtils.removeItem(mPhotoFiles.get(positionSelect).getAbsolutePath());
                            Glide.with(this).load(R.drawable.ic_heart_outline_reskin).into(imgHeartOut);
                        }
                        break;
                    } catch (Exception e) {
                    }
                }
            }

            showListPhoto();
        }
        listener();

        // Fills layoutAd with a native ad using the library's native180 setting.
        InstanceConnectLibWithAds.loadAdsNative(layoutAd, InstanceConnectLibWithAds.native180);
    }

    /**
     * Wires the arrow buttons and the heart toggle.
     */
    private void listener() {
        imgPreDetailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preePage();
            }
        });
        imgNextDetailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
        // Toggle: an absent path is added and the filled heart shown; a present path is removed
        // and the outline shown.
        imgHeartOut.setOnClickListener(view -> {
            String imgSelected = getCurrentPhoto().getAbsolutePath();
            if (!hawkUtils.isItemExist(mPhotoFiles.get(positionSelect).getAbsolutePath())) {

                hawkUtils.addCacheItem(mPhotoFiles.get(positionSelect).getAbsolutePath());
                Glide.with(this).load(R.drawable.ic_heart_reskin).into(imgHeartOut);
            } else {
                hawkUtils.removeItem(mPhotoFiles.get(positionSelect).getAbsolutePath());
                Glide.with(this).load(R.drawable.ic_heart_outline_reskin).into(imgHeartOut);
            }
        });
    }

    /**
     * Moves forward only while not on the last page; with 5 photos at index 4 nothing happens.
     * positionSelect changes later through onPageSelected, not here.
     */
    private void nextPage() {
        if (positionSelect < mPhotoFiles.size() - 1) {
            mPager.setCurrentItem(positionSelect + 1);
        }
    }

    /**
     * Moves back unless already at index 0.
     */
    private void preePage() {
        if (positionSelect > 0) {
            mPager.setCurrentItem(positionSelect - 1);
        }
    }

    @SuppressLint("DefaultLocale")
    private void showPageIndex(int newPage) {
        String pageText = String.format("%s / %s", newPage, total);
        txtShowPageIndex.setText(pageText);
    }

    /**
     * Only hooks the back button to finish the activity.
     */
    private void resizeToolAction() {

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_SHOW_PHOTO) {//request show photo
            // Android 13 and later use READ_MEDIA_IMAGES, older versions READ_EXTERNAL_STORAGE;
            // requestPermission and showListPhoto choose the same way, so the check and the
            // request name the same permission.
            String read_permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
            if (AppUtils.isPermissionAllow(PhotoDetailActivity.this, read_permission)) {
                showListPhoto();
                L.e("Click button isPermissionAllow");
            } else if (!shouldShowRequestPermissionRationale(read_permission)) {//click "denied & don't ask again"
                L.e("Click button DENIED");
                AppUtils.showRememberDialog(PhotoDetailActivity.this);
            } else {//click Deny
                L.e("DENIED");
                showDenyDialog();
            }
        }
    }


    /**
     * The dialog's button re-runs requestPermission, whose result comes back to
     * onRequestPermissionsResult.
     */
    private void showDenyDialog() {
        AppUtils.showDenyDialog(PhotoDetailActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission();
            }
        });
    }


    private void setWallpaper(File file) {

        if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        Uri uri = Uri.fromFile(file);
        attachIntent.setDataAndType(uri, "image/*");
        attachIntent.putExtra("jpg", "image/*");
        startActivityForResult(Intent.createChooser(attachIntent, getString(R.string.text_set_wallpaper)), 1);
    }

    /**
     * Builds a new fragment through the adapter's getItem rather than finding the displayed one,
     * then returns its file, which is mPhotoFiles at the pager's current index; the pager must
     * already have an adapter.
     */
    private File getCurrentPhoto() {
        return ((ImageFragment) ((ListImageAdapter) mPager.getAdapter()).getItem(mPager.getCurrentItem())).getImageSource();
    }


    /**
     * Goes through AppUtils with REQUEST_CODE_SHOW_PHOTO so the answer reaches
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        String read_permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        AppUtils.requestPermission(PhotoDetailActivity.this, read_permission, REQUEST_CODE_SHOW_PHOTO);
    }

    /**
     * Without permission it requests it and returns; with permission but an empty list it shows a
     * toast and finishes. Otherwise it installs a new adapter, jumps to mInitialPosition and adds
     * a page listener that keeps positionSelect, the counter and the heart in step. It also runs
     * after each delete to rebuild the pager, and each call adds one more page listener.
     */
    private void showListPhoto() {
        String read_permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (AppUtils.isPermissionAllow(PhotoDetailActivity.this, read_permission)) {
            if (mPhotoFiles != null && mPhotoFiles.size() > 0) {
                mAdapter = new ListImageAdapter(getSupportFragmentManager());
                mPager.setAdapter(mAdapter);
                // The counter and heart are set here for the starting page; the listener below
                // only covers later page changes.
                mPager.setCurrentItem(mInitialPosition);
                showPageIndex(mInitialPosition + 1);
                checkHeart();
                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        positionSelect = position;
                        showPageIndex(position + 1);
                        checkHeart();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                T.show(R.string.message_no_photo);
                // Also reached after the last remaining photo is deleted, closing the screen.
                finish();
            }
        } else {
            requestPermission();
        }
    }

    /**
     * Chooses the filled or outline heart by whether mPhotoFiles at positionSelect is in the
     * FOLDER_HEART store.
     */
    private void checkHeart() {
        String imgSelected = getCurrentPhoto().getAbsolutePath();
        if (hawkUtils.isItemExist(mPhotoFiles.get(positionSelect).getAbsolutePath())) {
            Glide.with(this).load(R.drawable.ic_heart_reskin).into(imgHeartOut);
        } else {
            Glide.with(this).load(R.drawable.ic_heart_outline_reskin).into(imgHeartOut);
        }
    }

    /**
     * One pager page: shows a single image file, loaded with Glide into a full-size ImageView
     * scaled to fit inside it. The file arrives through newInstance and init, and its path is
     * saved in the instance state so a recreated fragment can rebuild it.
     */
    public static class ImageFragment extends BaseFragment {

        private Context context;
        private File mImageFile;
        private ImageView mImage;

        public static ImageFragment newInstance(Context context, File file) {
            ImageFragment fra = new ImageFragment();
            fra.init(context, file);
            return fra;
        }

        public void init(Context context, File imageFile) {
            this.context = context;
            mImageFile = imageFile;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment the system recreates has not gone through init, so the context comes from
            // the host and the file from the saved IMAGE_FILE_PATH.
            if (context == null) {
                context = getContext();
            }
            if (mImageFile == null && savedInstanceState != null) {
                String path = savedInstanceState.getString("IMAGE_FILE_PATH");
                if (path != null) {
                    mImageFile = new File(path);
                }
            }
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            if (mImageFile != null) {
                outState.putString("IMAGE_FILE_PATH", mImageFile.getAbsolutePath());
            }
        }

        public File getImageSource() {
            return mImageFile;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mImage = new ImageView(getContext());
            mImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return mImage;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // A null file leaves the view blank. Otherwise the placeholder shows while Glide
            // loads, caching the decoded resource on disk and fading in with R.anim.fade_in.
            if (mImageFile != null) {
                Glide.with(context)
                        .load(mImageFile.getAbsolutePath())
                        .placeholder(R.drawable.mylibsutil_bg_null)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transition(GenericTransitionOptions.with(R.anim.fade_in))
                        .into(mImage);
            }
        }
    }


    @Override
    public void OnCustomClick(View view, MotionEvent event) {
        int id = view.getId();
        if (id == R.id.btnDelete) {
            if (mPhotoFiles != null && mPhotoFiles.size() > 0)
                deletePhoto(getCurrentPhoto());
        } else if (id == R.id.btnSetLiveWallpaper) {
            setWallpaper(getCurrentPhoto());
        } else if (id == R.id.btnShare) {
            if (mPhotoFiles != null && mPhotoFiles.size() > 0) {
                shareImage(getCurrentPhoto());
            }
        }
    }


    /**
     * Shows the confirmation overlay only if it is not already visible, then binds Yes and No
     * handlers for this file; tapping the overlay background or No just hides it.
     */
    private void deletePhoto(final File file) {
        if (file != null && file.exists()) {
            if (layoutRootPopupConfirmDelete.getVisibility() != View.VISIBLE) {
                layoutRootPopupConfirmDelete.setVisibility(View.VISIBLE);
                layoutRootPopupConfirmDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutRootPopupConfirmDelete.setVisibility(View.GONE);
                    }
                });
                UtilLib.getInstance().setOnCustomTouchViewAlphaNotOther(btnYes, new OnCustomClickListener() {
                    @Override
                    public void OnCustomClick(View view, MotionEvent event) {

                        // On a successful delete: rescans the path, removes the page, resets both
                        // indexes to 0, decrements total, rebuilds the pager and sets
                        // PhotoGalleryActivity.FILE_CHANGED. Deleting the 4th of 6 photos
                        // therefore shows "1 / 5". A failed delete only hides the overlay.
                        if (file.delete()) {
                            ExtraUtils.scanFile(PhotoDetailActivity.this, file.getAbsolutePath());
                            T.show(R.string.message_photo_deleted);
                            // The removal must come before showListPhoto so the rebuilt adapter
                            // and counter see the shortened list.
                            mAdapter.removePosition(mPager.getCurrentItem());
                            mInitialPosition = 0;
                            positionSelect = 0;
                            total--;
                            showListPhoto();
                            PhotoGalleryActivity.FILE_CHANGED = true;
                        }
                        layoutRootPopupConfirmDelete.setVisibility(View.GONE);
                    }
                });
                UtilLib.getInstance().setOnCustomTouchViewAlphaNotOther(btnNo, new OnCustomClickListener() {
                    @Override
                    public void OnCustomClick(View view, MotionEvent event) {
                        layoutRootPopupConfirmDelete.setVisibility(View.GONE);
                    }
                });
            }
        }
    }


    /**
     * Shares the file's path titled with app_name, and a text made of message_share followed by an
     * app listing address built from this package name.
     */
    private void shareImage(File file) {

        final String appPackageName = getPackageName();
        String message_share = "https://play.google.com/store/apps/details?id=" + appPackageName;
        message_share = getResources().getString(R.string.message_share) + message_share;
        UtilLib.getInstance().shareImageAndText(PhotoDetailActivity.this, file.getAbsolutePath(), getString(R.string.app_name), message_share);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (layoutRootPopupConfirmDelete.getVisibility() == View.VISIBLE) {
            layoutRootPopupConfirmDelete.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pager adapter over the shared mPhotoFiles; getItem creates a new ImageFragment on each call.
     */
    private class ListImageAdapter extends FragmentStatePagerAdapter {

        ListImageAdapter(FragmentManager fm) {
            super(fm);
        }

        void removePosition(int position) {
            mPhotoFiles.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageFragment.newInstance(PhotoDetailActivity.this, mPhotoFiles.get(position));
        }

        @Override
        public int getCount() {
            return mPhotoFiles.size();
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged rebuild every page, so after removePosition the
         * pages shift to the new indexes instead of keeping old fragments.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Edit button handler: opens PhotoEditorActivity with the current photo's path and the
     * PHOTO_EDITOR type as extras.
     */
    private OnCustomClickListener onClick = new OnCustomClickListener() {
        @Override
        public void OnCustomClick(View view, MotionEvent event) {
            if (view.getId() == R.id.btn_edit_photo) {
                String filePath = getCurrentPhoto().getAbsolutePath();
                Intent intent = new Intent(PhotoDetailActivity.this, PhotoEditorActivity.class);
                intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", filePath);
                intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_EDITOR);
                startActivity(intent);
            }
        }
    };

}
