package g3.example.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.collage.ManagerCollage;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.collage.customview.CollageItemContainer;
import com.devs.sketchimage.SketchView;
import com.dorrilia.activity.PickImageExtendsActivity;
import com.xiaopo.flying.photo.ScaleImageView;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.example.R;
import g3.example.cartoon.CartoonView;
import g3.example.components.ListBackground;
import g3.example.components.ListFilter;
import g3.example.components.ListLayout;
import g3.example.components.ToolsBottom;
import g3.example.components.ToolsMasterBottom;
import g3.example.components.ToolsSticker;
import g3.example.components.ToolsTop;
import g3.example.custom.FrameView;
import g3.example.dialog.DialogInputText;
import g3.example.enums.Download;
import g3.example.enums.TypePhotoEditor;
import g3.example.enums.TypeTool;
import g3.example.interfaces.IBitmap;
import g3.example.interfaces.OnBorder;
import g3.example.interfaces.OnLayoutTools;
import g3.example.interfaces.OnListFilter;
import g3.example.interfaces.OnListFrame;
import g3.example.interfaces.OnListLayout;
import g3.example.interfaces.OnToolsMasterBottom;
import g3.example.interfaces.OnToolsSticker;
import g3.example.interfaces.OnToolsTop;
import g3.example.utils.photoeditor.PhotoEditorUpdate;
import g3.module.libadjustment.ui.AdjustmentPhotoView;

import java.io.File;
import java.util.ArrayList;
import lib.mylibutils.model.PhotoFrames;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.util.L;
import mylibsutil.util.SCREEN;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;

