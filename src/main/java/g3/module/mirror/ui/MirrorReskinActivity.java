/*
 * Runs a photo mirror editor screen that reads an input image path from the launching intent,
 * wires a presenter to mirror and shape layout managers, and lets one horizontal list switch
 * between mirror effects, shapes and aspect ratios. Picking a mirror clears any shape, and picking
 * a shape clears the mirror highlight, so the presenter's mode and change flags follow the last
 * chosen kind. Ratio picks resize the image container, its masked copy and the mask to fit inside
 * the measured bounds of managerCollage. Saving renders the masked container to a bitmap for the
 * externally set onSaveBitmap callback, and back press asks for confirmation when the presenter
 * reports changes.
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
import android.widget.TextView;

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
import g3.module.mirror.ui.adapter.MirrorEffectReskinAdapter;
import g3.module.mirror.ui.adapter.RatioReskinAdapterMirror;
import g3.module.mirror.util.AppDialog;
import g3.module.mirror.util.MirrorUtils;
import g3.module.mirror.util.OnSaveBitmap;
import g3.module.mirror.util.StartSnapHelper;

public class MirrorReskinActivity extends BaseActivityMirror<MirrorReskinPresenter> implements
    MirrorView, View.OnClickListener {

  /**
   * Editing modes handed to the presenter; MODE_NONE is never set by this class.
   */
  enum Mode {
    MODE_NONE, MODE_MIRROR, MODE_SHAPE, MODE_RATIO
  }

  public static final String EXTRA_IMAGE_PATH_OUTPUT = "EXTRA_IMAGE_PATH_OUTPUT";
  /**
   * Intent key under which start() stores the image path and initData() reads it back.
   */
  public static final String EXTRA_IMAGE_PATH_INPUT = "EXTRA_IMAGE_PATH_INPUT";
  private static final String TAG = "MirrorActivity: =";
  private FrameLayout viewGroupImage, viewGroupImageWithMask, managerCollage;
  private ImageView maskShape;
  private RecyclerView recyclerView;
  private MirrorEffectReskinAdapter mirrorEffectAdapter, shapeEffectAdapter;
  private RatioReskinAdapterMirror ratioAdapter;
  /**
   * Request codes passed to requestPermission; onActivityResult saves the image only for the write
   * code.
   */
  private static final int REQUEST_IMAGE_MAKEUP = 2000;
  private static final int REQUEST_WRITE_IMAGE_MAKEUP = 1000;
  private View btnBack, btnApply; // Button Save Image
  private LinearLayout llViewSaveMirror;
  private View imgTickSaveMirror;
  private MirrorManagerLayout mirrorManagerLayout;
  private ShapeManagerLayout shapeManagerLayout;
  private View preViewSelected = null, viewMirror, viewShape, viewRatio;
  private TextView txtMirrorReskin, txtShapeReskin, txtRatioReskin;
  private ImageView imgMirrorReskin, imgShapeReskin, imgRatioReskin;
  /**
   * Pixel bounds of managerCollage, zero until the first global layout pass fills them; all ratio
   * sizing multiplies or divides against these.
   */
  private float maxWith = 0, maxHeight = 0;
  AppDialog appDialog;
  Dialog dialog;
  public OnSaveBitmap onSaveBitmap;
  public LinearLayout layoutAds;

  /**
   * The no-title and fullscreen window calls sit here because the layout id is fetched before
   * content is set, and requestWindowFeature fails once content exists.
   */
  @Override protected int getIdLayout() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    return R.layout.activity_mirror_reskin;
  }

  public static void start(Context context, String pathInput) {
    Intent intent = new Intent(context, MirrorReskinActivity.class);
    intent.putExtra(EXTRA_IMAGE_PATH_INPUT, pathInput);
    context.startActivity(intent);
  }

  /**
   * Order matters: the presenter gets both layout managers and runs initData before initView,
   * because building the adapters reads the presenter's mirror and shape lists.
   */
  @Override protected void initData() {
    Hawk.init(this).build();
    appDialog = new AppDialog();
    mPresenter = new MirrorReskinPresenter();

    mPresenter.attachView(this);

    mirrorManagerLayout = new MirrorManagerLayout(this);
    shapeManagerLayout = new ShapeManagerLayout(this);
    mPresenter.setMirrorLayoutManager(mirrorManagerLayout);
    mPresenter.setShapeLayoutManager(shapeManagerLayout);
    mPresenter.initData();
    dialog = appDialog.build(this);

    final String pathPreImage = getIntent().getStringExtra(EXTRA_IMAGE_PATH_INPUT);
    // Only a non-empty path continues into setup and returns; a null or empty path falls through
    // to finish() without building any views.
    if (pathPreImage != null && !TextUtils.isEmpty(pathPreImage)) {
      mPresenter.setPathImage(pathPreImage);

      mirrorManagerLayout.setPathImage(pathPreImage);
      shapeManagerLayout.setPathImage(pathPreImage);

      // initView must run first because it fills viewGroupImage and maskShape, which are handed to
      // the layout managers right after.
      initView();
      mirrorManagerLayout.setRootView(viewGroupImage);
      shapeManagerLayout.setRootView(viewGroupImage);
      shapeManagerLayout.setMaskView(maskShape);
      mirrorManagerLayout.setMaskView(maskShape);
      checkReadPermisisonImageStorage();
      mPresenter.setCurrentMode(Mode.MODE_MIRROR);
      // Waits for the first real layout so the bounds are known, then applies the default mirror
      // and ratio once; the listener removes itself so later layouts do not reset the user's
      // choices.
      managerCollage.getViewTreeObserver()
          .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
              maxWith = managerCollage.getWidth();
              maxHeight = managerCollage.getHeight();
              withFormat = maxWith;
              heightFormat = maxHeight;
              setCurrentMirror();
              managerCollage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
          });
      return;
    }

    finish();
  }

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

    txtMirrorReskin = findViewById(R.id.txtMirrorReskin);
    txtShapeReskin = findViewById(R.id.txtShapeReskin);
    txtRatioReskin = findViewById(R.id.txtRatioReskin);

    imgMirrorReskin = findViewById(R.id.imgMirrorReskin);
    imgShapeReskin = findViewById(R.id.imgShapeReskin);
    imgRatioReskin = findViewById(R.id.imgRatioReskin);

    viewMirror.setOnClickListener(this);
    viewShape.setOnClickListener(this);
    viewRatio.setOnClickListener(this);
    btnApply.setOnClickListener(this);
    btnBack.setOnClickListener(this);

    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    // Starts the image containers as a Screen.width square until ratio sizing replaces these
    // params.
    viewGroupImage.getLayoutParams().width = Screen.width;
    viewGroupImage.getLayoutParams().height = Screen.width;
    viewGroupImageWithMask.getLayoutParams().width = Screen.width;
    viewGroupImageWithMask.getLayoutParams().height = Screen.width;

    // Registers a separate one-shot layout listener that stores the same bounds, without applying
    // any effect.
    getMaxSize();
    initMirrorRecyclerView();
    initShapeRecyclerView();
    initRatioRecyclerView();

    setSelectedView(viewMirror);
    recyclerView.setAdapter(mirrorEffectAdapter);
    // Snaps the horizontal list so items settle at its start edge after a fling.
    new StartSnapHelper().attachToRecyclerView(recyclerView);
  }

  /**
   * true shows the loading container and hides the tick; false does the reverse.
   */
  public void setViewButtonSave(Boolean isShowLoading) {
    if (isShowLoading) {
      llViewSaveMirror.setVisibility(View.VISIBLE);
      imgTickSaveMirror.setVisibility(View.GONE);
    } else {
      llViewSaveMirror.setVisibility(View.GONE);
      imgTickSaveMirror.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Applies list entry 1 as both the mirror and the ratio and sizes the views to fit. For example,
   * with bounds 1080x1500 and a ratio height of 1.0, the fitted height is 1080, which is at most
   * 1500, so the views become 1080x1080. With a ratio height of 1.5, the height would be 1620,
   * which is over 1500, so the width becomes 1500/1.5 = 1000 at a height of 1500. A ratio height
   * of 0 keeps the full bounds. Any exception, such as a list shorter than two items, is printed
   * and skipped.
   */
  private void setCurrentMirror() {
    try {
      mirrorItemClick(mPresenter.getmCurrentMirrorEffect(), 1);
      RatioImage ri = ratioAdapter.getData().get(1);
      float maxHeight_ = maxWith * ri.getRatioHeight();
      if (ri.getRatioHeight() == 0) {
        formatSize(this.maxWith, this.maxHeight, ri, 1);
        return;
      }
      if (maxHeight_ > maxHeight) {
        // Position 1 is passed so changeSizeRootAndMask uses these computed sizes rather than the
        // stored full bounds.
        changeSizeRootAndMask(maxHeight / ri.getRatioHeight(), maxHeight, 1);
      } else {
        changeSizeRootAndMask(this.maxWith, maxWith * ri.getRatioHeight(), 1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initMirrorRecyclerView() {
    mirrorEffectAdapter = new MirrorEffectReskinAdapter(this, MirrorTabType.MIRROR,
        mPresenter.getListMirrors());
    mirrorEffectAdapter.setOnItemClick((lutEffect, integer) -> {
      // Re-tapping the current effect is ignored unless no mirror change is recorded, in which
      // case it is applied again.
      if (mPresenter.getmCurrentMirrorEffect() != lutEffect || !mPresenter.hasChangeMirror()) {
        mirrorItemClick(lutEffect, integer);
      }
      return null;
    });

    // Select the default mirror effect
    try {
      // Entry 1 is the default mirror; it is highlighted and stored here, while its sizing waits
      // for the layout listener in initData.
      mirrorEffectAdapter.setItemPlayingPosition(1);
      MirrorEffect mirrorEffect = mirrorEffectAdapter.getData().get(1);
      mPresenter.setmCurrentMirrorEffect(mirrorEffect);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initShapeRecyclerView() {
    shapeEffectAdapter = new MirrorEffectReskinAdapter(this, MirrorTabType.SHAPE,
        mPresenter.getListShape3d());
    shapeEffectAdapter.setOnItemClick((lutEffect, integer) -> {
      if (mPresenter.getmCurrentShapeEffect() != lutEffect) {
        shapeItemClick(lutEffect, integer);
      }
      return null;
    });

    // No shape is highlighted at start; -1 marks "none selected".
    shapeEffectAdapter.setItemPlayingPosition(-1);
    // Runs after both effect adapters exist, so an override can safely call setCallBackWatchVideo.
    setCallBackWatchAds();
  }

  /**
   * Empty hook for subclasses; the base class does nothing here.
   */
  protected void setCallBackWatchAds() {
  }

  private void initRatioRecyclerView() {
    // Ratio list is stored in the presenter first so the adapter and later getmCurrentRatio
    // comparisons use the same objects.
    mPresenter.setListRatio(new RatioConfig(this).getListImage());

    ratioAdapter = new RatioReskinAdapterMirror(mPresenter.getListRatio());
    ratioAdapter.setOnItemClick((ratioImage, integer) -> {
      if (mPresenter.getmCurrentRatio() != ratioImage) {
        // Position 0 clears the ratio change flag, and any other position sets it.
        if (integer == 0) {
          mPresenter.setHasChangeRatio(false);
        } else {
          mPresenter.setHasChangeRatio(true);
          if (mPresenter.getmCurrentMirrorEffect() != null) {
            // A current mirror whose getNumberFrame() is 1 is replaced by mirror list entry 1 when
            // a non-zero ratio is chosen, keeping the adapter highlight and presenter in step.
            if (mPresenter.getmCurrentMirrorEffect().getNumberFrame() == 1) {
              try {
                mirrorEffectAdapter.setItemPlayingPosition(1);
                mPresenter.setmCurrentMirrorEffect(mPresenter.getListMirrors().get(1));
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }
        // Falls back to mirror mode when no shape is active, so the resize below is applied in a
        // defined mode.
        if (mPresenter.getmCurrentShapeEffect() == null) {
          mPresenter.setCurrentMode(Mode.MODE_MIRROR);
        }

        ratioAdapter.setItemPlayingPosition(integer);
        mPresenter.setmCurrentRatio(ratioImage);
        setRatioFormat(ratioImage, integer);
      }
      return null;
    });

    // Entry 1 is the default ratio; it is only highlighted and stored here, and the views are
    // sized later by setCurrentMirror.
    try {
      ratioAdapter.setItemPlayingPosition(1);
      RatioImage ri = ratioAdapter.getData().get(1);
      mPresenter.setmCurrentRatio(ri);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Position 0 clears the mirror change flag and hides the mask; any other position marks a
   * change. It always switches to mirror mode and clears the shape selection, flag and stored
   * shape.
   */
  private void mirrorItemClick(MirrorEffect mirrorEffect, Integer integer) {
    if (integer == 0) {
      mPresenter.setHasChangeMirror(false);
      maskShape.setVisibility(View.GONE);
    } else {
      mPresenter.setHasChangeMirror(true);
    }

    mPresenter.setCurrentMode(Mode.MODE_MIRROR);
    resetShape();
    mirrorEffectAdapter.setItemPlayingPosition(integer);
    mPresenter.setmCurrentMirrorEffect(mirrorEffect);
  }

  /**
   * Always marks a shape change and clears the mirror highlight and flag. The previous mirror
   * effect object stays stored in the presenter.
   */
  private void shapeItemClick(MirrorEffect lutEffect, Integer integer) {
    mPresenter.setHasChangeShape(true);
    mPresenter.setCurrentMode(Mode.MODE_SHAPE);
    resetMirror();
    shapeEffectAdapter.setItemPlayingPosition(integer);
    mPresenter.setmCurrentShapeEffect(lutEffect);
  }

  //reset mode
  private void resetMirror() {
    try {
      mirrorEffectAdapter.setItemPlayingPosition(-1);
      mPresenter.setHasChangeMirror(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void resetShape() {
    try {
      shapeEffectAdapter.setItemPlayingPosition(-1);
      mPresenter.setHasChangeShape(false);
      mPresenter.setmCurrentShapeEffect(null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Tab clicks and button clicks are checked in two separate chains, so one click can match at
   * most one of each. Each tab sets the presenter mode, swaps the shared list's adapter and
   * restyles the three tab labels and icons.
   */
  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.viewRatio) {
      setSelectedView(viewRatio);
      mPresenter.setCurrentMode(Mode.MODE_RATIO);
      recyclerView.setAdapter(ratioAdapter);

      MirrorUtils.INSTANCE.setItemSelect(this, txtRatioReskin, txtShapeReskin, txtMirrorReskin,
          R.drawable.ic_ratio_lib_reskin_se, R.drawable.ic_shape_lib_reskin,
          R.drawable.ic_mirror_lib_reskin, imgRatioReskin, imgShapeReskin, imgMirrorReskin);
    } else if (id == R.id.viewMirror) {

      MirrorUtils.INSTANCE.setItemSelect(this, txtMirrorReskin, txtShapeReskin, txtRatioReskin,
          R.drawable.ic_mirror_lib_reskin_se, R.drawable.ic_shape_lib_reskin,
          R.drawable.ic_ratio_lib_reskin, imgMirrorReskin, imgShapeReskin, imgRatioReskin);

      mPresenter.setCurrentMode(Mode.MODE_MIRROR);
      recyclerView.setAdapter(mirrorEffectAdapter);
      moveToCurrentPosition(mirrorEffectAdapter, recyclerView);
    } else if (id == R.id.viewShape) {
      mPresenter.setCurrentMode(Mode.MODE_SHAPE);
      recyclerView.setAdapter(shapeEffectAdapter);
      moveToCurrentPosition(shapeEffectAdapter, recyclerView);
      MirrorUtils.INSTANCE.setItemSelect(this, txtShapeReskin, txtRatioReskin, txtMirrorReskin,
          R.drawable.ic_shape_lib_reskin_se, R.drawable.ic_ratio_lib_reskin,
          R.drawable.ic_mirror_lib_reskin, imgShapeReskin, imgRatioReskin, imgMirrorReskin);
    }

    if (id == R.id.btnBack) {
      onBackPressed();
    } else if (id == R.id.btnApply) {
      saveImage();
    }
  }

  /**
   * Scrolls so the selected item has up to two items before it. For example, position 5 scrolls to
   * 3, while position 1 gives -1 and so scrolls to 1 itself.
   */
  private void moveToCurrentPosition(MirrorEffectReskinAdapter adapter, RecyclerView view) {
    if (adapter == null || view == null) return;
    try {
      int position = adapter.getCurretnPosition();
      int index = position - 2;
      if (index >= 0) {
        view.scrollToPosition(index);
      } else {
        view.scrollToPosition(position);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Keeps at most one tab view in the selected state. A null argument deselects the previous view
   * but keeps the reference.
   */
  private void setSelectedView(View v) {
    if (this.preViewSelected == v) return;
    if (this.preViewSelected != null) {
      this.preViewSelected.setSelected(false);
    }
    if (v != null) {
      v.setSelected(true);
      this.preViewSelected = v;
    }
  }

  /**
   * Full container bounds from the first layout; changeSizeRootAndMask uses them to restore the
   * original size for position 0.
   */
  private float withFormat = 0, heightFormat = 0;

  /**
   * Uses the same fit-inside-bounds sizing as setCurrentMirror, but goes through formatSize so the
   * presenter also recomputes its content for the new size.
   */
  private void setRatioFormat(RatioImage ratioImage, int position) {
    float maxHeight_ = maxWith * ratioImage.getRatioHeight();
    if (ratioImage.getRatioHeight() == 0) {
      formatSize(this.maxWith, this.maxHeight, ratioImage, position);
      return;
    }
    if (maxHeight_ > maxHeight) {
      // The height would overflow, so the height is pinned to maxHeight and the width is derived
      // as maxHeight divided by the ratio height.
      formatSize(maxHeight / ratioImage.getRatioHeight(), maxHeight, ratioImage, position);
    } else {
      formatSize(maxWith, maxWith * ratioImage.getRatioHeight(), ratioImage, position);
    }
  }

  private void getMaxSize() {
    managerCollage.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            maxWith = managerCollage.getWidth();
            maxHeight = managerCollage.getHeight();
            withFormat = maxWith;
            heightFormat = maxHeight;
            managerCollage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
        });
  }

  private void formatSize(float maxWith, float maxHeight, RatioImage ratioImage, int position) {
    changeSizeRootAndMask(maxWith, maxHeight, position);
    // The views are resized before the presenter is notified, so the update sees the new layout
    // params.
    mPresenter.updateSizeByRatio();
  }

  /**
   * Position 0 ignores the arguments and restores the stored full bounds; other positions truncate
   * the float sizes to int. The container, its masked copy and the mask always get the same size.
   */
  private void changeSizeRootAndMask(float maxWith, float maxHeight, int position) {
    if (position == 0) {
      viewGroupImage.getLayoutParams().width = (int) withFormat;
      viewGroupImage.getLayoutParams().height = (int) heightFormat;
      viewGroupImageWithMask.getLayoutParams().width = (int) withFormat;
      viewGroupImageWithMask.getLayoutParams().height = (int) heightFormat;
      maskShape.getLayoutParams().width = (int) withFormat;
      maskShape.getLayoutParams().height = (int) heightFormat;
    } else {
      viewGroupImage.getLayoutParams().width = (int) maxWith;
      viewGroupImage.getLayoutParams().height = (int) maxHeight;
      viewGroupImageWithMask.getLayoutParams().width = (int) maxWith;
      viewGroupImageWithMask.getLayoutParams().height = (int) maxHeight;
      maskShape.getLayoutParams().width = (int) maxWith;
      maskShape.getLayoutParams().height = (int) maxHeight;
    }
  }

  private void checkReadPermisisonImageStorage() {
		// On API 33 and above it checks READ_MEDIA_IMAGES, and below that WRITE_EXTERNAL_STORAGE.
		String permission = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
		if (ActivityCompat.checkSelfPermission(this, permission)
        != PackageManager.PERMISSION_GRANTED) {
      requestPermission(permission, R.string.permission_read_external_storage,
          REQUEST_IMAGE_MAKEUP);
    }
  }

  private void checkWritePermisisonImageStorage() {
		// When the permission is already granted it saves at once; otherwise it requests it with
		// the write code, and onActivityResult then saves.
		String permission = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
		if (ActivityCompat.checkSelfPermission(this, permission)
        != PackageManager.PERMISSION_GRANTED) {
      requestPermission(permission, R.string.permission_write_external_storage,
          REQUEST_WRITE_IMAGE_MAKEUP);
    } else {
      saveImage();
    }
  }

  private void onApplyClick() {
    checkWritePermisisonImageStorage();
  }

  // save_Image
  private void saveImage() {
    // Renders the masked container through its drawing cache. The copy made by createBitmap
    // survives disabling the cache, which discards the cached bitmap.
    viewGroupImageWithMask.setDrawingCacheEnabled(true);
    Bitmap bitmap = Bitmap.createBitmap(viewGroupImageWithMask.getDrawingCache());
    viewGroupImageWithMask.setDrawingCacheEnabled(false);
    // The bitmap is handed on only when a callback has been set; otherwise it is dropped.
    if (mPresenter != null) {
      if (onSaveBitmap != null) {
        if (bitmap != null) {
          onSaveBitmap.onSaveBitmap(bitmap);
        }
      }
    }
  }

  public OnSaveBitmap getOnSaveBitmap() {
    return onSaveBitmap;
  }

  public void setOnSaveBitmap(OnSaveBitmap onSaveBitmap) {
    this.onSaveBitmap = onSaveBitmap;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (REQUEST_IMAGE_MAKEUP == requestCode) {

    }

    // Saves for the write request code whatever the result code is.
    if (REQUEST_WRITE_IMAGE_MAKEUP == requestCode) {
      saveImage();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * With pending changes it reconfigures the shared dialog: yes saves without closing, no
   * finishes, and the icon does nothing. build reads the settings once, so the dialog is rebuilt
   * from them here, and only when not already visible, so repeated back presses do not stack it.
   */
  @Override public void onBackPressed() {
    if (mPresenter.hasChange()) {
      appDialog.setTitle(R.string.txt_exit);
      appDialog.setContent(R.string.mirror_message_confirm_save);
      appDialog.setPositiveButtonText(R.string.txt_yes);
      appDialog.setNegativeButtonText(R.string.text_button_no);
      appDialog.setCancelButtonText(R.string.text_button_cancel_dialog);
      appDialog.setCancel(true);
      appDialog.setShowDestroyButton(true);
      appDialog.setAction(new AppDialog.IAction2() {
        @Override public void onPositive() {
          saveImage();
        }

        @Override public void onNegative() {
          finish();
        }

        @Override public void onIconClick() {
        }
      });
      if (!dialog.isShowing()) {
        dialog = appDialog.build(this);
        dialog.show();
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override public void showLoading() {

  }

  @Override public void hideLoading() {

  }

  /**
   * Both adapters must already exist, so this works only after initView, for example from a
   * setCallBackWatchAds override.
   */
  protected void setCallBackWatchVideo(IMirrorVideoAdsCallBack callBackVideoAds) {
    mirrorEffectAdapter.setCallBackVideoAds(callBackVideoAds);
    shapeEffectAdapter.setCallBackVideoAds(callBackVideoAds);
  }
}
