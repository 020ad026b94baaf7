/*
 * Shows a panel of layout thumbnails for one grid style and reports which layout the user picks.
 * On construction it binds the views and starts a background task. That task counts the files in
 * the asset folder layout/<style> and inflates one item per file. The finished row is attached to
 * the panel when the task completes. Each item loads its thumbnail through a handler and gets an
 * unselected tint. On click, an item takes the selected tint from the previous item and calls the
 * activity's OnListLayout with its 1-based index. itemLayoutSelected ties loading, clicks and
 * showing together, and cancel, apply and back all close the panel.
 */
package g3.example.components;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import g3.example.R;
import g3.example.activity.PhotoEditorActivity;
import g3.example.interfaces.OnListLayout;
import g3.example.utils.photoeditor.ViewUtils;

import java.io.IOException;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.IOnResourceReady;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.UtilLib;

public class ListLayout implements OnCustomClickListener {

    @BindView(R.id.loadingListLayout)
    ProgressBar loadingListLayout;
    @BindView(R.id.listLayout)
    LinearLayout listLayout;
    @BindView(R.id.layoutCancel)
    ImageView layoutCancel;
    @BindView(R.id.layoutApply)
    LinearLayout layoutApply;
    @BindView(R.id.layoutBottomLayout)
    LinearLayout layoutBottomLayout;

    @BindView(R.id.layoutListLayout)
    RelativeLayout layoutListLayout;

    private PhotoEditorActivity photoEditorActivity;
    private OnListLayout onListLayout;

    /**
     * The item currently marked as chosen. Loading sets it to the first item, so the first layout
     * is preselected before any tap.
     */
    private RelativeLayout itemLayoutSelected = null;
    /**
     * Handed over by the doBackGround callback and used only by onDestroy to cancel loading.
     */
    private AsyncTaskLoader asyncTaskLoader;
    /**
     * Names the asset subfolder, layout/<indexGridStyle>, whose files become the items.
     */
    private int indexGridStyle;

    private float PERCENT_HEIGHT_LIST_FILTER = 12F;

    public ListLayout(final PhotoEditorActivity activity, final FrameLayout mFrameLayout, int gridStyleIndex) {
        this.photoEditorActivity = activity;
        this.indexGridStyle = gridStyleIndex;
        // The activity itself listens for layout picks.
        setOnListLayout(photoEditorActivity);
        findID(mFrameLayout);
    }

