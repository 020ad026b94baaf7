package g3.example.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.photo.ZoomLayout;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.example.R;
import g3.example.components.FakeImageSimpleImageLoadingListener;
import g3.example.components.ListFilter;
import g3.example.components.MyImageLoader;
import g3.example.components.ToolsMasterBottom;
import g3.example.creativeframe.utils.ConstantCreativeFrame;
import g3.example.creativeframe.view.CreativeFrame;
import g3.example.dialog.CommonDialog;
import g3.example.dialog.DialogInputText;
import g3.example.enums.Download;
import g3.example.enums.TypePhotoEditor;
import g3.example.interfaces.OnBorder;
import g3.example.interfaces.OnLayoutTools;
import g3.example.interfaces.OnListFilter;
import g3.example.interfaces.OnListFrame;
import g3.example.interfaces.OnListLayout;
import g3.example.interfaces.OnLoadImageFromURL;
import g3.example.interfaces.OnToolsMasterBottom;
import g3.example.interfaces.OnToolsSticker;
import g3.example.interfaces.OnToolsTop;
import g3.example.utils.FindImage;
import g3.example.utils.photoeditor.PhotoEditorUpdate;
import g3.module.brush.utils.UtilsViewBrush;
import g3.module.dripphoto.ui.DripReskinActivity;
import g3.module.dripphoto.ui.dialog.DiaLogCheckHuaweiDrip;
import g3.module.dripphoto.utils.FindHorizonDrip;
import g3.module.dripphoto.utils.UtilViewDrip;
import g3.module.libpotrait.ui.activity.PortraitActivity;
import g3.module.motion.utils.FileUtils;
import g3.module.muduleskyhuawei.ui.activity.SkyAppActivity;
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity;
import g3.module.pichmanwithhuawei.util.UtilView;
import g3.moduletextonphoto.view.MTInputText;
import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import lib.mylibutils.UtilLibSharePrefKotlin;
import mylibsutil.myinterface.IHandler;
import mylibsutil.util.UtilLib;

