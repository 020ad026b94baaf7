/*
 * Lists the image files in the app's photo save folder in a three-column grid, once the image-read
 * permission is granted. Listing runs as a background task, and its results are applied on the UI
 * thread; each task is kept in taskLoaderArrayList so onDestroy can cancel it. A long-click in the
 * adapter slides up an action bar (llViewMore) with delete, single-photo edit and collage actions.
 * While that bar is up, back hides it and clears the selection instead of closing the screen.
 * Other screens can set the static FILE_CHANGED flag so the list reloads on the next onResume.
 */
package g3.example.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.example.AppConst;
import g3.example.AppUtils;
import g3.example.GlobalApplication;
import g3.example.adapter.GalleryUpdateAdapter;
import g3.example.dialog.DialogConfirmSure;
import g3.example.enums.TypePhotoEditor;
import g3.example.utils.dialog.DeleteDialog;
import g3.example.utils.photoeditor.FileUpdate;
import g3.example.utils.photoeditor.FileUtilsEditor;
import g3.example.utils.photoeditor.ViewUtils;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;
import g3.modulepip.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.myfirebase.MyFirebase;
import lib.mylibutils.UtilLibKotlin;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;

public class PhotoGalleryActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, GalleryUpdateAdapter.GalleryListener {
    /**
     * Request code used both when asking for the read permission and when matching the result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_SHOW_PHOTO = 1111;
    private static final String TAG = "PhotoGalleryActivity";
    /**
     * Current grid contents; replaced on each successful reload and passed whole to the detail
     * screen as a serializable list.
     */
    private List<File> mPhotoFiles;
    @BindView(g3.example.R.id.imgHeartGallery)
    ImageView imgHeartGallery;
    GalleryUpdateAdapter adapter;
    @BindView(g3.example.R.id.layoutAdMob)
    LinearLayout mLayoutAds;

    @BindView(R.id.btnBack)
    LinearLayout btnBack;

    private ArrayList<AsyncTaskLoader> taskLoaderArrayList;
    LinearLayout rootEmptyPhoto;
    RelativeLayout llViewMore;
    LinearLayout icAdsVideo;
    RecyclerView rcViewGallery;

    RelativeLayout llViewToturial;
    View viewTouchGallery;

    LinearLayout icDeleteGallery;
    LinearLayout icEditGallery;
    LinearLayout icEditCollage;

    /**
     * True while the action bar is shown after a long-click; onBackPressed reads it to decide
     * between hiding the bar and finishing.
     */
    private Boolean isShowMore = false;
    public final String keyManagerAd = "" + System.currentTimeMillis();

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Static flag read and reset in onResume; when true the grid is reloaded once, then the flag
     * is set back to false.
     */
    public static boolean FILE_CHANGED;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(g3.example.R.layout.activity_photo_gallery);

        rootEmptyPhoto = findViewById(g3.example.R.id.linear_root_photo_empty);
        llViewMore = findViewById(g3.example.R.id.llViewMore);

        icAdsVideo = findViewById(g3.example.R.id.icAdsVideo);
        rcViewGallery = findViewById(g3.example.R.id.rcViewGallery);
        llViewToturial = findViewById(g3.example.R.id.llViewToturial);
        viewTouchGallery = findViewById(g3.example.R.id.viewTouchGallery);

        icDeleteGallery = findViewById(g3.example.R.id.icDeleteGallery);
        icEditGallery = findViewById(g3.example.R.id.icEditGallery);
        icEditCollage = findViewById(g3.example.R.id.icEditCollage);

        // Binding must happen before the listener below, because btnBack, mLayoutAds and
        // imgHeartGallery are only assigned by the generated binding class.
        ButterKnife.bind(this);
        taskLoaderArrayList = new ArrayList<>();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The permission name depends on API level: READ_MEDIA_IMAGES from 33 up,
        // READ_EXTERNAL_STORAGE below. The same choice is repeated in requestPermission and
        // onRequestPermissionsResult and must stay in step with it.
        boolean isPermissionAllow =
                AppUtils.isPermissionAllow(this, Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
        if (isPermissionAllow) {
            reloadPhoto();
        } else {
            requestPermission();
        }

        InstanceConnectLibWithAds.loadAdsNative(mLayoutAds, InstanceConnectLibWithAds.native180);

        listener();
    }

