/*
 * Generated-style binder that assigns the activity's annotated view fields from a root view and
 * wires the image_back click to the activity's onClick. unbind reverses every assignment and
 * detaches the listener.
 */
package g3.example.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import g3.example.R;

public class PhotoGalleryActivity_ViewBinding implements Unbinder {
    private PhotoGalleryActivity target;

    private View imageBackView;

    public PhotoGalleryActivity_ViewBinding(PhotoGalleryActivity target) {
        // Without an explicit root, the window's decor view is searched, so setContentView must
        // already have run.
        this(target, target.getWindow().getDecorView());
    }

    public PhotoGalleryActivity_ViewBinding(final PhotoGalleryActivity target, View source) {
        this.target = target;

        target.mLayoutAds = Utils.findRequiredViewAsType(source, R.id.layoutAdMob, "field 'mLayoutAds'", LinearLayout.class);
        target.imgHeartGallery = Utils.findRequiredViewAsType(source, R.id.imgHeartGallery, "field 'imgHeartGallery'", ImageView.class);

        target.btnBack = Utils.findRequiredViewAsType(source, g3.modulepip.R.id.btnBack, "field 'btnBack'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.image_back, "method 'onClick'");
        imageBackView = view;
        // The debouncing listener ignores a repeated click that arrives while the previous one is
        // still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        PhotoGalleryActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutAds = null;
        target.imgHeartGallery = null;
        target.btnBack = null;

        imageBackView.setOnClickListener(null);
        imageBackView = null;
    }
}
