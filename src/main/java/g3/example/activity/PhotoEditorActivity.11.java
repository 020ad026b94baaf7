package g3.example.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.collage.ManagerCollage;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.collage.enums.TYPE_ROTATE;
import com.collage.enums.TYPE_ZOOM;
import com.effects.FilterEffectsActivity;
import com.orhanobut.hawk.Hawk;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.photo.ZoomLayout;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.Type;
import g3.example.components.BorderLayout;
import g3.example.components.ListBackground;
import g3.example.components.ListFilter;
import g3.example.components.ListFrame;
import g3.example.components.ListLayout;
import g3.example.components.ToolsBottom;
import g3.example.components.ToolsMasterBottom;
import g3.example.components.ToolsSticker;
import g3.example.creativeframe.view.CreativeFrame;
import g3.example.dialog.DialogInputText;
import g3.example.enums.BitmapTransform;
import g3.example.enums.Download;
import g3.example.enums.SaveFirst;
import g3.example.enums.TypePhotoEditor;
import g3.example.interfaces.OnBorder;
import g3.example.interfaces.OnLayoutTools;
import g3.example.interfaces.OnListFilter;
import g3.example.interfaces.OnListFrame;
import g3.example.interfaces.OnListLayout;
import g3.example.interfaces.OnToolsMasterBottom;
import g3.example.interfaces.OnToolsSticker;
import g3.example.interfaces.OnToolsTop;
import java.util.ArrayList;
import lib.myfirebase.MyFirebase;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.myinterface.IHandler;
import mylibsutil.util.L;
import mylibsutil.util.UtilLib;

/**
 * Hosts every editing mode (editor, collage, frame, creative frame) and routes each toolbar
 * callback by typePhotoEditor.
 */