public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom, OnLayoutTools, OnToolsSticker, OnToolsTop, OnListFilter, OnListLayout, OnBorder, ListenerManagerCollageForActivity, OnListFrame, ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {
    @BindView(R.id.layoutAllTabPhotoEditor)
    RelativeLayout layoutAllTabPhotoEditor;

    private String pathFilePhoto = "";

    private TypePhotoEditor typePhotoNeedEdit;
    @BindView(R.id.viewBackgroundCollage)
    RelativeLayout viewBackgroundCollage;
    private LinearLayout viewBottomCollage;
    private boolean isSortTab;
    @BindView(R.id.frameView)
    FrameView frameView;
    @BindView(R.id.managerCollage)
    ManagerCollage managerCollage;
    @BindView(R.id.adjustmentPhotoView)
    AdjustmentPhotoView adjustmentPhotoView;
    @BindView(R.id.cartoonView)
    CartoonView cartoonView;
    @BindView(R.id.sketchView)
    SketchView sketchView;

    private int positionCollage;
    private int totalCollageItemContainer, indexDefineCollage;
    private boolean isSave;

    private int ACTION_PICK_PHOTO;

    private ArrayList<AsyncTaskLoader> taskLoaderArrayList;
    private PhotoFrames mPhotoCategorySelected;
    private Bitmap bitmapCollage;
    private String pathFileEditor;
    private int continueWith;
    private ToolsSticker toolsSticker;
    private boolean isCollageClick;
    private Boolean isEdit;

    private DialogInputText dialogInputText;

    @BindView(R.id.llViewTabOverlayFrame)
    LinearLayout llViewTabOverlayFrame;
    private ToolsTop toolsTop;
    private ListFilter listOverlay;
    private ListLayout listLayout;
    private ToolsMasterBottom toolsMasterBottom;
    private View icListFrameReskin;

    private String urlItemFrameClick;
    private String pathFileFrame;
    private boolean isDownloadResourceDone;
    private boolean isPickBackground;
    private FontsReload broadcast;
    private boolean isShowTutorial;
    private ListBackground listBackground;
    private PhotoEditorUpdate photoEditorUpdate;
    private ToolsBottom toolsBottom;
    private String urlItemBackgroundClick;
    @BindView(R.id.loadingFrame)
    LinearLayout loadingFrame;

    /**
     * Captures a view's current rendering through its drawing cache and returns a copy; returns
     * null when the cache cannot be built, for example for a view that has no size yet.
     */
    public static Bitmap getViewBitmap(final View view) {
        // Clear any pressed state
        view.clearFocus();
        view.setPressed(false);

        // Kept so the view's own caching preference can be put back once the capture is done.
        final boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        // Reset the draw cache background color to fully transparent
        // for the duration of this operation
        final int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-zero background colour would still hold that fill, so it is
        // dropped and rebuilt with the transparent colour.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        final Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("PhotoEditorActivity", "failed getViewBitmap(" + view + ")", new RuntimeException());
            return null;
        }

        // The cache bitmap belongs to the view and is released by destroyDrawingCache below, so
        // the caller gets an independent copy.
        final Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    private void goneViewCollage() {
        viewBottomCollage.setVisibility(View.GONE);
    }

    /**
     * The resize runs in the background behind a loading indicator; layout and redraw are
     * requested only once it has completed.
     */
    @Override
    public void OnItemLayoutClick(final int index) {
        Log.d("LOC_VP_COLLAGE", "OnItemLayoutClick=" + index);
        UtilLib.getInstance().showLoading(this);
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancel) {
                isSave = false;
                managerCollage.resizeAllViewItemCollage(index);
            }

            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
                managerCollage.postRequestLayoutAndInvalidateListCollage();
            }
        }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                // Each background task is kept so that the activity holds every loader it started.
                taskLoaderArrayList.add(asyncTaskLoader);
            }
        });
    }

    @Override
    public void OnItemImageViewCollageTouch(boolean isIconAddShow) {
        Log.d("LOC_VP_COLLAGE", "isIconAddShow=" + isIconAddShow);
        L.d("PhotoEditorActivity", "COLLAGE TOUCHED!=" + managerCollage.getIndexDefineCollage());

        goneViewCollage();
        isCollageClick = false;
        hideAllTabPhotoEditor();
        hideViewAllTab();
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            if (listOverlay != null) {
                listOverlay.setVisibleLayout(View.GONE);
            }

        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            hideAllTabPhotoEditor();
            toolsMasterBottom.clearColorSelect();
            photoEditorUpdate.updateColorItem();
            showStickerTools(false);
            toolsBottom.showLayoutTools(TypeTool.FOR_PHOTO_COLLAGE);

        } else {
            hideAllTabPhotoEditor();
            toolsMasterBottom.clearColorSelect();
            showStickerTools(false);
            toolsBottom.showLayoutTools(TypeTool.FOR_PHOTO_COLLAGE);
        }
    }

    @Override
    public void OnChangePhotoForImageViewCollage() {
        showMainPhotoTools(false);
        pickPhotoMain(1);
    }

    @Override
    public void OnChangeAlphaLayoutFrame(float alpha) {
        if (frameView != null) {
            frameView.setAlpha(alpha);

        }
    }

    @Override
    public void OnRefreshToolsBottom() {
        toolsBottom.animationRefresh();
    }

    interface ILoading {
        void OnLoadingClose();
    }


    /**
     * The path and position are stored even when the item has no bitmap yet; only the adjustment
     * view update is skipped then.
     */
    @Override
    public void onItemImageSelect(CollageItemContainer collageItemContainer, int positionCollage) {
        pathFilePhoto = collageItemContainer.getPathFile();
        this.positionCollage = positionCollage;
        Log.d("AAAAAAAAAAAAS", "positionCollage=" + positionCollage);
        bitmapCollage = collageItemContainer.getBitmapCollage();
        if (bitmapCollage == null) {
            return;
        }

        // The edit tab is switched to only on the first selected item; later selections just swap
        // the bitmap.
        if (!isEdit) {
            photoEditorUpdate.setTabEdit();
            isEdit = true;
        }

        adjustmentPhotoView.setBitmap(bitmapCollage);
    }

    /**
     * Frame clicks are ignored until resources have finished downloading, and a click on the frame
     * already chosen does nothing.
     */
    @Override
    public void OnItemFrameClick(final String urlItemFrameClick, int categoryPosition) {
        if (!isDownloadResourceDone) {
            return;
        }
        if (!this.urlItemFrameClick.equals(urlItemFrameClick)) {
            this.urlItemFrameClick = urlItemFrameClick;
            downloadResource(urlItemFrameClick, Download.FRAME);
            mPhotoCategorySelected.setPhotoFramePosition(categoryPosition);
            int oldIndexDefineCollage = indexDefineCollage;
            int oldTotalCollageItemContainer = totalCollageItemContainer;
            // The new frame may change the slot count, the layout index, both or neither; only the
            // parts that changed are passed to managerCollage.
            getTotalCollageItemContainerAndIndexDefineCollage();
            if (oldIndexDefineCollage == indexDefineCollage && oldTotalCollageItemContainer == totalCollageItemContainer) {
                return;
            }
            if (oldTotalCollageItemContainer != totalCollageItemContainer) {
                managerCollage.totalCollageItemContainerChange(totalCollageItemContainer, indexDefineCollage);
            }
            if (oldIndexDefineCollage != indexDefineCollage) {
                managerCollage.indexDefineCollageChange(indexDefineCollage);
            }
        }
    }

    @Override
    public void OnItemCreateFrameClick(String pathFileCreateFrame) {
        getFileBitmapCreativeFrame(pathFileCreateFrame);
        loadingFrame.setVisibility(View.GONE);
    }

    /**
     * The loading frame is made visible regardless of the flag passed in; OnItemCreateFrameClick
     * hides it once the frame file is handled.
     */
    @Override
    public void showLoading(boolean show) {
        loadingFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEditFrame() {
        llViewTabOverlayFrame.setVisibility(View.VISIBLE);

    }

    @Override
    public void OnSizeChange(int size) {
        isSave = false;
        managerCollage.sizeChange(size);
    }

    @Override
    public void OnCornerChange(int corner) {
        isSave = false;
        managerCollage.cornerChange(corner);
    }

    @Override
    public void OnSpaceChange(int space) {
        isSave = false;
        managerCollage.spaceChange(space);
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException otherwise. Only this overload marks the collage as unsaved.
     */
    public void setCollageBackgroundColor(String color) {
        isSave = false;
        setCollageBackgroundColor(Color.parseColor(color));
    }

    public void setCollageBackgroundColor(int color) {
        viewBackgroundCollage.setBackgroundColor(color);
        managerCollage.setBackgroundColorCollage(color);
    }

    /**
     * Each branch hands managerCollage its own bitmap because the manager takes a bitmap, not the
     * drawable shown on screen.
     */
    private void setCollageBackgroundPhoto(Bitmap photo, boolean isBlur) {
        isSave = false;
        if (isBlur) {
            // The blurred background is scaled to a square of screen width on each side, e.g. 1080
            // x 1080 on a 1080 px wide screen.
            Bitmap bitmap = UtilLib.getInstance().getResizedBitmap(photo, SCREEN.width, SCREEN.width);

            managerCollage.setBackgroundBitmapCollage(bitmap);
            BitmapDrawable dr = new BitmapDrawable(getResources(), bitmap);
            viewBackgroundCollage.setBackground(dr);
            L.e("PhotoEditorActivity", "Blur for background");
        } else {
            BitmapDrawable dr = new BitmapDrawable(getResources(), photo);
            dr.setTileModeX(Shader.TileMode.REPEAT);
            dr.setTileModeY(Shader.TileMode.REPEAT);
            viewBackgroundCollage.setBackground(dr);
            // The tiled drawable is rendered into a bitmap of the view's current size. Before
            // layout both are 0, and Bitmap.createBitmap then throws IllegalArgumentException.
            int width = viewBackgroundCollage.getWidth();
            int height = viewBackgroundCollage.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            dr.setBounds(0, 0, width, height);
            dr.draw(c);
            managerCollage.setBackgroundBitmapCollage(bitmap);

        }
    }

    private void resizeBackgroundCollage(int width, int height) {
        viewBackgroundCollage.getLayoutParams().width = width;
        viewBackgroundCollage.getLayoutParams().height = height;
        viewBackgroundCollage.setVisibility(View.VISIBLE);
    }


    /**
     * The dialog is built once and reused; the back listener is set again on every call.
     */
    public void showDialogAddText() {
        if (dialogInputText == null) {
            dialogInputText = new DialogInputText(this, new IBitmap() {
                @Override
                public void onCompleted(Bitmap bitmap) {
                    // A null bitmap from the dialog adds nothing and leaves the save state
                    // untouched.
                    if (bitmap != null) {
                        loadSticker(bitmap, 255, true, photoEditorUpdate.getStateItem());
                        unScalePhotoMain();
                        isSave = false;
                    }
                }
            });
        }
        dialogInputText.setBackListener(this);
        dialogInputText.showDialog();
        toolsSticker.setStickerType(ToolsSticker.StickerType.TEXT);
    }

    /**
     * isForce downloads the background again even when the same URL was clicked last time.
     */
    public void downloadBackground(String urlItemBackgroundClick, boolean isForce) {
        if (!isDownloadResourceDone) {
            return;
        }
        if (isForce || !this.urlItemBackgroundClick.equals(urlItemBackgroundClick)) {
            this.urlItemBackgroundClick = urlItemBackgroundClick;
            downloadResource(urlItemBackgroundClick, Download.BACKGROUND);
        }
    }

    public boolean isSortTab() {
        return isSortTab;
    }

    public TypePhotoEditor getTypePhotoNeedEdit() {
        return typePhotoNeedEdit;
    }

    public ToolsTop getToolsTop() {
        return toolsTop;
    }

    public ToolsSticker getToolsSticker() {
        return toolsSticker;
    }

    public void removeAllStickers() {
    }

    public void nextPicListImageForListBackground() {
        isPickBackground = true;
        pickPhotoMain(1);
    }

    public void gotoMenuScreen() {
        goToMenu();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing menu back to the front and removes the
     * activities above it instead of stacking a new one.
     */
    private void goToMenu() {
        Intent intent = new Intent(this, MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }


    private int getLastIndexStickerPage() {
        return SharePrefUtils.getInt("STICKER_INDEX_PAGE", 0);
    }

    /**
     * The action is kept in a field so the result for request code 110 can be matched to the
     * reason for the pick. The picker allows 1 to 9 images.
     */
    private void pickPhotoMain(int actionPickPhoto) {
        ACTION_PICK_PHOTO = actionPickPhoto;
        Intent intent = new Intent(this, PickImageExtendsActivity.class);
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9);
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
        intent.putExtra("KEY_ACTION", ACTION_PICK_PHOTO);
        startActivityForResult(intent, 110);
    }

    /**
     * The file to crop depends on the editor type: the selected collage slot, the frame file, or
     * the edited photo. With none of these and an empty pathFileEditor, nothing is launched. The
     * result comes back with request code 111.
     */
    private void goCropPhotoScreen() {

        Log.d("goCropPhotoScreen", "pathFileEditor=" + pathFileEditor);
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFilePhoto)));
            startActivityForResult(intent, 111);
            return;
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFileFrame)));
            startActivityForResult(intent, 111);
        } else if (!pathFileEditor.isEmpty()) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFileEditor)));
            startActivityForResult(intent, 111);
        }
    }

    /**
     * Same choice of source file as goCropPhotoScreen, but the cartoon cropper is used and the
     * result comes back with request code 1110.
     */
    private void goCropCartoonPhotoScreen() {
        Log.d("goCropPhotoScreen", "pathFileEditor=" + pathFileEditor);
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            Intent intent = new Intent(this, CropCartoonActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFilePhoto)));
            startActivityForResult(intent, 1110);
            return;
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            Intent intent = new Intent(this, CropCartoonActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFileFrame)));
            startActivityForResult(intent, 1110);
        } else if (!pathFileEditor.isEmpty()) {
            Intent intent = new Intent(this, CropCartoonActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFileEditor)));
            startActivityForResult(intent, 1110);
        }
    }

    /**
     * The work is marked saved before the saved screen opens; any later edit sets isSave back to
     * false.
     */
    private void goSaveScreen(String pathFileResult) {
        isSave = true;
        Intent intent = new Intent(this, SavedPhotoActivity.class);
        intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", pathFileResult);
        intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", ContinueWith.PHOTO_EDITOR.getValue());
        startActivity(intent);

    }

    /**
     * The receiver is kept in a field so that the same instance can be unregistered later.
     */
    private void registerReloadEvents() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BAZOOKA_ACTION_RELOAD_FONTS");
        broadcast = new FontsReload();
        registerReceiver(broadcast, intentFilter);
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private class FontsReload extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action is ignored rather than compared.
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("BAZOOKA_ACTION_RELOAD_FONTS")) {
                // Fonts are reloaded only if the text dialog has already been created; otherwise
                // it picks up the fonts when it is first built.
                if (dialogInputText != null) {
                    dialogInputText.reloadListTabFont();
                }
            }
        }
    }

    /**
     * Until isShowTutorial is set, this hides nothing. When continuing with crown, tattoo or
     * sticker it only sets the flag, so the next call does the hiding.
     */
    public void hideAllTabPhotoEditor() {
        if (!isShowTutorial) {
            if (continueWith == ContinueWith.CROWN.getValue() || continueWith == ContinueWith.TATTOO.getValue() || continueWith == ContinueWith.STICKER.getValue()) {
                isShowTutorial = true;
            }
            return;
        }
        isCollageClick = false;
        if (layoutAllTabPhotoEditor == null) {
            return;
        }
        final int size = layoutAllTabPhotoEditor.getChildCount();
        // The colour of the tool items is refreshed only when a visible panel was actually closed.
        if (findViewById(R.id.icSticker).getVisibility() == View.VISIBLE) {
            findViewById(R.id.icSticker).setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
        }
        icListFrameReskin.setVisibility(View.GONE);
        if (listLayout != null) {
            listLayout.setVisibleLayout(View.GONE);
        }
        if (listBackground != null) {
            listBackground.setVisibleBorder(View.GONE);
        }
        if (cartoonView.getVisibility() == View.VISIBLE) {
            cartoonView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
        }

        if (sketchView.getVisibility() == View.VISIBLE) {
            sketchView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
        }

        if (adjustmentPhotoView.getVisibility() == View.VISIBLE) {
            adjustmentPhotoView.setVisibility(View.GONE);
        }
        for (int i = 0; i < size; i++) {
            View view = layoutAllTabPhotoEditor.getChildAt(i);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike hideAllTabPhotoEditor, this hides every tab at once, with no tutorial gate and no
     * side panels touched.
     */
    private void hideViewAllTab() {
        final int size = layoutAllTabPhotoEditor.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = layoutAllTabPhotoEditor.getChildAt(i);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void showStickerBar(boolean isShow) {

    }

    @Override
    public void OnHideToolsSticker() {

    }

    @Override
    public void OnShowToolsSticker() {

    }

    @Override
    public void OnAddPhotoClick() {

    }

    public void showToolOnTop(boolean show) {

    }

    private void updateSizeImage() {

    }

    @Override
    public void OnFilterNewClick() {

    }

}
