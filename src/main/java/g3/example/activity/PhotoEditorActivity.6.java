package g3.example.activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.collage.ManagerCollage;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.collage.enums.TYPE_ZOOM;
import com.devs.sketchimage.SketchView;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Type;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.example.R;
import g3.example.components.BorderLayout;
import g3.example.components.ListBackground;
import g3.example.components.ListCreativeFrame;
import g3.example.components.ListLayout;
import g3.example.components.ToolsBottom;
import g3.example.components.ToolsSticker;
import g3.example.dialog.DialogInputText;
import g3.example.enums.BitmapTransform;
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
import g3.module.cameraglitch.ui.activity.ImageGlitchView;
import g3.module.libadjustment.ui.AdjustmentPhotoView;
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;
import java.util.ArrayList;
import lib.myfirebase.MyFirebase;

/**
 * Hosts the photo editor screen. typePhotoNeedEdit decides which bitmap the tools work on:
 * PHOTO_EDITOR uses currentPhotoBitmap, PHOTO_FRAME uses bitmapCurrentPhotoFrame, and
 * PHOTO_COLLAGE and PHOTO_CREATIVE_FRAME use bitmapCollage.
 */
public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom, OnLayoutTools, OnToolsSticker, OnToolsTop, OnListFilter, OnListLayout, OnBorder, ListenerManagerCollageForActivity, OnListFrame, ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {
    @BindView(R.id.managerCollage)
    ManagerCollage managerCollage;

    @BindView(R.id.sticker_view)
    StickerView stickerView;

    @BindView(R.id.text_title_sticker_tools_sticker)
    TextView text_title_sticker_tools_sticker;
    @BindView(R.id.sketchView)
    SketchView sketchView;

    @BindView(R.id.adjustmentPhotoView)
    AdjustmentPhotoView adjustmentPhotoView;

    @BindView(R.id.glitchView)
    ImageGlitchView glitchView;

    private ListLayout listLayout;
    private LinearLayout viewBottomCollage;
    private BorderLayout borderLayout;
    @BindView(R.id.seekBarAlphaStickerView)
    SeekBar seekBarAlphaForStickerView;

    private View icSticker;
    private ToolsSticker toolsSticker;
    private TypePhotoEditor typePhotoNeedEdit;
    private String pathFilePhoto = "";
    private ShowTextEditor showTextEditor;
    private View layoutBottom;
    private ArrayList<String> pathList;
    private int positionCollage;
    private Bitmap bitmapCollage;
    private Sticker currentSticker;
    private ToolsBottom toolsBottom;
    private String pathFileFrame;
    private Bitmap currentPhotoBitmap;
    private ListBackground listBackground;
    @BindView(R.id.rlTopTextOnReskin)
    RelativeLayout rlTopTextOnReskin;
    private PhotoEditorUpdate photoEditorUpdate;
    private View icListFrameReskin;
    private boolean isTextSticker;
    /**
     * collageClick acts only while this is false and then sets it true, so repeated taps do not
     * reopen the collage panel.
     */
    private boolean isCollageClick;
    private ListCreativeFrame listCreativeFrame;
    /**
     * This is a boxed Boolean, so it is null until the first handler assigns it. Only
     * cropImageClick, changerPhotoClick and rotateClick set it true; most other tool handlers set
     * it false, and the tab handlers leave it unchanged.
     */
    private Boolean isCrop;
    private Bitmap bitmapCurrentPhotoFrame;
    /**
     * Holds 1 for zoom in and 0 for zoom out. It is set only in PHOTO_EDITOR mode, just before
     * zoom() is called.
     */
    private int zoom;
    private boolean isFilterClick;
    /**
     * isCartoon and isStyletranfer are set as opposite pairs. The cartoon entry sets isCartoon
     * true, and the style-transfer entry sets isStyletranfer true.
     */
    private boolean isCartoon;
    private boolean isStyletranfer;

    private void photoTabItemListener() {
        photoEditorUpdate.setOnPhotoLister(new PhotoEditorUpdate.PhotoEditorListener() {
            @Override
            public void onCreateFrame() {
                hideAllTabPhotoEditor();
                // listCreativeFrame may be null here, while icListFrameReskin is used unchecked.
                icListFrameReskin.setVisibility(View.VISIBLE);
                if (listCreativeFrame != null) {
                    listCreativeFrame.setVisibleLayout(View.VISIBLE);
                }
            }

            @Override
            public void onTabEdit() {
                hideToolStickerText();
            }

            @Override
            public void onTabFilter() {
                hideToolStickerText();
            }

            @Override
            public void onTabAdd() {
                hideToolStickerText();
            }

            @Override
            public void onTabCreate() {
                hideToolStickerText();
            }

            @Override
            public void onAdjustment() {
                hideToolStickerText();
                adjustmentPhotoView.setVisibility(View.VISIBLE);
                onAdjustmentClick();
                isCrop = false;
            }

            @Override
            public void onTabAdjustment() {

            }

            @Override
            public void onGlitch() {
                hideToolStickerText();
                glitchView.setVisibility(View.VISIBLE);
                onGlitchClick();
                isCrop = false;
            }

            @Override
            public void onSketch() {
                hideToolStickerText();
                sketchView.setVisibility(View.VISIBLE);
                onSketchClick();
                isCrop = false;
            }

            @Override
            public void onStyleTransfer() {
                // The flags are set after goCropCartoonPhotoScreen() returns. They mark a
                // style-transfer request, the reverse of onCartoonClick, which sets them before
                // the same call.
                goCropCartoonPhotoScreen();
                isCartoon = false;
                isStyletranfer = true;
                isCrop = false;
            }

            @Override
            public void cartoonClick() {
                hideToolStickerText();
                onCartoonClick();
                isCrop = false;
            }

            @Override
            public void frameClick() {
                hideToolStickerText();
                isCrop = false;
                onFrameClick();
            }

            @Override
            public void backgroundClick() {
                hideToolStickerText();
                // listLayout, borderLayout and listBackground are dereferenced without null
                // checks, so they must be initialised before this tab can be used. Only the
                // background list stays visible.
                listLayout.setVisibleLayout(View.GONE);
                borderLayout.setVisibleBorder(View.GONE);
                listBackground.setVisibleBorder(View.VISIBLE);
                if (managerCollage != null) {
                    managerCollage.showHideLayoutMaskBlack(false);
                }
                if (toolsBottom != null) {
                    toolsBottom.hideLayoutToolsUnNotification();
                }
            }

            @Override
            public void removeBGAddClick() {
                removePeoPle();
            }

            @Override
            public void rotateRightClick() {
                hideToolStickerText();
                isCrop = false;
                managerCollage.rotateR();
            }

            @Override
            public void rotateLeftClick() {
                hideToolStickerText();
                isCrop = false;
                managerCollage.rotateL();
            }

            @Override
            public void mediaClick() {
                hideToolStickerText();
                isCrop = false;
                photoEditorUpdate.pickImage(PhotoEditorActivity.this);
            }

            @Override
            public void emojiBackgroundClick() {
                hideToolStickerText();
                isCrop = false;
                introEmojiBackground();
            }

            @Override
            public void collageClick() {
                if (!isCollageClick) {
                    hideToolStickerText();
                    isCollageClick = true;
                    borderLayout.setVisibleBorder(View.GONE);
                    listBackground.setVisibleBorder(View.GONE);
                    isCrop = false;
                    onCollageClick();
                    viewBottomCollage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void adsClick() {
                hideToolStickerText();
                isCrop = false;
                InstanceConnectLibWithAds.showInterstitial();
            }

            @Override
            public void cropImageClick() {
                hideToolStickerText();
                isCrop = true;
                cropClick();
            }

            @Override
            public void borderClick() {
                hideToolStickerText();
                isCrop = false;
                // Collage mode uses the collage border; every other mode uses the single-item
                // border.
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                    borderCollage();
                } else {
                    borderClickItem();
                }
            }

            @Override
            public void changerPhotoClick() {
                hideToolStickerText();
                isCrop = true;
                requestView();
                // This defers pickPhotoMain(1) by 55 ms on the current thread's looper, so it runs
                // after requestView() has returned and this click handler has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickPhotoMain(1);
                    }
                }, 55);
            }

            @Override
            public void flipHClick() {
                hideToolStickerText();
                isCrop = false;
                onFilipH();
            }

            @Override
            public void flipVClick() {
                hideToolStickerText();
                isCrop = false;
                flipV();
            }

            @Override
            public void zoomInClick() {
                hideToolStickerText();
                isCrop = false;
                // PHOTO_EDITOR zooms through zoom() using the zoom field; every other mode
                // delegates to the collage manager. removeZoom() runs in both cases.
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                    zoom = 1;
                    zoom();
                } else {
                    managerCollage.zoomStart(TYPE_ZOOM.ZOOM_IN);
                }
                removeZoom();
            }

            @Override
            public void zoomOutClick() {
                hideToolStickerText();
                isCrop = false;
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                    zoom = 0;
                    zoom();
                } else {
                    managerCollage.zoomStart(TYPE_ZOOM.ZOOM_OUT);
                }
                removeZoom();
            }

            @Override
            public void rotateClick() {
                hideToolStickerText();
                isCrop = true;
                requestView();
                // Only PHOTO_EDITOR and PHOTO_CREATIVE_FRAME get a bitmap rotation. In other modes
                // this click only marks crop state and calls requestView().
                if ((typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) || (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME)) {
                    setBitmapTransform(BitmapTransform.ROTATE);
                }
            }

            @Override
            public void spiralClick() {
                hideToolStickerText();
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                    // In PHOTO_FRAME mode, the spiral function works on the frame file. The
                    // overwrite of pathFilePhoto persists, so later tools in this mode also see
                    // the frame path.
                    pathFilePhoto = pathFileFrame;
                }
                isCrop = false;
                // The analytics event is sent before the activity moves on to the next function.
                MyFirebase.sendEvent(PhotoEditorActivity.this, "MENU_SPIRAL");
                nextFunction(ContinueWith.SPIRAL.getValue());
            }

            @Override
            public void brushClick() {
                isCrop = false;
                MyFirebase.sendEvent(PhotoEditorActivity.this, "MENU_BRUSH");
                nextFunction(ContinueWith.BRUSH.getValue());
                hideToolStickerText();
            }

            @Override
            public void stickerClick() {
                isCrop = false;
                hideToolStickerText();
                onStickerClick();
            }

            @Override
            public void textClick() {
                isTextSticker = true;
                isCrop = false;
                hideToolStickerText();
                showTextEditor.setShowStickerTools(false);

                // The sticker icon is hidden before the text editor opens, so the two panels do
                // not show together.
                if (icSticker.getVisibility() == View.VISIBLE) {
                    icSticker.setVisibility(View.GONE);
                }

                // The first callback receives a newly created text sticker and adds it. The second
                // receives an edited sticker and swaps it into the view. Both must return a value,
                // so they return null.
                showTextEditor.textClick(currentSticker -> {
                    layoutBottom.setVisibility(View.GONE);
                    rlTopTextOnReskin.setVisibility(View.VISIBLE);
                    hideSticker();
                    currentSticker.setType(Type.TEXT);
                    showAlphaForSticker(true);
                    // Progress 255 is treated as fully opaque alpha for the new text sticker.
                    seekBarAlphaForStickerView.setProgress(255);
                    toolsSticker.setVisibleLayout(View.GONE);

                    text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_text));

                    toolsSticker.setStickerType(ToolsSticker.StickerType.TEXT);

                    // The explicit PhotoEditorActivity.this is required because the lambda
                    // parameter currentSticker shadows the field of the same name, so a bare
                    // assignment would only touch the parameter.
                    PhotoEditorActivity.this.currentSticker = currentSticker;
                    stickerView.addSticker(currentSticker);
                    // This applies the text-sticker UI state again 100 ms later, on the current
                    // thread's looper, after the current click has been handled. The end state is
                    // hidden sticker tools and a visible alpha bar at 255.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showTextEditor.setShowStickerTools(false);
                            showAlphaForSticker(true);
                            toolsSticker.setGoneView();
                            seekBarAlphaForStickerView.setProgress(255);
                        }
                    }, 100);
                    return null;
                }, sticker -> {
                    stickerView.replace(sticker);
                    return null;
                });
            }

            @Override
            public void filterClick() {
                isCrop = false;
                onFilterClick();
                hideToolStickerText();

            }

            @Override
            public void effectClick() {
                isCrop = false;
                effectClickPhoto();
                hideToolStickerText();
            }

            @Override
            public void overlayClick() {
                isCrop = false;
                onOverlayClick();
                hideToolStickerText();
            }

            @Override
            public void blurClick() {
                isCrop = false;
                onBlurClick();
                hideToolStickerText();
            }

            @Override
            public void changerBgClick() {
                isCrop = false;
                introAutoBackgroundChanger();
                hideToolStickerText();
            }

            @Override
            public void pipClick() {
                isCrop = false;
                introPIP();
                hideToolStickerText();
            }

            @Override
            public void skyClick() {
                isCrop = false;
                introSky();
                hideToolStickerText();
            }

            @Override
            public void mirrorClick() {
                isCrop = false;
                introMirror();
                hideToolStickerText();
            }

            @Override
            public void portraitClick() {
                isCrop = false;
                hideToolStickerText();
                introPortrait();
            }

            @Override
            public void autoMixClick() {
                // This entry only resets the crop state.
                isCrop = false;
            }

            @Override
            public void dripClick() {
                isCrop = false;
                introDrip();
                hideToolStickerText();
            }
        });

    }

    /**
     * isFilterClick records that the filter entry started the activity opened with pathFilePhoto.
     */
    private void onFilterClick() {
        isFilterClick = true;
        CutBackgroundHuaweiActivity.Companion.startActivity(pathFilePhoto, this);
    }

    /**
     * Sends the cropped file, rather than the current photo path, on to style transfer.
     */
    private void gotoStyleTranfer(String pathFilePhotoAfterCrop) {
        hideToolStickerText();
        nextStyleTransfer(pathFilePhotoAfterCrop);
    }

    /**
     * Picks the path to send: the frame path when pathFilePhoto is null in PHOTO_FRAME mode,
     * otherwise pathFilePhoto. In collage and creative-frame modes it first overwrites
     * pathFilePhoto with pathList.get(positionCollage), so positionCollage must be a valid index
     * into pathList.
     */
    private void gotoStyleTranferDefault() {
        hideToolStickerText();
        if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            nextStyleTransfer(pathFileFrame);
        } else {
            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                pathFilePhoto = pathList.get(positionCollage);
            }
            nextStyleTransfer(pathFilePhoto);
        }
    }

    /**
     * When typePhotoNeedEdit matches none of these modes, the view keeps whatever bitmap it had.
     */
    private void onSketchClick() {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            sketchView.setBitmap(currentPhotoBitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            sketchView.setBitmap(bitmapCurrentPhotoFrame);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            // Collage and creative-frame modes decode pathFilePhoto only once and cache the result
            // in bitmapCollage. Sketch, glitch and adjustment share that cached bitmap. If
            // decodeFile returns null, null is passed on and the decode is tried again on the next
            // call.
            if (bitmapCollage != null) {
                sketchView.setBitmap(bitmapCollage);
            } else {
                bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                sketchView.setBitmap(bitmapCollage);
            }
        }
    }

    private void onGlitchClick() {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            glitchView.setBitmap(currentPhotoBitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            glitchView.setBitmap(bitmapCurrentPhotoFrame);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            if (bitmapCollage != null) {
                glitchView.setBitmap(bitmapCollage);
            } else {
                bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                glitchView.setBitmap(bitmapCollage);
            }
        }
    }

    private void onAdjustmentClick() {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            adjustmentPhotoView.setBitmap(currentPhotoBitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            adjustmentPhotoView.setBitmap(bitmapCurrentPhotoFrame);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            if (bitmapCollage != null) {
                adjustmentPhotoView.setBitmap(bitmapCollage);
            } else {
                bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                adjustmentPhotoView.setBitmap(bitmapCollage);
            }
        }
    }

    private void nextStyleTransfer(String pathPhotoOutPutt) {
        MainStyleTransfer.startActivityIntent(this, pathPhotoOutPutt);
    }

    private void onCartoonClick() {
        isCartoon = true;
        isStyletranfer = false;
        goCropCartoonPhotoScreen();
    }
}
