/*
 * Binds a MyPhotoAdapterForMenu.ViewHolder to the image, background image and background view of
 * its item layout, and nulls them again on unbind. unbind clears target first, so a second call
 * throws IllegalStateException.
 */
package g3.example.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.collage.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MyPhotoAdapterForMenu$ViewHolder_ViewBinding implements Unbinder {
  private MyPhotoAdapterForMenu.ViewHolder target;

  public MyPhotoAdapterForMenu$ViewHolder_ViewBinding(MyPhotoAdapterForMenu.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type, and the
    // message names the field.
    target.imgPhotoFrame = Utils.findRequiredViewAsType(source, R.id.image, "field 'imgPhotoFrame'", RoundedImageView.class);
    target.imgBg = Utils.findRequiredViewAsType(source, g3.module.module_camera.R.id.imageBg, "field 'imgBg'", ImageView.class);
    target.bg = Utils.findRequiredView(source, ringpro.squaregrid.gridmaker.R.id.bg, "field 'bg'");
  }

  @Override
  public void unbind() {
    MyPhotoAdapterForMenu.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPhotoFrame = null;
    target.imgBg = null;
    target.bg = null;
  }
}
