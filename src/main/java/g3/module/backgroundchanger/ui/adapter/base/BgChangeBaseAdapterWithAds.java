package g3.module.backgroundchanger.ui.adapter.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the background changer's lists. It keeps the scaled photo (bitmapOrigin) and cut-out
 * person (bitmapObject) the previews are drawn with, and can put one ad row into the list: the
 * screen hands over its ad view and, on scroll, asks for it to go in after the rows on screen.
 * The ad row spans the whole grid width; subclasses count their own rows in getTotalItemNumber
 * and map adapter positions with getItemIndex.
 */
public abstract class BgChangeBaseAdapterWithAds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_ADS = 1000;

    private Bitmap bitmapOrigin;
    private Bitmap bitmapObject;
    private View adsLayout;
    private View loadingAdsLayout;
    private boolean hasAddAds = false;
    /** Adapter position of the ad row, -1 while there is none. */
    protected int adsPosition = -1;

    public Bitmap getBitmapOrigin() {
        return bitmapOrigin;
    }

    public void setBitmapOrigin(Bitmap bitmapOrigin) {
        this.bitmapOrigin = bitmapOrigin;
    }

    public Bitmap getBitmapObject() {
        return bitmapObject;
    }

    public void setBitmapObject(Bitmap bitmapObject) {
        this.bitmapObject = bitmapObject;
    }

    public void setAdsLayout(Activity activity, View adsLayout) {
        this.adsLayout = adsLayout;
    }

    public void setLoadingAds(Activity activity, View loadingAdsLayout) {
        this.loadingAdsLayout = loadingAdsLayout;
    }

    public boolean hasAddAds() {
        return hasAddAds;
    }

    /**
     * false takes the ad row out, so a list shown again gets the ad again on scroll.
     */
    public void sethasAddAds(boolean hasAddAds) {
        this.hasAddAds = hasAddAds;
        if (!hasAddAds) adsPosition = -1;
    }

    /** The number of the list's own rows, without the ad row. */
    public abstract int getTotalItemNumber();

    /**
     * Puts the ad row after the visible rows (or at the end of a shorter list). Without an ad view
     * nothing is added and the next scroll asks again.
     */
    public void addAdsTodAdapter(int itemPosition, int visibleItemCount) {
        View ads = adsLayout != null ? adsLayout : loadingAdsLayout;
        if (ads == null || getTotalItemNumber() == 0) return;
        hasAddAds = true;
        adsPosition = Math.min(Math.max(visibleItemCount, 0), getTotalItemNumber());
        notifyItemInserted(adsPosition);
    }

    /** The list index of the row at an adapter position, skipping the ad row. */
    protected int getItemIndex(int position) {
        return adsPosition >= 0 && position > adsPosition ? position - 1 : position;
    }

    public int getSpanSize(int position) {
        return position == adsPosition ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        return getTotalItemNumber() + (adsPosition >= 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == adsPosition ? TYPE_ADS : 0;
    }

    protected RecyclerView.ViewHolder createAdsViewHolder(ViewGroup parent) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    protected void bindAdsViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        View ads = adsLayout != null ? adsLayout : loadingAdsLayout;
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.removeAllViews();
        if (ads != null) {
            if (ads.getParent() != null) ((ViewGroup) ads.getParent()).removeView(ads);
            frame.addView(ads);
        }
    }
}