    private void findID(View view) {
        ButterKnife.bind(this, view);
        // consume clicks so they don't reach the views below
        layoutBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        UtilLib.getInstance().setOnCustomTouchViewScale(layoutCancel, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(layoutApply, this);
        // Loading starts as soon as the views are bound, so the panel fills in even while it is
        // hidden.
        loadLayout();

    }

    private void loadLayout() {

        UtilLib.getInstance().doBackGround(new IDoBackGround() {

            // Built in onDoBackGround and attached to listLayout only in onCompleted.
            LinearLayout mLinearLayout;

            @Override
            public void onDoBackGround(boolean isRunning) {
                final int totalLayout = getTotalLayouts();
                LayoutInflater inflater = LayoutInflater.from(photoEditorActivity);
                mLinearLayout = (LinearLayout) inflater.inflate(R.layout.layout_linearlayout, null);
                for (int i = 0; i < totalLayout; i++) {
                    final RelativeLayout itemList = (RelativeLayout) inflater.inflate(R.layout.item_list_layout, null);
                    // Only the first item in the loop finds the selection still null.
                    if (itemLayoutSelected == null)
                        itemLayoutSelected = itemList;
                    // Item indexes are 1-based to match the asset file names, so i = 0 shows
                    // 1.png.
                    final int index = i + 1;
                    setOnClickFilter(itemList, index);
                    mLinearLayout.addView(itemList);
                    // Thumbnail loading is only queued here through handlerDoWork. An item can be
                    // clicked before its image arrives.
                    displayLayouts(itemList, index);
                }
            }

            @Override
            public void onCompleted() {
                // The spinner is hidden and then animated out, after which the new row is added
                // and faded in.
                loadingListLayout.setVisibility(View.GONE);
                Animation myAnim = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_out);
                loadingListLayout.startAnimation(myAnim);
                listLayout.addView(mLinearLayout);
                myAnim = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                listLayout.startAnimation(myAnim);
            }
        }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader myAsyncTaskLoader) {
                asyncTaskLoader = myAsyncTaskLoader;
            }
        });
    }

    private void displayLayouts(final RelativeLayout mRelativeLayout, final int index) {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                final ImageView imageLayout = mRelativeLayout.findViewById(R.id.imageLayout);
                String uri = "file:///android_asset/layout/" + indexGridStyle + "/" + index + ".png";
                ExtraUtils.displayImage(photoEditorActivity, Uri.parse(uri), new IOnResourceReady() {
                    @Override
                    public void OnResourceReady(Bitmap resource) {
                        // Every thumbnail is scaled to 50 by 50 dp, converted to pixels, whatever
                        // its source size.
                        Bitmap bmp = UtilLib.getInstance().getResizedBitmap(resource,
                                (int) ViewUtils.convertDpToPixel(50, photoEditorActivity),
                                (int) ViewUtils.convertDpToPixel(50, photoEditorActivity)
                        );
                        imageLayout.setImageBitmap(bmp);
                        // New thumbnails start with the unselected tint. setVisibleLayout re-tints
                        // the chosen item when the panel is shown.
                        setColorForItemSelect(imageLayout, Color.parseColor("#C5DAE2"));
                    }
                });
            }
        });
    }

    private void setOnClickFilter(final RelativeLayout mRelativeLayout, final int index) {
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLib.getInstance().handlerDoWork(new IHandler() {
                    @Override
                    public void doWork() {
                        // A tap on the already chosen item does nothing and sends no callback.
                        if (itemLayoutSelected == mRelativeLayout)
                            return;
                        // This branch is reached only if no item was preselected. In the other
                        // branch, the old item first gets the unselected tint back.
                        if (itemLayoutSelected == null) {
                            itemLayoutSelected = mRelativeLayout;
                            final ImageView imageLayout = itemLayoutSelected.findViewById(R.id.imageLayout);
                            setColorForItemSelect(imageLayout, Color.parseColor("#B97AE7"));
                            if (onListLayout != null)
                                onListLayout.OnItemLayoutClick(index);

                        } else {
                            final ImageView imageLayout = itemLayoutSelected.findViewById(R.id.imageLayout);
                            setColorForItemSelect(imageLayout, Color.parseColor("#C5DAE2"));
                            itemLayoutSelected = mRelativeLayout;
                            final ImageView imageNew = itemLayoutSelected.findViewById(R.id.imageLayout);
                            setColorForItemSelect(imageNew, Color.parseColor("#B97AE7"));
                            if (onListLayout != null)
                                onListLayout.OnItemLayoutClick(index);
                        }
                    }
                });
            }
        });
    }

    /**
     * SRC_ATOP paints the color only over the image's opaque pixels, keeping its outline. A null
     * view or drawable is ignored, which covers thumbnails that have not loaded yet.
     */
    private void setColorForItemSelect(ImageView imageView, int color) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Counts the entries in the asset folder and expects one numbered PNG per layout, from 1.png
     * to N.png. Any IOException is printed and gives 0, which leaves the panel empty.
     */
    private int getTotalLayouts() {
        int total = 0;
        String file = "layout/" + indexGridStyle;
        try {
            String[] list = photoEditorActivity.getAssets().list(file);
            total = list.length;
            L.e("LOC_VP", "displayLayouts path = " + list.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return total;
    }

    public void setVisibleLayout(final int visible) {
        // Returns early when the visibility is unchanged, so the tint and the fade-in run only on
        // a real change.
        if (layoutListLayout.getVisibility() == visible)
            return;

        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                // The selected item's thumbnail arrives with the unselected tint, so its selected
                // tint is re-applied on every visibility change.
                final ImageView imageLayout = itemLayoutSelected != null
                        ? (ImageView) itemLayoutSelected.findViewById(R.id.imageLayout) : null;
                setColorForItemSelect(imageLayout, Color.parseColor("#B97AE7"));
                layoutListLayout.setVisibility(visible);
                if (visible == View.VISIBLE) {
                    Animation myAnim = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                    layoutListLayout.startAnimation(myAnim);
                }
            }
        });
    }

    /**
     * Shows the panel at once, without the handler, the fade-in or the tint refresh that
     * setVisibleLayout performs.
     */
    public void setVisible() {
        layoutListLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnCustomClick(View v, MotionEvent motionEvent) {
        // Cancel and apply both only close the panel. The chosen layout was already reported when
        // its item was clicked.
        switch (v.getId()) {
            case R.id.layoutCancel:
            case R.id.layoutApply:
                layoutCancel();
                break;
        }
    }

    /**
     * Hides the panel and restores the editor's top tools, so one bar replaces the other.
     */
    private void layoutCancel() {
        setVisibleLayout(View.GONE);
        photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
    }

    /**
     * Returns true when the back press closed the visible panel, and false when the panel was
     * already hidden.
     */
    public boolean onBackPressed() {
        if (layoutListLayout.getVisibility() == View.VISIBLE) {
            layoutCancel();
            return true;
        } else
            return false;
    }

    /**
     * Cancels background loading if the loader has already been handed over. Before that it does
     * nothing.
     */
    public void onDestroy() {
        if (asyncTaskLoader != null)
            asyncTaskLoader.cancel(true);
    }

    public OnListLayout getOnListLayout() {
        return onListLayout;
    }

    public void setOnListLayout(OnListLayout onListLayout) {
        this.onListLayout = onListLayout;
    }
}
