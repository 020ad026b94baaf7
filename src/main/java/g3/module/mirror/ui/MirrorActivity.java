/*
 * Edits one image given by path, with three tabs that share a single horizontal list: mirror
 * effects, 3D shapes and output ratios. Each tab click swaps that list's adapter. Item clicks
 * store the chosen effect, shape or ratio and the current Mode in the presenter. Mirror and shape
 * are mutually exclusive, so picking one clears the other. A ratio resizes the image container,
 * its masked copy and the mask inside the bounds that managerCollage gets after its first layout.
 * Saving draws the masked container into a Bitmap and hands it to the onSaveBitmap callback, if
 * one is set.
 */
package g3.module.mirror.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.g3.basemvp.BaseActivityMirror;
import com.g3.basemvp.utils.Screen;
import com.orhanobut.hawk.Hawk;

import g3.module.mirror.R;
import g3.module.mirror.bean.MirrorEffect;
import g3.module.mirror.bean.RatioImage;
import g3.module.mirror.callback.IMirrorVideoAdsCallBack;
import g3.module.mirror.enums.MirrorTabType;
import g3.module.mirror.local.RatioConfig;
import g3.module.mirror.manage.MirrorManagerLayout;
import g3.module.mirror.manage.ShapeManagerLayout;
import g3.module.mirror.ui.adapter.MirrorEffectAdapter;
import g3.module.mirror.ui.adapter.RatioAdapterMirror;
import g3.module.mirror.util.AppDialog;
import g3.module.mirror.util.OnSaveBitmap;
import g3.module.mirror.util.StartSnapHelper;

public class MirrorActivity extends BaseActivityMirror<MirrorPresenter> implements MirrorView, View.OnClickListener {
    public static final String EXTRA_IMAGE_PATH_INPUT = "EXTRA_IMAGE_PATH_INPUT";
    public static final String EXTRA_IMAGE_PATH_OUTPUT = "EXTRA_IMAGE_PATH_OUTPUT";
    /**
     * Request code paired with the read-permission check run at start-up.
     */
    private static final int REQUEST_IMAGE_MAKEUP = 2000;
    /**
     * Request code paired with the write-permission check. A result carrying this code triggers a
     * save.
     */
    private static final int REQUEST_WRITE_IMAGE_MAKEUP = 1000;
    public LinearLayout layoutAds;

    /**
     * Passed to the presenter so it knows which tab's selection is active.
     */
    enum Mode {
        MODE_NONE, MODE_MIRROR, MODE_SHAPE, MODE_RATIO
    }

    private static final String TAG = "MirrorActivity: =";
    private MirrorEffectAdapter shapeEffectAdapter;
    private MirrorEffectAdapter mirrorEffectAdapter;
    private RatioAdapterMirror ratioAdapter;
    private RecyclerView recyclerView;
    private MirrorManagerLayout mirrorManagerLayout;
    private ShapeManagerLayout shapeManagerLayout;
    private ImageView maskShape;
    private FrameLayout managerCollage, viewGroupImage, viewGroupImageWithMask;
    private View btnBack, btnApply, viewMirror, viewShape, viewRatio;
    private LinearLayout llViewSaveMirror;
    private ImageView imgTickSaveMirror;

    /**
     * Bounds of managerCollage after its first layout. They stay 0 until then, so ratio math
     * before layout would produce zero sizes.
     */
    private float maxWith = 0;
    private float maxHeight = 0;
    /**
     * Size used when the ratio at position 0 is chosen. It is set to the full collage bounds.
     */
    private float withFormat = 0;
    private float heightFormat = 0;
    public OnSaveBitmap onSaveBitmap;
    /**
     * The tab view currently marked selected, so it can be deselected when another tab is picked.
     */
    private View preViewSelected = null;

    @Override
    protected int getIdLayout() {
        // requestWindowFeature has to run before the content view is set, so it sits in the layout
        // getter.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //will hide the title
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        return R.layout.activity_mirror;

    }

