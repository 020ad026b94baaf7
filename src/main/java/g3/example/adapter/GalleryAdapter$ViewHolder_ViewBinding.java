/*
 * Fills a gallery row holder's three view fields from the row view and clears them on unbind,
 * throwing if unbind runs twice. The ids come from three different R classes, so the row layout
 * must contain each of them.
 */
package g3.example.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.collage.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class GalleryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryAdapter.ViewHolder target;

  public GalleryAdapter$ViewHolder_ViewBinding(GalleryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", RoundedImageView.class);
    target.imgBg = Utils.findRequiredViewAsType(source, g3.module.module_camera.R.id.imageBg, "field 'imgBg'", ImageView.class);
    // bg is fetched without a type check because the field is a plain View.
    target.bg = Utils.findRequiredView(source, ringpro.squaregrid.gridmaker.R.id.bg, "field 'bg'");
  }

  @Override
  public void unbind() {
    GalleryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.imgBg = null;
    target.bg = null;
  }
}
