package g3.example.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.collage.ManagerCollage;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.effects.FilterEffectsActivity;
import com.xiaopo.flying.photo.ScaleImageView;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.example.components.ListFilter;
import g3.example.components.ToolsSticker;
import g3.example.creativeframe.customview.BitmapUtils;
import g3.example.creativeframe.utils.ConstantCreativeFrame;
import g3.example.creativeframe.view.CreativeFrame;
import g3.example.dialog.DialogInputText;
import g3.example.enums.TypePhotoEditor;
import g3.example.fragment.RemoveBackgroundSheetFragment;
import g3.example.interfaces.OnBorder;
import g3.example.interfaces.OnLayoutTools;
import g3.example.interfaces.OnListFilter;
import g3.example.interfaces.OnListFrame;
import g3.example.interfaces.OnListLayout;
import g3.example.interfaces.OnToolsMasterBottom;
import g3.example.interfaces.OnToolsSticker;
import g3.example.interfaces.OnToolsTop;
import g3.example.utils.photoeditor.FileUtilsEditor;
import g3.example.utils.photoeditor.LoadDataBitmap;
import g3.example.utils.photoeditor.PhotoEditorUpdate;
import g3.example.vip.InApp;
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate;
import g3.module.backgroundchanger.ui.dialog.utils.UtilsBackground;
import g3.module.brush.BrushActivity;
import g3.module.filterphoto.ui.view.FilterPhotoView;
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity;

import java.io.File;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import lib.editoremoji.Utils;
import lib.mylibutils.UtilLibKotlin;
import mylibsutil.util.L;

/**
 * Hosts the photo editing modes chosen by typePhotoNeedEdit (editor, frame, collage, creative
 * frame). Edited files come back from other screens and are routed here by mode.
 */