    /**
     * Launches the editor with the image path. initData finishes at once if the path is missing or
     * empty.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, MirrorActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH_INPUT, path);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        Hawk.init(this).build();
        mPresenter = new MirrorPresenter();
        mPresenter.attachView(this);
        mirrorManagerLayout = new MirrorManagerLayout(this);
        shapeManagerLayout = new ShapeManagerLayout(this);
        mPresenter.setMirrorLayoutManager(mirrorManagerLayout);
        mPresenter.setShapeLayoutManager(shapeManagerLayout);
        mPresenter.initData();
        // The presenter and both layout managers exist before this check. An empty path still ends
        // the screen before any views are bound.
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH_INPUT);
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        mPresenter.setPathImage(path);
        mirrorManagerLayout.setPathImage(path);
        shapeManagerLayout.setPathImage(path);
        // Views are looked up in initView, so it must run before the managers receive
        // viewGroupImage and maskShape.
        initView();
        mirrorManagerLayout.setRootView(viewGroupImage);
        shapeManagerLayout.setRootView(viewGroupImage);
        shapeManagerLayout.setMaskView(maskShape);
        mirrorManagerLayout.setMaskView(maskShape);
        checkReadPermisisonImageStorage();
        mPresenter.setCurrentMode(Mode.MODE_MIRROR);
        // Sizes are only known after layout. Once the collage has been laid out, this stores its
        // bounds and applies the default mirror and ratio. It then unregisters itself so it runs
        // once.
        managerCollage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                maxWith = managerCollage.getWidth();
                maxHeight = managerCollage.getHeight();
                withFormat = maxWith;
                heightFormat = maxHeight;
                setCurrentMirror();
                managerCollage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Binds the views and the listeners and builds all three adapters. It leaves the mirror tab
     * selected and shown, with a snap helper aligning items to the list start.
     */
    private void initView() {
        layoutAds = findViewById(R.id.layout_ad_banner);
        maskShape = findViewById(R.id.maskShape);
        managerCollage = findViewById(R.id.managerCollage);
        viewGroupImage = findViewById(R.id.viewGroupImage);
        viewGroupImageWithMask = findViewById(R.id.viewGroupImageWithMask);
        btnBack = findViewById(R.id.btnBack);
        btnApply = findViewById(R.id.btnApply);
        llViewSaveMirror = findViewById(R.id.llViewSaveMirror);
        imgTickSaveMirror = findViewById(R.id.imgTickSaveMirror);

        viewMirror = findViewById(R.id.viewMirror);
        viewShape = findViewById(R.id.viewShape);
        viewRatio = findViewById(R.id.viewRatio);

        viewMirror.setOnClickListener(this);
        viewShape.setOnClickListener(this);
        viewRatio.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        btnBack.setOnClickListener(this);


        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The image area starts as a square of the screen width until a ratio resizes it.
        viewGroupImage.getLayoutParams().width = Screen.width;
        viewGroupImage.getLayoutParams().height = Screen.width;

        viewGroupImageWithMask.getLayoutParams().width = Screen.width;
        viewGroupImageWithMask.getLayoutParams().height = Screen.width;

        getMaxSize();

        initMirrorRecyclerView();
        initShapeRecyclerView();
        initRatioRecyclerView();
        setSelectedView(viewMirror);
        recyclerView.setAdapter(mirrorEffectAdapter);
        StartSnapHelper startSnapHelper = new StartSnapHelper();
        startSnapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * True shows the save layout and hides the tick icon. False does the reverse.
     */
    public void setViewButtonSave(Boolean show) {
        if (show) {
            llViewSaveMirror.setVisibility(View.VISIBLE);
            imgTickSaveMirror.setVisibility(View.GONE);
        } else {
            llViewSaveMirror.setVisibility(View.GONE);
            imgTickSaveMirror.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Applies list item 1 as both mirror and ratio once the bounds are known. Height is width
     * times getRatioHeight, shrunk to fit. Example with bounds 1080x1500: ratio 1.5 gives 1620,
     * over the limit, so height becomes 1500 and width 1500/1.5 = 1000. A ratio of 0 uses the full
     * bounds instead. Lists shorter than two items throw, and the exception is caught here.
     */
    private void setCurrentMirror() {
        try {
            mirrorItemClick(mPresenter.getmCurrentMirrorEffect(), 1);
            RatioImage ratioImage = ratioAdapter.getData().get(1);
            float with = maxWith;
            float height = with * ratioImage.getRatioHeight();
            if (ratioImage.getRatioHeight() == 0) {
                formatSize(maxWith, maxHeight, ratioImage, 1);
                return;
            }
            if (height > maxHeight) {
                height = maxHeight;
                with = height / ratioImage.getRatioHeight();
            }
            // This goes straight to changeSizeRootAndMask, so unlike setRatioFormat the
            // presenter's updateSizeByRatio is not called on this path.
            changeSizeRootAndMask(with, height, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the mirror adapter and preselects item 1 as the current effect. An exception from a
     * short list is caught, leaving no preselection.
     */
    private void initMirrorRecyclerView() {
        mirrorEffectAdapter = new MirrorEffectAdapter(this, MirrorTabType.MIRROR, mPresenter.getListMirrors());
        mirrorEffectAdapter.setOnItemClick((effect, pos) -> {
            // Tapping the current effect again is ignored only while a mirror change is already
            // active. This lets item 0 or an effect cleared by a shape be reapplied.
            if (mPresenter.getmCurrentMirrorEffect() == effect && mPresenter.hasChangeMirror()) {
                //NOT DO ANYTHING
            } else {
                mirrorItemClick(effect, pos);
            }
            return null;
        });
        try {
            mirrorEffectAdapter.setItemPlayingPosition(1);
            MirrorEffect effect = mirrorEffectAdapter.getData().get(1);
            mPresenter.setmCurrentMirrorEffect(effect);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the shape adapter with nothing highlighted (-1). A tap applies a shape only if it
     * differs from the current one.
     */
    private void initShapeRecyclerView() {
        shapeEffectAdapter = new MirrorEffectAdapter(this, MirrorTabType.SHAPE, mPresenter.getListShape3d());
        shapeEffectAdapter.setOnItemClick((effect, pos) -> {
            if (mPresenter.getmCurrentShapeEffect() != effect) {
                shapeItemClick(effect, pos);
            }

            return null;
        });
        shapeEffectAdapter.setItemPlayingPosition(-1);
        setCallBackWatchAds();
    }
    /**
     * Empty hook, called while the shape list is built, that a subclass may override.
     */
    protected void setCallBackWatchAds(){};

    /**
     * The ratio list comes from RatioConfig and is stored in the presenter. Item 1 is preselected.
     */
    private void initRatioRecyclerView() {
        mPresenter.setListRatio(new RatioConfig(this).getListImage());
        ratioAdapter = new RatioAdapterMirror(mPresenter.getListRatio());
        ratioAdapter.setOnItemClick((ratioImage, pos) -> {
            if (mPresenter.getmCurrentRatio() != ratioImage) {
                // Position 0 marks the ratio as unchanged. Any other position marks it changed.
                if (pos == 0) {
                    mPresenter.setHasChangeRatio(false);
                } else {
                    mPresenter.setHasChangeRatio(true);
                    // When a real ratio is chosen while the current mirror effect has exactly one
                    // frame, the mirror selection moves to item 1. Only the highlight and the
                    // presenter are updated, not mirrorItemClick, so the mirror and shape flags
                    // stay as they were.
                    if (mPresenter.getmCurrentMirrorEffect() != null && mPresenter.getmCurrentMirrorEffect().getNumberFrame() == 1) {
                        try {
                            mirrorEffectAdapter.setItemPlayingPosition(1);
                            MirrorEffect mirrorEffect = mPresenter.getListMirrors().get(1);
                            mPresenter.setmCurrentMirrorEffect(mirrorEffect);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // With no shape chosen, the mode falls back to mirror so the resize applies to the
                // mirror layout.
                if (mPresenter.getmCurrentShapeEffect() == null) {
                    mPresenter.setCurrentMode(Mode.MODE_MIRROR);
                }

                ratioAdapter.setItemPlayingPosition(pos);
                mPresenter.setmCurrentRatio(ratioImage);
                setRatioFormat(ratioImage, pos);
            }
            return null;
        });
        try {
            ratioAdapter.setItemPlayingPosition(1);
            RatioImage ratioImage = ratioAdapter.getData().get(1);
            mPresenter.setmCurrentRatio(ratioImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Position 0 means no mirror: the change flag is cleared and the mask hidden. Any mirror
     * choice first clears the shape selection and switches the mode to mirror.
     */
    private void mirrorItemClick(MirrorEffect effect, Integer pos) {
        if (pos == 0) {
            mPresenter.setHasChangeMirror(false);
            maskShape.setVisibility(View.GONE);
        } else {
            mPresenter.setHasChangeMirror(true);
        }
        mPresenter.setCurrentMode(Mode.MODE_MIRROR);
        resetShape();

        mirrorEffectAdapter.setItemPlayingPosition(pos);
        mPresenter.setmCurrentMirrorEffect(effect);
    }

    /**
     * Choosing a shape clears the mirror highlight and its change flag, then makes the shape
     * current.
     */
    private void shapeItemClick(MirrorEffect effect, Integer pos) {
        mPresenter.setHasChangeShape(true);
        mPresenter.setCurrentMode(Mode.MODE_SHAPE);
        resetMirror();
        shapeEffectAdapter.setItemPlayingPosition(pos);
        mPresenter.setmCurrentShapeEffect(effect);
    }

    private void resetMirror() {
        try {
            mirrorEffectAdapter.setItemPlayingPosition(-1);
            mPresenter.setHasChangeMirror(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the shape highlight, flag and current effect, so the shape tap filter in
     * initShapeRecyclerView accepts any shape next time.
     */
    private void resetShape() {
        try {
            shapeEffectAdapter.setItemPlayingPosition(-1);
            mPresenter.setHasChangeShape(false);
            mPresenter.setmCurrentShapeEffect(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Tab buttons and action buttons sit in separate if chains. Apply calls saveImage
        // directly, without the permission check.
        if (view.getId() == R.id.viewRatio) {
            setSelectedView(viewRatio);
            mPresenter.setCurrentMode(Mode.MODE_RATIO);
            recyclerView.setAdapter(ratioAdapter);
        } else if (view.getId() == R.id.viewMirror) {
            setSelectedView(viewMirror);
            mPresenter.setCurrentMode(Mode.MODE_MIRROR);
            recyclerView.setAdapter(mirrorEffectAdapter);
            moveToCurrentPosition(mirrorEffectAdapter, recyclerView);
        } else if (view.getId() == R.id.viewShape) {
            setSelectedView(viewShape);
            mPresenter.setCurrentMode(Mode.MODE_SHAPE);
            recyclerView.setAdapter(shapeEffectAdapter);
            moveToCurrentPosition(shapeEffectAdapter, recyclerView);
        }
        if (view.getId() == R.id.btnBack) {
            onBackPressed();
        } else if (view.getId() == R.id.btnApply) {
            saveImage();
        }


    }

    /**
     * Scrolls so the selected item sits two slots from the start where possible. Position 5
     * scrolls to 3. Position 1 gives -1, so it scrolls to 1 itself.
     */
    private void moveToCurrentPosition(MirrorEffectAdapter adapter, RecyclerView recyclerView) {
        if (adapter == null || recyclerView == null) {
            return;
        }
        try {
            int currentPosition = adapter.getCurretnPosition();
            int index = currentPosition - 2;
            if (index >= 0) {
                recyclerView.scrollToPosition(currentPosition - 2);
            } else {
                recyclerView.scrollToPosition(currentPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps exactly one tab selected. Reselecting the same view does nothing.
     */
    private void setSelectedView(View view) {
        if (preViewSelected == view) {
            return;
        }
        if (preViewSelected != null) {
            preViewSelected.setSelected(false);
        }
        if (view != null) {
            view.setSelected(true);
            preViewSelected = view;
        }
    }

    /**
     * Fits the ratio into the collage bounds with the same math as setCurrentMirror. Example:
     * width 1080 at ratio 0.5 gives height 540. Unlike setCurrentMirror, this path also tells the
     * presenter through formatSize.
     */
    private void setRatioFormat(RatioImage image, int pos) {
        float height;
        float with;

        with = maxWith;
        height = with * image.getRatioHeight();
        if (image.getRatioHeight() == 0) {
            formatSize(maxWith, maxHeight, image, pos);
            return;
        }
        if (height > maxHeight) {
            height = maxHeight;
            with = height / image.getRatioHeight();
        }
        formatSize(with, height, image, pos);

    }

    /**
     * Registers a listener that stores the collage bounds after its first layout, then removes
     * itself. initData registers a second listener that stores the same bounds and also applies
     * the defaults.
     */
    private void getMaxSize() {
        ViewTreeObserver vto = managerCollage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                maxWith = managerCollage.getWidth();
                maxHeight = managerCollage.getHeight();

                withFormat = maxWith;
                heightFormat = maxHeight;

                managerCollage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    /**
     * Resizes the views, then asks the presenter to update its layout for the new size. The order
     * matters because the layout params are set first.
     */
    private void formatSize(float newWidth, float newHeight, RatioImage ratioImage, int position) {
        changeSizeRootAndMask(newWidth, newHeight, position);
        mPresenter.updateSizeByRatio();
    }

    /**
     * Position 0 ignores the given size and uses the full collage bounds. Other positions use the
     * given size truncated to int. The container, the masked copy and the mask always get equal
     * sizes.
     */
    private void changeSizeRootAndMask(float newWidth, float newHeight, int position) {
        if (position == 0) {
            viewGroupImage.getLayoutParams().width = (int) withFormat;
            viewGroupImage.getLayoutParams().height = (int) heightFormat;

            viewGroupImageWithMask.getLayoutParams().width = (int) withFormat;
            viewGroupImageWithMask.getLayoutParams().height = (int) heightFormat;

            maskShape.getLayoutParams().width = (int) withFormat;
            maskShape.getLayoutParams().height = (int) heightFormat;
        } else {
            viewGroupImage.getLayoutParams().width = (int) newWidth;
            viewGroupImage.getLayoutParams().height = (int) newHeight;

            viewGroupImageWithMask.getLayoutParams().width = (int) newWidth;
            viewGroupImageWithMask.getLayoutParams().height = (int) newHeight;

            maskShape.getLayoutParams().width = (int) newWidth;
            maskShape.getLayoutParams().height = (int) newHeight;
        }

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    private void checkReadPermisisonImageStorage() {
        // Android 13 and later check READ_MEDIA_IMAGES. Older versions check
        // WRITE_EXTERNAL_STORAGE. The base class's requestPermission shows the rationale string.
        String permission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ActivityCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermission(permission, R.string.permission_read_external_storage, REQUEST_IMAGE_MAKEUP);
        }
    }

    /**
     * Saves immediately if permission is held. Otherwise it requests it under the write request
     * code.
     */
    private void checkWritePermisisonImageStorage() {

        String permission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ActivityCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermission(permission, R.string.permission_write_external_storage, REQUEST_WRITE_IMAGE_MAKEUP);
        } else {
            saveImage();
        }
    }

    private void onApplyClick() {
        checkWritePermisisonImageStorage();
    }

    /**
     * The drawing cache is copied before it is disabled, because disabling releases it. The bitmap
     * reaches the outside only when a presenter and a callback are both set.
     */
    private void saveImage() {
        viewGroupImageWithMask.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(viewGroupImageWithMask.getDrawingCache());
        viewGroupImageWithMask.setDrawingCacheEnabled(false);
        if (mPresenter != null && onSaveBitmap != null && b != null) {
            onSaveBitmap.onSaveBitmap(b);
        }
    }

    public OnSaveBitmap getOnSaveBitmap() {
        return onSaveBitmap;
    }

    public void setOnSaveBitmap(OnSaveBitmap onSaveBitmap) {
        this.onSaveBitmap = onSaveBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_IMAGE_MAKEUP == requestCode) {

        }
        // The result code is not inspected. Any return with the write request code saves.
        if (REQUEST_WRITE_IMAGE_MAKEUP == requestCode) {
            saveImage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, a dialog asks first. Yes saves and No closes the screen. Cancel
        // and the icon close only the dialog, leaving the editor open.
        if(mPresenter.hasChange()){
            AppDialog dialog = new AppDialog();
            dialog.setTitle(R.string.txt_exit);
            dialog.setContent(R.string.mirror_message_confirm_save);
            dialog.setPositiveButtonText(R.string.txt_yes);
            dialog.setNegativeButtonText(R.string.text_button_no);
            dialog.setCancelButtonText(R.string.text_button_cancel_dialog);
            dialog.setCancel(true);
            dialog.setShowDestroyButton(true);
            dialog.setAction(new AppDialog.IAction2() {
                @Override
                public void onPositive() {
                    saveImage();
                }
                @Override
                public void onNegative() {
                    finish();
                }
                @Override
                public void onIconClick() {

                }
            });
            Dialog dialog1 = dialog.build(this);
            if (!dialog1.isShowing()){
                dialog1.show();
            }
        }else {
            super.onBackPressed();
        }
    }
    /**
     * Passes the callback to both effect adapters. They are created in initData, so this must be
     * called after it has run.
     */
    protected void setCallBackWatchVideo(IMirrorVideoAdsCallBack adsCallBack){
        mirrorEffectAdapter.setCallBackVideoAds(adsCallBack);
        shapeEffectAdapter.setCallBackVideoAds(adsCallBack);
    }
}
