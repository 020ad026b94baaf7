/*
 * Drives the photo editor's background panel, which holds a horizontal row of preset color
 * swatches and a horizontal row of remote background thumbnails, all bound from views already in
 * the editor activity's layout. The constructor binds the views, sizes the rows, attaches the
 * color adapter, and then starts a loader. The loader's callback refills a shared static list of
 * background descriptors and attaches the thumbnail adapter. Taps on either row come back through
 * onItemClicked: a swatch passes its hex string and recolors the collage, while a thumbnail passes
 * its 1-based number, and the full-size path built from the first descriptor goes to the activity
 * for download. Panel buttons are handled in OnCustomClick, and setVisibleBorder and onBackPressed
 * show or hide the panel.
 */
package g3.example.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.ViewAnimator;
import com.makeramen.roundedimageview.RoundedImageView;

import g3.example.AppConst;
import g3.example.R;
import g3.example.activity.PhotoEditorActivity;
import g3.example.utils.data.remote.CollageClassicFactory;
import g3.example.utils.entities.DataListBackgroundClassic;

import java.util.ArrayList;

import lib.managerstorage.ManagerStorage;
import lib.managerstorage.OnListAllListener;
import lib.mylibutils.model.Background;
import lib.mylibutils.model.ListPhotoBackground;

import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.myinterface.OnRecyclerClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SCREEN;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.MyBottomSheetFragment;

public class ListBackground implements OnRecyclerClickListener, OnCustomClickListener {
    private static final String TAG = "ListBackground";
    @BindView(R.id.image_bkg_cancel)
    ImageView backgroundCancel;
    @BindView(R.id.image_bkg_apply)
    LinearLayout backgroundApply;
    @BindView(R.id.linear_container_bkg)
    LinearLayout linearContainer;
    @BindView(R.id.text_reload_bkg)
    TextView textReload;
    @BindView(R.id.recycle_list_bkg)
    RecyclerView mListBkg;
    @BindView(R.id.recycle_list_color)
    RecyclerView mListColor;
    @BindView(R.id.progress_loading_bkg)
    ProgressBar progressLoading;
    @BindView(R.id.btn_blur_background)
    ImageView btn_blur_background;
    @BindView(R.id.btnChooseColor)
    ImageView btnChooseColor;
    @BindView(R.id.layout_background)
    RelativeLayout layoutBackground;
    private PhotoEditorActivity photoEditorActivity;

    /**
     * Item size handed to both adapters; it stays 0 until init computes it.
     */
    private int listViewHeight = 0;

    private ColorPickerDialog mColorPickerDialog;

    /**
     * The order matters: init computes listViewHeight and installs the layout managers before
     * loadColor and loadListBackground attach adapters that depend on them.
     */
    public ListBackground(PhotoEditorActivity activity) {
        this.photoEditorActivity = activity;
        // Binding against the activity makes every @BindView field resolve to a view in the
        // activity's own layout, so the panel's views must already be inflated there.
        ButterKnife.bind(this, activity);
        init();
        loadColor();
        loadListBackground();
    }