public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom, OnLayoutTools, OnToolsSticker, OnToolsTop, OnListFilter, OnListLayout, OnBorder, ListenerManagerCollageForActivity, OnListFrame, ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {
    @BindView(g3.example.R.id.creativeFrame)
    CreativeFrame creativeFrame;
    @BindView(g3.example.R.id.managerCollage)
    ManagerCollage managerCollage;

    String fileNameCacheForCollage;
    int maxItemCollage;
    /**
     * Slot number for the next collage cache file. It cycles from 0 to maxItemCollage - 1, so
     * collage edits reuse a fixed set of file names.
     */
    int count;

    private boolean isLoadCreative = false;
    private Bitmap bitmapCurrentPhotoFrame;
    private Bitmap bitmapCollage;

    @BindView(g3.example.R.id.filterPhotoView)
    FilterPhotoView filterPhotoView;
    @BindView(g3.modulepip.R.id.layoutAds)
    LinearLayout layoutAds;

    private Bitmap currentPhotoBitmap;
    private PhotoEditorUpdate photoEditorUpdate;
    private ToolsSticker toolsSticker;
    private ListFilter listOverlay;
    private FileUtilsEditor fileUtilsEditor;
    private TypePhotoEditor typePhotoNeedEdit;
    private ArrayList<String> pathList;
    /**
     * Starts as "" rather than null. The fallbacks to pathFileFrame in handlePicListImage
     * therefore apply only after this field has been set to null.
     */
    private String pathFilePhoto = "";
    private String pathFileFrame;
    private boolean isSaveBitmap;
    private boolean isSave;
    private boolean isBitmapPhotoMainChanged;
    private String pathFileEditor;
    private int callFrom;
    private int positionCollage;
    private boolean isBitmapFrame;

    /**
     * For creative frames, the sheet is shown from a task posted to the main looper. Every other
     * mode saves the photo straight away.
     */
    private void showPopUpRemoveBg(String path) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    RemoveBackgroundSheetFragment frag = new RemoveBackgroundSheetFragment();
                    frag.show(getSupportFragmentManager(), "Ashwani");
                    frag.setCallbackRemoveBg(new RemoveBackgroundSheetFragment.RemoveBgListener() {
                        @Override
                        public void onDiaLogInit() {
                            // Only one parent can hold a view. The banner is detached from
                            // layoutAds before the sheet takes it, and is handed back through
                            // onViewAds.
                            if (!InApp.Companion.isVip()) {
                                if (layoutAds.getChildCount() > 0) {
                                    View view = layoutAds.getChildAt(0);
                                    layoutAds.removeAllViews();
                                    frag.showAds(view);
                                }
                            }
                        }

                        @Override
                        public void onBackRemoveImage(boolean isUnlock) {
                            // Setting isSaveBitmap makes the creative frame branch of
                            // nextSavePhoto open the background cutter once the file is read. Both
                            // branches still save the photo.
                            if (isUnlock) {
                                isLoadCreative = true;
                                isSaveBitmap = true;
                                nextSavePhoto(path);
                            } else {
                                nextSavePhoto(path);
                            }
                        }

                        @Override
                        public void onViewAds(View view) {
                            try {
                                layoutAds.addView(view);
                            } catch (IllegalStateException e) {
                            }
                        }
                    });
                }
            });
        } else {
            nextSavePhoto(path);
        }
    }

    /**
     * Does nothing unless the mode is PHOTO_CREATIVE_FRAME. When the sheet is dismissed without
     * unlocking, the photo goes onto the frame as it is.
     */
    private void showPopUpRemove(String path) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {

            RemoveBackgroundSheetFragment frag = new RemoveBackgroundSheetFragment();
            frag.show(getSupportFragmentManager(), "Ashwani");
            frag.setCallbackRemoveBg(new RemoveBackgroundSheetFragment.RemoveBgListener() {
                @Override
                public void onDiaLogInit() {
                    if (!InApp.Companion.isVip()) {
                        if (layoutAds.getChildCount() > 0) {
                            View view = layoutAds.getChildAt(0);
                            layoutAds.removeAllViews();
                            frag.showAds(view);
                        }
                    }

                }

                @Override
                public void onBackRemoveImage(boolean isUnlock) {
                    if (isUnlock) {
                        isLoadCreative = true;
                        CutBackgroundHuaweiActivity.Companion.startActivity(pathFilePhoto, PhotoEditorActivity.this);
                    } else {
                        creativeFrame.setBitmapPeopleView(bitmapCollage);
                    }
                }

                @Override
                public void onViewAds(View view) {
                    try {
                        layoutAds.addView(view);
                    } catch (IllegalStateException e) {
                    }
                }

            });
        }
    }

    /**
     * The bitmap read from uriOrigin is paired with the current bitmap of the active mode.
     */
    private void showViewFilterPhoto(Uri uriOrigin) {
        filterPhotoView.setVisibility(View.VISIBLE);
        LoadDataBitmap loadDataBitmap = new LoadDataBitmap();
        loadDataBitmap.readBitmap(PhotoEditorActivity.this, uriOrigin, bitmapAsync -> {
            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                filterPhotoView.setBitmap(currentPhotoBitmap, bitmapAsync);
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                filterPhotoView.setBitmap(bitmapCurrentPhotoFrame, bitmapAsync);
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                // Collage and creative frame modes can reach this point before any bitmap is
                // cached. The photo is then decoded from pathFilePhoto and kept for later calls.
                if (bitmapCollage != null) {
                    filterPhotoView.setBitmap(bitmapCollage, bitmapAsync);
                } else {
                    bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                    filterPhotoView.setBitmap(bitmapCollage, bitmapAsync);
                }
            }
            return null;
        });
    }

    /**
     * A null or empty path is ignored. pathFilePhoto is only updated once the bitmap has been
     * read, not when the read starts.
     */
    private void nextSavePhoto(String path) {
        if (path != null && !path.isEmpty()) {
            LoadDataBitmap loadDataBitmap = new LoadDataBitmap();
            loadDataBitmap.readBitmap(PhotoEditorActivity.this, path, bitmapAsync -> {
                pathFilePhoto = path;
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                    handlerBorderLayoutResult(path);
                    saveBitmapBorderLayout(bitmapAsync);
                } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                    loadPhotoForFrameWithBitmap(bitmapAsync, false);
                    pathFileFrame = pathFilePhoto;
                } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                    // The incoming file is deleted after its bitmap has been read. The bitmap is
                    // kept only as the rotating cache copy saved below.
                    File fileDelete = new File(path);
                    if (fileDelete.exists()) {
                        fileDelete.delete();
                    }

                    // With fileNameCacheForCollage "c" and maxItemCollage 3, files are named
                    // c0.png, c1.png, c2.png, then c0.png again. If maxItemCollage is 0 or less,
                    // every save uses c0.png.
                    String name = fileNameCacheForCollage + count + ".png";
                    UtilLibKotlin.saveToInternalStorage(PhotoEditorActivity.this, bitmapAsync, name, true);

                    count++;
                    if (count >= maxItemCollage)
                        count = 0;
                    String pathFile = UtilLibKotlin.getPathFile(PhotoEditorActivity.this, name);
                    pathFilePhoto = pathFile;

                    // positionCollage must be a valid index into pathList. The whole list is
                    // reloaded so the collage shows the new file in that slot.
                    pathList.set(positionCollage, pathFilePhoto);
                    managerCollage.loadPhotoFromList(pathList);
                    bitmapCollage = bitmapAsync;
                } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                    bitmapCollage = bitmapAsync;
                    // isSaveBitmap takes priority over isBitmapFrame. Each flag is cleared before
                    // it is acted on, so it fires only once.
                    if (isSaveBitmap) {
                        isLoadCreative = true;
                        isSaveBitmap = false;
                        CutBackgroundHuaweiActivity.Companion.startActivity(pathFilePhoto, PhotoEditorActivity.this);
                    } else if (isBitmapFrame) {
                        isBitmapFrame = false;

                        showPopUpRemove(pathFilePhoto);
                    } else {
                        creativeFrame.setBitmapPeopleView(bitmapAsync);
                    }
                }
                return null;
            });
        }
    }

    private void nextSky(String path) {
        MainSkyEditorActivity.startActivity(path, PhotoEditorActivity.this, "START_PHOTO_EDIT");
    }

    public void nextPortrait(String path) {
        MainPortraitActivity.startActivity(path, PhotoEditorActivity.this, "START_PHOTO_EDIT");
    }

    public void nextMirror(String path) {
        if (!path.isEmpty()) {
            MainMirrorActivity.Companion.start(this, 1811, path, "START_PHOTO_EDIT");
        }
    }


    private void handlePicListImage() {
        if (callFrom == ContinueWith.SPIRAL.getValue()) {
            // A frame with no photo path continues with the frame file instead.
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                nextSpiral(pathFileFrame);
            } else {
                // In collage mode, the photo in the selected slot is passed on, not the last
                // edited path.
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                    pathFilePhoto = pathList.get(positionCollage);
                }
                nextSpiral(pathFilePhoto);
            }
        } else if (callFrom == ContinueWith.DRIP.getValue()) {
            // Drip continues only when a photo path exists.
            if (pathFilePhoto != null) {
                CutBackgroundHuaweiActivity.Companion.startActivity(pathFilePhoto, PhotoEditorActivity.this);
            }
        } else if (callFrom == ContinueWith.MIRROR.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                nextMirror(pathFileFrame);
            } else {
                nextMirror(pathFilePhoto);
            }

        } else if (callFrom == ContinueWith.PORTRAIT.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                nextPortrait(pathFileFrame);
            } else {
                nextPortrait(pathFilePhoto);
            }

        } else if (callFrom == ContinueWith.SKY.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                nextSky(pathFileFrame);
            } else {
                nextSky(pathFilePhoto);
            }
        } else if (callFrom == ContinueWith.BRUSH.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                BrushActivity.Companion.startActivity(pathFileFrame, PhotoEditorActivity.this);
            } else {
                BrushActivity.Companion.startActivity(pathFilePhoto, PhotoEditorActivity.this);
            }
        } else if (callFrom == ContinueWith.AUTO_CHANGER_BACKGROUND.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                nextAutoBackgroundChanger(pathFileFrame, -1);
            } else {
                nextAutoBackgroundChanger(pathFilePhoto, -1);
            }
        } else if (callFrom == ContinueWith.PIP.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                MainPIPActivity.startActivity(pathFileFrame, pathFileFrame, PhotoEditorActivity.this, "START_PHOTO_EDIT");
            } else {
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                    // A creative frame photo is run through getBitmapWhite and saved to a new
                    // internal file. That file's path is passed as both PIP arguments.
                    ConstantCreativeFrame.INSTANCE.getBitmap(this, pathFilePhoto, new Function1<Bitmap, Unit>() {
                        @Override
                        public Unit invoke(Bitmap bitmap) {
                            Bitmap bitmapWhite = BitmapUtils.INSTANCE.getBitmapWhite(bitmap);
                            BitmapUtils.INSTANCE.saveFileInternalMain(PhotoEditorActivity.this, bitmapWhite, new Function1<String, Unit>() {
                                @Override
                                public Unit invoke(String s) {
                                    MainPIPActivity.startActivity(s, s, PhotoEditorActivity.this, "START_PHOTO_EDIT");
                                    return null;
                                }
                            });
                            return null;
                        }
                    });

                } else {
                    MainPIPActivity.startActivity(pathFilePhoto, pathFilePhoto, PhotoEditorActivity.this, "START_PHOTO_EDIT");
                }
            }
        } else if (callFrom == ContinueWith.EMOJI_BACKGROUND.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                nextEmojiBackground(pathFileFrame, 3);
            } else {
                nextEmojiBackground(pathFilePhoto, 3);
            }
        }
    }

    public void nextEmojiBackground(String path, int BGChangeTypeCategoryEmoji) {
        UtilsBackground.setType("START_PHOTO_EDIT");
        Intent intentStartEmoji = new Intent(PhotoEditorActivity.this, MainEmojiBackgroundActivity.class);
        intentStartEmoji.putExtra("PATH", path);
        // The category is sent as the ordinal of TYPE_EMOJI.
        intentStartEmoji.putExtra("BGCHANGE_CATE_WILL_SHOW", BGChangeTypeCate.TYPE_EMOJI.ordinal());
        startActivityForResult(intentStartEmoji, 1999);
    }

    private void nextAutoBackgroundChanger(String path, int BGChangeTypeCategoryEmoji) {
        UtilsBackground.setType("START_PHOTO_EDIT");
        Intent intentStartEmoji = new Intent(PhotoEditorActivity.this, MainAutoBackgroundChanger.class);
        intentStartEmoji.putExtra("PATH", path);
        // -1 means no category extra is sent.
        if (BGChangeTypeCategoryEmoji != -1) {
            intentStartEmoji.putExtra("BGCHANGE_CATE_WILL_SHOW", BGChangeTypeCategoryEmoji);
        }
        startActivityForResult(intentStartEmoji, 2020);
    }

    public void nextSpiral(String path) {
        Intent intent = new Intent(PhotoEditorActivity.this, MainSpiralActivity.class);
        Utils.setKey("START_PHOTO_EDIT");
        intent.putExtra(MainSpiralActivity.Companion.getKEY_PATH_FILE_EMOJI_EDITOR(), path);
        intent.putExtra(MainSpiralActivity.Companion.getKEY_TAB(), MainSpiralActivity.Companion.getTAB_SPIRAL());
        startActivityForResult(intent, 1010);
    }

    private void handlerStickerResult(Intent data) {
        if (data != null) {
            String stickerPath = data.getStringExtra("BUNDLE_KEY_STICKER_PATH");
            L.d("PhotoEditorActivity", "STICKER PATH >>" + stickerPath);
            int alphaItem = 255;
            // Any sticker whose path contains "Tattoo" is drawn at 125 of 255, about half opacity.
            // All other stickers are drawn fully opaque.
            if (stickerPath.contains("Tattoo")) {
                alphaItem = 125;
            }
            L.d("PhotoEditorActivity", "STICKER ALPHA >>" + alphaItem);
            try {
                Bitmap bitmapSticker = BitmapFactory.decodeFile(stickerPath);
                if (bitmapSticker != null) {
                    if (toolsSticker != null)
                        toolsSticker.setStickerType(ToolsSticker.StickerType.STICKER);

                    loadSticker(bitmapSticker, alphaItem, false, photoEditorUpdate.getStateItem());
                    unScalePhotoMain();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            isSave = false;
        }
    }

    private void handlerEffectResult(Intent data) {
        isSave = false;
        pathFileEditor = data.getStringExtra(FilterEffectsActivity.KEY_PHOTO_APPLY_FILTER_PATH);
        pathFilePhoto = pathFileEditor;
        // For these modes the result goes through nextSavePhoto with isSaveBitmap set. In creative
        // frame mode, that opens the background cutter after the file is read.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            isSaveBitmap = true;
            nextSavePhoto(pathFileEditor);

        } else {
            loadPhotoFromFile(pathFileEditor, false);
            isBitmapPhotoMainChanged = false;
            unScalePhotoMain();
            L.d("PhotoEditorActivity", "PHOTO APPLIED EFFECTS: " + pathFileEditor);
        }
    }

    private void handlerBlurResult(Intent data) {
        isSave = false;
        isBitmapPhotoMainChanged = false;
        // The current overlay filter is removed before the blurred file replaces the photo.
        if (listOverlay != null) {
            listOverlay.removeFilter();
        }
        pathFileEditor = data.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR");

        // Only collage and frame go through nextSavePhoto. Creative frame and editor load the file
        // directly.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            nextSavePhoto(pathFileEditor);
        } else {
            loadPhotoFromFile(pathFileEditor, false);
        }

        L.d("PhotoEditorActivity", "PHOTO APPLIED BLUR: " + pathFileEditor);
        unScalePhotoMain();
    }

    private void handlerCropResult(Intent data) {
        isSave = false;
        isBitmapPhotoMainChanged = false;
        pathFileEditor = data.getStringExtra("BUNDLE_KEY_PATH_FILE_CROP");
        // Decoded on the calling thread. The result is null if the file cannot be read.
        Bitmap bitmap = BitmapFactory.decodeFile(pathFileEditor);
        pathFilePhoto = pathFileEditor;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            fileUtilsEditor.saveFileMain(bitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            pathFileFrame = pathFilePhoto;
            loadPhotoForFrameWithBitmap(bitmap, false);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            fileUtilsEditor.saveFileMain(bitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            isLoadCreative = true;
            CutBackgroundHuaweiActivity.Companion.startActivity(pathFileEditor, PhotoEditorActivity.this);
        }

    }

}