public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom,
        OnLayoutTools, OnToolsSticker, OnToolsTop,
        OnListFilter, OnListLayout, OnBorder, ListenerManagerCollageForActivity, OnListFrame, ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {

    private TypePhotoEditor typePhotoNeedEdit;
    private Bitmap bitmapCollage;
    private Bitmap currentPhotoBitmap;
    private String pathFileFrame;
    private String pathFilePhoto = "";
    private Boolean isCrop;

    @BindView(g3.example.R.id.photo_main)
    ScaleImageView photoMain;
    @BindView(g3.example.R.id.managerCollage)
    ManagerCollage managerCollage;
    @BindView(g3.example.R.id.creativeFrame)
    CreativeFrame creativeFrame;
    @BindView(g3.example.R.id.layout_zoom_photo)
    ZoomLayout layoutZoom;

    // layout tab menu bottom
    private ToolsBottom toolsBottom;
    private ToolsMasterBottom toolsMasterBottom;
    private ToolsSticker toolsSticker;
    private RelativeLayout rlCloseWaterMarkS, rlWaterShow;
    private ListFrame listFrame;
    @BindView(g3.modulepip.R.id.layoutAds)
    LinearLayout layoutAds;
    private ImageView imgCloseWaterMark;
    /**
     * Last horizontal scale applied by scaleView; setBitmapTransform resets it to 0 after undoing
     * a zoom above 1.
     */
    private float scale;
    private boolean isDownloadResourceDone, isSave;
    private ListLayout listLayout;
    /**
     * Background tasks started here are kept so onDestroy can cancel any still running.
     */
    private ArrayList<AsyncTaskLoader> taskLoaderArrayList;
    private final ArrayList<Sticker> arrStickerMedia;
    private final Handler mHandler;
    private FontsReload broadcast;

    // Reloads the font tabs of the text dialog when fonts have been updated.
    private class FontsReload extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the font reload action is handled, and only while a text dialog exists.
            if (intent.getAction() != null
                    && intent.getAction().equals("BAZOOKA_ACTION_RELOAD_FONTS") && dialogInputText != null) {
                dialogInputText.reloadListTabFont();
            }
        }

    }

    @Override
    protected void onDestroy() {
        if (broadcast != null) {
            unregisterReceiver(broadcast);
        }
        if (taskLoaderArrayList != null) {
            for (AsyncTaskLoader item : taskLoaderArrayList) {
                if (item != null) {
                    item.cancel(true);
                }
            }
            taskLoaderArrayList.clear();
        }
        if (listOverlay != null) {
            listOverlay.onDestroy();
        }
        if (listLayout != null) {
            listLayout.onDestroy();
        }
        super.onDestroy();
    }

    private BorderLayout borderLayout;
    private ListFilter listOverlay;

    @Override
    public void OnFrameClick(boolean isShow) {
        // Every tab handler hides all tabs first, so only one panel is open at a time.
        hideAllTabPhotoEditor();
        if (isShow) {
            listFrame.setVisibleLayout(View.VISIBLE);
        } else {
            listFrame.setVisibleLayout(View.GONE);
        }
        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
    }

    @Override
    public void OnStickerClick(boolean isShow) {
        hideAllTabPhotoEditor();
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
        if (isShow) {
            Log.d("LOC_VP", "sticker=" + arrStickerMedia.size());
            // No selected sticker, or a text sticker, leaves the sticker icon as it was.
            if (mSticker == null) return;
            if (mSticker.getType() == Type.TEXT) {
                return;
            }
            // Runs once per media sticker, so with an empty list the icon is never shown.
            for (int i = 0; i < arrStickerMedia.size(); i++) {
                if (mSticker != null) {
                    if (arrStickerMedia.contains(mSticker)) {
                        removePeoPle();
                    } else {
                        icSticker.setVisibility(View.VISIBLE);
                    }
                } else {
                    icSticker.setVisibility(View.VISIBLE);
                }
            }
        } else {
            icSticker.setVisibility(View.GONE);
        }
    }

    private ListBackground listBackground;
    private View icSticker;
    private Sticker mSticker;

    private boolean isBitmapPhotoMainChanged;


    @Override
    public void OnLayoutClick(boolean isShow) {
        hideAllTabPhotoEditor();
        if (isShow) {
            listLayout.setVisibleLayout(View.VISIBLE);
        } else {
            listLayout.setVisibleLayout(View.GONE);
        }
        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
    }

    /**
     * Border panel replaces the background and layout panels instead of toggling them.
     */
    private void borderCollage() {
        hideAllTabPhotoEditor();
        listBackground.setVisibleBorder(View.GONE);
        borderLayout.setVisibleBorder(View.VISIBLE);
        listLayout.setVisibleLayout(View.GONE);
        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
    }

    @Override
    public void OnBorderClick(boolean isShow) {
        hideAllTabPhotoEditor();
        if (isShow) {
            borderLayout.setVisibleBorder(View.VISIBLE);
        } else {
            borderLayout.setVisibleBorder(View.GONE);
        }
        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
    }


    @Override
    public void OnOverlayClick(boolean isShow) {
        hideAllTabPhotoEditor();
        showStickerTools(false);
        unScalePhotoMain();

        // Passing false only keeps the overlay list hidden by hideAllTabPhotoEditor.
        if (listOverlay != null) {
            if (isShow) {
                listOverlay.setVisibleLayout(View.VISIBLE);
            }
        }

        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
    }


    @Override
    public void OnEffectClick() {
        effectClickPhoto();
    }

    private void effectClickPhoto() {
        hideAllTabPhotoEditor();
        showStickerTools(false);

        // Android 13 and later use READ_MEDIA_IMAGES; older versions need WRITE_EXTERNAL_STORAGE.
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        // Collage and creative frame open effects on the stored photo path, and frame mode on the
        // frame path; other modes save the current image to a temp file first.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            FilterEffectsActivity.startEffectActivityForResult(this, pathFilePhoto, 112, "UA-00000000-0");
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            FilterEffectsActivity.startEffectActivityForResult(this, pathFileFrame, 112, "UA-00000000-0");
        } else {
            if (UtilLib.getInstance().isPermissionAllow(this, permission)) {
                savePhotoForSomething(SaveFirst.EFFECT, ".tmp_photo.jpg");
            } else {
                // Request code 112 matches the effect screen's request code.
                UtilLib.getInstance().requestPermission(this, permission, 112);
            }
        }

    }

    @Override
    public void OnShareClick() {
        hideAllTabPhotoEditor();
        showStickerTools(false);
        savePhoto();
    }

    @Override
    public void OnTextClick() {
        hideAllTabPhotoEditor();
        toolsMasterBottom.clearColorSelect();
        showStickerTools(false);
        showDialogAddText();
    }

    @Override
    public void OnColorClick(boolean isShow) {
        hideAllTabPhotoEditor();
        if (isShow) {
            listBackground.setVisibleBorder(View.VISIBLE);
        } else {
            listBackground.setVisibleBorder(View.GONE);
        }

        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
    }

    @Override
    public void OnBlurClick() {
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        if (UtilLib.getInstance().isPermissionAllow(this, permission)) {
            savePhotoForSomething(SaveFirst.BLUR, ".tmp_photo_filter.jpg");
        } else {
            // Request code 103 identifies the blur permission request.
            UtilLib.getInstance().requestPermission(this, permission, 103);
        }
    }

    @Override
    public void OnCropClick() {
        showStickerTools(false);
        goCropPhotoScreen();
    }

    @Override
    public void OnChangePhoto() {
        pickPhotoMain(1);
    }

    private void scaleView(View view, float scaleW, float scaleH) {
        scale = scaleW;
        view.setScaleX(scaleW);
        view.setScaleY(scaleH);
        layoutZoom.setLastScale(scale);
    }

    /**
     * Zoom direction for the repeating zoom: 1 is in, 0 is out.
     */
    private int zoom;

    private final Runnable mRunnableZoom;

    private void zoom() {
        // Each call schedules the next zoom step 30 ms later; touch up removes it.
        mHandler.postDelayed(mRunnableZoom, 30);
    }

    private View child() {
        return layoutZoom.child();
    }

    private void centerView() {
        layoutZoom.calculator();
    }

    @Override
    public void OnZoomIn(int action) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            zoom = 1;
            isSave = false;
            // Action 1 is touch up: stop repeating and recenter; any other action keeps zooming.
            if (action == 1) {
                mHandler.removeCallbacks(mRunnableZoom);
                L.d("PhotoEditorActivity", "ZOOM IN >> TOUCH UP");
                centerView();
            } else {
                zoom();
            }
        } else {
            isSave = false;
            if (action == 1) {
                managerCollage.zoomStop();
            } else {
                managerCollage.zoomStart(TYPE_ZOOM.ZOOM_IN);
            }
        }

    }

    @Override
    public void OnZoomOut(int action) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            zoom = 0;
            isSave = false;
            if (action == 1) {
                mHandler.removeCallbacks(mRunnableZoom);
                L.d("PhotoEditorActivity", "ZOOM OUT >> TOUCH UP");
                centerView();
            } else {
                zoom();
            }
        } else {
            isSave = false;
            if (action == 1) {
                managerCollage.zoomStop();
            } else {
                managerCollage.zoomStart(TYPE_ZOOM.ZOOM_OUT);
            }
        }

    }

    @Override
    public void OnRotateL(int action) {
        isSave = false;
        // Rotate buttons do nothing in plain editor mode; OnRotate360 handles rotation there.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            return;
        }
        // Collage rotates one step on press only; frame mode rotates continuously until release.
        if (action == 0 && typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            managerCollage.rotateL();
        }
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            if (action == 1) {
                managerCollage.rotateStop();
            } else {
                managerCollage.rotateStart(TYPE_ROTATE.ROTATE_L);
            }

        }
    }

    @Override
    public void OnRotateR(int action) {
        isSave = false;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            return;
        }
        if (action == 0 && typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            managerCollage.rotateR();
        }
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            if (action == 1) {
                managerCollage.rotateStop();
            } else {
                managerCollage.rotateStart(TYPE_ROTATE.ROTATE_R);
            }
        }
    }

    @Override
    public synchronized void OnFlipV() {
        isSave = false;
        // Editor and creative frame transform the bitmap itself; other modes let managerCollage
        // transform the item.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            setBitmapTransform(BitmapTransform.FLIP_V);
        } else {
            managerCollage.flipV();
        }
    }

    @Override
    public synchronized void OnFlipH() {
        isSave = false;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            setBitmapTransform(BitmapTransform.FLIP_H);
        } else {
            managerCollage.flipH();
        }
    }

    @Override
    public synchronized void OnRotate360(int action) {
        isSave = false;
        // Only plain editor mode rotates by 90 degrees here.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            setBitmapTransform(BitmapTransform.ROTATE);
        }
    }

    @Override
    public synchronized void OnShowHideLayoutToolsBottom(int isVisibility) {
        L.d("PhotoEditorActivity", " ======>> OnShowHideLayoutToolsBottom: " + isVisibility);
        // Hiding the bottom tools also clears the collage selection and mask.
        if (isVisibility == View.GONE) {
            if (managerCollage != null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                managerCollage.showHideLayoutMaskBlack(false);
                managerCollage.setCollageItemContainerIsSelected(null);
            }
            // Top tools come back only if sticker tools are not open.
            showToolOnTop(!toolsSticker.isShow());
        } else {
            showToolOnTop(false);
        }
    }

    private void setBitmapTransform(BitmapTransform transform) {
        // Creative frame transforms its collage bitmap, so it becomes the source.
        if (bitmapCollage != null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            currentPhotoBitmap = bitmapCollage;
        }
        if (currentPhotoBitmap == null) {
            return;
        }
        isBitmapPhotoMainChanged = true;
        // Undoes any zoom first, since the new bitmap gets a new ratio.
        if (scale > 1) {
            unScalePhotoMain();
            scale = 0;
        }
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            Bitmap newBm;

            @Override
            public void onDoBackGround(boolean isSuccess) {
                // Copies the field at run time as a mutable bitmap, so the source is left as it
                // was.
                Bitmap src = currentPhotoBitmap.copy(currentPhotoBitmap.getConfig(), true);
                Matrix matrix = new Matrix();
                switch (transform) {
                    case ROTATE:
                        // Positive degrees turn clockwise; a 400x300 bitmap becomes 300x400, while
                        // flips keep the size.
                        matrix.setRotate(90);
                        break;
                    case FLIP_H:
                        matrix.postScale(-1f, 1f);
                        break;
                    case FLIP_V:
                        matrix.postScale(1f, -1f);
                        break;
                    default:
                        break;
                }
                if (src != null) {
                    newBm = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                }

            }

            @Override
            public void onCompleted() {
                isCrop = false;
                // Creative frame only swaps its people bitmap and skips the tab reset below.
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                    bitmapCollage = newBm;
                    creativeFrame.setBitmapPeopleView(bitmapCollage);
                    return;
                } else {
                    currentPhotoBitmap = newBm;
                    // Ratio is width over height, 300 / 400 = 0.75 after rotating a 400x300 image.
                    photoMain.setRatio((float) currentPhotoBitmap.getWidth() / currentPhotoBitmap.getHeight());
                    photoMain.setImageBitmap(currentPhotoBitmap);
                }
                isCrop = false;
                hideAllTabPhotoEditor();
                if (toolsMasterBottom != null) {
                    toolsMasterBottom.clearColorSelect();
                }
                showStickerBar(false);
            }
        }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader async) {
                // Registered so onDestroy can cancel it.
                taskLoaderArrayList.add(async);
            }
        });
    }

    @Override
    public void OnApplyToolsSticker() {
        // In editor mode stickers are drawn into the photo in the background behind a loading
        // screen; other modes just close the sticker tools.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
                    UtilLib.getInstance().doBackGround(new IDoBackGround() {
                        @Override
                        public void onDoBackGround(boolean isSuccess) {
                            saveStickerToPhoto();
                        }

                        @Override
                        public void onCompleted() {
                            showPhotoFilter(true);
                            UtilLib.getInstance().hideLoading();
                        }
                    }, new IGetAsyncTaskLoader() {
                        @Override
                        public void OnAsyncCallBackReady(AsyncTaskLoader async) {
                            taskLoaderArrayList.add(async);
                        }
                    });
                }
            });
            unScalePhotoMain();
        } else {
            showStickerTools(false);
        }
    }

    @Override
    public void OnCancelToolsSticker() {
        showStickerTools(false);
    }

    @Override
    public void OnBackClick() {
        onBackPressed();
    }

    @Override
    public void OnSaveClick() {
        onSaveImage();
    }

    private void onSaveImage() {
        // The close-watermark button is hidden before the save.
        imgCloseWaterMark.setVisibility(View.GONE);
        updateSizeImage();
        // Paying users get no watermark and no ads; the stored flag defaults to false.
        boolean isPayAds = Hawk.get("KEY_PAY_ADS", Boolean.valueOf(false)).booleanValue();
        if (isPayAds) {
            rlCloseWaterMarkS.setVisibility(View.GONE);
            rlWaterShow.setVisibility(View.GONE);
            layoutAds.setVisibility(View.GONE);
        } else {
            rlCloseWaterMarkS.setVisibility(View.VISIBLE);
        }

        MyFirebase.sendEvent(this, "PHOTO_EDITOR_SAVE");
        if (toolsSticker.isShow()) {
            showStickerBar(false);
            showStickerTools(false);
        }
        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        // Posted 50 ms later so the visibility changes above are applied before savePhoto runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                savePhoto();
            }
        }, 50);
    }

    @Override
    public void OnItemFilterClick(int pos) {
        // Filter clicks are ignored until resource download is done.
        if (!isDownloadResourceDone) return;
        // File name comes from the position, so pos 3 asks for filter_3.png.
        downloadResource("https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/filter%2Ffilter_"
                + pos + ".png?alt=media&token=YOUR_STORAGE_TOKEN", Download.FILTER);
        Log.d("OnItemFilterClick", "OnItemFilterClick");

    }

}