    private void init() {
        showReload(false);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(backgroundCancel, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(backgroundApply, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(textReload, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btn_blur_background, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnChooseColor, this);
        // The cast truncates before the integer halving. For a 1920-pixel screen, 1920 / 100 * 16
        // = 307.2 truncates to 307, and 307 / 2 gives 153.
        listViewHeight = (int) ((SCREEN.height / 100f) * PERCENT_HEIGHT_LIST_BACKGROUND) / 2;
        //LIST COLOR
        LinearLayoutManager linearColor = new LinearLayoutManager(photoEditorActivity, LinearLayoutManager.HORIZONTAL, false);
        mListColor.setHasFixedSize(true);
        mListColor.setLayoutManager(linearColor);

        //LIST PHOTO BACKGROUND
        LinearLayoutManager linearBackgroundImage = new LinearLayoutManager(photoEditorActivity,
                LinearLayoutManager.HORIZONTAL, false);
        mListBkg.setHasFixedSize(true);
        mListBkg.setLayoutManager(linearBackgroundImage);
    }

    private void loadColor() {
        ListColorAdapter adapter = new ListColorAdapter(photoEditorActivity);
        adapter.setListener(this);
        adapter.setColumnWith(listViewHeight);
        mListColor.setAdapter(adapter);
    }

    private void loadListBackground() {

        // The lambda runs when the loader delivers its list. It replaces the static list wholesale
        // before building a new adapter, because the thumbnail adapter reads lisDataCollage.get(0)
        // on every bind and count.
        CollageClassicFactory dataFactoryLoader = new CollageClassicFactory("FOLDER_CACHE_COLLAGE_CLASSIC_BG",
                "FOLDER_CACHE_COLLAGE_CLASSIC_BG_TIME", photoEditorActivity, list -> {
            UtilLib.getInstance().hideLoading();
            lisDataCollage.clear();
            lisDataCollage.addAll(list);
            fillListBackground();
            hideLoading();
            return null;
        });
        // Only starts the load; the thumbnail row stays empty until the callback above fires.
        dataFactoryLoader.checkCacheSky();

    }

    private void loadDataFromCache() {
        String data = getBackgroundDataCached();
        if (ExtraUtils.isBlank(data)) {
            if (UtilLib.getInstance().haveNetworkConnection(photoEditorActivity)) {
                requestListBackground();
            } else {
                if (layoutBackground.isShown()) {
                    T.show(R.string.message_not_connect_network);
                }
                showReload(true);
            }
        } else {//Đã tồn tại cache
            L.d(TAG, "LOAD [PHOTO FRAMES] FROM CACHED");
            showLoading();
            fillListBackground();
            hideLoading();
        }
    }

    private void cacheBackgroundData(String data) {
        SharePrefUtils.putString("CACHE_LIST_BACKGROUND", data);
    }

    private String getBackgroundDataCached() {
        return SharePrefUtils.getString("CACHE_LIST_BACKGROUND", "");
    }

    private int getLastCached() {
        return SharePrefUtils.getInt("RELOAD_LIST_BACKGROUND", 1);
    }

    private void cachedReloadBackground(int data) {
        SharePrefUtils.putInt("RELOAD_LIST_BACKGROUND", data);
    }

    private void showLoading() {
        progressLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressLoading.setVisibility(View.GONE);
    }

    private void requestListBackground() {
        L.d(TAG, "loadListBackground STARTING...");
        showLoading();
        ManagerStorage.getListALL("/background/thumb", new OnListAllListener() {
            @Override
            public void OnSuccessListener(int numBg) {

                UtilLib.getInstance().hideLoading();
                L.d(TAG, "totalItem = " + numBg);
                cacheBackgroundData(String.valueOf(numBg));
                fillListBackground();
                hideLoading();
            }

            @Override
            public void OnFailListener() {
                if (!TextUtils.isEmpty(getBackgroundDataCached())) {
                    fillListBackground();
                } else {
                    showReload(true);
                    if (layoutBackground.isShown()) {
                        T.show(R.string.message_not_connect_network);
                    }
                }
                hideLoading();
            }
        });
    }

    /**
     * A new adapter is built on each call instead of notifying the old one, so the thumbnail
     * selection highlight resets to none after every load. The reload prompt is hidden as well.
     */
    private void fillListBackground() { // done load data
        new Background().setHeader(true);
        showReload(false);
        ListBackgroundAdapter adapter = new ListBackgroundAdapter(photoEditorActivity);
        adapter.setListener(this);
        adapter.setColumnWith(listViewHeight);
        mListBkg.setAdapter(adapter);
    }

    /**
     * INVISIBLE rather than GONE keeps the reload text's space reserved, so the panel layout does
     * not shift when the text appears.
     */
    private void showReload(boolean visible) {
        textReload.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Set by a color tap and consumed by the next thumbnail tap, which passes it to
     * downloadBackground and then clears it. True means the tap just before this thumbnail was on
     * a color swatch.
     */
    private boolean isClickColor = false;

    @Override
    public void onItemClicked(int action, View view, Object carrier) {
        // Only the color adapter passes a String carrier. The thumbnail adapter passes null, which
        // fails instanceof and takes the else branch.
        if (carrier instanceof String) {
            String color = (String) carrier;
            isClickColor = true;
            photoEditorActivity.setCollageBackgroundColor(color);
            L.d(TAG, "COLOR: " + color);
        } else {
            boolean isClick = isClickColor;
            isClickColor = false;
            // Builds the full-size path, which has no thumb folder, unlike the adapter's thumbnail
            // URL. For action 3 it becomes startLink + root_folder + prefix + "3." + format. This
            // needs lisDataCollage to be non-empty.
            String fullPath = lisDataCollage.get(0).getStartLink() + lisDataCollage.get(0).getRoot_folder() + lisDataCollage.get(0).getPrefix() + action + "." + lisDataCollage.get(0).getFormat();
            photoEditorActivity.downloadBackground(fullPath, isClick);
            L.d(TAG, "Full path: " + fullPath);
        }
    }

    @Override
    public void OnCustomClick(View view, MotionEvent event) {
        // Cancel and apply both only close the panel. Reload reruns the whole remote load, and
        // blur defers to the activity.
        switch (view.getId()) {
            case R.id.image_bkg_cancel:
            case R.id.image_bkg_apply:
                borderCancel();
                break;
            case R.id.text_reload_bkg:
                loadListBackground();
                break;
            case R.id.btn_blur_background:
                photoEditorActivity.nextPicListImageForListBackground();
                break;
            case R.id.btnChooseColor:
                showDialogSelectColor();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the panel and brings back the editor's top toolbar.
     */
    private void borderCancel() {
        setVisibleBorder(View.GONE);
        photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
    }

    /**
     * The last color picked in the bottom-sheet picker, starting as black, so reopening the picker
     * begins from that choice. Swatch taps do not change it.
     */
    private int colorBackgroundCollage = Color.BLACK;

    private void showDialogSelectColor() {
        MyBottomSheetFragment myBottomSheetDialogFragment = new MyBottomSheetFragment();
        myBottomSheetDialogFragment.setColor(colorBackgroundCollage);
        myBottomSheetDialogFragment.show(photoEditorActivity.getSupportFragmentManager(), "Blur");

        // The lambda parameter shadows the field, so the assignment has to go through
        // ListBackground.this to store the picked color.
        myBottomSheetDialogFragment.setOnColorChangedListener(colorBackgroundCollage -> {
            ListBackground.this.colorBackgroundCollage = colorBackgroundCollage;
            photoEditorActivity.setCollageBackgroundColor(colorBackgroundCollage);
        });
    }

    /**
     * Adapter over the fixed AppConst.COLLAGE_COLOR_BKG array, with one swatch per entry and a
     * single selected index.
     */
    static class ListColorAdapter extends RecyclerView.Adapter<ListColorAdapter.ViewHolder> {
        private Context mContext;
        private OnRecyclerClickListener mListener;
        /**
         * Starts at 0, so the first swatch shows as selected before any tap.
         */
        private int checkColorPosition = 0;
        private int mColumnWith = 0;

        static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.view_color)
            RelativeLayout viewColor;
            @BindView(R.id.itemColorCollage)
            ImageView itemColorCollage;
            @BindView(R.id.viewColorSelect)
            ImageView viewColorSelect;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        ListColorAdapter(Context mContext) {
            this.mContext = mContext;
        }

        void setListener(OnRecyclerClickListener mListener) {
            this.mListener = mListener;
        }

        void setColumnWith(int mColumnWith) {
            this.mColumnWith = mColumnWith;
        }

        @NonNull
        @Override
        public ListColorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_background_color, parent, false);
            return new ListColorAdapter.ViewHolder(view);
        }

        /**
         * Each item gets its own listener holding its position and color string. On a tap, the old
         * index is saved before the selection moves, so both the old and the new item are rebound;
         * the old one loses its marker and the new one gains it. If the same swatch is tapped
         * again, both notifications hit the same item.
         */
        private OnCustomClickListener getClick(final int i, final Object color) {
            return new OnCustomClickListener() {
                @Override
                public void OnCustomClick(View view, MotionEvent event) {
                    if (mListener != null) {
                        int checkColorPositionOld = checkColorPosition;
                        checkColorPosition = i;
                        mListener.onItemClicked(i, view, color);
                        notifyItemChanged(checkColorPositionOld);
                        notifyItemChanged(checkColorPosition);
                    }
                }
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Entries are stored without '#', so "FF0000" becomes "#FF0000". Color.parseColor
            // throws IllegalArgumentException for any entry that is not a valid hex color.
            String color = "#" + AppConst.COLLAGE_COLOR_BKG[position];
            holder.itemColorCollage.setColorFilter(Color.parseColor(color));
            UtilLib.getInstance().setOnCustomTouchViewScale(holder.viewColor, getClick(position, color));

            // The selected swatch shows its marker and scales from 1.0 to 1.2. Every other swatch
            // returns to 1.0, which also undoes the enlargement on a view that is being reused.
            if (position == checkColorPosition) {
                holder.viewColorSelect.setVisibility(View.VISIBLE);
                ViewAnimator.animate(holder.viewColor).scale(1.0f, 1.2f).duration(50).start();
            } else {
                holder.viewColorSelect.setVisibility(View.GONE);
                ViewAnimator.animate(holder.viewColor).scale(1.0f).duration(50).start();
            }
        }

        @Override
        public int getItemCount() {
            return AppConst.COLLAGE_COLOR_BKG.length;
        }
    }

    /**
     * Static, so the panel and the static nested thumbnail adapter share one list, and it outlives
     * any single panel instance. Only element 0 is ever read, and an empty list makes every get(0)
     * throw IndexOutOfBoundsException.
     */
    private static ArrayList<DataListBackgroundClassic> lisDataCollage = new ArrayList<>();

    /**
     * Thumbnail adapter whose count and URLs all come from the first shared descriptor, with a
     * single selected index shown by a frame overlay.
     */
    static class ListBackgroundAdapter extends RecyclerView.Adapter<ListBackgroundAdapter.Holder> {
        private Context mContext;
        private OnRecyclerClickListener mListener;
        private ListPhotoBackground listBkg;
        /**
         * -1 means nothing is selected, so no frame overlay appears until the first tap.
         */
        private int positionSelect = -1;
        private int mColumnWith = 0;
        private Animation anim;
        private int totalBackground = 0;

        void setColumnWith(int mColumnWith) {
            this.mColumnWith = mColumnWith;
        }

        static class Holder extends RecyclerView.ViewHolder {
            @BindView(R.id.image_background)
            RoundedImageView imgBackground;
            @BindView(R.id.rlFrameState)
            RelativeLayout rlFrameState;

            Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        ListBackgroundAdapter(Context mContext) {
            this.mContext = mContext;
            // Integer.parseInt throws NumberFormatException if the stored string is not a plain
            // integer.
            this.totalBackground = Integer.parseInt(SharePrefUtils.getString("CACHE_LIST_BACKGROUND", "0"));
            anim = AnimationUtils.loadAnimation(this.mContext, R.anim.fade_in_lib_sticker);
        }

        void setListener(OnRecyclerClickListener mListener) {
            this.mListener = mListener;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_background, parent, false);
            return new Holder(view);
        }

        private OnCustomClickListener getClick(final int i) {
            return new OnCustomClickListener() {
                @Override
                public void OnCustomClick(View view, MotionEvent event) {
                    if (mListener != null) {
                        int positionSelectOld = positionSelect;
                        positionSelect = i;
                        // Reports a 1-based number because background files are numbered from 1,
                        // so position 0 reports 1.
                        mListener.onItemClicked(positionSelect + 1, view, null);
                        notifyItemChanged(positionSelectOld);
                        notifyItemChanged(positionSelect);
                    }
                }
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, final int position) {
            // The thumbnail URL inserts folder_thumb before the prefix and uses position + 1. For
            // position 0 it becomes startLink + root_folder + folder_thumb + prefix + "1." +
            // format.
            String bkgUrl = lisDataCollage.get(0).getStartLink() + lisDataCollage.get(0).getRoot_folder() + lisDataCollage.get(0).getFolder_thumb() + lisDataCollage.get(0).getPrefix() + (position + 1) + "." + lisDataCollage.get(0).getFormat();
            Log.d("LINK_CLASSIC", "bkgUrl=" + bkgUrl);
            UtilLib.getInstance().setOnCustomTouchViewScale(holder.imgBackground, getClick(position));
            ExtraUtils.displayImage(mContext, holder.imgBackground, bkgUrl, R.drawable.no_image_list_background, R.drawable.no_image_list_background);
            // The overlay must be set in both branches, because recycled holders keep the
            // visibility from their previous bind.
            if (positionSelect == position) {
                holder.rlFrameState.setVisibility(View.VISIBLE);
            } else {
                holder.rlFrameState.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // One less than the descriptor's total. A total of 30 gives 29 items, positions 0 to
            // 28, which load files 1 to 29.
            return lisDataCollage.get(0).getTotal() - 1;
        }
    }

    /**
     * Returns true when it consumed the back press by closing a visible panel, and false so the
     * activity handles the press otherwise.
     */
    public boolean onBackPressed() {
        if (layoutBackground.isShown()) {
            borderCancel();
            return true;
        }
        return false;
    }

    private static final float PERCENT_HEIGHT_LIST_BACKGROUND = 16f;
    private static final String FORMAT_URL = "%s%s%s";

    public void setVisibleBorder(final int visibleBorder) {
        // Returning early when the panel is already in the requested state keeps the fade-in from
        // restarting on a panel that is already shown.
        if (layoutBackground.getVisibility() == visibleBorder) {
            return;
        }
        // The visibility change is run through handlerDoWork rather than applied directly. The
        // fade-in animation plays only when the panel is being shown, and hiding it is immediate.
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                layoutBackground.setVisibility(visibleBorder);
                if (visibleBorder == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                    layoutBackground.startAnimation(anim);
                }
            }
        });
    }
}
