/*
 * Stores six views of a layout panel, found by id in the given source view, in the panel's fields
 * and nulls them on unbind, after which the binding can not be used again.
 */
package g3.example.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.example.R;

/**
 * Sets the layout panel's view fields from the view it is bound to (the editor's main view).
 */
public class ListLayout_ViewBinding implements Unbinder {
  private ListLayout target;

  public ListLayout_ViewBinding(ListLayout target, View source) {
    this.target = target;

    // A missing id, or a view not of the stated class, makes the lookup throw
    // IllegalStateException with the quoted field text, so the panel fails at binding time rather
    // than at first use.
    target.loadingListLayout = Utils.findRequiredViewAsType(source, R.id.loadingListLayout, "field 'loadingListLayout'", ProgressBar.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.listLayout, "field 'listLayout'", LinearLayout.class);
    target.layoutCancel = Utils.findRequiredViewAsType(source, R.id.layoutCancel, "field 'layoutCancel'", ImageView.class);
    target.layoutApply = Utils.findRequiredViewAsType(source, R.id.layoutApply, "field 'layoutApply'", LinearLayout.class);
    target.layoutBottomLayout = Utils.findRequiredViewAsType(source, R.id.layoutBottomLayout, "field 'layoutBottomLayout'", LinearLayout.class);
    target.layoutListLayout = Utils.findRequiredViewAsType(source, R.id.layoutListLayout, "field 'layoutListLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Reading and clearing the target before nulling the fields makes a second unbind throw.
    ListLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingListLayout = null;
    target.listLayout = null;
    target.layoutCancel = null;
    target.layoutApply = null;
    target.layoutBottomLayout = null;
    target.layoutListLayout = null;
  }
}
