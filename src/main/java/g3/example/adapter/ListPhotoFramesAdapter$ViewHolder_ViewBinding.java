/*
 * Fills a photo-frame row holder's four image fields from the row view, taking ids from the app's
 * R and two module R classes, and nulls them on unbind, throwing if unbind is called again. Each
 * lookup is required, so a missing view, or one that is not an ImageView, makes binding fail.
 */
package g3.example.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.example.R;

public class ListPhotoFramesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListPhotoFramesAdapter.ViewHolder target;

  public ListPhotoFramesAdapter$ViewHolder_ViewBinding(ListPhotoFramesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imgPhotoFrame = Utils.findRequiredViewAsType(source, R.id.image_sticker, "field 'imgPhotoFrame'", ImageView.class);
    target.imgBg = Utils.findRequiredViewAsType(source, g3.module.module_camera.R.id.imageBg, "field 'imgBg'", ImageView.class);
    // Here bg must be an ImageView, unlike the gallery row where any View is accepted.
    target.bg = Utils.findRequiredViewAsType(source, ringpro.squaregrid.gridmaker.R.id.bg, "field 'bg'", ImageView.class);
    target.photoDefault = Utils.findRequiredViewAsType(source, R.id.photoDefault, "field 'photoDefault'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListPhotoFramesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPhotoFrame = null;
    target.imgBg = null;
    target.bg = null;
    target.photoDefault = null;
  }
}
