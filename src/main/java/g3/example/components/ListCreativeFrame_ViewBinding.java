/*
 * Looks up five views in the given source view and stores them in the panel's fields, then clears
 * those fields again on unbind. The constructor needs a source whose tree holds every id, and each
 * binding may be unbound only once.
 */
package g3.example.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.example.R;

/**
 * Sets the creative frame panel's view fields from the view it is bound to (the editor's
 * main view).
 */
public class ListCreativeFrame_ViewBinding implements Unbinder {
  private ListCreativeFrame target;

  /**
   * Each lookup throws IllegalStateException, with the quoted field text in its message, when the
   * id is absent from source or the view is not of the given class, so a layout change fails here
   * and not at first use.
   */
  public ListCreativeFrame_ViewBinding(ListCreativeFrame target, View source) {
    this.target = target;

    target.recyclerViewListFrame = Utils.findRequiredViewAsType(source, R.id.horizontal_recycler_view, "field 'recyclerViewListFrame'", RecyclerView.class);
    target.layoutBottomListFrame = Utils.findRequiredViewAsType(source, R.id.layoutBottomListFrame, "field 'layoutBottomListFrame'", LinearLayout.class);
    target.loadingListFrame = Utils.findRequiredViewAsType(source, R.id.loadingListFrame, "field 'loadingListFrame'", ProgressBar.class);
    target.frameCancel = Utils.findRequiredViewAsType(source, R.id.frameCancel, "field 'frameCancel'", ImageView.class);
    target.frameApply = Utils.findRequiredViewAsType(source, R.id.frameApply, "field 'frameApply'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ListCreativeFrame target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewListFrame = null;
    target.layoutBottomListFrame = null;
    target.loadingListFrame = null;
    target.frameCancel = null;
    target.frameApply = null;
  }
}
