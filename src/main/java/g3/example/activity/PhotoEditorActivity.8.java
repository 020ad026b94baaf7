package g3.example.activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.sticker.StickerView;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.crophoto.libsticker.ui.view.StickerViewV2Reskin;
import g3.example.R;
import g3.example.components.ListCreativeFrame;
import g3.example.components.ToolsMasterBottom;
import g3.example.components.ToolsSticker;
import g3.example.creativeframe.data.entities.DataModeFrame;
import g3.example.creativeframe.data.entities.ListPhotoFrame;
import g3.example.creativeframe.utils.ConstantCreativeFrame;
import g3.example.creativeframe.utils.UtilsCateFilterNew;
import g3.example.creativeframe.view.CreativeFrame;
import g3.example.custom.TutPinchZoomOverlay;
import g3.example.dialog.DialogInputText;
import g3.example.enums.TypePhotoEditor;
import g3.example.interfaces.OnBorder;
import g3.example.interfaces.OnLayoutTools;
import g3.example.interfaces.OnListFilter;
import g3.example.interfaces.OnListFrame;
import g3.example.interfaces.OnListLayout;
import g3.example.interfaces.OnToolsMasterBottom;
import g3.example.interfaces.OnToolsSticker;
import g3.example.interfaces.OnToolsTop;
import g3.example.utils.photoeditor.FileUtilsEditor;
import g3.example.utils.photoeditor.PhotoEditorUpdate;
import g3.module.border.ui.BorderViewReskin;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import lib.myfirebase.MyFirebase;
import lib.mylibutils.UtilLibKotlin;
import mylibsutil.myinterface.IHandler;
import mylibsutil.util.L;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

/**
 * Editor screen that hosts the photo, sticker, border and creative-frame tools, and receives the
 * callbacks of each tool through the listener interfaces it implements.
 */
