/*
 * The constructor sets the holder's image and state fields from the row's item view, and unbind
 * sets both back to null. unbind works once, then throws.
 */
package g3.example.components;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import g3.example.R;

/**
 * Fills a background row's holder from its item view.
 */
public class ListBackground$ListBackgroundAdapter$Holder_ViewBinding implements Unbinder {
  private ListBackground.ListBackgroundAdapter.Holder target;

  /**
   * source is the row's own view, so ids are looked up only inside that row.
   */
  public ListBackground$ListBackgroundAdapter$Holder_ViewBinding(ListBackground.ListBackgroundAdapter.Holder target, View source) {
    this.target = target;

    target.imgBackground = Utils.findRequiredViewAsType(source, R.id.image_background, "field 'imgBackground'", RoundedImageView.class);
    target.rlFrameState = Utils.findRequiredViewAsType(source, R.id.rlFrameState, "field 'rlFrameState'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ListBackground.ListBackgroundAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind throws instead of clearing twice.
    this.target = null;

    target.imgBackground = null;
    target.rlFrameState = null;
  }
}
