package g3.example.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.collage.ManagerCollage;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.effects.FilterEffectsActivity;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.photo.ZoomLayout;
import com.xiaopo.flying.sticker.StickerView;
import g3.example.AppConst;
import g3.example.AppUtils;
import g3.example.R;
import g3.example.components.ListFilter;
import g3.example.components.ListFrame;
import g3.example.components.blur.BlurBitmap;
import g3.example.creativeframe.customview.BitmapUtils;
import g3.example.creativeframe.view.CreativeFrame;
import g3.example.custom.FrameView;
import g3.example.dialog.DialogInputText;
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
import g3.example.utils.photoeditor.FileUtilsEditor;
import g3.example.utils.photoeditor.PhotoEditorUpdate;
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.myinterface.IHandler;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SCREEN;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

/**
 * Hosts four editing modes chosen by typePhotoNeedEdit: plain photo editor, photo frame, creative
 * frame and collage. Picking, loading and saving each branch on that mode, so a new mode must be
 * added to every such branch.
 */
public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom, OnLayoutTools, OnToolsSticker,
        OnToolsTop, OnListFilter, OnListLayout, OnBorder, ListenerManagerCollageForActivity, OnListFrame,
        ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {

    private Bitmap currentPhotoBitmap;

    private String pathFileEditor;
    private String pathFileFrame;
    private ArrayList<String> pathList;
    private String pathFilePhoto = "";
    private boolean isBitmapPhotoMainChanged;
    private boolean isSave;
    private int positionCollage;
    private Bitmap bitmapRootCollage;
    private Bitmap bitmapViewBorder;

    private boolean isLoadCreative;
    private boolean isPickBackground;
    /**
     * Border scale as it was before the collage snapshot. It is read later on the background
     * thread, so it must be set before that work starts.
     */
    private float saveScaleX;
    private float saveScaleY;

    private Bitmap bitmapBlurForBackground;
    private ArrayList<AsyncTaskLoader> taskLoaderArrayList;

    private Bitmap bitmapCurrentPhotoFrame;
    private PhotoEditorUpdate photoEditorUpdate;

    private FileUtilsEditor fileUtilsEditor;

    @BindView(R.id.managerCollage)
    ManagerCollage managerCollage;

    @BindView(R.id.creativeFrame)
    CreativeFrame creativeFrame;

    @BindView(R.id.layout_zoom_photo)
    ZoomLayout layoutZoom;

    @BindView(R.id.photo_main)
    ScaleImageView photoMain;

    @BindView(R.id.viewSelectImage)
    View viewSelectImage;

    @BindView(R.id.root_collage)
    FrameLayout rootCollage;

    @BindView(R.id.sticker_view)
    StickerView stickerView;

    @BindView(R.id.frameView)
    FrameView frameView;

    private TypePhotoEditor typePhotoNeedEdit;

    private ListFilter listOverlay;

    private ListFrame listFrame;


    /**
     * Handles a picked photo. Only resultCode 1 is acted on, and a result without extras is
     * dropped. Each mode uses the new path differently.
     */
    private void handlerPickPhotos(Intent data, int resultCode) {
        if (resultCode == 1) {
            if (data.getExtras() == null) return;
            isSave = false;
            String pathNewPhoto = data.getExtras().getString("KEY_PATH_IMAGE_RESULT");

            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                pathFileEditor = pathNewPhoto;
                // The main photo now matches pathFileEditor exactly, so an EFFECT save can hand
                // over that path without re-encoding.
                isBitmapPhotoMainChanged = false;
                UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
                UtilLib.getInstance().doBackGround(new IDoBackGround() {
                    @Override
                    public void onDoBackGround(boolean isOk) {
                        // The overlay is removed before the new file is loaded, so the old filter
                        // is not left over the new photo.
                        if (listOverlay != null)
                            listOverlay.removeFilter();
                        loadPhotoFromFile(pathFileEditor, true);
                    }

                    @Override
                    public void onCompleted() {
                        UtilLib.getInstance().hideLoading();
                        unScalePhotoMain();
                        showStickerBar(false);
                        L.d("PhotoEditorActivity", "NEW PHOTO LOADED" + pathFileEditor);
                    }
                });

            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                L.d("DEVLOG", "1");
                loadPhotoForFrameWithPath(pathNewPhoto, false);
            }else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                loadPhotoCreative(pathNewPhoto, false);
            }
             else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                L.d("PhotoEditorActivity", "NEW PHOTO LOADED" + pathNewPhoto);
                // The flag is consumed here, so only one pick goes to the background. That pick is
                // blurred into the collage background, and the return skips replacing a cell.
                if (isPickBackground) {
                    isPickBackground = false;
                    UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
                    UtilLib.getInstance().doBackGround(new IDoBackGround() {
                        @Override
                        public void onDoBackGround(boolean isOk) {
                            bitmapBlurForBackground = BitmapFactory.decodeFile(pathNewPhoto);
                            bitmapBlurForBackground = ExtraUtils.autoRotateBitmap(bitmapBlurForBackground, pathNewPhoto);
                            // The image is shrunk to half the screen width on both sides before
                            // blurring. For example, a 1080 px screen gives 540 x 540.
                            bitmapBlurForBackground = UtilLib.getInstance().getResizedBitmap(bitmapBlurForBackground, SCREEN.width / 2, SCREEN.width / 2);
                            bitmapBlurForBackground = BlurBitmap.blurBitmap(bitmapBlurForBackground, 1f, 50);
                        }

                        @Override
                        public void onCompleted() {
                            setCollageBackgroundPhoto(bitmapBlurForBackground, true);
                            UtilLib.getInstance().hideLoading();
                        }
                    }, new IGetAsyncTaskLoader() {
                        @Override
                        public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                            // Every background task is added to taskLoaderArrayList, so that list
                            // must exist before any pick or save runs.
                            taskLoaderArrayList.add(asyncTaskLoader);
                        }
                    });
                    return;
                }
                // A null or empty path leaves the collage untouched.
                if (pathNewPhoto != null && pathNewPhoto.length() > 0) {
                    managerCollage.changePhoto(pathNewPhoto);
                    Log.e("DEVLOG_COLLAGE", "pathNewPhoto = " + pathNewPhoto);
                    Log.e("DEVLOG_COLLAGE", "positionCollage = " + positionCollage);
                    Log.e("DEVLOG_COLLAGE", "pathList positionCollage = " + pathList.get(positionCollage));
                    // pathList is kept in step with the cell just changed in managerCollage.
                    // positionCollage must be a valid index, or the get above throws first.
                    pathList.set(positionCollage, pathNewPhoto);
                    pathFilePhoto = pathNewPhoto;
                    Log.e("DEVLOG_COLLAGE", "pathList positionCollage = " + pathList.get(positionCollage));
                }
            }
        }
    }

    /**
     * Hands the photo to the background-cutting screen. isLoadCreative marks that this flow is
     * running. The boolean argument is not read.
     */
    private void loadPhotoCreative(String pathNewPhoto, boolean b) {
        viewSelectImage.setVisibility(View.GONE);
        isLoadCreative = true;
        CutBackgroundHuaweiActivity.Companion.startActivity(pathNewPhoto, this);
    }

    /**
     * Both pathFileFrame and pathFilePhoto follow the new file. The bitmap the collage manager
     * returns is kept and passed to checkBitmapFrame.
     */
    private void loadPhotoForFrameWithPath(String pathNewPhoto, boolean hasEffect) {

        pathFileFrame = pathNewPhoto;
        pathFilePhoto = pathNewPhoto;
        bitmapCurrentPhotoFrame = managerCollage.changePhoto(pathNewPhoto, hasEffect);
        photoEditorUpdate.checkBitmapFrame(bitmapCurrentPhotoFrame);

        // Layout and redraw of the collage, frame and zoom views are posted through handlerDoWork
        // rather than done inline.
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                listFrame.setVisibleLayout(0);
                managerCollage.requestLayout();
                managerCollage.invalidate();

                frameView.requestLayout();
                frameView.invalidate();

                layoutZoom.requestLayout();
                layoutZoom.invalidate();
            }
        });
    }

    /**
     * Bitmap version of the frame load. A null bitmap is ignored. Unlike the path version, the
     * path fields, checkBitmapFrame and listFrame are left as they were.
     */
    private void loadPhotoForFrameWithBitmap(Bitmap currentPhotoFrameBitmap, boolean hasEffect) {
        L.d("DEVLOG", "1");
        if (currentPhotoFrameBitmap == null) return;
        this.bitmapCurrentPhotoFrame = currentPhotoFrameBitmap;
        managerCollage.changePhoto(currentPhotoFrameBitmap, hasEffect);
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                managerCollage.requestLayout();
                managerCollage.invalidate();

                frameView.requestLayout();
                frameView.invalidate();

                layoutZoom.requestLayout();
                layoutZoom.invalidate();
            }
        });
    }


    private Bitmap saveStickerToMainView() {
        return AppUtils.saveViewToBitmap(stickerView);
    }

    /**
     * Returns null when there are no stickers. Otherwise the sticker tools are hidden before the
     * view is captured.
     */
    private Bitmap saveImageStickerView() {
        Bitmap newBitmap = null;
        if (!stickerView.isNoneSticker()) {
            showStickerTools(false);
            return saveStickerToMainView();
        }
        return newBitmap;
    }

    /**
     * Flattens the stickers into the main photo. Nothing happens when there are none. The view
     * update is posted to photoMain while the JPG is written on the current thread.
     */
    private void saveStickerToPhoto() {
        final Bitmap newBitmap = saveImageStickerView();
        if (newBitmap == null) return;
        photoMain.post(new Runnable() {
            @Override
            public void run() {
                loadPhotoBitmap(newBitmap);
                removeAllStickers();
                showToolOnTop(true);
            }
        });


        // pathFileEditor now points at the flattened temp file, so the BLUR and EFFECT paths that
        // reuse pathFileEditor see the stickers.
        pathFileEditor = AppConst.TEMP_PHOTO + ".tmp_photo_sticker.jpg";
        if (ExtraUtils.saveBitmapToJPG(newBitmap, pathFileEditor)) {
            L.d("OnApplyToolsSticker", "pathFileEditor = " + pathFileEditor);
        }
    }

    /**
     * Hides the loader, then shows an interstitial limited by time30s. The save screen opens only
     * from that callback.
     */
    private void showSaveWithAdsDialog(final String pathFile) {
        UtilLib.getInstance().hideLoading();
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        goSaveScreen(pathFile);
                        return null;
                    }
                }, InstanceConnectLibWithAds.time30s);
            }
        });

    }

    /**
     * Prepares a file for the blur screen (request 103) or the effect screen (request 112). Any
     * other type leaves isSaveSuccess false, so nothing is launched.
     */
    private void savePhotoForSomething(SaveFirst type, String outFileName) {
        UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            private String pathFileSaved;
            private boolean isSaveSuccess = false;

            @Override
            public void onDoBackGround(boolean isOk) {
                String folder = AppConst.TEMP_PHOTO;
                ExtraUtils.createFolder(folder);
                pathFileSaved = folder + outFileName;
                if (type == SaveFirst.BLUR) {
                    if (isFilterShow()) {
                        saveStickerToMainView();
                        pathFileSaved = fileUtilsEditor.saveInternal(currentPhotoBitmap);
                        // An empty path from saveInternal means the write failed, so no screen is
                        // launched.
                        if (!pathFileSaved.isEmpty())
                            isSaveSuccess = true;
                    } else {
                        // Nothing was drawn over the photo, so the current editor file is passed
                        // on as it is.
                        pathFileSaved = pathFileEditor;
                        isSaveSuccess = true;
                    }
                } else if (type == SaveFirst.EFFECT) {
                    if (isBitmapPhotoMainChanged) {
                        pathFileSaved = fileUtilsEditor.saveInternal(currentPhotoBitmap);
                        if (!pathFileSaved.isEmpty())
                            isSaveSuccess = true;
                    } else {
                        pathFileSaved = pathFileEditor;
                        isSaveSuccess = true;
                    }
                }
            }

            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
                if (isSaveSuccess) {
                    if (type == SaveFirst.BLUR) {
                        BlurActivity.startBlurActivityForResult(PhotoEditorActivity.this, pathFileSaved, 103);
                    } else {
                        FilterEffectsActivity.startEffectActivityForResult(PhotoEditorActivity.this, pathFileSaved, 112, "UA-00000000-0");
                    }
                }
            }
        }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                taskLoaderArrayList.add(asyncTaskLoader);
            }
        });
    }

    /**
     * The file name carries the current time in milliseconds. OutOfMemoryError is an Error, not an
     * Exception, so it needs its own catch. Both catches cover the view snapshots taken before the
     * background work is handed off.
     */
    private void savePhoto() {
        String pathFileSave = "image" + System.currentTimeMillis() + ".jpg";
        final String finalPath = AppConst.PATH_FILE_SAVE_PHOTO + pathFileSave;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR ||  typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            saveForPhotoEditor(finalPath);
            return;
        }
        try {
            saveForPhotoCollageAndPhotoFrames(finalPath);
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
            T.show(R.string.error_save_image);
        } catch (Exception e) {
            e.printStackTrace();
            T.show(R.string.error_save_image);
        }
    }

    /**
     * Collage and frame save. In collage mode the border is captured separately from the rest and
     * drawn back over it, centred.
     */
    private void saveForPhotoCollageAndPhotoFrames(String finalPath) throws java.lang.OutOfMemoryError, Exception {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            saveScaleX = managerCollage.getViewBorder().getScaleX();
            saveScaleY = managerCollage.getViewBorder().getScaleY();
            // Zeroing only the X scale keeps the border out of the root snapshot. Restoring X
            // alone is enough because Y is never changed.
            managerCollage.getViewBorder().setScaleX(0);
            bitmapRootCollage = AppUtils.saveViewToBitmap(rootCollage);
            managerCollage.getViewBorder().setScaleX(saveScaleX);
            bitmapViewBorder = AppUtils.saveViewToBitmap(managerCollage.getViewBorder());
        }

        UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
                                               // Starts as finalPath and is replaced by the path
                                               // from saveExternal when that callback runs.
                                               // onCompleted adds whichever value it holds to the
                                               // gallery.
                                               String pathAddGallery = finalPath;

                                               @Override
                                               public void onDoBackGround(boolean isOk) {
                                                   if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                                                       Matrix scaleMatrix = new Matrix();
                                                       // The separate border snapshot is rescaled by the
                                                       // border's saved scale.
                                                       scaleMatrix.postScale(saveScaleX, saveScaleY);
                                                       float ratioScaleManagerCollage = managerCollage.getScaleX();

                                                       bitmapViewBorder = Bitmap.createBitmap(bitmapViewBorder, 0, 0, bitmapViewBorder.getWidth(), bitmapViewBorder.getHeight(), scaleMatrix, true);
                                                       // Both sides are multiplied by the collage manager's
                                                       // X scale. For example, 800 x 600 at 0.5 gives 400
                                                       // and 300.
                                                       bitmapViewBorder = UtilLib.getInstance().getResizedBitmap(bitmapViewBorder, (int) (bitmapViewBorder.getHeight() * ratioScaleManagerCollage), (int) (bitmapViewBorder.getWidth() * ratioScaleManagerCollage));

                                                       Bitmap stickerBitmap = getViewBitmap(stickerView);

                                                       Canvas canvas = new Canvas(bitmapRootCollage);
                                                       Paint paint = new Paint();
                                                       // The halves are taken in integer maths before the
                                                       // float conversion. For example, a root 1080 wide
                                                       // and a border 800 wide give an offset of 140.
                                                       float centerWidth = bitmapRootCollage.getWidth() / 2 - bitmapViewBorder.getWidth() / 2;
                                                       float centerHeight = bitmapRootCollage.getHeight() / 2 - bitmapViewBorder.getHeight() / 2;
                                                       canvas.drawBitmap(bitmapViewBorder, centerWidth, centerHeight, paint);
                                                       // The stickers are drawn last so they sit on top.
                                                       // They are placed at the origin with no scaling, so
                                                       // they line up only when their snapshot has the
                                                       // root's size.
                                                       canvas.drawBitmap(stickerBitmap, 0, 0, paint);
                                                   } else {
                                                       bitmapRootCollage = AppUtils.saveViewToBitmap(layoutZoom);
                                                   }
                                                   // From Android Q the image goes through saveExternal
                                                   // and its callback. Below Q it is written straight
                                                   // to finalPath.
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                       new FileUtilsEditor(PhotoEditorActivity.this, pathAddGallery -> {
                                                           return null;
                                                       }).saveExternal(bitmapRootCollage, "" + System.currentTimeMillis(), ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO, pathAddGallery -> {
                                                           // The lambda parameter shadows the field, and this
                                                           // refers to the enclosing IDoBackGround, so the
                                                           // field is set here.
                                                           this.pathAddGallery = pathAddGallery;
                                                           showSaveWithAdsDialog(pathAddGallery);
                                                           return null;
                                                       });

                                                   } else {
                                                       if (ExtraUtils.saveBitmapToJPG(bitmapRootCollage, finalPath)) {
                                                           showSaveWithAdsDialog(finalPath);
                                                       }
                                                   }
                                               }

                                               @Override
                                               public void onCompleted() {
                                                   UtilLib.getInstance().hideLoading();
                                                   AppUtils.addPhotoToGallery(PhotoEditorActivity.this, pathAddGallery);
                                               }
                                           }
                , new IGetAsyncTaskLoader() {
                    @Override
                    public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                        taskLoaderArrayList.add(asyncTaskLoader);
                    }
                });
    }

    /**
     * Saves in editor and creative-frame modes. The creative frame first clears the main photo and
     * sets the zoom area to 3:4, so width 1080 gives height 1440.
     */
    private void saveForPhotoEditor(String finalPath) {
        if(typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME){
            photoMain.setImageBitmap(null);
            resizeLayoutZoom(layoutZoom.getWidth(), (int) (layoutZoom.getWidth() / 0.75f));
        }
        UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
                                               @Override
                                               public void onDoBackGround(boolean isOk) {
                                                   if (isFilterShow()) {
                                                       Bitmap newBitmap;
                                                       if(typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME){
                                                           Bitmap backgroundBitmap = creativeFrame.getBitmap();
                                                           Bitmap stickerBitmap = getViewBitmap(stickerView);
                                                           // The creative frame's bitmap and the sticker
                                                           // snapshot are combined with maskBitmapIn.
                                                           newBitmap = BitmapUtils.INSTANCE.maskBitmapIn(backgroundBitmap, stickerBitmap);
                                                       }else{
                                                           newBitmap = getViewBitmap(stickerView);
                                                       }

                                                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                           fileUtilsEditor.saveExternal(newBitmap, "" + System.currentTimeMillis(), ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO, pathFileSave -> {
                                                               showSaveWithAdsDialog(pathFileSave);
                                                               return null;
                                                           });

                                                       } else {
                                                           if (ExtraUtils.saveBitmapToJPG(newBitmap, finalPath)) {
                                                               showSaveWithAdsDialog(finalPath);
                                                           }
                                                       }
                                                   } else {
                                                       // Without the filter shown, currentPhotoBitmap is
                                                       // written as it is, on every API level.
                                                       if (ExtraUtils.saveBitmapToJPG(currentPhotoBitmap, finalPath)) {
                                                           showSaveWithAdsDialog(finalPath);
                                                       }
                                                   }
                                               }

                                               @Override
                                               public void onCompleted() {
                                                   UtilLib.getInstance().hideLoading();
                                                   AppUtils.addPhotoToGallery(PhotoEditorActivity.this, finalPath);
                                               }
                                           }
                , new IGetAsyncTaskLoader() {
                    @Override
                    public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                        taskLoaderArrayList.add(asyncTaskLoader);
                    }
                });
    }


}
