/*
 * Binds the saved-photo screen's views into the activity's fields by id and releases them again.
 * The constructor must run before the activity reads any of these fields, and unbind clears all of
 * them once the screen is done with them.
 */
package g3.example.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;

import g3.example.R;

public class SavedPhotoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields were filled. Unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  private SavedPhotoActivity target;

  /**
   * Uses the window's decor view as the root for every lookup, so the activity's content view has
   * to be set before this runs or the required views are not found.
   */
  public SavedPhotoActivity_ViewBinding(SavedPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up each view under source and stores it straight into the activity's fields. Every
   * lookup is required, so a missing id or a view of another class aborts construction with an
   * exception, and the fields after that one stay unassigned.
   */
  public SavedPhotoActivity_ViewBinding(SavedPhotoActivity target, View source) {
    this.target = target;

    target.mainViewSavePhoto = Utils.findRequiredViewAsType(source, R.id.mainViewSavePhoto, "field 'mainViewSavePhoto'", LinearLayout.class);
    // This id comes from the g3.modulepip R class rather than the app's own R, so the inflated
    // layout must contain the back button under that module's id.
    target.btnBack = Utils.findRequiredViewAsType(source, g3.modulepip.R.id.btnBack, "field 'btnBack'", LinearLayout.class);
    target.btnHome = Utils.findRequiredViewAsType(source, R.id.btnHome, "field 'btnHome'", ImageView.class);
    // The field name differs from the layout id here: textPhotoPath is bound to text_save_path.
    // The quoted string only names the field in the error raised when the lookup fails.
    target.textPhotoPath = Utils.findRequiredViewAsType(source, R.id.text_save_path, "field 'textPhotoPath'", TextView.class);
    target.btnShareFacebook = Utils.findRequiredViewAsType(source, R.id.btnShareFacebook, "field 'btnShareFacebook'", LinearLayout.class);
    target.btnShareInstagram = Utils.findRequiredViewAsType(source, R.id.btnShareInstagram, "field 'btnShareInstagram'", LinearLayout.class);
    target.btnShareMessageDefault = Utils.findRequiredViewAsType(source, R.id.btnShareMessageDefault, "field 'btnShareMessageDefault'", LinearLayout.class);
    target.btnShareGooglePlus = Utils.findRequiredViewAsType(source, R.id.btnShareGooglePlus, "field 'btnShareGooglePlus'", LinearLayout.class);
    target.btnShareMessageFacebook = Utils.findRequiredViewAsType(source, R.id.btnShareMessageFacebook, "field 'btnShareMessageFacebook'", LinearLayout.class);
    target.btnShareMessageMore = Utils.findRequiredViewAsType(source, R.id.btnShareMessageMore, "field 'btnShareMessageMore'", LinearLayout.class);
    target.iconShareFacebook = Utils.findRequiredViewAsType(source, R.id.iconShareFacebook, "field 'iconShareFacebook'", ImageView.class);
    target.iconShareInstagram = Utils.findRequiredViewAsType(source, R.id.iconShareInstagram, "field 'iconShareInstagram'", ImageView.class);
    target.iconShareMessageDefault = Utils.findRequiredViewAsType(source, R.id.iconShareMessageDefault, "field 'iconShareMessageDefault'", ImageView.class);
    target.iconShareGooglePlus = Utils.findRequiredViewAsType(source, R.id.iconShareGooglePlus, "field 'iconShareGooglePlus'", ImageView.class);
    target.iconShareMessageFacebook = Utils.findRequiredViewAsType(source, R.id.iconShareMessageFacebook, "field 'iconShareMessageFacebook'", ImageView.class);
    target.iconShareMessageMore = Utils.findRequiredViewAsType(source, R.id.iconShareMessageMore, "field 'iconShareMessageMore'", ImageView.class);
    target.btnShareTwitter = Utils.findRequiredViewAsType(source, R.id.btnShareTwitter, "field 'btnShareTwitter'", LinearLayout.class);
    target.iconShareTwitter = Utils.findRequiredViewAsType(source, R.id.iconShareTwitter, "field 'iconShareTwitter'", ImageView.class);
    target.layoutAdRecommendedSave = Utils.findRequiredViewAsType(source, R.id.layoutAdRecommendedSave, "field 'layoutAdRecommendedSave'", LinearLayout.class);
    target.iconWallpaper = Utils.findRequiredViewAsType(source, R.id.iconWallpaper, "field 'iconWallpaper'", ImageView.class);
    target.imagePhotoSaved = Utils.findRequiredViewAsType(source, R.id.image_photo_saved, "field 'imagePhotoSaved'", ImageView.class);
    target.btnSetLiveWallpaper = Utils.findRequiredViewAsType(source, R.id.btnSetLiveWallpaper, "field 'btnSetLiveWallpaper'", TextView.class);
    target.btnTryItOutTattooDesign = Utils.findRequiredViewAsType(source, R.id.btnTryItOutTattooDesign, "field 'btnTryItOutTattooDesign'", TextView.class);
    target.btnTryItOutPhotoFrame = Utils.findRequiredViewAsType(source, R.id.btnTryItOutPhotoFrame, "field 'btnTryItOutPhotoFrame'", TextView.class);
    target.listMoreAppsRecyclerView = Utils.findRequiredViewAsType(source, R.id.listMoreAppsRecyclerView, "field 'listMoreAppsRecyclerView'", RecyclerView.class);
    // Another field whose id name differs: loadingTopApps reads the view with id
    // loadingTopAppsSavePhoto.
    target.loadingTopApps = Utils.findRequiredViewAsType(source, R.id.loadingTopAppsSavePhoto, "field 'loadingTopApps'", SpinKitView.class);
    target.rcViewTopFeature = Utils.findRequiredViewAsType(source, R.id.rcViewTopFeature, "field 'rcViewTopFeature'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local before clearing the field, so the activity's fields can still
    // be nulled after this binding forgets the activity.
    SavedPhotoActivity target = this.target;
    // A second call finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views, so any field read after
    // unbind is null.
    target.mainViewSavePhoto = null;
    target.btnBack = null;
    target.btnHome = null;
    target.textPhotoPath = null;
    target.btnShareFacebook = null;
    target.btnShareInstagram = null;
    target.btnShareMessageDefault = null;
    target.btnShareGooglePlus = null;
    target.btnShareMessageFacebook = null;
    target.btnShareMessageMore = null;
    target.iconShareFacebook = null;
    target.iconShareInstagram = null;
    target.iconShareMessageDefault = null;
    target.iconShareGooglePlus = null;
    target.iconShareMessageFacebook = null;
    target.iconShareMessageMore = null;
    target.btnShareTwitter = null;
    target.iconShareTwitter = null;
    target.layoutAdRecommendedSave = null;
    target.iconWallpaper = null;
    target.imagePhotoSaved = null;
    target.btnSetLiveWallpaper = null;
    target.btnTryItOutTattooDesign = null;
    target.btnTryItOutPhotoFrame = null;
    target.listMoreAppsRecyclerView = null;
    target.loadingTopApps = null;
    target.rcViewTopFeature = null;
  }
}
