/*
 * Binds the activity's annotated view fields by looking each one up by id in a root view; each
 * view must exist and have the expected type. unbind clears the same five fields and drops the
 * activity reference, and a second call throws IllegalStateException.
 */
package g3.example.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.example.R;
import g3.example.custom.NonSwipeableViewPager;

public class PhotoCreativeActivity_ViewBinding implements Unbinder {
  private PhotoCreativeActivity target;

  public PhotoCreativeActivity_ViewBinding(PhotoCreativeActivity target) {
    // The one-argument form searches the window's whole decor view, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoCreativeActivity_ViewBinding(PhotoCreativeActivity target, View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'textTitle'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, g3.modulepip.R.id.btnBack, "field 'btnBack'", LinearLayout.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layoutAd, "field 'layoutAd'", LinearLayout.class);
    target.rootLayoutLoadingAdLager = Utils.findRequiredViewAsType(source, R.id.rootLayoutLoadingAdLager, "field 'rootLayoutLoadingAdLager'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager_frames, "field 'mViewPager'", NonSwipeableViewPager.class);
  }

  @Override
  public void unbind() {
    PhotoCreativeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.btnBack = null;
    target.layoutAd = null;
    target.rootLayoutLoadingAdLager = null;
    target.mViewPager = null;
  }
}
