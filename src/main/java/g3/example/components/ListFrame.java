/*
 * Shows a horizontal, scrollable strip of frame thumbnails in a photo editor panel and lets the
 * user pick a frame. The constructor binds the views and gives the adapter the PhotoFrames
 * catalogue and the activity, which acts as the OnListFrame listener. The adapter builds thumbnail
 * and full-frame URLs from the catalogue's start link and folder. When a frame is tapped, it
 * reports the full-frame URL and the frame's 1-based number to the activity. The cancel button,
 * the apply button and the back key all hide the panel and bring back the editor's top toolbar.
 */
package g3.example.components;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import g3.example.R;
import g3.example.activity.PhotoEditorActivity;
import g3.example.interfaces.OnListFrame;

import lib.mylibutils.model.PhotoFrames;

import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.SCREEN;
import mylibsutil.util.UtilLib;

public class ListFrame implements OnCustomClickListener {

    @BindView(R.id.frameCancel)
    ImageView frameCancel;
    @BindView(R.id.frameApply)
    LinearLayout frameApply;
    @BindView(R.id.layoutBottomListFrame)
    LinearLayout layoutBottomListFrame;
    @BindView(R.id.loadingListFrame)
    ProgressBar loadingListFrame;
    @BindView(R.id.horizontal_recycler_view)
    RecyclerView recyclerViewListFrame;

    /**
     * Root of the panel. It is looked up with plain findViewById rather than bound, so
     * setVisibleLayout and onBackPressed null-check it before use.
     */
    RelativeLayout layoutListFrame;

    private PhotoEditorActivity photoEditorActivity;
    /**
     * Always the same object as photoEditorActivity, because the constructor sets it that way. The
     * adapter reports frame taps to it.
     */
    private OnListFrame onListFrame;

    private int widthFrameItem, heightListFrame;
    /**
     * Share of the screen height, counted in fortieths, used to compute heightListFrame. The value
     * 12 gives 12/40, which is 30 percent.
     */
    private float PERCENT_HEIGHT_LIST_FILTER = 12F;

    public ListFrame(final PhotoEditorActivity activity, final View viewListFrame, final PhotoFrames photoFrames) {
        this.photoEditorActivity = activity;
        this.onListFrame = this.photoEditorActivity;
        // Views must be bound before the recycler view is set up below. findID also computes
        // heightListFrame, which the adapter receives.
        findID(viewListFrame);
        recyclerViewListFrame.setLayoutManager(new LinearLayoutManager(this.photoEditorActivity, RecyclerView.HORIZONTAL, false));
        ListFrameAdapter listFrameAdapter = new ListFrameAdapter(this.photoEditorActivity, photoFrames, heightListFrame, onListFrame);
        recyclerViewListFrame.setAdapter(listFrameAdapter);

    }