public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom, OnLayoutTools, OnToolsSticker,
        OnToolsTop, OnListFilter, OnListLayout, OnBorder,
        ListenerManagerCollageForActivity, OnListFrame,
        ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {

    private int ACTION_PICK_PHOTO;

    private PhotoEditorUpdate photoEditorUpdate;


    @BindView(R.id.layout_zoom_photo)
    ZoomLayout layoutZoom;
    @BindView(R.id.photo_main)
    ScaleImageView photoMain;
    @BindView(R.id.photo_filter_overlay)
    ScaleImageView photoFilter;


    private boolean isSave, isFilterClick, isCartoon, isStyletranfer;
    private Boolean isCrop;
    private int callFrom;
    private boolean isLoadCreative;
    private String pathFilePhoto = "";
    private String pathFileFrame;
    Bitmap bitmapBackground;
    private boolean isPickBackground;
    private String pathFileEditor;
    private Bitmap currentPhotoBitmap;
    private ListFilter listOverlay;
    @BindView(R.id.creativeFrame)
    CreativeFrame creativeFrame;
    private Bitmap bitmapCollage;
    private boolean isDownloadResourceDone;

    @BindView(R.id.photoOverlayCreateFrame)
    ImageView photoOverlayCreateFrame;
    private TypePhotoEditor typePhotoNeedEdit;

    private ToolsMasterBottom toolsMasterBottom;
    private MTInputText mInputText;

    /**
     * Shows a downloaded filter. For a creative frame it goes to the overlay image, squared to the
     * background height, so a 1080-pixel-high background gives 1080x1080, and bitmapBackground
     * must be set first. Otherwise it goes to the filter view, and an OutOfMemoryError while
     * showing it is only printed.
     */
    private void loadFilter(Bitmap bitmap) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            photoOverlayCreateFrame.setVisibility(View.VISIBLE);
            photoFilter.setVisibility(View.GONE);
            Bitmap filter = UtilLib.getInstance().getResizedBitmap(bitmap, bitmapBackground.getHeight(), bitmapBackground.getHeight());
            photoOverlayCreateFrame.setImageBitmap(filter);
        } else {
            if (listOverlay != null) {
                listOverlay.setCurrentPhotoFilter(bitmap);
            }
            photoFilter.setImageBitmap(bitmap);
            resizeFilter();
            try {
                showPhotoFilter(true);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * With isHide false and both views present, this builds the overlay from the mask of
     * listOverlay, or from a placeholder drawable when there is none. Any other call only clears
     * isSave and makes the filter view visible, so passing true does not hide it.
     */
    public void showPhotoFilter(boolean isHide) throws OutOfMemoryError {
        if (photoFilter != null && !isHide && listOverlay != null) {
            Bitmap maskBitmap = listOverlay.getMaskBitmap();

            if (maskBitmap == null) {
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mylibsutil_bg_null);
            }

            // In the photo editor the mask takes the photo's pixel size. Elsewhere it takes the
            // zoom layout's size, which must then hold positive pixel values. MATCH_PARENT and
            // WRAP_CONTENT are negative, and the scale call throws on sizes below 1.
            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR && currentPhotoBitmap != null) {
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, currentPhotoBitmap.getWidth(), currentPhotoBitmap.getHeight(), true);
            } else {
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, layoutZoom.getLayoutParams().width, layoutZoom.getLayoutParams().height, true);
            }
            // A creative frame scales the mask a second time, to a square of the background
            // height.
            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                maskBitmap = UtilLib.getInstance().getResizedBitmap(maskBitmap, bitmapBackground.getHeight(), bitmapBackground.getHeight());
            }
            photoFilter.setImageBitmap(maskBitmap);
            photoFilter.setVisibility(View.VISIBLE);
        } else {
            this.isSave = false;
            if (photoFilter != null)
                photoFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * False whenever no overlay list is attached.
     */
    public boolean isFilterShow() {
        if (listOverlay != null) {
            return listOverlay.isShowFilter();
        }

        return false;

    }

    /**
     * isDownloadResourceDone stays false from here until the load completes or fails. Both
     * outcomes hide the loading dialog and set it back to true.
     */
    private void downloadResource(final String url, final Download type) {
        isDownloadResourceDone = false;
        executeDownload(url, new OnLoadImageFromURL() {
            @Override
            public void onStart(String url) {
                UtilLib.getInstance().showLoadingProgress(PhotoEditorActivity.this);
            }

            @Override
            public void onCompleted(Bitmap bitmap) {
                if (type == Download.FILTER) {
                    loadFilter(bitmap);
                    Log.d("downloadResource", "downloadResource");
                } else if (type == Download.BACKGROUND) {
                    setCollageBackgroundPhoto(bitmap, false);
                } else if (type == Download.FRAME) {
                    changePhotoFrame(bitmap);
                }
                UtilLib.getInstance().hideLoadingDownload();
                isDownloadResourceDone = true;
            }

            @Override
            public void onFail() {
                UtilLib.getInstance().hideLoadingDownload();
                isDownloadResourceDone = true;
                UtilLib.getInstance().handlerDoWork(new IHandler() {
                    @Override
                    public void doWork() {
                        CommonDialog.netWorkNotConnect(PhotoEditorActivity.this);
                    }
                });
            }

            @Override
            public void onDownloadProgress(int percent) {
                UtilLib.getInstance().updateDialogProgress(percent);
            }
        }, type);
    }


    /**
     * onStart runs before the loader is called, so the progress dialog is up before any loader
     * callback arrives.
     */
    private void executeDownload(String url, OnLoadImageFromURL onLoad, Download type) {
        onLoad.onStart(url);
        MyImageLoader.download(this, url, new FakeImageSimpleImageLoadingListener(MyImageLoader.getSingleFakeImage(this, url)) {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onLoad.onFail();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                onLoad.onCompleted(loadedImage);
            }

            // a cancelled load is started again
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // Restarting goes through downloadResource, so the done flag drops back to false
                // and onStart shows the progress dialog again.
                downloadResource(imageUri, type);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Float division keeps the fraction, so 512 of 2048 gives 25. With total 0 the
                // quotient is NaN when current is 0, which casts to 0, and infinity otherwise,
                // which casts to Integer.MAX_VALUE.
                int percent = (int) ((current / (float) total) * 100);
                onLoad.onDownloadProgress(percent);
            }
        });
    }

    /**
     * callFrom is stored before the picker opens, because later results are routed by it.
     */
    private void nextFunction(int callFrom) {
        this.callFrom = callFrom;
        handlePicListImage();
    }



    /**
     * Results are routed in two passes. The nested checks handle 103, 1001, 1097, 1110 and 109 to
     * 112, and execution then falls through to the flat chain of codes below. Branches that return
     * early skip the isPickBackground reset and the super call at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            if (requestCode != 103) {
                if (requestCode != 1001) {
                    if (requestCode != 1097) {
                        if (requestCode != 1110) {
                            if (requestCode == 109) {
                                handlerStickerResult(data);
                            } else if (requestCode == 110) {
                                // Both file fields follow the edited file, so later tools start
                                // from the result. decodeFile must succeed here, since its width
                                // and height set the view ratio: 1200x800 gives 1.5.
                                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                                    isSave = false;
                                    pathFileEditor = data.getExtras().getString("KEY_PATH_IMAGE_RESULT");
                                    pathFilePhoto = pathFileFrame = pathFileEditor;
                                    unScalePhotoMain();
                                    currentPhotoBitmap = BitmapFactory.decodeFile(pathFileEditor);
                                    photoMain.setRatio((float) currentPhotoBitmap.getWidth() / currentPhotoBitmap.getHeight());
                                    photoMain.setImageBitmap(currentPhotoBitmap);
                                    isCrop = false;
                                    updateSizeImage();
                                    hideAllTabPhotoEditor();
                                    if (toolsMasterBottom != null) {
                                        toolsMasterBottom.clearColorSelect();
                                    }
                                } else {
                                    isCrop = false;
                                    handlerPickPhotos(data, ACTION_PICK_PHOTO);
                                    hideAllTabPhotoEditor();
                                    if (toolsMasterBottom != null) {
                                        toolsMasterBottom.clearColorSelect();
                                    }
                                }
                            } else if (requestCode == 111) {
                                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                                    // This repeats the 110 result without resetting the zoom.
                                    // Layout and redraw are forced instead of calling
                                    // updateSizeImage.
                                    pathFileEditor = data.getStringExtra("BUNDLE_KEY_PATH_FILE_CROP");
                                    pathFilePhoto = pathFileFrame = pathFileEditor;
                                    currentPhotoBitmap = BitmapFactory.decodeFile(pathFileEditor);
                                    photoMain.setRatio((float) currentPhotoBitmap.getWidth() / currentPhotoBitmap.getHeight());
                                    photoMain.setImageBitmap(currentPhotoBitmap);
                                    photoMain.requestLayout();
                                    photoMain.invalidate();
                                    isCrop = false;
                                    hideAllTabPhotoEditor();
                                    if (toolsMasterBottom != null) {
                                        toolsMasterBottom.clearColorSelect();
                                    }
                                } else {
                                    handlerCropResult(data);
                                }
                            } else if (requestCode == 112) {
                                handlerEffectResult(data);
                                hideAllTabPhotoEditor();
                                if (toolsMasterBottom != null) {
                                    toolsMasterBottom.clearColorSelect();
                                }
                            }
                        } else {
                            // The extra must be present. An empty path means no crop was made, so
                            // the default cartoon or style-transfer flow runs. The two flags are
                            // checked independently, so both flows run if both are set.
                            String filePathCrop = data.getStringExtra("BUNDLE_KEY_PATH_FILE_CROP");
                            if (filePathCrop.isEmpty()){
                                if(isCartoon) {
                                    onCartoonClickPathCropEmpty();
                                }

                                if(isStyletranfer) {
                                    gotoStyleTranferDefault();
                                }
                                return;
                            }

                            Bitmap bitmap
                                    = BitmapFactory.decodeFile(filePathCrop);
                            Log.d("LOC_VP_CROP", "crop=" + filePathCrop);
                            if(isCartoon) {
                                gotoCartoonClick(bitmap);
                            }

                            if(isStyletranfer) {
                                gotoStyleTranfer(filePathCrop);
                            }

                        }
                    } else {
                        Bundle bundle = data.getExtras();
                        // callFrom is reset so a later picker result is not sent to the drip
                        // editor.
                        callFrom = 0;
                        String path = Objects.requireNonNull(bundle).getString("KEY_PATH_IMAGE_RESULT");
                        Log.d("PhotoEditorUpdate1", "path=" + path);
                        CutBackgroundHuaweiActivity.Companion.startActivity(path, this);
                    }

                } else {
                    Bundle bundle = data.getExtras();
                    String path = Objects.requireNonNull(bundle).getString("KEY_PATH_IMAGE_RESULT");
                    // The result file is prepared by photoEditorUpdate and then added as a sticker
                    // with the current item state.
                    photoEditorUpdate.sequentialFileImage(path, PhotoEditorActivity.this, bitmap -> {
                        loadSticker(bitmap, 255, false, photoEditorUpdate.getStateItem());
                        return null;
                    });

                }


            } else {
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                    // Unlike the other editor results, the blur result also resizes the filter
                    // overlay to the new photo.
                    pathFileEditor = data.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR");
                    pathFilePhoto = pathFileFrame = pathFileEditor;
                    currentPhotoBitmap = BitmapFactory.decodeFile(pathFileEditor);
                    photoMain.setRatio((float) currentPhotoBitmap.getWidth() / currentPhotoBitmap.getHeight());
                    photoMain.setImageBitmap(currentPhotoBitmap);
                    isCrop = false;
                    updateSizeImage();
                    hideAllTabPhotoEditor();
                    resizeFilter();

                    if (toolsMasterBottom != null) {
                        toolsMasterBottom.clearColorSelect();
                    }

                } else {
                    handlerBlurResult(data);
                }

                hideAllTabPhotoEditor();
                if (toolsMasterBottom != null) {
                    toolsMasterBottom.clearColorSelect();
                }

            }

            // continue with the picked image in another module
            if (requestCode == 2025) {
                callFrom = ContinueWith.SKY.getValue();
                handlePicListImage();
                return;
            }
            if (requestCode == 1996) {
                if (RESULT_OK == resultCode) {
                    showPopUpRemoveBg(data.getStringExtra("KEY_RETURN_PHOTO_TRANSFERRED"));
                }
            }


            if (requestCode == 1211) {
                callFrom = ContinueWith.SPIRAL.getValue();
                handlePicListImage();
                return;
            }

            if (requestCode == 1998) {
                callFrom = ContinueWith.EMOJI_BACKGROUND.getValue();
                handlePicListImage();
                return;
            }

            if (requestCode == 1411) {
                callFrom = ContinueWith.AUTO_CHANGER_BACKGROUND.getValue();
                handlePicListImage();
                return;
            }

            if (requestCode == 2022) {
                callFrom = ContinueWith.PIP.getValue();
                handlePicListImage();
                return;
            }
            //drip
            if (requestCode == 1011) {
                callFrom = ContinueWith.DRIP.getValue();
                handlePicListImage();
                return;
            }

            if (requestCode == 1611) {
                callFrom = ContinueWith.MIRROR.getValue();
                handlePicListImage();
                return;
            }

            if (requestCode == 1911) {
                requestView();
                callFrom = ContinueWith.PORTRAIT.getValue();
                handlePicListImage();
                return;
            }


            // Three modes are tried in order: a filter pick, a creative-frame pick, then a normal
            // pick. Each flag is cleared once used, so the next result falls to the default.
            if (requestCode == 10001) {
                if (isFilterClick) {
                    Uri resultUri = UtilView.getUri(data);
                    showViewFilterPhoto(resultUri);
                    isFilterClick = false;
                    return;
                } else if (isLoadCreative) {
                    isLoadCreative = false;
                    Uri resultUri = UtilView.getUri(data);
                    pathFilePhoto = FileUtils.getPath(this, resultUri);
                    ConstantCreativeFrame.INSTANCE.getBitmap(PhotoEditorActivity.this, "" + resultUri, new Function1<Bitmap, Unit>() {
                        @Override
                        public Unit invoke(Bitmap bitmap) {
                            FindImage findImage = new FindImage();
                            // findPointImage must return at least one entry, and the first one
                            // sets the region passed to createBitmap.
                            ArrayList<FindImage.PointBitmap> listPointXY = findImage.findPointImage(bitmap);
                            final Bitmap bitmapPeople = Bitmap.createBitmap(bitmap, listPointXY.get(0).getStartX(), listPointXY.get(0).getStartY(), listPointXY.get(0).getEndX(), listPointXY.get(0).getEndY());
                            bitmapCollage = bitmapPeople;
                            // When the check fails a dialog is shown, but the people view still
                            // gets the bitmap. Only the passing case goes on to checkBitmapFrame.
                            boolean isHuaweiBottomDrip = new FindHorizonDrip().isBitmapTransparent(bitmapCollage, 2);
                            if (!isHuaweiBottomDrip) {
                                DiaLogCheckHuaweiDrip checkHuawei = new DiaLogCheckHuaweiDrip();
                                checkHuawei.show(getSupportFragmentManager(), "Ashwasni");

                                if (bitmapCollage != null) {
                                    creativeFrame.setBitmapPeopleView(bitmapCollage);
                                }
                                hideToolStickerText();
                            } else {
                                creativeFrame.setBitmapPeopleView(bitmapCollage);
                                photoEditorUpdate.checkBitmapFrame(bitmapCollage);
                            }
                            return null;
                        }
                    });
                    return;

                } else {
                    // A nonzero callFrom, set by the continue-with branches above or by
                    // nextFunction, sends the pick to the drip editor instead of the sticker
                    // layer.
                    if (callFrom != 0) {
                        Uri resultUri = UtilViewDrip.getUri(data);
                        DripReskinActivity.Companion.startActivity(Objects.requireNonNull(resultUri.getPath()), this, "START_PHOTO_EDIT");
                        return;
                    } else {
                        Uri resultUri = UtilView.getUri(data);
                        photoEditorUpdate.sequentialFileImage(resultUri.getPath(), PhotoEditorActivity.this, bitmap -> {
                            boolean model = new FindHorizonDrip().isBitmapTransparent(bitmap, 2);
                            // When the check fails no sticker is added. The color item is reset
                            // and the sticker text tools are hidden.
                            if (!model) {
                                DiaLogCheckHuaweiDrip dialog = new DiaLogCheckHuaweiDrip();
                                dialog.show(getSupportFragmentManager(), "Ashwasni");
                                photoEditorUpdate.updateColorItem();
                                hideToolStickerText();
                            } else {
                                FindImage findImage = new FindImage();
                                ArrayList<FindImage.PointBitmap> listPointXY = findImage.findPointImage(bitmap);
                                final Bitmap bitmapPeople = Bitmap.createBitmap(bitmap, listPointXY.get(0).getStartX(), listPointXY.get(0).getStartY(), listPointXY.get(0).getEndX(), listPointXY.get(0).getEndY());
                                loadSticker(bitmapPeople, 255, false, photoEditorUpdate.getStateItem(), false);
                            }
                            return null;
                        });
                    }
                }

            }

            if (requestCode == 1010) {
                if (!UtilLib.getInstance().haveNetworkConnection(this)) {
                    Toast.makeText(this, R.string.message_network_not_available, Toast.LENGTH_LONG).show();
                    return;
                }

                // The saved result comes from shared preferences, not the intent. It is cleared at
                // once so a later 1010 result cannot show it again. Without a network the key is
                // left as it is.
                String resultUri = UtilLibSharePrefKotlin.getString("PUT_EXTRA_SAVE_SUCCESS", "");
                UtilLibSharePrefKotlin.putString("PUT_EXTRA_SAVE_SUCCESS", "");

                showPopUpRemoveBg(resultUri);
                return;
            }

            if (10010 == requestCode) {
                Uri resultUri = PortraitActivity.getUri(data);
                nextSavePhoto(resultUri.getEncodedPath());
                return;
            }

            if (requestCode == 1811) {
                String path = data.getStringExtra("EXTRA_IMAGE_PATH_OUTPUT");
                showPopUpRemoveBg(path);
                return;
            }
            if (1999 == requestCode) {
                String path = data.getStringExtra("BGCHANGE_PATH_SHARE");
                showPopUpRemoveBg(path);
                return;
            }
            if (1000 == requestCode) {
                Uri uri = UtilViewDrip.getUri(data);
                if (uri != null) {
                    showPopUpRemoveBg(uri.getEncodedPath());
                }
                return;
            }
            if (100 == requestCode) {

                Uri uri = SkyAppActivity.getUri(data);
                showPopUpRemoveBg(uri.getEncodedPath());
                return;
            }

            if (10101 == requestCode) {
                Uri uri = UtilsViewBrush.getUri(data);
                if (uri != null) {
                    nextSavePhoto(uri.getEncodedPath());
                }
                return;
            }

            if (2020 == requestCode) {
                String path = data.getStringExtra("BGCHANGE_PATH_SHARE");
                showPopUpRemoveBg(path);
                return;
            }

            if (1112 == requestCode) {
                String path = data.getStringExtra("MPIP_PATH_SUCCESS");
                showPopUpRemoveBg(path);
                return;
            }

            if (requestCode == 1818 && data != null) {
                // mInputText may not exist yet, and any exception while passing the status text is
                // ignored.
                try {
                    String statusText = data.getStringExtra("KEY_STATUS_RESULT");
                    mInputText.setStatusText(statusText);
                } catch (Exception ex) {

                }
            }


        } else {
            // the screen was left without a result: reset the editor tools
            photoEditorUpdate.updateColorItem();
            // Codes 103, 109, 111 and 112 also close the sticker tools. A cancelled 1110 only
            // hides the tabs, and every other code gets only the color reset above.
            if (requestCode == 103 || requestCode == 109) {
                showStickerTools(false);
                hideAllTabPhotoEditor();
                if (toolsMasterBottom != null) {
                    toolsMasterBottom.clearColorSelect();
                }
            } else if (requestCode != 1110) {
                if (requestCode == 111 || requestCode == 112) {
                    showStickerTools(false);
                    hideAllTabPhotoEditor();
                    if (toolsMasterBottom != null) {
                        toolsMasterBottom.clearColorSelect();
                    }
                }
            } else {
                hideAllTabPhotoEditor();
            }

        }
        // This is cleared after every result, whatever the code, unless a branch above returned.
        isPickBackground = false;
        super.onActivityResult(requestCode, resultCode, data);
    }


}
