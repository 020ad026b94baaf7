package g3.example.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.devs.sketchimage.SketchView;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.ResetRotationEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Type;
import com.xiaopo.flying.sticker.ZoomIconEvent;
import g3.example.AppUtils;
import g3.example.R;
import g3.example.cartoon.CartoonView;
import g3.example.components.BorderLayout;
import g3.example.components.ListBackground;
import g3.example.components.ListFilter;
import g3.example.components.ListFrame;
import g3.example.components.ListLayout;
import g3.example.components.ToolsBottom;
import g3.example.components.ToolsMasterBottom;
import g3.example.components.ToolsSticker;
import g3.example.custom.TutPinchZoomOverlay;
import g3.example.dialog.DialogInputText;
import g3.example.enums.TypeTool;
import g3.example.fragment.BottomSheetFragment;
import g3.example.interfaces.OnBorder;
import g3.example.interfaces.OnLayoutTools;
import g3.example.interfaces.OnListFilter;
import g3.example.interfaces.OnListFrame;
import g3.example.interfaces.OnListLayout;
import g3.example.interfaces.OnToolsMasterBottom;
import g3.example.interfaces.OnToolsSticker;
import g3.example.interfaces.OnToolsTop;
import g3.example.utils.photoeditor.PhotoEditorUpdate;
import g3.module.cameraglitch.ui.activity.ImageGlitchView;
import g3.module.filterphoto.ui.view.FilterPhotoView;
import g3.module.libadjustment.ui.AdjustmentPhotoView;
import g3.moduletextonphoto.view.MTInputText;
import g3.moduletextonphoto.view.MTManagerTextEditor2;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.admob.MyAdMob;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SCREEN;

