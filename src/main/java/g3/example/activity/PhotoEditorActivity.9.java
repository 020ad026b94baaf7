package g3.example.activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.collage.ManagerCollage;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.collage.enums.TYPE_PHOTO_EDITOR;
import com.xiaopo.flying.photo.OnZoomLayoutListener;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.photo.ZoomLayout;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.example.AppConst;
import g3.example.R;
import g3.example.components.BorderLayout;
import g3.example.components.ListBackground;
import g3.example.components.ListFilter;
import g3.example.components.ListFrame;
import g3.example.components.ListLayout;
import g3.example.components.ToolsBottom;
import g3.example.components.ToolsMasterBottom;
import g3.example.components.ToolsSticker;
import g3.example.components.ToolsTop;
import g3.example.components.blur.BlurBitmap;
import g3.example.custom.FrameView;
import g3.example.custom.TutPinchZoomOverlay;
import g3.example.dialog.DialogInputText;
import g3.example.enums.SortTabIcon;
import g3.example.enums.TypePhotoEditor;
import g3.example.interfaces.OnBorder;
import g3.example.interfaces.OnLayoutTools;
import g3.example.interfaces.OnListFilter;
import g3.example.interfaces.OnListFrame;
import g3.example.interfaces.OnListLayout;
import g3.example.interfaces.OnToolsMasterBottom;
import g3.example.interfaces.OnToolsSticker;
import g3.example.interfaces.OnToolsTop;
import g3.example.utils.photoeditor.PhotoEditorUpdate;
import g3.example.utils.photoeditor.ShowTextEditor;
import g3.moduletextonphoto.view.MTInputText;
import java.util.ArrayList;
import lib.mylibutils.MyLog;
import lib.mylibutils.model.Define;
import lib.mylibutils.model.PhotoFrames;
import mylibsutil.myinterface.IHandler;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SCREEN;
import mylibsutil.util.UtilLib;

