/*
 * Looks up each of CropCartoonActivity's crop-screen views by id, stores it in the activity's
 * matching field, and clears those fields again on unbind. findRequiredViewAsType throws when an
 * id is absent or the view has another type, and the quoted field text goes into that message.
 * Binding therefore fails at once on a layout that lacks any of these views.
 */
package g3.example.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import g3.example.R;

/**
 * Binds CropCartoonActivity's annotated view fields to views found by id. unbind releases them.
 */
public class CropCartoonActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; that null is how a second unbind is detected.
     */
    private CropCartoonActivity target;

    public CropCartoonActivity_ViewBinding(CropCartoonActivity target) {
        // The decor view holds the whole window, so this constructor finds the ids only after
        // setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    public CropCartoonActivity_ViewBinding(CropCartoonActivity target, View source) {
        this.target = target;

        target.cropCancel = Utils.findRequiredViewAsType(source, R.id.cropCancel, "field 'cropCancel'",
                LinearLayout.class);
        target.cropApply = Utils.findRequiredViewAsType(source, R.id.cropApply, "field 'cropApply'",
                LinearLayout.class);
        target.cropRec = Utils.findRequiredViewAsType(source, R.id.cropRec, "field 'cropRec'",
                FrameLayout.class);
        target.cropOval = Utils.findRequiredViewAsType(source, R.id.cropOval, "field 'cropOval'",
                FrameLayout.class);
        target.frameCrop = Utils.findRequiredViewAsType(source, R.id.frameCrop, "field 'frameCrop'",
                FrameLayout.class);
        target.btnCustomCrop = Utils.findRequiredViewAsType(source, R.id.btnCustomCrop, "field 'btnCustomCrop'",
                LinearLayout.class);
        target.listRatio = Utils.findRequiredViewAsType(source, R.id.listRatio, "field 'listRatio'",
                LinearLayout.class);
        // This id comes from the g3.modulepip module's R class, so the ad container must be in the
        // layout under that module's id.
        target.layoutAds = Utils.findRequiredViewAsType(source, g3.modulepip.R.id.layoutAds, "field 'layoutAds'",
                LinearLayout.class);
        target.hRatio = Utils.findRequiredViewAsType(source, R.id.hRatio, "field 'hRatio'",
                HorizontalScrollView.class);
        target.txtSizeWidth = Utils.findRequiredViewAsType(source, R.id.txtSizeWidth, "field 'txtSizeWidth'",
                TextView.class);
        target.txtSizeHeight = Utils.findRequiredViewAsType(source, R.id.txtSizeHeight, "field 'txtSizeHeight'",
                TextView.class);
        target.iconCustomCrop = Utils.findRequiredViewAsType(source, R.id.iconCustomCrop, "field 'iconCustomCrop'",
                ImageView.class);
        target.btnSkipCrop = Utils.findRequiredViewAsType(source, R.id.btnSkipCrop, "field 'btnSkipCrop'",
                RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CropCartoonActivity target = this.target;
        // A binding can be released once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding no longer holds the activity.
        this.target = null;

        // Nulling each field lets its view be collected even while the activity object is still
        // referenced.
        target.cropCancel = null;
        target.cropApply = null;
        target.cropRec = null;
        target.cropOval = null;
        target.frameCrop = null;
        target.btnCustomCrop = null;
        target.listRatio = null;
        target.layoutAds = null;
        target.hRatio = null;
        target.txtSizeWidth = null;
        target.txtSizeHeight = null;
        target.iconCustomCrop = null;
        target.btnSkipCrop = null;
    }
}
