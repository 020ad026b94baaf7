/*
 * Shows a grid of frame thumbnails for one category, building each thumbnail's storage URL from
 * the category data and loading it with Glide into a cell a third of the screen width wide. When
 * the activity holds a photo path, that photo is decoded once in the constructor. After each frame
 * thumbnail arrives, the photo is placed in a box scaled to that frame's aspect ratio. setData
 * must be called before the grid is shown, since the count, folder and URL prefix all come from
 * it.
 */
package g3.example.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import g3.example.R;
import g3.example.activity.PhotoFrameActivity;

import lib.mylibutils.model.PhotoFrames;

import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;

public class ListPhotoFramesAdapter extends BaseAdapter {
    private final static String TAG = "ListPhotoFramesAdapter";

    /**
     * Null until setData runs. getCount returns 0 until then, so no row reads the folder or link
     * before they are set.
     */
    private PhotoFrames mData = null;
    private int mSizeData = 0;
    private PhotoFrameActivity photoFrameActivity;
    private LayoutInflater inflater;
    private String mCategory;
    /**
     * Decoded photo shared by every row. It stays null when the path is empty or decodeFile cannot
     * decode it, and rows then show the frame alone.
     */
    private Bitmap bitmap;
    private String mStartLink;

    /**
     * Cell, background and frame sizes in pixels, computed once in the constructor and applied to
     * each newly inflated row.
     */
    int whItem = 0, whItemImgBg = 0,whItemImgPhotoFrame = 0;

    public ListPhotoFramesAdapter(PhotoFrameActivity photoFrameActivity) {
        this.photoFrameActivity = photoFrameActivity;
        inflater = LayoutInflater.from(photoFrameActivity);
        // pathFile must not be null here. An empty path skips decoding.
        if(!photoFrameActivity.pathFile.isEmpty()){
            try{
                bitmap = BitmapFactory.decodeFile(photoFrameActivity.pathFile);
            }catch (Exception e){
                Log.e(TAG, "e = " + e.toString());

            }
        }
        // Example: a width of 1080 gives whItem 360, whItemImgBg (360 / 100) * 96 = 345.6
        // truncated to 345, and whItemImgPhotoFrame (360 / 100) * 88 = 316.8 truncated to 316.
        int sizeImg = ExtraUtils.getDisplayInfo().widthPixels / 3;
        whItem = sizeImg;
        whItemImgBg = (int) (((float) sizeImg / (float) 100) * 96);
        whItemImgPhotoFrame = (int) (((float) sizeImg / (float) 100) * 88);
    }

    public void setData(PhotoFrames data) {
        this.mData = data;
        mSizeData = mData.getTotalImage();
        mCategory = mData.getFolder();
        mStartLink = mData.getStartLink();
        L.d(TAG, "ListPhotoFramesAdapter: data = " + data.toString());
        L.d(TAG, "ListPhotoFramesAdapter: mSizeData = " + mSizeData);
        L.d(TAG, "ListPhotoFramesAdapter: mCategory = " + mCategory);
    }

    @Override
    public int getCount() {
        return mSizeData;
    }

    @Override
    public PhotoFrames getItem(int position) {
        // The same PhotoFrames object is returned for every position. Rows differ only by the
        // index used in the URL.
        return mData;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_frames, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            resizeImage(holder);
            convertView.setTag(holder);
        }
        // Frame numbers are 1-based, so position 0 loads frame_1. %2F is the URL-encoded slash
        // between the folder, thumb and file name.
        String url = mStartLink + mCategory + "%2Fthumb%2Fframe_" + (position + 1) + ".png?alt=media&token=YOUR_STORAGE_TOKEN";

        L.d(TAG, "STICKERS_URL: " + url);
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // Clears the photo a recycled row may still show, so it only reappears once this row's
        // frame has loaded.
        holder.photoDefault.setImageBitmap(null);
        Glide.with(photoFrameActivity)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .placeholder(R.drawable.no_image)
                .fallback(R.drawable.no_image)
                .error(R.drawable.no_image)
                .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable set above.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The frame is set and faded in here. Because this method returns false,
                        // Glide then also delivers the same drawable to imgPhotoFrame with its own
                        // transition.
                        holder.imgPhotoFrame.setImageDrawable(resource);
                        Animation animation = AnimationUtils.loadAnimation(photoFrameActivity, R.anim.anim_fade_in);
                        holder.imgPhotoFrame.startAnimation(animation);
                        if(bitmap != null){
                            float finalHeight, finalWidth;
                            // Fits the frame's aspect ratio inside the square frame box. Example
                            // with a 316 box and a 500 by 1000 frame: height 316 * 1000 / 500 =
                            // 632 exceeds 316, so height becomes 316 and width becomes 316 * 500 /
                            // 1000 = 158.
                            finalWidth =  whItemImgPhotoFrame;
                            finalHeight = (finalWidth * resource.getIntrinsicHeight()) / resource.getIntrinsicWidth();
                            if (finalHeight > whItemImgPhotoFrame) {
                                finalHeight = whItemImgPhotoFrame;
                                finalWidth = (finalHeight * resource.getIntrinsicWidth()) / resource.getIntrinsicHeight();
                            }

                            float svgHeight, svgWidth;
                            svgWidth = finalWidth;
                            // svgHeight works out to finalHeight up to float rounding, so the
                            // photo box takes the fitted frame size.
                            svgHeight = (svgWidth * finalHeight) / svgWidth;
                            if (svgHeight > finalHeight) {
                                svgHeight = finalHeight;
                                svgWidth = (finalWidth * finalHeight) / svgHeight;
                            }
                            // This is a float remainder. An odd whole size such as 157 drops to
                            // 156, and a fractional size such as 158.5 also loses 1 because its
                            // remainder is 0.5.
                            if (svgWidth % 2 != 0){
                                svgWidth--;
                            }
                            if (svgHeight % 2 != 0){
                                svgHeight--;
                            }
                            // The casts truncate any remaining fraction, and the photo is set only
                            // after its box is sized, so it fills the same box as the fitted
                            // frame.
                            holder.photoDefault.getLayoutParams().width = (int)svgWidth;
                            holder.photoDefault.getLayoutParams().height = (int)svgHeight;
                            holder.photoDefault.setImageBitmap(bitmap);
                        }
                        return false;
                    }
                }).into(holder.imgPhotoFrame);

        return convertView;
    }

    /**
     * Applies the constructor's fixed sizes. It runs only for newly inflated rows, since recycled
     * rows keep their layout params.
     */
    private void resizeImage(ViewHolder holder) {
        // set kích thước imgbg
        holder.bg.getLayoutParams().width = whItem;
        holder.bg.getLayoutParams().height = whItem;

        holder.imgBg.getLayoutParams().width = whItemImgBg;
        holder.imgBg.getLayoutParams().height = whItemImgBg;

        holder.imgPhotoFrame.getLayoutParams().width = whItemImgPhotoFrame;
        holder.imgPhotoFrame.getLayoutParams().height = whItemImgPhotoFrame;
    }

    static class ViewHolder {
        @BindView(R.id.image_sticker)
        ImageView imgPhotoFrame;
        @BindView(g3.module.module_camera.R.id.imageBg)
        ImageView imgBg;
        @BindView(ringpro.squaregrid.gridmaker.R.id.bg)
        ImageView bg;
        @BindView(R.id.photoDefault)
        ImageView photoDefault;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