public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom,
        OnLayoutTools, OnToolsSticker, OnToolsTop,
        OnListFilter, OnListLayout, OnBorder,
        ListenerManagerCollageForActivity, OnListFrame, ScaleImageView.ScaleImageListener,
        DialogInputText.InterFaceDialog {

    private final StickerView.OnStickerOperationListener onStickerListener;
    @BindView(R.id.adjustmentPhotoView)
    AdjustmentPhotoView adjustmentPhotoView;
    private Sticker mSticker;
    private Sticker currentSticker;
    private ToolsSticker toolsSticker;
    private ToolsMasterBottom toolsMasterBottom;
    private PhotoEditorUpdate photoEditorUpdate;

    @BindView(R.id.sticker_view)
    StickerView stickerView;
    @BindView(R.id.seekBarAlphaStickerView)
    SeekBar seekBarAlphaForStickerView;
    @BindView(R.id.text_title_sticker_tools_sticker)
    TextView text_title_sticker_tools_sticker;
    @BindView(R.id.photo_zoom_tutorial)
    TutPinchZoomOverlay photoTutZoom;

    @BindView(R.id.llViewTabOverlayFrame)
    LinearLayout llViewTabOverlayFrame;

    @BindView(R.id.sketchView)
    SketchView sketchView;

    @BindView(R.id.cartoonView)
    CartoonView cartoonView;

    @BindView(R.id.filterPhotoView)
    FilterPhotoView filterPhotoView;

    @BindView(R.id.glitchView)
    ImageGlitchView glitchView;

    @BindView(R.id.rlTopTextOnReskin)
    RelativeLayout rlTopTextOnReskin;


    private ListFilter listOverlay;
    private MTInputText mInputText;
    private boolean isTextSticker;

    //Main botton panel----------------------------------------------------------------------------
    private ToolsBottom toolsBottom;

    private View icSticker;
    private View icListFrameReskin;
// ListLayour layout
    private ListLayout listLayout;
    private ListBackground listBackground;
    private BorderLayout borderLayout;
    private ListFrame listFrame;
    private LinearLayout layoutContainerOfLibBorderLayout;

    private MTManagerTextEditor2 mTManagerTextEditor2;

    /**
     * This writes a rescaled JPEG of filePath to compressedPhotoPath, rotated upright from its
     * EXIF tag. If the source can't be decoded, nothing is written.
     */
    public void compressImage(String filePath, String compressedPhotoPath, int quality) throws OutOfMemoryError {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        DisplayMetrics metrics = ExtraUtils.getDisplayInfo();
        float maxWidth = metrics.widthPixels;
        float maxHeight = metrics.heightPixels;
        // A file whose bounds can't be read leaves outHeight at 0. This skips everything and
        // writes no output file.
        if (actualHeight != 0 && maxWidth != 0) {
            float imgoOrgRatio = actualWidth / actualHeight;
            float maxRatio = maxHeight / maxWidth;
            // The bounding box is maxHeight wide and maxWidth tall. An image that fits inside it
            // keeps its own size, and only the subsampling below applies.
            if (actualHeight > maxWidth || actualWidth > maxHeight) {
                if (imgoOrgRatio < maxRatio) {
                    imgoOrgRatio = maxWidth / (float) actualHeight;
                    actualWidth = (int) (imgoOrgRatio * (float) actualWidth);
                    actualHeight = (int) maxWidth;
                } else if (imgoOrgRatio > maxRatio) {
                    imgoOrgRatio = maxHeight / (float) actualWidth;
                    actualHeight = (int) (imgoOrgRatio * (float) actualHeight);
                    actualWidth = (int) maxHeight;
                } else {
                    actualHeight = (int) maxWidth;
                    actualWidth = (int) maxHeight;
                }
            }
            // This is computed while options still carry the original bounds, so the factor
            // compares the full-size file against the target size.
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            Bitmap scaledBitmap;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            // If the full decode fails, the method returns without creating compressedPhotoPath.
            if (bitmap == null) return;
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            // After the real decode, options.outWidth/outHeight hold the subsampled size, so these
            // ratios stretch the decoded bitmap onto the exact target size. For example, a
            // 1000×750 decode into a 960×720 target gives 0.96 on both axes.
            float ratioX = (float) actualWidth / (float) options.outWidth;
            float ratioY = (float) actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            // The scale pivots on the target centre, so drawing the bitmap centred on that point
            // makes it fill the whole target after scaling.
            canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            try {
                ExifInterface exif = new ExifInterface(filePath);
                // A missing tag reads as 0. Under the EXIF standard, 6, 3 and 8 need 90°, 180° and
                // 270° clockwise turns to stand upright. Any other value, including the mirrored
                // ones, leaves the identity matrix, so the copy below is unrotated.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                L.d("PhotoEditorActivity", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                if (orientation == 6) {
                    matrix.postRotate(90);
                    L.d("PhotoEditorActivity", "Exif: " + orientation);
                } else if (orientation == 3) {
                    matrix.postRotate(180);
                    L.d("PhotoEditorActivity", "Exif: " + orientation);
                } else if (orientation == 8) {
                    matrix.postRotate(270);
                    L.d("PhotoEditorActivity", "Exif: " + orientation);
                }
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            } catch (IOException e) {
                e.printStackTrace();

            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(compressedPhotoPath);
                // JPEG quality runs from 0 to 100, and higher values keep more detail.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } catch (FileNotFoundException e) {
                Log.d("PhotoEditorActivity", "compressImage FileNotFoundException e = " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * This returns a power-free subsampling factor of at least 1. It relies on options still
     * holding the bounds from a bounds-only decode.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Each axis ratio is rounded, and the smaller of the two is taken, so the first guess
            // never undersamples the tighter axis.
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) inSampleSize++;
        return inSampleSize;
    }


    private void initStickerView() {
        stickerView.setOnStickerOperationListener(onStickerListener);
        // Every sticker icon is 6% of the screen width square. A 1080 px wide screen gives 64 px
        // icons.
        float wa = (SCREEN.width / 100f) * 6;
        Drawable drawableClose = resizeDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close), (int) wa, (int) wa);
        BitmapStickerIcon deleteIcon =
                new BitmapStickerIcon(
                        drawableClose,
                        0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        Drawable drawableZoom = resizeDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale), (int) wa, (int) wa);
        BitmapStickerIcon zoomIcon =
                new BitmapStickerIcon(
                        drawableZoom,
                        3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        Drawable drawableFlip = resizeDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip), (int) wa, (int) wa);
        BitmapStickerIcon flipIcon =
                new BitmapStickerIcon(
                        drawableFlip,
                        1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        Drawable drawableHeightLight = resizeDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale), (int) wa, (int) wa);
        BitmapStickerIcon heightLightIcon =
                new BitmapStickerIcon(
                        drawableHeightLight,
                        2);
        heightLightIcon.setIconEvent(new FlipHorizontallyEvent());
        Drawable drawableAddEdit = resizeDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_edit_reskin), (int) wa, (int) wa);
        BitmapStickerIcon addFolder =
                new BitmapStickerIcon(
                        drawableAddEdit, 2);
        addFolder.setIconEvent(new ResetRotationEvent());
        // Only these four icons go into the view. Arrays.asList gives a fixed-size list.
        List<BitmapStickerIcon> icons = Arrays.asList(deleteIcon, zoomIcon, flipIcon, addFolder);
        stickerView.setIcons(icons);
        // A sticker can't be scaled narrower than 1.3 icon widths. With 64 px icons, that is about
        // 83 px.
        stickerView.setMinScaleWidth(deleteIcon.getWidth() * 1.3f);
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        toolsSticker = new ToolsSticker(this, stickerView);
    }

    private Drawable resizeDrawable(Drawable image, int width, int height) {
        // The cast requires a BitmapDrawable. A vector or other drawable type throws here, and so
        // does a null image.
        Bitmap b = ((BitmapDrawable) image).getBitmap();

        Drawable d;
        // From API 28 the drawable is built without Resources, so it uses the default density.
        // Below that it gets the app's Resources.
        if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.P) {
            d = new BitmapDrawable(null, Bitmap.createScaledBitmap(b, width, height, false));
        } else if (ExtraUtils.getCurrentSdkVersion() == Build.VERSION_CODES.Q) {
            d = new BitmapDrawable(null, Bitmap.createScaledBitmap(b, width, height, false));
        } else {
            @SuppressLint({"NewApi", "LocalSuppress"})
            Bitmap bitmapResized = Bitmap.createScaledBitmap(b, width, height, false);
            d = new BitmapDrawable(this.getResources(), bitmapResized);
        }
        return d;
    }

    private void resizeStickerContainer(int width, int height) {
        stickerView.getLayoutParams().width = width;
        stickerView.getLayoutParams().height = height;
    }

    /**
     * This holds the stickers added from the "PHOTO_MEIDA" and "PHOTO_REMOVE_BG" tabs.
     */
    private final ArrayList<Sticker> arrStickerMedia;

    private void loadSticker(Bitmap bitmap, int alpha, boolean isAddOutline, String typeTab) {
        loadSticker(bitmap, alpha, isAddOutline, typeTab, true);
    }

    private void loadSticker(Bitmap bitmap, int alpha, boolean isAddOutline, String typeTab, boolean isResize) {
        // A null bitmap adds nothing and leaves the current selection unchanged.
        if (bitmap == null) return;
        // Non-text stickers get a transparent margin: the canvas grows to 1.5× on each axis, with
        // the image centred. A 200×100 bitmap becomes 300×150, drawn at (50, 25).
        if (!isAddOutline && isResize) {
            int margin_padding = (int) (bitmap.getWidth() * 1.5f);
            int margin_height = (int) (bitmap.getHeight() * 1.5f);
            float startPointW = (float) margin_padding / 2 - (float) bitmap.getWidth() / 2;
            float startPointH = (float) margin_height / 2 - (float) bitmap.getHeight() / 2;
            Bitmap newbitmap = Bitmap.createBitmap(margin_padding, margin_height, Bitmap.Config.ARGB_8888);
            if (newbitmap != null) {
                Canvas canvas = new Canvas(newbitmap);
                canvas.drawBitmap(bitmap, startPointW, startPointH, null);
                bitmap = newbitmap;
            }
        }
        Drawable drawable = ExtraUtils.bitmapToDrawable(getResources(), bitmap);
        final Sticker sticker = new DrawableSticker(drawable).setAlpha(alpha);
        stickerView.addSticker(sticker);
        mSticker = sticker;
        showAlphaForSticker(true);
        if (isAddOutline) {
            if (sticker.toString().equals("")) {
                photoEditorUpdate.updateColorItem();
            }
            text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_text));
            sticker.setType(Type.TEXT);
            toolsSticker.setStickerType(ToolsSticker.StickerType.TEXT);
        } else {
            sticker.setType(Type.CUSTOM);
            text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_sticker));
            toolsSticker.setStickerType(ToolsSticker.StickerType.STICKER);
        }
        // typeTab must match these literals exactly, spelling included. A null typeTab throws.
        if (typeTab.equals("PHOTO_MEIDA")) {
            sticker.setTypeTab("PHOTO_MEIDA");
            // Only media and remove-background stickers are recorded in arrStickerMedia.
            arrStickerMedia.add(sticker);
            toolsSticker.setTypeTab(ToolsSticker.StickerType.MEDIA);
        }
        if (typeTab.equals("PHOTO_REMOVE_BG")) {
            sticker.setTypeTab("PHOTO_REMOVE_BG");
            arrStickerMedia.add(sticker);
            toolsSticker.setTypeTab(ToolsSticker.StickerType.REMOVE_BACKGROUND);
        }
        if (typeTab.equals("STICKER")) {
            toolsSticker.setTypeTab(ToolsSticker.StickerType.STICKER);
        }
        if (typeTab.equals("TEXT")) {
            toolsSticker.setTypeTab(ToolsSticker.StickerType.TEXT);
        }
        // This runs last so the bottom bar highlight follows the sticker type set just above.
        toolsMasterBottom.setColorSelectForButtonSticker(toolsSticker.getStickerType());
    }

    private void showMainPhotoTools(boolean isShow) {
        L.d("PhotoEditorActivity", "showMainPhotoTools: " + isShow);
        // The tool panel is switched on the UI thread, so this may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    toolsBottom.showLayoutTools(TypeTool.FOR_PHOTO_EDITOR);
                } else {
                    toolsBottom.hideLayoutTools();
                }
            }
        });
    }

    private void showAlphaForSticker(boolean isShow) {
        showStickerTools(isShow);
        if (isShow) {
            Sticker sticker = stickerView.getCurrentSticker();
            if (sticker != null) {
                int alpha;
                // Drawable.getAlpha exists only from API 19, so older versions read alpha through
                // the compat helper.
                if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.KITKAT) {
                    alpha = sticker.getDrawable().getAlpha();
                } else {
                    alpha = AppUtils.getAlphaCompat(sticker.getDrawable());
                }
                // The seek bar works in the drawable alpha range of 0 to 255.
                seekBarAlphaForStickerView.setProgress(alpha);
            }
            // Text stickers always show full opacity on the bar, and the extra sticker layout is
            // hidden for them.
            if (isTextSticker) {
                seekBarAlphaForStickerView.setProgress(255);
                toolsSticker.setVisibleLayout(View.GONE);
            } else {
                toolsSticker.setVisibleLayout(View.VISIBLE);
            }
            // Showing the sticker controls also hides the top tool bar.
            this.showToolOnTop(false);
        }
    }

    private void showStickerTools(boolean isShow) {
        stickerView.setShowIcons(isShow);
        stickerView.setShowBorder(isShow);
        // postInvalidate lets the redraw be requested from off the UI thread.
        stickerView.postInvalidate();
    }

    @Override
    public void onBackPressed() {
        if (llViewTabOverlayFrame.getVisibility() == View.VISIBLE) {
            llViewTabOverlayFrame.setVisibility(View.GONE);
            return;
        }
        if (adjustmentPhotoView.getVisibility() == View.VISIBLE) {
            adjustmentPhotoView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
            return;
        }
        if (cartoonView.getVisibility() == View.VISIBLE) {
            cartoonView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
            return;
        }
        if (sketchView.getVisibility() == View.VISIBLE) {
            sketchView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
            return;
        }
        if (filterPhotoView.getVisibility() == View.VISIBLE) {
            filterPhotoView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
            filterPhotoView.resetView();
            return;
        }
        if (glitchView.getVisibility() == View.VISIBLE) {
            glitchView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();

            return;
        }
        if (rlTopTextOnReskin.getVisibility() == View.VISIBLE) {
            closeViewTextOn();
            photoEditorUpdate.updateColorItem();
            return;
        }
        if (icSticker.getVisibility() == View.VISIBLE) {
            icSticker.setVisibility(View.GONE);
            hideAllTabPhotoEditor();
            photoEditorUpdate.notifyItemPosition(-1);
            return;
        }
        // The colour highlight is refreshed before the text input check, so it updates even when
        // the press only closes the input.
        photoEditorUpdate.updateColorItem();
        if (mInputText.isShow()) {
            mTManagerTextEditor2.hideEditorTools();
            mInputText.hideInputText();
            return;
        }
        hideToolStickerText();
        // While an ad's loading video is showing, back presses are swallowed.
        if (MyAdMob.isShowLoadingVideo()) {
            return;
        }
        if (icSticker != null && icSticker.getVisibility() == View.VISIBLE) {
            hideAllTabPhotoEditor();
            toolsMasterBottom.clearColorSelect();
            Log.e("PhotoEditorActivity", "onBackPressed 1");
            return;
        } else if (layoutContainerOfLibBorderLayout != null && layoutContainerOfLibBorderLayout.getChildCount() > 0) {
            layoutContainerOfLibBorderLayout.removeAllViews();
            Log.e("PhotoEditorActivity", "onBackPressed 2");
            return;
        } else if (photoTutZoom != null && photoTutZoom.isShown()) {
            photoTutZoom.hideAndCache();
            Log.e("PhotoEditorActivity", "onBackPressed 3");
            return;
        } else if (toolsSticker != null && toolsSticker.isShow() && toolsSticker.onBackPressed()) {
            showStickerTools(false);
            toolsMasterBottom.clearColorSelect();
            Log.e("PhotoEditorActivity", "onBackPressed 4");
            return;
        } else if (listBackground != null && listBackground.onBackPressed()) {
            toolsMasterBottom.clearColorSelect();
            Log.e("PhotoEditorActivity", "onBackPressed 5");
            return;
        } else if (borderLayout != null && borderLayout.onBackPressed()) {
            toolsMasterBottom.clearColorSelect();
            Log.e("PhotoEditorActivity", "onBackPressed 6");
            return;
        } else if (listFrame != null && listFrame.onBackPressed()) {
            toolsMasterBottom.clearColorSelect();
            return;
        } else if (icListFrameReskin.getVisibility() == View.VISIBLE) {
            icListFrameReskin.setVisibility(View.GONE);
            return;
        } else if (listLayout != null && listLayout.onBackPressed()) {
            toolsMasterBottom.clearColorSelect();
            Log.e("PhotoEditorActivity", "onBackPressed 9");
            return;
        } else if (listOverlay != null && listOverlay.onBackPressed()) {
            toolsMasterBottom.clearColorSelect();
            Log.e("PhotoEditorActivity", "onBackPressed 10");
            return;
        } else if (isBack) {
            isBack = false;
            return;
        } else if (isTouchDow) {
            isTouchDow = false;
            return;
        }

        // With nothing left open, the save prompt decides between saving and leaving to the menu.
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
        bottomSheetFragment.show(getSupportFragmentManager(), "Ashwani");
        bottomSheetFragment.setCallbackSave(new BottomSheetFragment.CallbackSave() {
            @Override
            public void onCallbackClick(boolean isSave) {
                if (isSave) {
                    onSaveImage();
                } else {
                    goToMenu();
                }
            }
        });
    }

    private boolean isTouchDow;
    private boolean isBack;

    @Override
    public void onResume() {
        super.onResume();
        checkShowAdsPayPremium();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
