/*
 * There are two constructors. The one taking only the activity searches the window's decor view,
 * so it can run only after setContentView; the other searches whatever view the caller passes. The
 * constructor fills the listed fields of the activity in order, each looked up by id and checked
 * against its class by the butterknife Utils helpers. It keeps the activity so that unbind can
 * later set every one of those fields back to null. Binding and unbinding form one pair: unbind
 * may run once per binding, and code that reads the fields afterwards finds null.
 */
package g3.example.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.collage.ManagerCollage;
import com.devs.sketchimage.SketchView;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.photo.ZoomLayout;
import com.xiaopo.flying.sticker.StickerView;
import g3.example.R;
import g3.example.cartoon.CartoonView;
import g3.example.creativeframe.view.CreativeFrame;
import g3.example.custom.FrameView;
import g3.example.custom.TutPinchZoomOverlay;
import g3.module.cameraglitch.ui.activity.ImageGlitchView;
import g3.module.filterphoto.ui.view.FilterPhotoView;
import g3.module.libadjustment.ui.AdjustmentPhotoView;

/**
 * Sets the editor's view fields from its layout. Every id must exist in the activity's view tree
 * (the layout and the tool views it includes); a missing id or a view of another class throws at
 * once with the field name.
 */
public class PhotoEditorActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets this to null to mark the binding as cleared.
   */
  private PhotoEditorActivity target;

  public PhotoEditorActivity_ViewBinding(PhotoEditorActivity target) {
    // The decor view holds the whole window, so ids inside the tool views that the layout includes
    // are found as well.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoEditorActivity_ViewBinding(PhotoEditorActivity target, View source) {
    this.target = target;

    // Each field takes the class passed last. A wrong id or class stops the binding at that line,
    // and the fields after it stay unset.
    target.filterPhotoView = Utils.findRequiredViewAsType(source, R.id.filterPhotoView, "field 'filterPhotoView'", FilterPhotoView.class);
    target.cartoonView = Utils.findRequiredViewAsType(source, R.id.cartoonView, "field 'cartoonView'", CartoonView.class);
    target.sketchView = Utils.findRequiredViewAsType(source, R.id.sketchView, "field 'sketchView'", SketchView.class);
    target.creativeFrame = Utils.findRequiredViewAsType(source, R.id.creativeFrame, "field 'creativeFrame'", CreativeFrame.class);
    target.adjustmentPhotoView = Utils.findRequiredViewAsType(source, R.id.adjustmentPhotoView, "field 'adjustmentPhotoView'", AdjustmentPhotoView.class);
    target.glitchView = Utils.findRequiredViewAsType(source, R.id.glitchView, "field 'glitchView'", ImageGlitchView.class);
    // Field and id names differ in several places, such as photoMain from photo_main, photoFilter
    // from photo_filter_overlay and imgArrow from imgArrowModeFrame. The quoted text names the
    // field, not the id, so check the id when editing the layout.
    target.photoMain = Utils.findRequiredViewAsType(source, R.id.photo_main, "field 'photoMain'", ScaleImageView.class);
    // Looked up without a class check, so the field is a plain View and any view class under this
    // id is accepted.
    target.viewSelectImage = Utils.findRequiredView(source, R.id.viewSelectImage, "field 'viewSelectImage'");
    target.txtSizeOverlay = Utils.findRequiredViewAsType(source, R.id.txtSizeOverlay, "field 'txtSizeOverlay'", TextView.class);
    target.rlTopTextOnReskin = Utils.findRequiredViewAsType(source, R.id.rlTopTextOnReskin, "field 'rlTopTextOnReskin'", RelativeLayout.class);
    target.mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", FrameLayout.class);
    target.photoFilter = Utils.findRequiredViewAsType(source, R.id.photo_filter_overlay, "field 'photoFilter'", ScaleImageView.class);
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'stickerView'", StickerView.class);
    target.layoutRootSticker = Utils.findRequiredViewAsType(source, R.id.root_layout_sticker_view, "field 'layoutRootSticker'", RelativeLayout.class);
    target.frameView = Utils.findRequiredViewAsType(source, R.id.frameView, "field 'frameView'", FrameView.class);
    target.text_title_sticker_tools_sticker = Utils.findRequiredViewAsType(source, R.id.text_title_sticker_tools_sticker, "field 'text_title_sticker_tools_sticker'", TextView.class);
    target.managerCollage = Utils.findRequiredViewAsType(source, R.id.managerCollage, "field 'managerCollage'", ManagerCollage.class);
    // photoTutZoom binds photo_zoom_tutorial as a TutPinchZoomOverlay, while layoutZoom binds
    // layout_zoom_photo as a ZoomLayout. The two names read alike but point at different ids.
    target.photoTutZoom = Utils.findRequiredViewAsType(source, R.id.photo_zoom_tutorial, "field 'photoTutZoom'", TutPinchZoomOverlay.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.imgArrowModeFrame, "field 'imgArrow'", ImageView.class);
    target.layoutZoom = Utils.findRequiredViewAsType(source, R.id.layout_zoom_photo, "field 'layoutZoom'", ZoomLayout.class);
    target.rlViewZoom = Utils.findRequiredViewAsType(source, R.id.rlViewZoom, "field 'rlViewZoom'", RelativeLayout.class);
    target.seekBarAlphaForStickerView = Utils.findRequiredViewAsType(source, R.id.seekBarAlphaStickerView, "field 'seekBarAlphaForStickerView'", SeekBar.class);
    target.ViewBGIntroText = Utils.findRequiredViewAsType(source, R.id.ViewBGIntroText, "field 'ViewBGIntroText'", RelativeLayout.class);
    target.btnCloseTexOnReskin = Utils.findRequiredViewAsType(source, R.id.btnCloseTexOnReskin, "field 'btnCloseTexOnReskin'", ImageView.class);
    target.btnApplyTexOnReskin = Utils.findRequiredViewAsType(source, R.id.btnApplyTexOnReskin, "field 'btnApplyTexOnReskin'", ImageView.class);
    // This id comes from g3.modulepip.R rather than the app's R. The view must still be found
    // under it in the editor's tree.
    target.layoutAds = Utils.findRequiredViewAsType(source, g3.modulepip.R.id.layoutAds, "field 'layoutAds'", LinearLayout.class);
    target.viewCreateFrame = Utils.findRequiredViewAsType(source, R.id.viewCreateFrame, "field 'viewCreateFrame'", RelativeLayout.class);
    target.photoOverlayCreateFrame = Utils.findRequiredViewAsType(source, R.id.photoOverlayCreateFrame, "field 'photoOverlayCreateFrame'", ImageView.class);
    target.text_title_main_editor = Utils.findRequiredViewAsType(source, R.id.text_title_main_editor, "field 'text_title_main_editor'", TextView.class);
    target.rootCollage = Utils.findRequiredViewAsType(source, R.id.root_collage, "field 'rootCollage'", FrameLayout.class);
    target.loadingFrame = Utils.findRequiredViewAsType(source, R.id.loadingFrame, "field 'loadingFrame'", LinearLayout.class);
    // The six blend-mode rows (add, screen, darken, lighten, multiple, overlay) are bound one by
    // one, and each id must be present for the binding to finish.
    target.llModeAdd = Utils.findRequiredViewAsType(source, R.id.llModeAdd, "field 'llModeAdd'", LinearLayout.class);
    target.llModeScreen = Utils.findRequiredViewAsType(source, R.id.llModeScreen, "field 'llModeScreen'", LinearLayout.class);
    target.llModeDarken = Utils.findRequiredViewAsType(source, R.id.llModeDarken, "field 'llModeDarken'", LinearLayout.class);
    target.llModeLighten = Utils.findRequiredViewAsType(source, R.id.llModeLighten, "field 'llModeLighten'", LinearLayout.class);
    target.llModeMultiple = Utils.findRequiredViewAsType(source, R.id.llModeMultiple, "field 'llModeMultiple'", LinearLayout.class);
    target.llModeOverlay = Utils.findRequiredViewAsType(source, R.id.llModeOverlay, "field 'llModeOverlay'", LinearLayout.class);
    target.layoutAllTabPhotoEditor = Utils.findRequiredViewAsType(source, R.id.layoutAllTabPhotoEditor, "field 'layoutAllTabPhotoEditor'", RelativeLayout.class);
    target.seekBarOverlayFrame = Utils.findRequiredViewAsType(source, R.id.seekBarOverlayFrame, "field 'seekBarOverlayFrame'", SeekBar.class);
    target.viewBackgroundCollage = Utils.findRequiredViewAsType(source, R.id.viewBackgroundCollage, "field 'viewBackgroundCollage'", RelativeLayout.class);
    target.llViewTabOverlayFrame = Utils.findRequiredViewAsType(source, R.id.llViewTabOverlayFrame, "field 'llViewTabOverlayFrame'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PhotoEditorActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the activity reference first marks the binding as cleared. The lines below then
    // release each view field, so the activity no longer holds the views.
    this.target = null;

    // Fields are cleared in the same order they were bound. A field left out here would keep its
    // view after unbind.
    target.filterPhotoView = null;
    target.cartoonView = null;
    target.sketchView = null;
    target.creativeFrame = null;
    target.adjustmentPhotoView = null;
    target.glitchView = null;
    target.photoMain = null;
    target.viewSelectImage = null;
    target.txtSizeOverlay = null;
    target.rlTopTextOnReskin = null;
    target.mainView = null;
    target.photoFilter = null;
    target.stickerView = null;
    target.layoutRootSticker = null;
    target.frameView = null;
    target.text_title_sticker_tools_sticker = null;
    target.managerCollage = null;
    target.photoTutZoom = null;
    target.imgArrow = null;
    target.layoutZoom = null;
    target.rlViewZoom = null;
    target.seekBarAlphaForStickerView = null;
    target.ViewBGIntroText = null;
    target.btnCloseTexOnReskin = null;
    target.btnApplyTexOnReskin = null;
    target.layoutAds = null;
    target.viewCreateFrame = null;
    target.photoOverlayCreateFrame = null;
    target.text_title_main_editor = null;
    target.rootCollage = null;
    target.loadingFrame = null;
    target.llModeAdd = null;
    target.llModeScreen = null;
    target.llModeDarken = null;
    target.llModeLighten = null;
    target.llModeMultiple = null;
    target.llModeOverlay = null;
    target.layoutAllTabPhotoEditor = null;
    target.seekBarOverlayFrame = null;
    target.viewBackgroundCollage = null;
    target.llViewTabOverlayFrame = null;
  }
}