    /**
     * Waits for the first layout pass so the ad container's measured height is known before the
     * tutorial overlay is positioned.
     */
    private void tutorial() {
        DisplayMetrics metrics = UtilLibKotlin.getDisplayMetrics(this);
        final int width = metrics.widthPixels;

        mLayoutAds.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mLayoutAds.getHeight();
                mLayoutAds.getWidth();

                ViewUtils.checkShowTutorial(PhotoGalleryActivity.this, llViewToturial, viewTouchGallery, height, width);
                // Removes itself after the first call, so the tutorial check runs once per reload
                // rather than on every layout change.
                ExtraUtils.removeGlobalOnLayoutListener(mLayoutAds, this);
            }
        });
    }

    private void listener() {
        imgHeartGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToHeart();
            }
        });

        icDeleteGallery.setOnClickListener(v -> {
            ViewUtils.scale(icDeleteGallery);
            // With nothing selected the tap only plays the scale animation.
            if (adapter.getListSelectGallery().isEmpty()) {
                return;
            }
            deletePhoto();
        });

        icAdsVideo.setOnClickListener(v -> {
            String packageName = getResources().getString(g3.example.R.string.name_id_package);
           new DialogConfirmSure(PhotoGalleryActivity.this).show(() -> {
               MyFirebase.sendEvent(PhotoGalleryActivity.this, "MENU_TOP_ADS");
               UtilLib.getInstance().showDetailApp(PhotoGalleryActivity.this, packageName);
           });

        });

        icEditGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.scale(icEditGallery);
                // Editing needs exactly one selection; with zero or two or more a toast is shown
                // and the gallery stays open.
                if (adapter.getListSelectGallery().size() == 1) {
                    nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, adapter.getListSelectGallery().get(0).getFile().getPath(), ContinueWith.NONE.getValue());
                    finish();

                }else {
                    Toast.makeText(PhotoGalleryActivity.this, getResources().getString(g3.example.R.string.Choose_only_one_image), Toast.LENGTH_LONG).show();
                }
            }
        });

        icEditCollage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.scale(icEditCollage);
                if (adapter.getListSelectGallery().isEmpty()) {
                    return;
                }
                // A collage accepts 1 to 9 photos: a selection of 10 or more fails this check, and
                // the message is formatted with the limit 9.
                if (adapter.getListSelectGallery().size() < 10) {
                    nextPhotoEditorActivityContinuePhotoCollage();
                    finish();
                }else {
                    mylibsutil.util.T.show(String.format(
                            getResources().getString(g3.example.R.string.text_message_limit_pick_image),
                            9)
                    );
                }
            }
        });
    }

    private void intentToHeart() {
        startActivity(new Intent(this, HeartActivity.class));
    }



    public void nextPhotoEditorActivityContinuePhotoCollage() {
        Intent intent = new Intent(this, PhotoEditorActivity.class);
        ArrayList<String> listDownloadedImages = new ArrayList<>();
        for (int i = 0; i < adapter.getListSelectGallery().size(); i++) {
            listDownloadedImages.add(adapter.getListSelectGallery().get(i).getFile().getPath());
        }
        // The grid style is the number of picked images, so 4 selected paths give style 4, and
        // editing starts at index 0.
        intent.putExtra("BUNDLE_KEY_GRID_STYLE", listDownloadedImages.size());
        intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0);
        intent.putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", listDownloadedImages);
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_COLLAGE);
        startActivity(intent);
    }

    public void nextPhotoEditorActivity(TypePhotoEditor typePhotoEditor, String pathFileEditor, int continueWith) {
        Intent intent = new Intent(this, PhotoEditorActivity.class);
        intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", pathFileEditor);
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", typePhotoEditor);
        intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_WITH", continueWith);
        startActivity(intent);
    }

    private void requestPermission() {
        AppUtils.requestPermission(this, Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_SHOW_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_SHOW_PHOTO) {
            String permissionName = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
            boolean isPermissionAllow = AppUtils.isPermissionAllow(this, permissionName);
            if (isPermissionAllow) {
                reloadPhoto();
            } else {
                // After a denial this returns false when the system will no longer show the
                // prompt, so the remember dialog is used. Otherwise the deny dialog lets the user
                // trigger the request again.
                boolean showRequestPermissionRationale = shouldShowRequestPermissionRationale(permissionName);
                if (!showRequestPermissionRationale) {
                    L.e(TAG, "Click button REMEMBER DENIED");
                    AppUtils.showRememberDialog(this);
                } else {
                    showDenyDialog();
                    L.e(TAG, "DENIED");
                }
            }
        }
    }

    private void showDenyDialog() {
        AppUtils.showDenyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                requestPermission();
            }
        });
    }

    /**
     * Failures while starting the load are not rethrown: the stack trace is printed and the
     * message is passed to T.show.
     */
    private void reloadPhoto() {
        try {
            showListPhoto();
        } catch (Exception e) {
            e.printStackTrace();
            mylibsutil.util.T.show("" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d(TAG, "FILE CHANGED: " + FILE_CHANGED);
        if (FILE_CHANGED) {
            reloadPhoto();
            FILE_CHANGED = false;
        }
    }



    private void showListPhoto() {

        // The folder is scanned in onDoBackGround, and views change only inside runOnUiThread. The
        // second callback hands over the task so it can be cancelled in onDestroy.
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isBackGround) {

                File[] files = getListImageFromSDCard();
                PhotoGalleryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // files is null when the folder does not exist and empty when no name
                        // matches; both cases show the empty-state view and detach the adapter.
                        if (files != null && files.length > 0) {
                            rootEmptyPhoto.setVisibility(View.INVISIBLE);
                            rcViewGallery.setVisibility(View.VISIBLE);
                            // Convert array to list
                            mPhotoFiles = new ArrayList<>(Arrays.asList(files));
                            // Show tutorial

                            if (!mPhotoFiles.isEmpty()) {
                                tutorial();
                            }

                            // A new layout manager and adapter are built on every reload, so any
                            // earlier selection is dropped.
                            GridLayoutManager manager = new GridLayoutManager(PhotoGalleryActivity.this, 3);
                            rcViewGallery.setLayoutManager(manager);

                            adapter = new GalleryUpdateAdapter(mPhotoFiles);
                            adapter.setGalleryListener(PhotoGalleryActivity.this);
                            rcViewGallery.setAdapter(adapter);
                            L.d(TAG, "showListPhoto: DONE " + mPhotoFiles.size());
                        } else {
                            rcViewGallery.setAdapter(null);
                            rcViewGallery.setVisibility(View.INVISIBLE);
                            rootEmptyPhoto.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onCompleted() {
                // A stored position other than -1 opens that photo's detail screen. The key is
                // reset to -1 first, so the jump happens only once.
                int position = SharePrefUtils.getInt("POSITION_ITEM_MY_PHOTO_CLICK_MENU", -1);
                if (position != -1 && (mPhotoFiles != null && mPhotoFiles.size() > 0)) {
                    SharePrefUtils.putInt("POSITION_ITEM_MY_PHOTO_CLICK_MENU", -1);
                    gotoPhotoDetail(mPhotoFiles.get(position).getAbsolutePath());
                }

            }
        }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader doBackGroundAsync) {
                taskLoaderArrayList.add(doBackGroundAsync);
            }
        });
    }

    private File[] getListImageFromSDCard() {

        // Below Android Q the fixed save path is used; from Q up the folder path comes from
        // FileUtilsEditor.
        String rootSDFile = AppConst.PATH_FILE_SAVE_PHOTO;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FileUtilsEditor fileUtilsEditor = new FileUtilsEditor(PhotoGalleryActivity.this, contentValue -> null);
            rootSDFile = fileUtilsEditor.getPathFolder();
        }
        File sdcard = new File(rootSDFile);

        if (sdcard.exists()) {
            File[] files = sdcard.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    for (String extension : AppConst.IMAGE_ACCEPT_EXTENSIONS) {
                        // Matching uses a plain endsWith, so it is case-sensitive against the
                        // accepted extensions.
                        if (filename.endsWith(extension)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            if (files != null) {
                // Arrays.asList is backed by the array, so reversing the list reverses files in
                // place; for [a, b, c] the method returns [c, b, a].
                List<File> lst = Arrays.asList(files);
                Collections.reverse(lst);
            }
            return files;
        }
        return null;
    }


    @OnClick(g3.example.R.id.image_back)
    public void onClick(View view) {
        this.onBackPressed();
    }

    private void gotoPhotoDetail(String imageSelected) {
        Bundle bundle = new Bundle();
        bundle.putString("IMAGE_SELECTED", imageSelected);
        // mPhotoFiles is an ArrayList, so the cast to Serializable holds and the whole list
        // travels in the bundle.
        bundle.putSerializable("LIST_PHOTO", (Serializable) mPhotoFiles);
        L.d("gotoPhotoDetail", "mPhotoFiles.size(): " +mPhotoFiles.size());
        Intent intent = new Intent(this, PhotoDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (isShowMore) {
            // Slides the action bar from 0 to 80 dp below over 100 ms and removes the bottom
            // padding that onLongClick added. It returns without finishing.
            ViewUtils.translationY(llViewMore, 100L, ViewUtils.convertDpToPixel(0.0F, this), ViewUtils.convertDpToPixel(80.0F, this));
            isShowMore = false;
            adapter.setDefaultClick();
            int paddingBottomInPx = (int) (0 * getResources().getDisplayMetrics().density);
            rcViewGallery.setPadding(0,0,0,paddingBottomInPx);
            return;
        }

        // Copies startCamera into startActivity just before the screen closes.
        if (GlobalApplication.startCamera) {
            GlobalApplication.startActivity = true;
        }else {
            GlobalApplication.startActivity = false;
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //cancel all async task loader
        if (taskLoaderArrayList != null) {
            for (AsyncTaskLoader asyncTaskLoader : taskLoaderArrayList) {
                if (asyncTaskLoader != null) {
                    // cancel(true) asks each pending load to stop, so none of them touches the
                    // views after the activity is gone.
                    asyncTaskLoader.cancel(true);
                }
            }
            taskLoaderArrayList.clear();
        }
    }

    @Override
    public void onLongClick() {
        isShowMore = true;
        ViewUtils.translationY(llViewMore, 100L, ViewUtils.convertDpToPixel(80.0F, this), ViewUtils.convertDpToPixel(0.0F, this));
        int paddingBottomInPx = (int) (80 * getResources().getDisplayMetrics().density);
        rcViewGallery.setPadding(0,0,0,paddingBottomInPx);
    }

    @Override
    public void onItemClick(int position, File file) {
        // The position argument is unused; the detail screen is found by the file's absolute path.
        gotoPhotoDetail(file.getAbsolutePath());
    }

    private void deletePhoto() {
        // The confirm callback deletes each selected path and starts a reload. It then calls
        // onBackPressed, which hides the action bar because isShowMore is still true from the
        // long-click.
        DeleteDialog dialogConfirmSure = new DeleteDialog(this, () -> {
            for (int i = 0; i < adapter.getListSelectGallery().size(); i++) {
                FileUpdate.deleteFile(adapter.getListSelectGallery().get(i).getFile().getPath());
            }
            showListPhoto();
            onBackPressed();
            return null;
        });
        dialogConfirmSure.container().show();
    }
}