public class PhotoEditorActivity extends BaseActivity implements
        OnToolsMasterBottom,
        OnLayoutTools,
        OnToolsSticker,
        OnToolsTop,
        OnListFilter,
        OnListLayout,
        OnBorder,
        ListenerManagerCollageForActivity,
        OnListFrame,
        ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {

    @BindView(R.id.mainView)
    FrameLayout mainView;
    @BindView(R.id.photo_main)
    ScaleImageView photoMain;
    @BindView(R.id.loadingFrame)
    LinearLayout loadingFrame;
    @BindView(R.id.creativeFrame)
    CreativeFrame creativeFrame;
    @BindView(R.id.sticker_view)
    StickerView stickerView;

    @BindView(R.id.llModeMultiple)
    LinearLayout llModeMultiple;
    @BindView(R.id.llModeLighten)
    LinearLayout llModeLighten;
    @BindView(R.id.llModeAdd)
    LinearLayout llModeAdd;
    @BindView(R.id.llModeOverlay)
    LinearLayout llModeOverlay;
    @BindView(R.id.llModeDarken)
    LinearLayout llModeDarken;
    @BindView(R.id.llModeScreen)
    LinearLayout llModeScreen;

    @BindView(R.id.viewSelectImage)
    View viewSelectImage;


    private ListPhotoFrame mPhotoCreativeCategorySelected;
    private ListCreativeFrame listCreativeFrame;

    private FileUtilsEditor fileUtilsEditor = null;
    private String pathFileCreativeFrame;
    private String pathFileEditor;
    @BindView(R.id.photo_zoom_tutorial)
    TutPinchZoomOverlay photoTutZoom;

    private String pathFilePhoto = "";
    private boolean isBitmapPhotoMainChanged;
    private boolean isSave;
    private boolean isBitmapFrame;

    Bitmap bitmapMask;
    Bitmap bitmapBackground;
    Bitmap bitmapOverlay;

    private int continueWith;
    private Bitmap currentPhotoBitmap;
    private PhotoEditorUpdate photoEditorUpdate;
    private RelativeLayout rlViewPhotoMain;
    private RelativeLayout rlViewWatermark;
    private ToolsMasterBottom toolsMasterBottom;
    private ToolsSticker toolsSticker;
    private TypePhotoEditor typePhotoNeedEdit;

    private StickerViewV2Reskin stickerViewV2;
    private View icSticker;

    private void createSticker() {
        icSticker = findViewById(R.id.icSticker);
        stickerViewV2 = new StickerViewV2Reskin(this, () -> {
            hideAllTabPhotoEditor();
            icSticker.setVisibility(View.GONE);
            return null;
        }, () -> {
            stickerViewV2.showPage(continueWith);
            // The sticker tab opens and is highlighted only when continueWith is not NONE.
            if (continueWith != ContinueWith.NONE.getValue()) {
                OnStickerClick(true);
                toolsMasterBottom.setColorSelectForButtonSticker(ToolsSticker.StickerType.STICKER);
            }
            return null;
        }, () -> {
            // The sticker is unlocked only from the video-complete callback.
            InstanceConnectLibWithAds.showVideo(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    MyFirebase.sendEvent(PhotoEditorActivity.this, "WATCH_VIDEO_COMPLETE");
                    stickerViewV2.unLockSticker();
                    return null;
                }
            });
            return null;
        });
        stickerViewV2.createLibSticker("https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET.appspot.com/",
                "o/API%2FAllApp%2Fsticker_v2.json?alt=media&token=YOUR_ACCESS_TOKEN",
                "folderSticker",
                "folderStickerTime",
                "cacheFolderLocked",
                findViewById(R.id.icLibSticker),
                findViewById(R.id.viewpagerSticker),
                findViewById(R.id.rlShowAds),
                findViewById(R.id.btnAds),
                findViewById(R.id.rlHideView),
                findViewById(R.id.rlTitleSticker));
        // Placing a sticker closes the open tabs, selects the sticker button and marks the edit as
        // unsaved.
        stickerViewV2.setOnSetStickerListener(bitmap -> {
            if (toolsSticker != null) {
                toolsSticker.setStickerType(ToolsSticker.StickerType.STICKER);
            }
            loadSticker(bitmap, 255, false, photoEditorUpdate.getStateItem());
            unScalePhotoMain();
            hideAllTabPhotoEditor();
            icSticker.setVisibility(View.GONE);
            toolsMasterBottom.clearColorSelect();
            toolsMasterBottom.setColorSelectForButtonSticker(ToolsSticker.StickerType.STICKER);
            isSave = false;
        });
    }

    private void showTutorial(boolean isShow) {
        // The tutorial overlay is always shown or hidden on the UI thread, whatever thread calls
        // this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    photoTutZoom.show();
                } else {
                    photoTutZoom.hide();
                }
            }
        });
    }

    private LinearLayout layoutContainerOfLibBorderLayout;
    private RelativeLayout libLayoutBorder;
    private ConstraintLayout rootLibBorderLayoutBorder;
    private BorderViewReskin borderView;

    private void initBorder() {
        layoutContainerOfLibBorderLayout = findViewById(R.id.layoutContainerOfLibBorderLayout);

        libLayoutBorder = (RelativeLayout) View.inflate(this, R.layout.libborder_layout_border1, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        libLayoutBorder.setLayoutParams(params);

        rootLibBorderLayoutBorder = (ConstraintLayout) libLayoutBorder.findViewById(R.id.rootLibBorderLayoutBorder);
        // Consume clicks so they do not reach the views beneath the border layout
        rootLibBorderLayoutBorder.setOnClickListener((v) -> {
        });

        ImageView imgBorderSave = rootLibBorderLayoutBorder.findViewById(R.id.imgBorderSave);
        imgBorderSave.setOnClickListener((v) -> {
            borderView.saveFile((bitmap) -> {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The saved bitmap is applied only after the interstitial callback
                        // returns.
                        InstanceConnectLibWithAds.showInterstitialWithTime(() -> {
                            // Both branches save the bitmap. Only collage and creative-frame edits
                            // also set isBitmapFrame.
                            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                                isBitmapFrame = true;
                                fileUtilsEditor.saveFileMain(bitmap);
                            } else {
                                fileUtilsEditor.saveFileMain(bitmap);
                            }
                            photoEditorUpdate.updateColorItem();
                            // Removing the views closes the border tool. The close button does the
                            // same without saving.
                            layoutContainerOfLibBorderLayout.removeAllViews();
                            return null;
                        }, InstanceConnectLibWithAds.time30s);
                    }
                });
                return null;
            });
        });
        ImageView imgBorderClose = rootLibBorderLayoutBorder.findViewById(R.id.imgBorderClose);
        imgBorderClose.setOnClickListener((v) -> {
            photoEditorUpdate.updateColorItem();
            layoutContainerOfLibBorderLayout.removeAllViews();
        });
    }

    public void saveBitmapBorderLayout(Bitmap bitmap) {
        // A PHOTO_FRAME edit takes the bitmap directly. Every other type writes it to a file and
        // reloads the photo from that path.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            loadPhotoForFrameWithBitmap(bitmap, false);
        } else {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    L.d("PhotoEditorActivity", "saveBitmapBorderLayout: bitmap.getWidth = " + bitmap.getWidth());
                    L.d("PhotoEditorActivity", "saveBitmapBorderLayout: bitmap.getHeight = " + bitmap.getHeight());
                    // The same file name is used every time, so each border result overwrites the
                    // previous one.
                    String path = UtilLibKotlin.saveToInternalStorage(PhotoEditorActivity.this, bitmap, "borderTmp.jpg", true);
                    // An empty path means the write failed. The user sees an error and the photo
                    // is left unchanged.
                    if (path.length() > 0) {
                        handlerBorderLayoutResult(path);
                    } else {
                        T.show(R.string.error_save_image);
                    }
                }
            });
        }
    }

    private void handlerBorderLayoutResult(String path) {
        // The result counts as unsaved. Both path fields now point at the temporary border file.
        isSave = false;
        isBitmapPhotoMainChanged = false;
        this.pathFileEditor = path;
        this.pathFilePhoto = path;
        loadPhotoFromFile(path, false);
        unScalePhotoMain();
        L.d("PhotoEditorActivity", "handlerBorderLayoutResult: " + pathFileEditor);
    }

    @Override
    public void OnBorderLayoutClick() {
        // The first callback builds a fresh border layout and view each time the tool opens. The
        // second callback attaches that layout to the container.
        UtilLibKotlin.showNextBetweenView(this, () -> {
            initBorder();
            borderView = new BorderViewReskin(this);
            borderView.setOnBorderClickForShowAds(() -> null);
            borderView.setBorderBitmap(currentPhotoBitmap);
            borderView.borderConfig(
                    rootLibBorderLayoutBorder.findViewById(R.id.rlImageBorder),
                    rootLibBorderLayoutBorder.findViewById(R.id.imgBitmap),
                    rootLibBorderLayoutBorder.findViewById(R.id.llFeature),
                    rootLibBorderLayoutBorder.findViewById(R.id.tvFormat),
                    rootLibBorderLayoutBorder.findViewById(R.id.tvColor),
                    rootLibBorderLayoutBorder.findViewById(R.id.rlSeekBar),
                    rootLibBorderLayoutBorder.findViewById(R.id.sbBorder),
                    rootLibBorderLayoutBorder.findViewById(R.id.tvSizeSeekBar),
                    rootLibBorderLayoutBorder.findViewById(R.id.rcCrop),
                    rootLibBorderLayoutBorder.findViewById(R.id.rcColor),
                    rootLibBorderLayoutBorder.findViewById(R.id.prLoadData));
            return null;
        }, () -> {
            layoutContainerOfLibBorderLayout.addView(libLayoutBorder);
            return null;
        });
    }

    @Override
    public void updateSize(int width, int height) {
        // The sticker, photo and watermark views get the same size so their content lines up.
        stickerView.getLayoutParams().width = width;
        stickerView.getLayoutParams().height = height;
        rlViewPhotoMain.getLayoutParams().width = width;
        rlViewPhotoMain.getLayoutParams().height = height;
        rlViewWatermark.getLayoutParams().width = width;
        rlViewWatermark.getLayoutParams().height = height;
    }

    @Override
    public void updateBack() {
        photoEditorUpdate.updateColorItem();
    }

    private void initPhotoCreativeFrames(Bundle bundle) {
        // runOnUiThread lets this setup be called from any thread while the views are touched on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingFrame.setVisibility(View.VISIBLE);
            }
        });
        isSave = false;
        setOnZoomEnable(false);
        // Missing keys fall back to an empty path.
        pathFileCreativeFrame = bundle.getString("BUNDLE_KEY_PATH_FILE_CREATIVE_FRAME", "");
        pathFileEditor = bundle.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
        // The selected category comes from the Intent extras, not from the bundle argument.
        mPhotoCreativeCategorySelected = (ListPhotoFrame) getIntent().getSerializableExtra("BUNDLE_KEY_PHOTO_CREATIVE_FRAME_SELECTED");

        Log.d("LOC_VP_PATH_FRAME", "pathFileCreativeFrame=" + pathFileCreativeFrame);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getViewTree();
                listCreativeFrame = new ListCreativeFrame(PhotoEditorActivity.this, mainView, mPhotoCreativeCategorySelected);
                getFileBitmapCreativeFrame(pathFileCreativeFrame);
                viewSelectImage.setVisibility(View.VISIBLE);
                // Overlay is the mode shown as selected by default, and every other mode title is
                // unselected.
                updateTitleSelect(llModeOverlay);
                updateTitleUnSelect(llModeMultiple);
                updateTitleUnSelect(llModeLighten);
                updateTitleUnSelect(llModeScreen);
                updateTitleUnSelect(llModeDarken);
                updateTitleUnSelect(llModeAdd);
            }
        });
    }

    private void getViewTree() {
        // Pass the creative frame its size once it has been laid out
        creativeFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                creativeFrame.setSize(creativeFrame.getWidth(), creativeFrame.getHeight());
                // The listener is removed after the first layout, so setSize runs once and later
                // layout passes do not resize the frame.
                creativeFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    // Reads the frame's layer files from the folder, loads each one and hands the full set on once all are loaded
    private void getFileBitmapCreativeFrame(String pathFileCreativeFrame) {
        // Layers from an earlier frame are cleared before the new folder is read.
        bitmapBackground = null;
        bitmapMask = null;
        bitmapOverlay = null;
        ArrayList<DataModeFrame> lisMask = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        File file = new File(pathFileCreativeFrame);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                list.add(files[i].getName());
                // Sorting starts once, only after the last file name has been added. An empty
                // folder never reaches it, so no layers are loaded.
                if (files.length - 1 == i) {
                    ConstantCreativeFrame.INSTANCE.sortList(list, new Function1<HashMap<Integer, String>, Unit>() {
                        @Override
                        public Unit invoke(HashMap<Integer, String> map) {
                            // The map keys are read as 0 to size - 1.
                            for (int i = 0; i < map.size(); i++) {
                                // The index i is passed through so the callback can look up the
                                // same file name with map.get(integer) to pick its blend mode.
                                ConstantCreativeFrame.INSTANCE.getBitmaps(PhotoEditorActivity.this, pathFileCreativeFrame + "/" + map.get(i), i, (bitmap, integer) -> {
                                    lisMask.add(new DataModeFrame(integer, bitmap, UtilsCateFilterNew.INSTANCE.getMode(map.get(integer))));
                                    // Layer loads can finish in any order, so each one carries its
                                    // index and sorting is done later. The full set is passed on
                                    // once, when the count reaches the map size.
                                    if (lisMask.size() == map.size())
                                        setBitmapCreative(lisMask);
                                    return null;
                                });
                            }
                            return null;
                        }
                    });
                }
            }
        }
    }

    private void setBitmapCreative(ArrayList<DataModeFrame> listBitmapFrame) {
        List<DataModeFrame> listCreative = ConstantCreativeFrame.INSTANCE.sortListBitmap(listBitmapFrame);
        // After sortListBitmap, positions 0, 1 and 2 are read as background, mask and overlay. The
        // list must hold at least three layers.
        bitmapBackground = listCreative.get(0).getBitmap();
        bitmapMask = listCreative.get(1).getBitmap();
        bitmapOverlay = listCreative.get(2).getBitmap();

        // If any of the three layers is null, nothing is applied and the loading view stays
        // visible.
        if (bitmapBackground != null && bitmapMask != null && bitmapOverlay != null) {
            creativeFrame.setBitmap(bitmapBackground, bitmapMask, bitmapOverlay, new Function3<Integer, Integer, Bitmap, Unit>() {
                @Override
                public Unit invoke(Integer integer, Integer integer2, Bitmap bitmap) {
                    Log.d("LOC_NV", "1sssss=" + integer + "integer2=" + integer2);
                    return null;
                }
            });

            // The ratio is the background width over its height. For example, 1080 by 1350 gives
            // 0.8.
            photoMain.setRatio((float) bitmapBackground.getWidth() / (float) bitmapBackground.getHeight());
            photoMain.setImageBitmap(bitmapBackground);
            photoMain.requestLayout();
            photoMain.invalidate();
            // The background is set only long enough for the ratio and layout pass above. It is
            // then cleared, so the photo view shows no bitmap and the layered result comes from
            // the creative frame.
            photoMain.setImageBitmap(null);
            loadingFrame.setVisibility(View.GONE);
            creativeFrame.setListBitmap(listCreative);
        }
    }
}
