/*
 * The constructor looks up each of the panel's views under the given source, checks its class and
 * stores it in the matching field. unbind sets those fields back to null and can run only once per
 * binding. The panel's views sit in the editor's tree, so source must be a view that contains all
 * of them.
 */
package g3.example.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.example.R;

/**
 * Sets the background panel's view fields from the editor's view tree.
 */
public class ListBackground_ViewBinding implements Unbinder {
  private ListBackground target;

  /**
   * The caller chooses the view to search. Any id outside it makes the constructor throw before
   * the remaining fields are set.
   */
  public ListBackground_ViewBinding(ListBackground target, View source) {
    this.target = target;

    target.backgroundCancel = Utils.findRequiredViewAsType(source, R.id.image_bkg_cancel, "field 'backgroundCancel'", ImageView.class);
    // The apply control is bound as a LinearLayout, not an ImageView like cancel, so the view
    // under image_bkg_apply must be that class.
    target.backgroundApply = Utils.findRequiredViewAsType(source, R.id.image_bkg_apply, "field 'backgroundApply'", LinearLayout.class);
    target.linearContainer = Utils.findRequiredViewAsType(source, R.id.linear_container_bkg, "field 'linearContainer'", LinearLayout.class);
    target.textReload = Utils.findRequiredViewAsType(source, R.id.text_reload_bkg, "field 'textReload'", TextView.class);
    target.mListBkg = Utils.findRequiredViewAsType(source, R.id.recycle_list_bkg, "field 'mListBkg'", RecyclerView.class);
    target.mListColor = Utils.findRequiredViewAsType(source, R.id.recycle_list_color, "field 'mListColor'", RecyclerView.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading_bkg, "field 'progressLoading'", ProgressBar.class);
    target.btn_blur_background = Utils.findRequiredViewAsType(source, R.id.btn_blur_background, "field 'btn_blur_background'", ImageView.class);
    target.btnChooseColor = Utils.findRequiredViewAsType(source, R.id.btnChooseColor, "field 'btnChooseColor'", ImageView.class);
    target.layoutBackground = Utils.findRequiredViewAsType(source, R.id.layout_background, "field 'layoutBackground'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ListBackground target = this.target;
    // Throws on a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundCancel = null;
    target.backgroundApply = null;
    target.linearContainer = null;
    target.textReload = null;
    target.mListBkg = null;
    target.mListColor = null;
    target.progressLoading = null;
    target.btn_blur_background = null;
    target.btnChooseColor = null;
    target.layoutBackground = null;
  }
}
