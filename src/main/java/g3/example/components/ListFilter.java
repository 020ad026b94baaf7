/*
 * Runs the filter picker panel of the photo editor. It builds a row of filter thumbnails from the
 * localfilter asset folder and forwards each tap as a 1-based filter index to the activity through
 * OnListFilter. A seek bar drives the alpha of two filter image views together. The class also
 * keeps the current and last applied filter bitmaps and a clear flag, which the activity reads
 * back through getters. setVisibleLayout syncs the seek bar with the shown alpha. onDestroy
 * cancels the thumbnail loader if it is still held.
 */
package g3.example.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;

import g3.example.R;
import g3.example.activity.PhotoEditorActivity;
import g3.example.interfaces.OnListFilter;

import java.io.IOException;

import lib.mylibutils.MyLog;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.IOnResourceReady;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SCREEN;
import mylibsutil.util.UtilLib;

public class ListFilter implements SeekBar.OnSeekBarChangeListener, OnCustomClickListener {
    @BindView(R.id.layoutListFilter)
    RelativeLayout layoutListFilter;
    @BindView(R.id.listFilter)
    LinearLayout listFilter;

    @BindView(R.id.filterCancel)
    ImageView filterCancel;
    @BindView(R.id.filterApply)
    ImageView filterApply;

    @BindView(R.id.txtAlphaFilter)
    TextView txtAlphaFilter;

    @BindView(R.id.seekBarAlphaFilter)
    SeekBar seekBarAlphaFilter;
    @BindView(R.id.txtTitleAlphaFilter)
    TextView txtTitleAlphaFilter;

    @BindView(R.id.loadingListFilter)
    ProgressBar loadingListFilter;

    @BindView(R.id.filterOriginal)
    RelativeLayout filterOriginal;

    @BindView(R.id.bgOriginFilter)
    ImageView bgOriginFilter;

    private int heightListFilter;
    private int heightLayoutItem;
    private int widthLayoutItem;
    /**
     * Percent of the screen height used for the thumbnail row; with SCREEN.height 2000 the row is
     * 2000 / 100 × 8 = 160 px tall.
     */
    private float PERCENT_HEIGHT_LIST_FILTER = 8f;

    private OnListFilter onListFilter;
    private AsyncTaskLoader asyncTaskLoader;
    private PhotoEditorActivity photoEditorActivity;
    private Bitmap maskBitmap;
    /**
     * photoFilter and photoFilterCreativeFrame always receive the same alpha from the seek bar.
     */
    private ImageView photoFilter, photoFilterCreativeFrame;
    /**
     * currentPhotoFilter is the filter being previewed, and lastPhotoFilter is the one committed
     * by apply. isClearFilter is set by removeFilter and reset by apply.
     */
    private Bitmap currentPhotoFilter;
    private Bitmap lastPhotoFilter;
    private boolean isClearFilter = false;

    public ListFilter(PhotoEditorActivity mChooseFunctionActivity, ImageView photoFilter, ImageView phototFilterCreativeFrame) {
        this.photoEditorActivity = mChooseFunctionActivity;
        this.photoFilter = photoFilter;
        this.photoFilterCreativeFrame = phototFilterCreativeFrame;
        // This bitmap is scaled by removeFilter to replace an applied filter.
        maskBitmap = BitmapFactory.decodeResource(photoEditorActivity.getResources(), R.drawable.mylibsutil_bg_null);

        setOnListFilter(mChooseFunctionActivity);
        findID();
    }