    private void findID(View view) {
        ButterKnife.bind(this, view);
        layoutListFrame = view.findViewById(R.id.layoutListFrame);
        // consume clicks so they don't reach the views below
        layoutBottomListFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Both buttons route their touches back to OnCustomClick on this object.
        UtilLib.getInstance().setOnCustomTouchViewScale(frameCancel, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(frameApply, this);
        // Example: a screen 2000 px tall gives 2000 / 40 * 12 = 600 px.
        heightListFrame = (int) (SCREEN.height / 40F * PERCENT_HEIGHT_LIST_FILTER);
    }

    public void setVisibleLayout(final int visible) {
        // Returns quietly if the panel root was never found, so the call then does nothing.
        if (layoutListFrame == null)
            return;
        // Skipping an unchanged visibility stops the fade-in from replaying on a panel that is
        // already showing.
        if (layoutListFrame.getVisibility() == visible)
            return;
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                layoutListFrame.setVisibility(visible);
                // Only showing the panel is animated; hiding takes effect at once.
                if (visible == View.VISIBLE) {
                    Animation myAnim = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                    layoutListFrame.startAnimation(myAnim);
                }
            }
        });
    }

    @Override
    public void OnCustomClick(View v, MotionEvent motionEvent) {
        // Cancel and apply share one path here. Neither commits nor undoes a frame; both only
        // close the panel.
        switch (v.getId()) {
            case R.id.frameCancel:
            case R.id.frameApply:
                frameCancel();
                break;
        }
    }

    /**
     * Hides the strip and restores the editor's top tools, so one bar replaces the other.
     */
    private void frameCancel() {
        setVisibleLayout(View.GONE);
        photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
    }

    /**
     * Returns true when the back press closed a visible panel, so the caller should not handle it
     * further. Returns false when the panel is missing or already hidden.
     */
    public boolean onBackPressed() {
        if (layoutListFrame == null)
            return false;
        if (layoutListFrame.getVisibility() == View.VISIBLE) {
            frameCancel();
            return true;
        } else
            return false;
    }

    public OnListFrame getOnListFrame() {
        return this.onListFrame;
    }

    /*---------------------------------------------------------------------------------------------
      ----------------------------------------------- region ListFrameAdapter ---------------------
      ---------------------------------------------------------------------------------------------*/

    static class ListFrameAdapter extends RecyclerView.Adapter<ListFrameAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageThumbFrame;
            RelativeLayout rlFrameState;

            MyViewHolder(View view) {
                super(view);
                imageThumbFrame = view.findViewById(R.id.image_thumb_frame);
                rlFrameState = view.findViewById(R.id.rlFrameState);
            }
        }

        private PhotoEditorActivity photoEditorActivity;
        /**
         * positionSelect is the adapter position of the chosen frame and is -1 until the first
         * tap. Only the row at that position shows rlFrameState.
         */
        private int heightListFrame, positionSelect = -1;
        private String mCategory;
        private PhotoFrames photoFrames;
        private OnListFrame onListFrame;

        ListFrameAdapter(PhotoEditorActivity photoEditorActivity, PhotoFrames photoFrames, int heightListFilter, OnListFrame onListFrame) {
            this.photoEditorActivity = photoEditorActivity;
            this.photoFrames = photoFrames;
            // The folder name is read once and reused for every URL built during binding.
            this.mCategory = photoFrames.getFolder();
            this.heightListFrame = heightListFilter;
            this.onListFrame = onListFrame;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_frame, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            // URLs number frames from 1 while adapter positions start at 0, so position 0 loads
            // thumb/frame_1.png under the folder. The %2F separators are percent-encoded slashes.
            String filterThumbPath = photoFrames.getStartLink()
                    + mCategory + "%2Fthumb%2Fframe_" + (position + 1) + ".png?alt=media&token=THUMB_TOKEN_PLACEHOLDER";
            RequestBuilder<Drawable> requestBuilder = Glide.with(photoEditorActivity)
                    .load(filterThumbPath)
                    .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Both callbacks return false, so Glide still delivers the image to the target
                    // as usual. On success the bitmap is also set and faded in by hand.
                    if (resource == null)
                        return false;
                    Bitmap bitmap = ExtraUtils.drawableToBitmap(resource);
                    holder.imageThumbFrame.setImageBitmap(bitmap);
                    Animation myAnim = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                    holder.imageThumbFrame.startAnimation(myAnim);
                    return false;
                }
            }).into(holder.imageThumbFrame);

            // A recycled holder must be reset both ways, or a reused row would keep the selection
            // mark of an earlier position.
            if (positionSelect == position)
                holder.rlFrameState.setVisibility(View.VISIBLE);
            else
                holder.rlFrameState.setVisibility(View.GONE);

            // Each bind installs a new listener that captures the position of this bind.
            UtilLib.getInstance().setOnCustomTouchViewScale(holder.imageThumbFrame, new OnCustomClickListener() {
                @Override
                public void OnCustomClick(View v, MotionEvent motionEvent) {
                    // The full-size frame uses the same numbering but drops the thumb folder. For
                    // example, position 2 gives frame_3.png.
                    String pathFrame = photoFrames.getStartLink() +
                            mCategory + "%2Fframe_" + (position + 1) + ".png?alt=media&token=FRAME_TOKEN_PLACEHOLDER";
                    // The selection only changes when a listener exists; without one the tap does
                    // nothing.
                    if (onListFrame != null) {
                        final int oldPosition = positionSelect;
                        positionSelect = position;
                        Log.d("LOC_VP", "position=" + position);
                        onListFrame.OnItemFrameClick(pathFrame, position + 1);
                        // The old row and the new row are both rebound so the selection mark moves
                        // from one to the other.
                        notifyItemChanged(oldPosition);
                        notifyItemChanged(positionSelect);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the catalogue, so URLs are built for frame_1
            // through frame_N.
            return photoFrames.getTotalImage();
        }
    }
}
