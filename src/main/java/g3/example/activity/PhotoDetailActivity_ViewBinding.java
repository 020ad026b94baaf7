/*
 * Connects PhotoDetailActivity's annotated view fields to views in its layout, and later clears
 * them. The one-argument constructor uses the activity window's decor view as the root. The
 * two-argument constructor looks up each id under the given view and assigns it, failing with the
 * quoted field name if a view is missing or has the wrong type. unbind nulls every field and
 * refuses a second call.
 */
package g3.example.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;

import g3.example.R;

public class PhotoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are set; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private PhotoDetailActivity target;

  public PhotoDetailActivity_ViewBinding(PhotoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoDetailActivity_ViewBinding(PhotoDetailActivity target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager_photo, "field 'mPager'", ViewPager.class);
    target.txtShowPageIndex = Utils.findRequiredViewAsType(source, R.id.txtShowPageIndex, "field 'txtShowPageIndex'", TextView.class);
    // The btnBack, ripNo and ripYes ids come from other packages' R classes, matching the
    // @BindView annotations on the activity.
    target.btnBack = Utils.findRequiredView(source, g3.modulepip.R.id.btnBack, "field 'btnBack'");
    target.imgHeartOut = Utils.findRequiredViewAsType(source, R.id.imgHeartOut, "field 'imgHeartOut'", ImageView.class);
    target.mImageEdit = Utils.findRequiredView(source, R.id.btn_edit_photo, "field 'mImageEdit'");
    target.mImageShare = Utils.findRequiredViewAsType(source, R.id.image_share_photo, "field 'mImageShare'", ImageView.class);
    target.mImageSetWallpaper = Utils.findRequiredViewAsType(source, R.id.image_set_wallpaper, "field 'mImageSetWallpaper'", ImageView.class);
    target.mImageDelete = Utils.findRequiredViewAsType(source, R.id.image_delete_photo, "field 'mImageDelete'", ImageView.class);
    target.rootFooter = Utils.findRequiredViewAsType(source, R.id.linear_root_footer, "field 'rootFooter'", LinearLayout.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layoutAd, "field 'layoutAd'", LinearLayout.class);
    target.imgPreDetailImage = Utils.findRequiredViewAsType(source, R.id.imgPreDetailImage, "field 'imgPreDetailImage'", ImageView.class);
    target.imgNextDetailImage = Utils.findRequiredViewAsType(source, R.id.imgNextDetailImage, "field 'imgNextDetailImage'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", LinearLayout.class);
    target.btnSetLiveWallpaper = Utils.findRequiredViewAsType(source, R.id.btnSetLiveWallpaper, "field 'btnSetLiveWallpaper'", LinearLayout.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", LinearLayout.class);
    target.btnNo = Utils.findRequiredViewAsType(source, ringpro.squaregrid.gridmaker.R.id.ripNo, "field 'btnNo'", MaterialRippleLayout.class);
    target.btnYes = Utils.findRequiredViewAsType(source, ringpro.squaregrid.gridmaker.R.id.ripYes, "field 'btnYes'", MaterialRippleLayout.class);
    target.layoutRootPopupConfirmDelete = Utils.findRequiredViewAsType(source, R.id.layoutRootPopupConfirmDelete, "field 'layoutRootPopupConfirmDelete'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PhotoDetailActivity target = this.target;
    // Throws on a second call, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.txtShowPageIndex = null;
    target.btnBack = null;
    target.imgHeartOut = null;
    target.mImageEdit = null;
    target.mImageShare = null;
    target.mImageSetWallpaper = null;
    target.mImageDelete = null;
    target.rootFooter = null;
    target.layoutAd = null;
    target.imgPreDetailImage = null;
    target.imgNextDetailImage = null;
    target.btnDelete = null;
    target.btnSetLiveWallpaper = null;
    target.btnShare = null;
    target.btnNo = null;
    target.btnYes = null;
    target.layoutRootPopupConfirmDelete = null;
  }
}
