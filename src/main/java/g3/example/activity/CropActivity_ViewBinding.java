/*
 * Connects CropActivity's view fields to their layout views and releases them again, in
 * ButterKnife's binding-class form. Each assignment in the constructor looks up a required view by
 * id under the given root and casts it to the field's type. unbind clears the same fields so the
 * activity no longer holds the views, and it keeps the target only until that single allowed call.
 */
package g3.example.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.example.R;

public class CropActivity_ViewBinding implements Unbinder {
    private CropActivity target;

    public CropActivity_ViewBinding(CropActivity target) {
        // The one-argument form searches from the window's decor view, which covers the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public CropActivity_ViewBinding(CropActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws instead of returning null when the id is missing or has
        // another type, and the description string names the field in that error.
        target.frameCrop = Utils.findRequiredViewAsType(source, R.id.frameCrop, "field 'frameCrop'",
                FrameLayout.class);
        target.cropCancel = Utils.findRequiredViewAsType(source, R.id.cropCancel, "field 'cropCancel'",
                LinearLayout.class);
        target.cropApply = Utils.findRequiredViewAsType(source, R.id.cropApply, "field 'cropApply'",
                LinearLayout.class);
        target.cropRec = Utils.findRequiredViewAsType(source, R.id.cropRec, "field 'cropRec'",
                FrameLayout.class);
        target.cropOval = Utils.findRequiredViewAsType(source, R.id.cropOval, "field 'cropOval'",
                FrameLayout.class);
        target.btnCustomCrop = Utils.findRequiredViewAsType(source, R.id.btnCustomCrop, "field 'btnCustomCrop'",
                LinearLayout.class);
        target.iconCustomCrop = Utils.findRequiredViewAsType(source, R.id.iconCustomCrop, "field 'iconCustomCrop'",
                ImageView.class);
        target.hRatio = Utils.findRequiredViewAsType(source, R.id.hRatio, "field 'hRatio'",
                HorizontalScrollView.class);
        target.listRatio = Utils.findRequiredViewAsType(source, R.id.listRatio, "field 'listRatio'",
                LinearLayout.class);
        // This id comes from another module's R class, so it must also exist in the inflated
        // layout.
        target.layoutAds = Utils.findRequiredViewAsType(source, g3.modulepip.R.id.layoutAds, "field 'layoutAds'",
                LinearLayout.class);
    }

    @Override
    public void unbind() {
        CropActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frameCrop = null;
        target.cropCancel = null;
        target.cropApply = null;
        target.cropRec = null;
        target.cropOval = null;
        target.btnCustomCrop = null;
        target.iconCustomCrop = null;
        target.hRatio = null;
        target.listRatio = null;
        target.layoutAds = null;
    }
}
