package g3.example.activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.collage.ManagerCollage;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.devs.sketchimage.SketchView;
import com.orhanobut.hawk.Hawk;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.sticker.StickerView;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.example.R;
import g3.example.cartoon.CartoonView;
import g3.example.components.BorderLayout;
import g3.example.components.ListBackground;
import g3.example.components.ListFilter;
import g3.example.components.ListFrame;
import g3.example.components.ListLayout;
import g3.example.components.ToolsBottom;
import g3.example.components.ToolsMasterBottom;
import g3.example.dialog.DialogInputText;
import g3.example.enums.BitmapTransform;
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
import g3.example.utils.photoeditor.PhotoEditorUpdate;
import g3.example.utils.photoeditor.ShowTextEditor;
import g3.module.border.ui.BorderViewReskin;
import g3.module.cameraglitch.ui.activity.ImageGlitchView;
import g3.module.filterphoto.ui.view.FilterPhotoView;
import g3.module.libadjustment.ui.AdjustmentPhotoView;
import g3.moduletextonphoto.view.MTInputText;
import lib.myfirebase.MyFirebase;
import lib.mylibutils.UtilLibKotlin;
import mylibsutil.util.UtilLib;

public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom, OnLayoutTools, OnToolsSticker, OnToolsTop, OnListFilter, OnListLayout, OnBorder, ListenerManagerCollageForActivity, OnListFrame, ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {
    @BindView(R.id.managerCollage)
    ManagerCollage managerCollage;

    @BindView(R.id.photo_main)
    ScaleImageView photoMain;


    @BindView(R.id.sticker_view)
    StickerView stickerView;

    @BindView(R.id.adjustmentPhotoView)
    AdjustmentPhotoView adjustmentPhotoView;

    @BindView(R.id.glitchView)
    ImageGlitchView glitchView;

    private PhotoEditorUpdate photoEditorUpdate;

    private String pathFilePhoto = "";

    @BindView(g3.modulepip.R.id.layoutAds)
    LinearLayout layoutAds;


    private MTInputText mInputText;
    private ShowTextEditor showTextEditor;
    private RelativeLayout rlWaterShow, rlCloseWaterMarkS;

    private ToolsMasterBottom toolsMasterBottom;
    private BorderLayout borderLayout;
    private ListFrame listFrame;
    private ListBackground listBackground;
    private RelativeLayout rlViewPhotoMain;
    @BindView(R.id.llViewTabOverlayFrame)
    LinearLayout llViewTabOverlayFrame;
    private View icSticker, icListFrameReskin;


    @BindView(R.id.cartoonView)
    CartoonView cartoonView;

    @BindView(R.id.filterPhotoView)
    FilterPhotoView filterPhotoView;


    private ListLayout listLayout;
    private ListFilter listOverlay;
    private ToolsBottom toolsBottom;
    private Bitmap bitmapCollage, currentPhotoBitmap, bitmapCurrentPhotoFrame;
    private TypePhotoEditor typePhotoNeedEdit;
    private Boolean isCrop;
    private int widthDefault, heightDefault;
    private boolean isTextSticker, isSave, isCollageClick;

    @BindView(R.id.sketchView)
    SketchView sketchView;
    private String pathFileFrame;


    private RelativeLayout libLayoutBorder;
    private BorderViewReskin borderView;
    private LinearLayout layoutContainerOfLibBorderLayout;
    private ConstraintLayout rootLibBorderLayoutBorder;

    private final Handler mHandler;
    private final Runnable mRunnableZoom;

    /**
     * Unlike onCartoonClickPathCropEmpty, every mode hands the given bitmap to the cartoon view.
     * The collage branches only fill the bitmapCollage cache as a side effect.
     */
    private void gotoCartoonClick(Bitmap mBitmap) {
        cartoonView.setVisibility(View.VISIBLE);
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            cartoonView.setBitmap(mBitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            cartoonView.setBitmap(mBitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            if (bitmapCollage != null) {
                cartoonView.setBitmap(mBitmap);
            } else {
                bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                cartoonView.setBitmap(mBitmap);
            }
        }
    }

    private void onCartoonClickPathCropEmpty() {
        cartoonView.setVisibility(View.VISIBLE);
        // Picks the source bitmap for the current mode. Collage and creative-frame modes decode
        // pathFilePhoto once and cache it in bitmapCollage. If decoding fails, decodeFile returns
        // null, the cache stays null and decoding is tried again on the next call.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            cartoonView.setBitmap(currentPhotoBitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            cartoonView.setBitmap(bitmapCurrentPhotoFrame);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            if (bitmapCollage != null) {
                cartoonView.setBitmap(bitmapCollage);
            } else {
                bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                cartoonView.setBitmap(bitmapCollage);
            }
        }
    }

    private void removePeoPle() {
        hideToolStickerText();
        // Clears the crop flag before the image picker opens, so the picked image is not treated
        // as a crop result.
        isCrop = false;
        photoEditorUpdate.pickImages(this);
    }

    private void hideSticker() {
        hideAllTabPhotoEditor();
        showAlphaForSticker(false);
    }

    /**
     * Closes every tool panel and overlay and resets the sticker/text flags. The filter view is
     * reset only when it was visible at the time.
     */
    private void hideToolStickerText() {
        isCollageClick = false;
        showTextEditor.hideTabText(mInputText);
        showTextEditor.setShowStickerTools(false);

        if (llViewTabOverlayFrame.getVisibility() == View.VISIBLE) {
            llViewTabOverlayFrame.setVisibility(View.GONE);
        }
        if (adjustmentPhotoView.getVisibility() == View.VISIBLE) {
            adjustmentPhotoView.setVisibility(View.GONE);
        }
        if (findViewById(R.id.icSticker).getVisibility() == View.VISIBLE) {
            findViewById(R.id.icSticker).setVisibility(View.GONE);
        }
        if (listLayout != null) {
            listLayout.setVisibleLayout(View.GONE);
            photoEditorUpdate.updateColorItem();
        }
        if (icListFrameReskin.getVisibility() == View.VISIBLE) {
            icListFrameReskin.setVisibility(View.GONE);
        }
        if (borderLayout != null) {
            borderLayout.setVisibleBorder(View.GONE);
        }
        if (listBackground != null) {
            listBackground.setVisibleBorder(View.GONE);
        }
        if (cartoonView.getVisibility() == View.VISIBLE) {
            cartoonView.setVisibility(View.GONE);
        }
        if (sketchView.getVisibility() == View.VISIBLE) {
            sketchView.setVisibility(View.GONE);
        }
        if (filterPhotoView.getVisibility() == View.VISIBLE) {
            filterPhotoView.setVisibility(View.GONE);
            filterPhotoView.resetView();
        }

        if (glitchView.getVisibility() == View.VISIBLE) {
            glitchView.setVisibility(View.GONE);
        }

        if (adjustmentPhotoView.getVisibility() == View.VISIBLE) {
            adjustmentPhotoView.setVisibility(View.GONE);
        }
        showAlphaForSticker(false);
        hideViewAllTab();
        isTextSticker = false;

    }

    private void requestView() {
        // Only editor and creative-frame modes resize their views to widthDefault by
        // heightDefault. Collage and frame modes keep their current layout.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            stickerView.getLayoutParams().width = widthDefault;
            stickerView.getLayoutParams().height = heightDefault;

            rlViewPhotoMain.getLayoutParams().width = widthDefault;
            rlViewPhotoMain.getLayoutParams().height = heightDefault;

            photoMain.getLayoutParams().width = widthDefault;
            photoMain.getLayoutParams().height = heightDefault;

            // The layout params are changed in place, which does not by itself trigger a relayout.
            // The delayed requestLayout applies the new size to the sticker view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    stickerView.requestLayout();
                }
            }, 50);

        }
    }

    private void onCollageClick() {
        hideAllTabPhotoEditor();
        if (managerCollage != null)
            managerCollage.showHideLayoutMaskBlack(false);
        if (toolsBottom != null)
            toolsBottom.hideLayoutToolsUnNotification();
        // Clearing the selection with -1 runs at 45 ms, just before the 50 ms task below selects
        // item 0. Keep the first delay shorter so the reset never lands after the new selection.
        if (findViewById(R.id.layoutListLayout).getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    photoEditorUpdate.notifyItemPosition(-1);
                }
            }, 45);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listLayout.setVisible();
                photoEditorUpdate.notifyItemPosition(0);
            }
        }, 50);
    }

    /**
     * After 150 ms, drops any pending zoom step from mHandler before centering. This stops a
     * queued mRunnableZoom from moving the view again after it has been centered and rotation and
     * zoom have stopped.
     */
    private void removeZoom() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(mRunnableZoom);
                centerView();
                managerCollage.rotateStop();
                managerCollage.zoomStop();

            }
        }, 150);
    }

    private void flipV() {
        isSave = false;
        // Editor and creative-frame modes flip the single bitmap. Every other mode hands the flip
        // to managerCollage. Either way the edit marks the photo as unsaved.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            setBitmapTransform(BitmapTransform.FLIP_V);
        } else {
            managerCollage.flipV();
        }
    }

    private void onFilipH() {
        isSave = false;
        // Same split as flipV: a single-bitmap transform in editor and creative-frame modes,
        // managerCollage otherwise.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            setBitmapTransform(BitmapTransform.FLIP_H);
        } else {
            managerCollage.flipH();
        }
    }

    private void introDrip() {
        // Each intro method logs its menu event first, then continues with the matching
        // ContinueWith value.
        MyFirebase.sendEvent(this, "MENU_DRIP");
        nextFunction(ContinueWith.DRIP.getValue());
    }

    private void introEmojiBackground() {
        MyFirebase.sendEvent(this, "MENU_EMOJI_BACKGROUND");
        nextFunction(ContinueWith.EMOJI_BACKGROUND.getValue());
    }


    private void introAutoBackgroundChanger() {
        MyFirebase.sendEvent(this, "MENU_AUTO_BACKGROUND_CHANGER");
        nextFunction(ContinueWith.AUTO_CHANGER_BACKGROUND.getValue());
    }


    private void introPIP() {
        MyFirebase.sendEvent(this, "MENU_PIP");
        nextFunction(ContinueWith.PIP.getValue());
    }


    private void introSky() {
        MyFirebase.sendEvent(this, "MENU_SKY");
        nextFunction(ContinueWith.SKY.getValue());

    }

    private void introMirror() {
        MyFirebase.sendEvent(this, "MENU_MIRROR");
        nextFunction(ContinueWith.MIRROR.getValue());
    }

    private void introPortrait() {
        MyFirebase.sendEvent(this, "MENU_PORTRAIT");
        nextFunction(ContinueWith.PORTRAIT.getValue());
    }

    private void onFrameClick() {
        // Other panels are closed first so that only the frame list and its header stay visible.
        hideAllTabPhotoEditor();
        icListFrameReskin.setVisibility(View.VISIBLE);
        if (listFrame != null) {
            listFrame.setVisibleLayout(View.VISIBLE);
        }

        //HIDE MASK
        if (managerCollage != null)
            managerCollage.showHideLayoutMaskBlack(false);
        if (toolsBottom != null)
            toolsBottom.hideLayoutToolsUnNotification();
    }

    private void onStickerClick() {
        hideAllTabPhotoEditor();
        if (toolsBottom != null)
            toolsBottom.hideLayoutToolsUnNotification();
        icSticker.setVisibility(View.VISIBLE);
    }

    private void onOverlayClick() {
        hideAllTabPhotoEditor();
        showStickerTools(false);
        // Resets the photo scale before the overlay list is shown over it.
        unScalePhotoMain();
        if (listOverlay != null) {
            listOverlay.setVisibleLayout(View.VISIBLE);
        }

        // HIDE MASK
        if (managerCollage != null)
            managerCollage.showHideLayoutMaskBlack(false);
        if (toolsBottom != null)
            toolsBottom.hideLayoutToolsUnNotification();
    }


    private void onBlurClick() {
        String permission1 = null;
        // Android 13 (API 33) and later no longer grant WRITE_EXTERNAL_STORAGE to apps, so reading
        // the gallery there needs READ_MEDIA_IMAGES instead.
        if (Build.VERSION.SDK_INT >= 33) {
            permission1 = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permission1 = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        // Collage and frame modes already have a file on disk, so that path goes straight to
        // BlurActivity with no permission check. Other modes must first write the current photo to
        // a temporary file, which needs the storage or media permission. The request code 103 is
        // shared by the activity result and the permission request.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            BlurActivity.startBlurActivityForResult(this, pathFilePhoto, 103);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            BlurActivity.startBlurActivityForResult(this, pathFileFrame, 103);
        } else {
            if (UtilLib.getInstance().isPermissionAllow(this, permission1)) {
                // The current photo is saved under this temporary name before the blur screen
                // opens.
                savePhotoForSomething(SaveFirst.BLUR, ".tmp_photo_filter.jpg");
            } else {
                UtilLib.getInstance().requestPermission(this, permission1, 103);
            }
        }
    }

    private void onTextClick() {
        hideAllTabPhotoEditor();
        // Clears the highlighted tool in the master bottom bar while the text dialog is open.
        toolsMasterBottom.clearColorSelect();
        showStickerTools(false);
        showDialogAddText();
    }


    private void cropClick() {
        showStickerTools(false);
        goCropPhotoScreen();
    }


    private void borderClickItem() {
        // The first lambda builds and configures the border view. The second adds libLayoutBorder
        // to its container. Both return null because they stand in for Kotlin functions returning
        // Unit.
        UtilLibKotlin.showNextBetweenView(this, () -> {
            initBorder();
            borderView = new BorderViewReskin(this);
            // The ads hook is given a no-op callback.
            borderView.setOnBorderClickForShowAds(() -> null);

            // The border source bitmap is chosen per mode, the same way as for the cartoon view,
            // including the lazy decode of bitmapCollage.
            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                borderView.setBorderBitmap(currentPhotoBitmap);
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                borderView.setBorderBitmap(bitmapCurrentPhotoFrame);
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                if (bitmapCollage != null) {
                    borderView.setBorderBitmap(bitmapCollage);
                } else {
                    bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                    borderView.setBorderBitmap(bitmapCollage);
                }
            }

            // Every child view is looked up inside rootLibBorderLayoutBorder, so that layout must
            // already be inflated, presumably by initBorder above.
            borderView.borderConfig(rootLibBorderLayoutBorder.findViewById(R.id.rlImageBorder),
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

    private void initViewTabPhoto() {
        photoEditorUpdate.listenerPhoto(
                findViewById(R.id.llEditorPhoto),
                findViewById(R.id.llAddPhoto),
                findViewById(R.id.llFilterPhoto),
                findViewById(R.id.llCreativePhoto),
                findViewById(R.id.llAdjustmentPhoto),
                findViewById(R.id.txtEditorPhoto),
                findViewById(R.id.txtAddPhoto),
                findViewById(R.id.txtFilterPhoto),
                findViewById(R.id.txtCreatePhoto),
                findViewById(R.id.txtAdjustmentPhoto),
                findViewById(R.id.imgEditorPhoto),
                findViewById(R.id.imgAddPhoto),
                findViewById(R.id.imgFilterPhoto),
                findViewById(R.id.txtImgPhoto),
                findViewById(R.id.imgAdjustmentPhoto),
                findViewById(R.id.llEditorBgPhoto),
                findViewById(R.id.llAddBgPhoto),
                findViewById(R.id.llFilterBgPhoto),
                findViewById(R.id.llCreativeBgPhoto),
                findViewById(R.id.llAdjustmentBgPhoto),
                findViewById(R.id.rlTabDetail));

        // After wiring the tab views, the edit tab is selected as the default.
        photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_EDIT);
    }

    private void checkShowAdsPayPremium() {
        // The Hawk flag defaults to false when unset. When it is true, the watermark controls and
        // ad container are hidden. llAdsPhoto is only ever hidden here, never shown again.
        if (Hawk.get("KEY_PAY_ADS", false)) {
            rlCloseWaterMarkS.setVisibility(View.GONE);
            rlWaterShow.setVisibility(View.GONE);
            layoutAds.setVisibility(View.GONE);
            findViewById(R.id.llAdsPhoto).setVisibility(View.GONE);
        } else {
            rlCloseWaterMarkS.setVisibility(View.VISIBLE);
            rlWaterShow.setVisibility(View.VISIBLE);
            layoutAds.setVisibility(View.VISIBLE);
        }
    }
}
