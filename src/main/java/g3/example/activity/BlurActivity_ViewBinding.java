/*
 * Binds BlurActivity's seven view fields by resource ID, looking them up either under the window's
 * decor view or under a given root view. unbind sets them back to null. Each lookup uses a
 * required-view helper that names the field in its error.
 */
package g3.example.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.example.R;
import g3.example.custom.ParallelogramView;

public class BlurActivity_ViewBinding implements Unbinder {
  private BlurActivity target;

  /**
   * With no explicit root, lookups search the activity's whole window.
   */
  public BlurActivity_ViewBinding(BlurActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BlurActivity_ViewBinding(BlurActivity target, View source) {
    this.target = target;

    target.blurPhoto = Utils.findRequiredViewAsType(source, R.id.image_blur_photo, "field 'blurPhoto'", ImageView.class);
    target.overlayPhoto = Utils.findRequiredViewAsType(source, R.id.image_photo_overlay, "field 'overlayPhoto'", ImageView.class);
    target.overlayBorder = Utils.findRequiredViewAsType(source, R.id.view_border_overlay, "field 'overlayBorder'", ParallelogramView.class);
    target.rootOverlay = Utils.findRequiredViewAsType(source, R.id.root_overlay, "field 'rootOverlay'", FrameLayout.class);
    target.containerBlur = Utils.findRequiredViewAsType(source, R.id.frame_container_blur, "field 'containerBlur'", FrameLayout.class);
    target.layoutBorderSize = Utils.findRequiredViewAsType(source, R.id.linear_border_blur, "field 'layoutBorderSize'", LinearLayout.class);
    target.layoutAds = Utils.findRequiredViewAsType(source, R.id.layout_ad_blur, "field 'layoutAds'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BlurActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blurPhoto = null;
    target.overlayPhoto = null;
    target.overlayBorder = null;
    target.rootOverlay = null;
    target.containerBlur = null;
    target.layoutBorderSize = null;
    target.layoutAds = null;
  }
}