    private void findID() {
        // The views are bound against the activity's whole window, so all bound IDs must exist in
        // the activity layout.
        ButterKnife.bind(this, photoEditorActivity.getWindow().getDecorView());

        UtilLib.getInstance().setOnCustomTouchViewScale(filterCancel, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(filterApply, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(filterOriginal, this);


        seekBarAlphaFilter.setOnSeekBarChangeListener(this);

        heightListFilter = (int) (SCREEN.height / 100f * PERCENT_HEIGHT_LIST_FILTER);
        listFilter.getLayoutParams().height = heightListFilter;
        // Thumbnail items are square, with the side equal to the row height.
        heightLayoutItem = heightListFilter;
        widthLayoutItem = heightListFilter;
        filterOriginal.getLayoutParams().width = widthLayoutItem;
        filterOriginal.getLayoutParams().height = heightLayoutItem;

        // Load filter thumbnails
        loadFilter();
    }


    /**
     * Inflates one item per asset filter inside onDoBackGround, into a detached LinearLayout. The
     * row is only attached to listFilter in onCompleted, where the loading spinner is also hidden.
     */
    private void loadFilter() {
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            LinearLayout mLinearLayout;

            @Override
            public void onDoBackGround(boolean isCancel) {
                // If the asset folder is empty or cannot be listed, the count is 0 and an empty
                // row is attached.
                int totalFilter = getTotalFilter();
                LayoutInflater inflater = LayoutInflater.from(photoEditorActivity);
                mLinearLayout = (LinearLayout) inflater.inflate(R.layout.layout_linearlayout, null);
                for (int i = 0; i < totalFilter; i++) {
                    RelativeLayout mRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.item_filter_mainactivity, null);
                    // Filter indexes are 1-based, matching the asset names filter_1.png to
                    // filter_N.png.
                    setOnClickFilter(mRelativeLayout, i + 1);
                    mLinearLayout.addView(mRelativeLayout);
                    displayFilter(mRelativeLayout, i + 1);
                }
            }

            @Override
            public void onCompleted() {
                loadingListFilter.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_out);
                loadingListFilter.startAnimation(animation);

                listFilter.addView(mLinearLayout);

                // Animation
                Animation animationChild = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                listFilter.startAnimation(animationChild);
            }
        }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                // The loader is kept so onDestroy can cancel thumbnail loading.
                ListFilter.this.asyncTaskLoader = asyncTaskLoader;
            }
        });
    }

    /**
     * Loads the asset thumbnail for one item through handlerDoWork. It then resizes the image and
     * the item to the square item size and hides the check icon. An IllegalArgumentException
     * leaves that item without a thumbnail.
     */
    private void displayFilter(RelativeLayout mRelativeLayout, final int index) {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                final RoundedImageView image_frame = (RoundedImageView) mRelativeLayout.findViewById(R.id.image_frame);
                final ImageView image_selected = (ImageView) mRelativeLayout.findViewById(R.id.image_selected);
                final ImageView image_icon_check = (ImageView) mRelativeLayout.findViewById(R.id.image_icon_check);
                try {
                    Uri uriImage = Uri.parse("file:///android_asset/localfilter/filter_" + index + ".png");
                    MyLog.e("FILTER", uriImage.getEncodedPath());
                    ExtraUtils.displayImage(photoEditorActivity, uriImage, new IOnResourceReady() {
                        @Override
                        public void OnResourceReady(Bitmap resource) {
                            Bitmap bitmapItem = UtilLib.getInstance().getResizedBitmap(resource, heightLayoutItem, heightLayoutItem);
                            image_frame.getLayoutParams().width = widthLayoutItem;
                            image_frame.getLayoutParams().height = heightLayoutItem;
                            image_frame.setImageBitmap(bitmapItem);

                            image_selected.getLayoutParams().width = widthLayoutItem;
                            image_selected.getLayoutParams().height = heightLayoutItem;

                            mRelativeLayout.getLayoutParams().width = widthLayoutItem;
                            mRelativeLayout.getLayoutParams().height = heightLayoutItem;

                            // The check icon is 25% of the item width, so a 160 px item gets a 40
                            // px icon.
                            int sizeIconCheck = (int) (widthLayoutItem / 100f * 25);
                            image_icon_check.getLayoutParams().width = sizeIconCheck;
                            image_icon_check.getLayoutParams().height = sizeIconCheck;
                            image_icon_check.setVisibility(View.GONE);
                        }
                    });

                } catch (IllegalArgumentException error) {
                }
            }
        });
    }

    /**
     * Each click is passed on through handlerDoWork with the item's 1-based index. Nothing happens
     * if no listener is set.
     */
    private void setOnClickFilter(RelativeLayout mRelativeLayout, final int i) {
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int index = i;
                UtilLib.getInstance().handlerDoWork(new IHandler() {
                    @Override
                    public void doWork() {
                        if (onListFilter != null) {
                            onListFilter.OnItemFilterClick(index);
                        }
                    }
                });

            }
        });
    }

    /**
     * Counts every entry in the localfilter asset folder, so every file there is treated as one
     * filter.
     */
    private int getTotalFilter() {
        try {
            String[] fileNames = photoEditorActivity.getAssets().list("localfilter");
            return fileNames == null ? 0 : fileNames.length;    // number files
        } catch (IOException error) {
            error.printStackTrace();
        }
        return 0;
    }

    private void setOnListFilter(OnListFilter onListFilter) {
        this.onListFilter = onListFilter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (photoFilter != null) {
            // Maps seek bar progress to image alpha: 100 gives 255 and 50 gives 127 after
            // truncation.
            int alpha = (int) (progress * 2.55f);
            L.d("PHOTOFILTER", "ALPHA: " + alpha);
            photoFilter.setImageAlpha(alpha);
            photoFilterCreativeFrame.setImageAlpha(alpha);
            // The label shows the raw progress value, not the alpha.
            txtAlphaFilter.setText(progress + "");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void OnCustomClick(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.filterCancel:
                filterCancel();
                break;
            case R.id.filterApply:
                // Apply commits the previewed filter as the last filter, clears the removal flag,
                // closes the panel and restores the top toolbar.
                isClearFilter = false;
                lastPhotoFilter = currentPhotoFilter;
                // Hide Layout
                setVisibleLayout(View.GONE);
                // Show Layout Top
                photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
                break;
            case R.id.filterOriginal:
                // Original drops the current filter, asks the activity to hide the filter view and
                // blanks the creative-frame filter image.
                currentPhotoFilter = null;
                photoEditorActivity.showPhotoFilter(false);
                photoFilterCreativeFrame.setImageBitmap(null);
                break;
        }
    }

    /**
     * Cancel only hides the panel. Unlike apply, it does not show the top toolbar again.
     */
    private void filterCancel() {
        // Hide Layout
        setVisibleLayout(View.GONE);
    }

    public void setBackgroundForBgItemOrigin(final Bitmap bitmap) {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                // Bitmaps wider than an item are scaled to the item width with the aspect ratio
                // kept. A 1000×800 bitmap with 160 px items gets height 800 × 160 / 1000 = 128.
                // Smaller or null bitmaps are set as they are.
                if (bitmap != null && bitmap.getWidth() > widthLayoutItem) {
                    int heightNew = bitmap.getHeight() * widthLayoutItem / bitmap.getWidth();
                    Bitmap bitmapResize = UtilLib.getInstance().getResizedBitmap(bitmap, heightNew, widthLayoutItem);
                    bgOriginFilter.setImageBitmap(bitmapResize);
                } else {
                    bgOriginFilter.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Returns true when the visible panel was closed, so the caller stops handling back.
     */
    public boolean onBackPressed() {
        if (layoutListFilter.getVisibility() == View.VISIBLE) {
            filterCancel();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when the layout is missing or already in the requested state. When it shows the
     * panel, the seek bar is moved to match the filter image's current alpha.
     */
    public void setVisibleLayout(int visible) {
        if (layoutListFilter == null) {
            return;
        } else if (layoutListFilter.getVisibility() == visible) {
            return;
        }
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                layoutListFilter.setVisibility(visible);
                L.d("LayoutLog", "setVisibleLayout layoutListFilter visible = " + visible);

                if (visible == View.VISIBLE) {
                    // Sync the SeekBar with the current filter alpha
                    if (photoFilter != null) {
                        float alpha = photoFilter.getImageAlpha();
                        setAlphaProgress(alpha);
                    }
                }
            }
        });

    }

    private void setAlphaProgress(float alpha) {
        // This inverts the alpha mapping with truncation, so alpha 127 gives progress 49, not the
        // 50 that produced it.
        int progress = (int) (alpha / 2.55f);
        L.d("PHOTOFILTER", "PROGRESS: " + progress);
        seekBarAlphaFilter.setProgress(progress);
    }

    /**
     * Only acts once a filter has been applied. It replaces both the current and last filter with
     * the mask bitmap, scaled to the last filter's size, and marks the filter as cleared.
     */
    public void removeFilter() {
        if (lastPhotoFilter != null) {
            currentPhotoFilter = Bitmap.createScaledBitmap(maskBitmap, lastPhotoFilter.getWidth(), lastPhotoFilter.getHeight(), true);
            lastPhotoFilter = currentPhotoFilter;
            isClearFilter = true;
        }
    }

    /**
     * Cancels the thumbnail loader if it is still held and drops the reference.
     */
    public void onDestroy() {
        if (asyncTaskLoader != null) {
            asyncTaskLoader.cancel(true);
            asyncTaskLoader = null;
        }
    }

    public void setCurrentPhotoFilter(Bitmap currentPhotoFilter) {
        this.currentPhotoFilter = currentPhotoFilter;
    }

    public Bitmap getPhotoFilter() {
        return currentPhotoFilter;
    }

    /**
     * Returns false after removeFilter until the next apply resets the flag.
     */
    public boolean isShowFilter() {
        return !isClearFilter;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }
}
