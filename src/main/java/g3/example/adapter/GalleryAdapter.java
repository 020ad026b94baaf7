/*
 * Feeds a grid of image files to an adapter view, loading each file's picture with Glide into a
 * square cell a third of the screen width wide. A long press switches every row into selection
 * mode. After that, taps mark positions as selected instead of reporting an item click, and
 * setDefaultClick leaves that mode. Item clicks and the first long press are reported through the
 * listener, which must be set before the user touches a cell.
 */
package g3.example.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import g3.example.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mylibsutil.util.ExtraUtils;

public class GalleryAdapter extends BaseAdapter {

    private final static String TAG = "GalleryAdapter";
    private Activity mContext;
    private List<File> data;
    /**
     * The count is taken once from the list at construction, so items added to or removed from
     * data afterwards are not reflected in getCount.
     */
    private int mSizeData = 0;
    private LayoutInflater inflater;
    private Boolean isLongClick = false;
    private GalleryListener galleryListener;
    private final Set<Integer> selectedPositions = new HashSet<>();

    public GalleryAdapter(Activity context, List<File> data) {
        this.mContext = context;
        this.data = data;
        mSizeData = data.size();
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mSizeData;
    }

    @Override
    public File getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only freshly inflated rows get a holder and are resized. Recycled rows keep both through
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gallery, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            resizeImage(holder);
            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        if (isLongClick) {
            holder.imgUnSelect.setVisibility(View.VISIBLE);
        } else {
            holder.imgUnSelect.setVisibility(View.GONE);
        }
        // Cancels any pending Glide load into the marker first, so a pick icon requested for the
        // row's previous position cannot land after the row is reused for an unselected one.
        Glide.with(mContext).clear(holder.imgUnSelect);
        if (selectedPositions.contains(position)) {
            Glide.with(mContext)
                    .load(R.drawable.ic_pick_gallery)
                    .into(holder.imgUnSelect);
        } else {
            // Restores the drawable the layout gave the marker when the holder was built.
            holder.imgUnSelect.setImageDrawable(holder.unSelectDrawable);
        }
        Glide.with(mContext)
                .asBitmap()
                .load(data.get(position).getAbsolutePath())
                .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                .into(holder.image);
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the first long press enters selection mode and calls the listener. The
                // redraw makes every visible row show its marker.
                if (!isLongClick) {
                    isLongClick = true;
                    galleryListener.onLongClick();
                    notifyDataSetChanged();
                }
                return false;
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLongClick) {
                    galleryListener.onItemClick(position);
                } else {
                    // In selection mode a tap adds the position and shows the pick icon at once. A
                    // second tap on the same cell leaves it selected, and positions are cleared
                    // only by setDefaultClick.
                    selectedPositions.add(position);
                    Glide.with(mContext)
                            .load(R.drawable.ic_pick_gallery)
                            .into(holder.imgUnSelect);
                }
            }
        });

        return convertView;
    }

    private void resizeImage(ViewHolder holder) {
        // Example: a 1080-pixel-wide display gives 360-pixel cells, and the image gets (360 / 100)
        // * 96 = 345.6, truncated to 345, leaving a small margin inside the background.
        int sizeImg = ExtraUtils.getDisplayInfo().widthPixels / 3;
        // set kích thước imgbg
        holder.bg.getLayoutParams().width = sizeImg;
        holder.bg.getLayoutParams().height = sizeImg;

        //set kích thước image art
        int artSize = (int) (((float) sizeImg / (float) 100) * 96);
        holder.image.getLayoutParams().width = artSize;
        holder.image.getLayoutParams().height = artSize;
    }

    static class ViewHolder {
        @BindView(com.collage.R.id.image)
        RoundedImageView image;
        @BindView(g3.module.module_camera.R.id.imageBg)
        ImageView imgBg;
        @BindView(ringpro.squaregrid.gridmaker.R.id.bg)
        View bg;
        
        ImageView imgUnSelect;
        Drawable unSelectDrawable;

        ViewHolder(View view) {
            // The marker is looked up by hand, not bound, and its initial drawable is saved so
            // unselected rows can be reset to it after a pick icon was shown.
            imgUnSelect = view.findViewById(ringpro.squaregrid.gridmaker.R.id.imgUnSelect);
            unSelectDrawable = imgUnSelect.getDrawable();
            ButterKnife.bind(this, view);
        }
    }

    public void setGalleryListener(GalleryListener galleryListener){
        this.galleryListener = galleryListener;
    }

    public interface GalleryListener {
        void onItemClick(int position);

        void onLongClick();
    }

    /**
     * Leaves selection mode, forgets every selected position and redraws, which hides the markers
     * again.
     */
    public void setDefaultClick() {
        isLongClick = false;
        selectedPositions.clear();
        notifyDataSetChanged();
    }


}
