/*
 * Fills ten view fields of a filter panel from the given source view and releases them on unbind.
 * The binding keeps its target until unbind, which nulls the fields so the panel no longer holds
 * the views; a second unbind throws.
 */
package g3.example.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.example.R;

/**
 * Sets the filter panel's view fields from the editor's view tree.
 */
public class ListFilter_ViewBinding implements Unbinder {
  private ListFilter target;

  public ListFilter_ViewBinding(ListFilter target, View source) {
    this.target = target;

    // Each field is found by id in source's tree and cast to the stated class; a missing id or
    // another class makes findRequiredViewAsType throw IllegalStateException quoting the field
    // text, so every id here must exist in the bound layout.
    target.layoutListFilter = Utils.findRequiredViewAsType(source, R.id.layoutListFilter, "field 'layoutListFilter'", RelativeLayout.class);
    target.listFilter = Utils.findRequiredViewAsType(source, R.id.listFilter, "field 'listFilter'", LinearLayout.class);
    target.filterCancel = Utils.findRequiredViewAsType(source, R.id.filterCancel, "field 'filterCancel'", ImageView.class);
    target.filterApply = Utils.findRequiredViewAsType(source, R.id.filterApply, "field 'filterApply'", ImageView.class);
    target.txtAlphaFilter = Utils.findRequiredViewAsType(source, R.id.txtAlphaFilter, "field 'txtAlphaFilter'", TextView.class);
    target.seekBarAlphaFilter = Utils.findRequiredViewAsType(source, R.id.seekBarAlphaFilter, "field 'seekBarAlphaFilter'", SeekBar.class);
    target.txtTitleAlphaFilter = Utils.findRequiredViewAsType(source, R.id.txtTitleAlphaFilter, "field 'txtTitleAlphaFilter'", TextView.class);
    target.loadingListFilter = Utils.findRequiredViewAsType(source, R.id.loadingListFilter, "field 'loadingListFilter'", ProgressBar.class);
    target.filterOriginal = Utils.findRequiredViewAsType(source, R.id.filterOriginal, "field 'filterOriginal'", RelativeLayout.class);
    target.bgOriginFilter = Utils.findRequiredViewAsType(source, R.id.bgOriginFilter, "field 'bgOriginFilter'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListFilter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so any later unbind meets null and
    // throws rather than clearing twice.
    this.target = null;

    target.layoutListFilter = null;
    target.listFilter = null;
    target.filterCancel = null;
    target.filterApply = null;
    target.txtAlphaFilter = null;
    target.seekBarAlphaFilter = null;
    target.txtTitleAlphaFilter = null;
    target.loadingListFilter = null;
    target.filterOriginal = null;
    target.bgOriginFilter = null;
  }
}