public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom, OnLayoutTools
        , OnToolsSticker, OnToolsTop, OnListFilter, OnListLayout, OnBorder, ListenerManagerCollageForActivity
        , OnListFrame, ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {


    private ILoading ILoadingComplete;
    Bitmap bitmapBackground;
    private String pathFilePhoto = "";

    private boolean isCollageClick;

    private Bitmap bitmapBlurForBackground;

    private MTInputText mInputText;


    private boolean isTouchDow;
    private float dx, dy;
    private float scale;

    private String pathFileEditor;
    private String pathFileFrame;

    @BindView(R.id.layout_zoom_photo)
    ZoomLayout layoutZoom;
    @BindView(R.id.photo_main)
    ScaleImageView photoMain;
    @BindView(R.id.photo_filter_overlay)
    ScaleImageView photoFilter;
    @BindView(R.id.mainView)
    FrameLayout mainView;
    @BindView(R.id.sticker_view)
    StickerView stickerView;
    @BindView(R.id.frameView)
    FrameView frameView;
    @BindView(R.id.managerCollage)
    ManagerCollage managerCollage;
    @BindView(R.id.photo_zoom_tutorial)
    TutPinchZoomOverlay photoTutZoom;
    @BindView(R.id.photoOverlayCreateFrame)
    ImageView photoOverlayCreateFrame;
    private boolean isSave;
    private PhotoFrames mPhotoCategorySelected;

    private int withFilterTarget;
    private int heightFilterTarget;
    private int indexDefineCollage;
    private int totalCollageItemContainer;

    private TypePhotoEditor typePhotoNeedEdit;
    private ArrayList<String> pathList;
    private int continueWith;

    private ShowTextEditor showTextEditor;
    private PhotoEditorUpdate photoEditorUpdate;
    private RelativeLayout rlViewPhotoMain;
    private SortTabIcon firstTabIcon;
    private boolean isSortTab;

    private BorderLayout borderLayout;
    private ListBackground listBackground;
    private ListFrame listFrame;
    private ListLayout listLayout;
    private ListFilter listOverlay;
    private ToolsBottom toolsBottom;
    private ToolsMasterBottom toolsMasterBottom;
    private ToolsSticker toolsSticker;
    private ToolsTop toolsTop;


    private void initPhotoFrames(Bundle b) {
        isSave = false;
        setOnZoomEnable(false);
        pathFileFrame = b.getString("BUNDLE_KEY_PATH_FILE_FRAME", "");
        pathFileEditor = b.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
        mPhotoCategorySelected = (PhotoFrames) getIntent().getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(pathFileFrame);
                photoMain.setRatio((float) bitmap.getWidth() / (float) bitmap.getHeight());
            }
        });
        MyLog.d("PhotoEditorActivity", "initPhotoFrames pathFileEditor = " + pathFileEditor);
        MyLog.d("PhotoEditorActivity", "initPhotoFrames pathFrame = " + pathFileFrame);
        MyLog.d("PhotoEditorActivity", "initPhotoFrames mPhotoCategorySelected = " + mPhotoCategorySelected);
        // Finishes when the intent carries no frame or the frame has no defines, since the layout
        // lookup needs at least one define.
        if (mPhotoCategorySelected == null) {
            finish();
            return;
        }
        if (mPhotoCategorySelected.getDefines() == null || mPhotoCategorySelected.getDefines().size() == 0) {
            finish();
            return;
        }

        getTotalCollageItemContainerAndIndexDefineCollage();

        // The frame is decoded here and applied inside the handler work, after listFrame is
        // created.
        final Bitmap bitmap = BitmapFactory.decodeFile(pathFileFrame);
        managerCollage.init(this, SCREEN.width, pathList, totalCollageItemContainer, indexDefineCollage, TYPE_PHOTO_EDITOR.PHOTO_FRAME, this);
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                listFrame = new ListFrame(PhotoEditorActivity.this, mainView, mPhotoCategorySelected);
                changePhotoFrame(bitmap);
                if (pathFileEditor != null && !pathFileEditor.isEmpty()) {
                    loadPhotoForFrameWithPath(pathFileEditor, true);
                }
            }
        });
    }


    private void getTotalCollageItemContainerAndIndexDefineCollage() {
        int position = mPhotoCategorySelected.getPhotoFramePosition();

        // first define whose [start, end] range holds the frame position
        Define d = null;
        for (Define dd : mPhotoCategorySelected.getDefines()) {
            if (position >= dd.getStart() && position <= dd.getEnd()) {
                d = dd;
                break;
            }
        }
        if (d == null) {
            finish();
            return;
        }

        totalCollageItemContainer = d.getTotalCollageItemContainer();
        indexDefineCollage = d.getIndexDefineCollage();
    }


    private void initPhotoCollage(Bundle b) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoMain.setRatio(1f);
            }
        });
        isSave = false;
        setOnZoomEnable(false);
        // The bundle's grid style and image index are kept in fields, while the manager is
        // initialised with 0 and 1.
        totalCollageItemContainer = b.getInt("BUNDLE_KEY_GRID_STYLE");
        indexDefineCollage = b.getInt("BUNDLE_KEY_IMAGE_INDEX");
        pathList = b.getStringArrayList("BUNDLE_KEY_LIST_IMG_PICK");
        pathFilePhoto = pathList.get(0);

        Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(0));

        listLayout = new ListLayout(this, mainView, totalCollageItemContainer);
        managerCollage.init(this, SCREEN.width, pathList, 0, 1, TYPE_PHOTO_EDITOR.PHOTO_COLLAGE, this);
        managerCollage.setBitmapOrigin(bitmap);
        borderLayout = new BorderLayout(this, mainView);

        int maxProgressCorner = 100;
        // A single photo gets a higher corner limit, 200 instead of 100, and a blurred background.
        // The blur is made from a half-screen copy of the photo, which keeps the blur input small.
        if (pathList.size() == 1) {
            maxProgressCorner = 200;
            bitmapBlurForBackground = BitmapFactory.decodeFile(pathList.get(0));
            bitmapBlurForBackground = UtilLib.getInstance().getResizedBitmap(bitmapBlurForBackground, SCREEN.width / 2, SCREEN.width / 2);
            bitmapBlurForBackground = BlurBitmap.blurBitmap(bitmapBlurForBackground, 1f, 50);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    borderLayout.goneLayoutBorderCorner();
                }
            });
        }
        borderLayout.setProgress(managerCollage.getCorner(), managerCollage.getSpace(), 100);
        borderLayout.setMaxProgress(managerCollage.getMaxProgressCorner(), managerCollage.getMaxProgressSpace(), maxProgressCorner);

        L.e("PhotoEditorActivity", "managerCollage.getCorner() = " + managerCollage.getCorner());
        L.e("PhotoEditorActivity", "managerCollage.getSpace() = " + managerCollage.getSpace());
        L.e("PhotoEditorActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>");

        ILoadingComplete = new ILoading() {
            @Override
            public void OnLoadingClose() {
                // The frame view is removed and nulled here, so after loading closes, no
                // frame-view code may run for a collage.
                mainView.removeView(frameView);
                frameView = null;

                listBackground = new ListBackground(PhotoEditorActivity.this);
                L.e("PhotoEditorActivity", "pathList = " + pathList.toString());

                // Collage layout is always a square as wide as the screen.
                resizeLayoutZoom(SCREEN.width, SCREEN.width);
                resizeBackgroundCollage(SCREEN.width, SCREEN.width);
                resizeStickerContainer(SCREEN.width, SCREEN.width);

                if (pathList.size() == 1) {
                    setCollageBackgroundPhoto(bitmapBlurForBackground, true);
                    // The reference is dropped once the background has been set, so the blurred
                    // copy is not held by this field.
                    bitmapBlurForBackground = null;
                } else {
                    setCollageBackgroundColor(Color.WHITE);
                }

                rlViewPhotoMain.getLayoutParams().width = SCREEN.width;
                rlViewPhotoMain.getLayoutParams().height = SCREEN.width;

                stickerView.getLayoutParams().width = SCREEN.width;
                stickerView.getLayoutParams().height = SCREEN.width;
                photoEditorUpdate.setItemDefaultCollage();
            }
        };
    }


    private void initPhotoEditor(Bundle b) {
        // Plain editing starts saveable and zoomable, and treats the photo as one container at
        // index 0.
        isSave = true;
        setOnZoomEnable(true);
        totalCollageItemContainer = 1;
        indexDefineCollage = 0;
        pathFileEditor = b.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
        // Both paths read the same bundle key, so the photo path starts out equal to the editor
        // path.
        pathFilePhoto = b.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
        L.d("LOCVP", "pathFileEditor = " + pathFileEditor);
        loadMainPhoto();


        // The pinch-zoom tutorial is hidden when the flow continues to crown, tattoo or sticker,
        // and shown otherwise.
        if (continueWith == ContinueWith.CROWN.getValue() || continueWith == ContinueWith.TATTOO.getValue() || continueWith == ContinueWith.STICKER.getValue()) {
            photoTutZoom.setVisibility(View.GONE);
        } else showTutorial(true);
    }

    private void resizeLayoutZoom(int w, int h) {
        layoutZoom.getLayoutParams().width = w;
        layoutZoom.getLayoutParams().height = h;
        layoutZoom.requestLayout();
    }

    private void changePhotoFrame(Bitmap bitmap) {
        Log.d("changePhotoFrame", "changePhotoFrame");
        if (bitmap == null) {
            return;
        }
        photoMain.setRatio((float) bitmap.getWidth() / (float) bitmap.getHeight());
        L.e("PhotoEditorActivity", "SET FRAME");
        final Bitmap finalBitmap = bitmap;
        frameView.post(new Runnable() {
            @Override
            public void run() {
                frameView.setImageBitmap(finalBitmap);
            }
        });
        int w = SCREEN.width;
        // Fit the frame to the screen width, then shrink it to the frame view's height if it would
        // overflow. Integer division truncates. Example: a 1000x1500 frame on a 1080 screen gives
        // h = 1620; with a view height of 1400 the result is h = 1400 and w = 933.
        int h = (bitmap.getHeight() * w) / bitmap.getWidth();
        // A height of 0 means the frame view has not been measured yet, so only width-fit is
        // applied.
        if (h > frameView.getHeightFrameView() && frameView.getHeightFrameView() != 0) {
            h = frameView.getHeightFrameView();
            w = (bitmap.getWidth() * h) / bitmap.getHeight();
        }

        rlViewPhotoMain.getLayoutParams().width = w;
        rlViewPhotoMain.getLayoutParams().height = h;

        stickerView.getLayoutParams().width = w;
        stickerView.getLayoutParams().height = h;

        resizeLayoutZoom(w, h);
        resizeStickerContainer(w, h);
        resizeBackgroundCollage(w, h);

        // Stored before resizeFilter runs, which reads these fields in frame mode.
        withFilterTarget = w;
        heightFilterTarget = h;
        resizeFilter();
        managerCollage.onLayoutChange(w, h);

    }

    private void loadSticker(Bitmap bitmap, int alpha, Boolean isEditable) {

        Drawable drawable = ExtraUtils.bitmapToDrawable(getResources(), bitmap);
        DrawableSticker sticker = new DrawableSticker(drawable);
        sticker.setAlpha(alpha);
        stickerView.addSticker(sticker);
    }

    private void initViews() {
        initStickerView();
        toolsMasterBottom = new ToolsMasterBottom(this);
        toolsTop = new ToolsTop(this);
        toolsBottom = new ToolsBottom(this);
        listOverlay = new ListFilter(this, photoFilter, photoOverlayCreateFrame);
        if (isSortTab) {
            toolsMasterBottom.changeIconAndTextStickerToTattoo(firstTabIcon);
        }
    }

    private void loadMainPhoto() {
        // Zoom scale is forwarded to the sticker view, keeping sticker touch and drawing in step
        // with the zoomed photo.
        layoutZoom.setListener(new OnZoomLayoutListener() {
            @Override
            public void onZoomLayoutScale(float zoomScale) {
                stickerView.setZoomLayoutScale(zoomScale);
            }

            @Override
            public void onScale(float scaleFactor) {
                L.d("PhotoEditorActivity", "SCALE FACTOR X: " + scaleFactor);

            }

            @Override
            public void onScaleFinished(float scale) {
                L.d("PhotoEditorActivity", "onScaleFinished: " + scale);

                // The last pan offset and scale are kept in fields after each pinch ends.
                dx = layoutZoom.getPrevDx();
                dy = layoutZoom.getPrevDy();
                PhotoEditorActivity.this.scale = scale;

            }

            @Override
            public void onTouchDown() {
                // Touch resets run only after the sticker tools exist.
                if (toolsSticker != null) {
                    onTouchDownMain();
                }
            }

            @Override
            public void onTouchUp() {

            }
        });

        loadPhotoFromFile(pathFileEditor, false);
    }


    private void onTouchDownMain() {
        hideAllTabPhotoEditor();
        showTextEditor.hideTabText(mInputText);
        showTextEditor.setShowStickerTools(false);
        toolsMasterBottom.clearColorSelect();
        showStickerTools(false);
        showMainPhotoTools(true);
        showAlphaForSticker(false);
        photoEditorUpdate.updateColorItem();
        hideToolStickerText();

        showAlphaForSticker(false);
        isTouchDow = true;
        isCollageClick = false;

        // Back handling runs last, after every tool panel has been reset.
        onBackPressed();
    }

    private void setOnZoomEnable(boolean enable) {
        layoutZoom.setEnableTouch(enable);
    }

    /**
     * Zoom is reset and the sticker scale is set back to 1 together, so the two stay aligned.
     */
    private void unScalePhotoMain() {
        layoutZoom.reset();
        stickerView.setZoomLayoutScale(1f);
    }


    private Bitmap currentPhotoBitmap;


    /**
     * A null bitmap leaves the current photo unchanged. The handler work reads the field, so it
     * shows whichever bitmap was stored last.
     */
    private void loadPhotoBitmap(Bitmap photo) {
        if (photo != null) {
            currentPhotoBitmap = photo;
        } else {
            return;

        }
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                photoMain.setRatio((float) currentPhotoBitmap.getWidth() / (float) currentPhotoBitmap.getHeight());
                photoMain.setImageBitmap(currentPhotoBitmap);
                photoMain.requestLayout();
                photoMain.invalidate();
                resizeFilter();
            }
        });

    }


    /**
     * The container is sized to the bitmap's pixel dimensions, not to screen units.
     */
    private void updateSize(Bitmap b) {
        rlViewPhotoMain.getLayoutParams().width = b.getWidth();
        rlViewPhotoMain.getLayoutParams().height = b.getHeight();
        rlViewPhotoMain.requestLayout();

    }


    public void resizeFilter() {
        if (listOverlay == null) return;
        Bitmap bitmapFilter = listOverlay.getPhotoFilter();
        if (bitmapFilter == null) return;

        int w, h;

        // In editor mode the filter matches the photo's pixel size. Every other mode falls back to
        // a square as wide as the screen.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR && currentPhotoBitmap != null) {
            w = currentPhotoBitmap.getWidth();
        } else {
            w = SCREEN.width;
        }

        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR && currentPhotoBitmap != null) {
            h = currentPhotoBitmap.getHeight();
        } else {
            h = SCREEN.width;
        }

        // Frame mode ignores the sizes above and uses the target stored by changePhotoFrame. That
        // method must therefore set withFilterTarget and heightFilterTarget before it calls this
        // one.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            w = withFilterTarget;
            h = heightFilterTarget;

        }


        // Cover-scale the filter: first fit its width to the target, and if that leaves it shorter
        // than the target, fit its height instead. Example: a 1000x500 filter on a 1080x1080
        // target gives 1080x540, which is too short, so it becomes 2160x1080.
        float newW = w, newH = (bitmapFilter.getHeight() * newW) / bitmapFilter.getWidth();
        L.e("PhotoEditorActivity", "bitmapFilter  [" + bitmapFilter.getWidth() + "][" + bitmapFilter.getHeight() + "]");

        // cover the target area: fit width first, fall back to fitting height
        if (newH < h) {
            newW = (bitmapFilter.getWidth() * (float) h) / bitmapFilter.getHeight();
            newH = h;
        }
        L.e("PhotoEditorActivity", "new  [" + newW + "][" + newH + "]");

        // Guards against a zero or negative size, for example when a frame target was never set
        // and both target fields are still 0.
        if (newW <= 0 || newH <= 0) {
            return;
        }

        bitmapFilter = UtilLib.getInstance().getResizedBitmap(bitmapFilter, (int) newH, (int) newW);
        // Centre the crop on the scaled filter. In the example above, x = (2160 - 1080) / 2 = 540
        // and y = 0, so equal strips are cut from the left and right.
        float xBittmap = (bitmapFilter.getWidth() - w) / 2f;
        float yBittmap = (bitmapFilter.getHeight() - h) / 2f;
        L.e("PhotoEditorActivity", "Position  [" + xBittmap + "][" + yBittmap + "]");

        bitmapFilter = Bitmap.createBitmap(bitmapFilter, (int) xBittmap, (int) yBittmap, w, h);

        // Creative frames get a further resize to a square whose side is the background's height,
        // so bitmapBackground must already be set.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            bitmapFilter = UtilLib.getInstance().getResizedBitmap(bitmapFilter, bitmapBackground.getHeight(), bitmapBackground.getHeight());
        }

        L.e("PhotoEditorActivity", "bitmapFilter final [" + bitmapFilter.getWidth() + "][" + bitmapFilter.getHeight() + "]");
        L.e("PhotoEditorActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
        photoFilter.setImageBitmap(bitmapFilter);
    }

    private void loadPhotoFromFile(String filePath, boolean isReduce) {
        // The reduce path recompresses to a fixed temp file at quality 85, overwrites
        // pathFileEditor, and skips auto-rotation.
        if (isReduce) {
            String dirTemp = AppConst.TEMP_PHOTO;
            ExtraUtils.createFolder(dirTemp);
            pathFileEditor = dirTemp + "photo_main.jpg";
            try {
                compressImage(filePath, pathFileEditor, 85);
                loadPhotoBitmap(BitmapFactory.decodeFile(pathFileEditor));
                L.d("PhotoEditorActivity", "PHOTO IS REDUCE DONE");
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        // Only the direct-load path applies the file's auto-rotation.
        bitmap = ExtraUtils.autoRotateBitmap(bitmap, filePath);
        loadPhotoBitmap(bitmap);
    }

    /**
     * Callback that runs once the collage loading view closes. It finishes the square collage
     * layout.
     */
    interface ILoading {
        void OnLoadingClose();
    }

}
