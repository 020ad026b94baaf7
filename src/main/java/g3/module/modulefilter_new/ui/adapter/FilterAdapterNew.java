/*
 * The filter images of the filter tab in one horizontal strip. Row 0 is the "none" tile, which
 * shows the photo without a filter and reports onNoneClick. Every other row shows an image's
 * thumbnail and its folder's colour. A tap on an image of a video-locked folder (watch_video, and
 * the folder's name not stored under folderLocked) goes to showAds with the folder's name, its
 * number of images, the image's thumbnail and the row; any other tap loads the full image and
 * reports it with the image's blend mode, and records its link under folderDownload so the
 * download badge goes. Each bind of an image row reports its folder's name to onScrollFolder.
 */
package g3.module.modulefilter_new.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

import g3.module.modulefilter_new.R;
import g3.module.modulefilter_new.data.entities.filtersky.BgImageFilterSky;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public class FilterAdapterNew extends RecyclerView.Adapter<FilterAdapterNew.FilterHolder> {
    private final ArrayList<BgImageFilterSky> listFilter;
    private final Function4<Integer, Bitmap, String, BgImageFilterSky, Unit> onFilterClick;
    private final Function1<Integer, Unit> onNoneClick;
    private final String folderDownload;
    private final Function1<String, Unit> onScrollFolder;
    private final int width;
    private final String folderLocked;
    private final Function4<String, Integer, String, Integer, Unit> showAds;

    private Bitmap bitmapDefaultFilter;
    private int positionSelected = 0;
    private int positionLoading = -1;
    private ArrayList<String> listLocked;
    private ArrayList<String> listDownload;

    public FilterAdapterNew(ArrayList<BgImageFilterSky> listFilter,
                            Function4<Integer, Bitmap, String, BgImageFilterSky, Unit> onFilterClick,
                            Function1<Integer, Unit> onNoneClick,
                            String folderDownload,
                            Function1<String, Unit> onScrollFolder,
                            int width,
                            String folderLocked,
                            Function4<String, Integer, String, Integer, Unit> showAds) {
        this.listFilter = listFilter;
        this.onFilterClick = onFilterClick;
        this.onNoneClick = onNoneClick;
        this.folderDownload = folderDownload;
        this.onScrollFolder = onScrollFolder;
        this.width = width;
        this.folderLocked = folderLocked;
        this.showAds = showAds;
        listLocked = Hawk.get(folderLocked, new ArrayList<>());
        listDownload = Hawk.get(folderDownload, new ArrayList<>());
    }

    /**
     * The photo without a filter, shown on the "none" tile.
     */
    public void setBitmapDefaultFilter(Bitmap bitmap) {
        bitmapDefaultFilter = bitmap;
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight to position and clears the spinner.
     */
    public void checkBgPosition(int position) {
        int old = positionSelected;
        positionSelected = position;
        positionLoading = -1;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    /**
     * Reads the stored folder names again (after they have changed) and redraws the strip.
     */
    public ArrayList<String> getListAds() {
        return getListLocked();
    }

    /**
     * Reads the unlocked folders again, after a video has unlocked one, and redraws the strip.
     */
    public ArrayList<String> getListLocked() {
        listLocked = Hawk.get(folderLocked, new ArrayList<>());
        notifyDataSetChanged();
        return listLocked;
    }

    private boolean isLocked(BgImageFilterSky item) {
        return item.getWatch_video() && !listLocked.contains(item.getNameFolder());
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_item_filter, parent, false);
        // six tiles across the screen
        view.getLayoutParams().width = width / 6;
        return new FilterHolder(view);
    }

    @Override
    public int getItemCount() {
        return listFilter.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
        holder.bind(listFilter.get(position), position);
    }

    class FilterHolder extends RecyclerView.ViewHolder {
        private final ImageView imgThumb;
        private final TextView txtName;
        private final View viewSelect;
        private final View imgLock;
        private final View imgDownload;
        private final View progress;

        FilterHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.pip_item_filter_img);
            txtName = itemView.findViewById(R.id.pip_item_filter_txt);
            viewSelect = itemView.findViewById(R.id.pip_item_filter_view_select);
            imgLock = itemView.findViewById(R.id.pip_item_filter_img_lock);
            imgDownload = itemView.findViewById(R.id.pip_item_filter_img_download);
            progress = itemView.findViewById(R.id.pip_item_filter_progress);
        }

        void bind(BgImageFilterSky item, int position) {
            viewSelect.setVisibility(position == positionSelected ? View.VISIBLE : View.GONE);
            progress.setVisibility(position == positionLoading ? View.VISIBLE : View.GONE);
            if (position == 0) {
                Glide.with(itemView.getContext()).load(bitmapDefaultFilter).into(imgThumb);
                txtName.setText(R.string.pip_txt_none);
                txtName.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.c_pip_512967));
                imgLock.setVisibility(View.GONE);
                imgDownload.setVisibility(View.GONE);
                itemView.setOnClickListener(v -> onNoneClick.invoke(position));
                return;
            }
            onScrollFolder.invoke(item.getNameFolder());
            Glide.with(itemView.getContext()).load(item.getUriThumb()).into(imgThumb);
            txtName.setText(item.getNameFolder() + item.getPositionImage());
            txtName.setBackgroundColor(itemView.getContext().getResources().getColor(item.getColor()));
            boolean locked = isLocked(item);
            imgLock.setVisibility(locked ? View.VISIBLE : View.GONE);
            imgDownload.setVisibility(locked || listDownload.contains(item.getUri()) ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(v -> {
                if (isLocked(item)) {
                    showAds.invoke(item.getNameFolder(), item.getSizeCate(), item.getUriThumb(), position);
                } else {
                    positionLoading = position;
                    progress.setVisibility(View.VISIBLE);
                    loadFilter(item, position);
                }
            });
        }

        private void loadFilter(BgImageFilterSky item, int position) {
            Glide.with(itemView.getContext()).asBitmap().load(item.getUri()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (!listDownload.contains(item.getUri())) {
                        listDownload.add(item.getUri());
                        Hawk.put(folderDownload, listDownload);
                    }
                    onFilterClick.invoke(position, resource, item.getMode(), item);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (positionLoading == position) {
                        positionLoading = -1;
                    }
                    notifyItemChanged(position);
                }
            });
        }
    }
}
