/*
 * The constructor sets the holder's three colour-row fields from the row's item view, each checked
 * against its class. unbind sets them back to null and can run once.
 */
package g3.example.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.example.R;

/**
 * Fills a colour row's holder from its item view.
 */
public class ListBackground$ListColorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListBackground.ListColorAdapter.ViewHolder target;

  /**
   * source is the row's item view, so each id must be in the colour row's layout. A missing one
   * throws here.
   */
  public ListBackground$ListColorAdapter$ViewHolder_ViewBinding(ListBackground.ListColorAdapter.ViewHolder target, View source) {
    this.target = target;

    target.viewColor = Utils.findRequiredViewAsType(source, R.id.view_color, "field 'viewColor'", RelativeLayout.class);
    target.itemColorCollage = Utils.findRequiredViewAsType(source, R.id.itemColorCollage, "field 'itemColorCollage'", ImageView.class);
    target.viewColorSelect = Utils.findRequiredViewAsType(source, R.id.viewColorSelect, "field 'viewColorSelect'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListBackground.ListColorAdapter.ViewHolder target = this.target;
    // A second unbind finds no target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewColor = null;
    target.itemColorCollage = null;
    target.viewColorSelect = null;
  }
}
