/*
 * Shows a horizontal, scrollable strip of creative frame covers and hands the chosen frame's
 * extracted folder to the hosting photo editor. The constructor binds the views, computes sizes
 * and attaches a ListFrameAdapter. The adapter loads each cover from a remote URL built from the
 * ListPhotoFrame start link and folder. Tapping a cover either reuses a folder already extracted
 * on disk or downloads the frame's zip, extracts it off the UI work path and then reports the
 * folder. The cancel and apply buttons and the back key all hide the strip and bring back the
 * editor's top toolbar.
 */
package g3.example.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.libpackfonts.ZipFileUtils;

import g3.example.AppConst;
import g3.example.R;
import g3.example.activity.PhotoEditorActivity;
import g3.example.creativeframe.data.entities.ListPhotoFrame;
import g3.example.creativeframe.utils.DownloadFile;
import g3.example.interfaces.OnListFrame;

import java.io.File;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.SCREEN;
import mylibsutil.util.UtilLib;

public class ListCreativeFrame implements OnCustomClickListener {

    RelativeLayout layoutListFrame;
    @BindView(R.id.horizontal_recycler_view)
    RecyclerView recyclerViewListFrame;

    @BindView(R.id.layoutBottomListFrame)
    LinearLayout layoutBottomListFrame;

    @BindView(R.id.loadingListFrame)
    ProgressBar loadingListFrame;

    @BindView(R.id.frameCancel)
    ImageView frameCancel;

    @BindView(R.id.frameApply)
    LinearLayout frameApply;

    private int heightListFrame;
    private float PERCENT_HEIGHT_LIST_FILTER = 12f;
    private PhotoEditorActivity photoEditorActivity;
    private int widthFrameItem;
    private OnListFrame onListFrame;

    /**
     * findID must run first, because it binds the views and computes heightListFrame before the
     * adapter is created. The activity itself serves as the OnListFrame listener.
     */
    public ListCreativeFrame(PhotoEditorActivity mphotoEditorActivity, View mView, ListPhotoFrame photoFrames) {
        this.photoEditorActivity = mphotoEditorActivity;
        onListFrame = mphotoEditorActivity;
        findID(mView);
        Log.d("FrameLog", "link="+photoFrames.getFolder());
        recyclerViewListFrame.setLayoutManager(new LinearLayoutManager(photoEditorActivity, LinearLayoutManager.HORIZONTAL, false));
        ListFrameAdapter adapter = new ListFrameAdapter(mphotoEditorActivity, photoFrames, heightListFrame, onListFrame);
        recyclerViewListFrame.setAdapter(adapter);
        // The stored frame position is 1-based, so position 3 scrolls to adapter index 2.
        recyclerViewListFrame.scrollToPosition(photoFrames.getPhotoFramePosition() - 1);
    }

    private void findID(View mView) {
        ButterKnife.bind(this, mView);
        layoutListFrame = mView.findViewById(R.id.layoutListFrame);
        // The empty listener makes the bottom bar clickable, so taps on it are consumed and do not
        // reach views underneath.
        layoutBottomListFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        UtilLib.getInstance().setOnCustomTouchViewScale(frameCancel, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(frameApply, this);
        // The height is a fraction of the screen height: with SCREEN.height 2000 it gives 2000 /
        // 40 × 12 = 600 px.
        heightListFrame = (int) (SCREEN.height / 40f * PERCENT_HEIGHT_LIST_FILTER);
    }

    public void setVisibleLayout(int visibility) {
        if (layoutListFrame != null) {
            layoutListFrame.setVisibility(visibility);
        }
    }

    public View getLayoutListFrame() {
        return layoutListFrame;
    }

    /**
     * Cancel and apply do the same thing here. Neither one reverts the chosen frame; both only
     * close the strip.
     */
    @Override
    public void OnCustomClick(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.frameCancel:
            case R.id.frameApply:
                frameCancel();
                break;
        }
    }

    /**
     * Hides the frame strip and shows the editor's top toolbar again, so the user returns to the
     * main tool set.
     */
    private void frameCancel() {
        setVisibleLayout(View.GONE);
        photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
    }

    /**
     * Returns true only when the strip was visible and has now been closed. It returns false when
     * the layout is missing or already hidden, so the caller can handle back itself.
     */
    public boolean onBackPressed() {
        if (layoutListFrame == null) {
            return false;
        } else if (layoutListFrame.getVisibility() == View.VISIBLE) {
            frameCancel();
            return true;
        }
        return false;
    }

    public OnListFrame getOnListFrame() {
        return onListFrame;
    }

    /**
     * Binds one cover per frame in the category and tracks which one is selected. A tap on a new
     * cover triggers download or reuse of that frame, and a repeat tap on the selected cover asks
     * the host to edit it.
     */
    static class ListFrameAdapter extends RecyclerView.Adapter<ListFrameAdapter.MyViewHolder> {
        private PhotoEditorActivity photoEditorActivity;
        private int heightListFrame;
        private OnListFrame onListFrame;
        private ListPhotoFrame photoFrames;
        private String mCategory;
        /**
         * -1 means nothing is selected; otherwise it is the 0-based adapter index of the
         * highlighted cover.
         */
        private int positionSelect = -1;
        private boolean isEditFrame = false;

        class MyViewHolder extends RecyclerView.ViewHolder {
            FrameLayout mLayoutRoot;
            ImageView imageThumbFrame;
            ImageView imgEditDataFrame;
            RelativeLayout rlFrameState;

            MyViewHolder(View view) {
                super(view);
                mLayoutRoot = view.findViewById(R.id.itemCreativeFrameRoot);
                imageThumbFrame = view.findViewById(R.id.image_thumb_frame);
                imgEditDataFrame = view.findViewById(R.id.imgEditDataFrame);
                rlFrameState = view.findViewById(R.id.rlFrameState);
            }
        }

        ListFrameAdapter(PhotoEditorActivity mphotoEditorActivity, ListPhotoFrame frames, int heightListFrame, OnListFrame mOnListFrame) {
            this.photoEditorActivity = mphotoEditorActivity;
            this.photoFrames = frames;
            mCategory = photoFrames.getFolder();
            this.heightListFrame = heightListFrame;
            this.onListFrame = mOnListFrame;
            // Converts the 1-based frame position from ListPhotoFrame to a 0-based adapter index,
            // so that row shows as selected on first bind.
            positionSelect = frames.getPhotoFramePosition() - 1;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_creative_list_frame, parent, false);
            return new ListFrameAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            ExtraUtils.getDisplayInfo();
            // The item width is 40 dp, scaled by dpToPx: on a screen with xdpi 320 this gives 40 ×
            // 320 / 160 = 80 px.
            int width = dpToPx(40, photoEditorActivity);
            holder.mLayoutRoot.getLayoutParams().width = width;
            // The height is derived from the width by dividing by a fixed ratio: a width of 120 px
            // gives 120 / 0.750469 ≈ 159.9, truncated to 159 px.
            int height = (int) (width / 0.750469f);
            holder.mLayoutRoot.getLayoutParams().height = height;

            // The cover for row n is file Theme_(n+1).jpg in the folder's Cover path, with the
            // path separators URL-encoded as %2F, so row 0 requests Theme_1.jpg.
            String fullUrl = photoFrames.getStartLink() + "/" + photoFrames.getFolder() + "%2FCover%2F" +
                    "Theme_" + (position + 1) + ".jpg?alt=media&token=YOUR_COVER_TOKEN";

            Glide.with(photoEditorActivity)
                    .load(fullUrl)
                    .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // On success the bitmap is also set by hand and faded in, in addition
                            // to Glide's own fade transition.
                            if (resource == null) return false;

                            Bitmap bitmap = ExtraUtils.drawableToBitmap(resource);
                            holder.imageThumbFrame.setImageBitmap(bitmap);
                            // Animation
                            Animation animation = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                            holder.imageThumbFrame.startAnimation(animation);
                            return false;
                        }
                    })
                    .into(holder.imageThumbFrame);

            // Only the selected row shows the state overlay and the edit icon; every other row
            // hides both, because recycled holders keep old visibility.
            if (positionSelect == position) {
                holder.rlFrameState.setVisibility(View.VISIBLE);
                holder.imgEditDataFrame.setVisibility(View.VISIBLE);
            } else {
                holder.rlFrameState.setVisibility(View.GONE);
                holder.imgEditDataFrame.setVisibility(View.GONE);
            }

            // The listener captures this bind's position. A second tap on the selected cover opens
            // editing. A tap on another cover moves the selection, shows loading and starts
            // fetching that frame.
            UtilLib.getInstance().setOnCustomTouchViewScale(holder.imageThumbFrame, new OnCustomClickListener() {
                @Override
                public void OnCustomClick(View v, MotionEvent event) {
                    if (positionSelect == position) {
                        onListFrame.onEditFrame();
                    } else if (onListFrame != null) {
                        int lastPosition = positionSelect;
                        positionSelect = position;
                        onListFrame.showLoading(true);
                        requestDownload(position);
                        // Both rows are refreshed so the old highlight is hidden and the new one
                        // drawn.
                        notifyItemChanged(lastPosition);
                        notifyItemChanged(positionSelect);
                    }
                }
            });
        }

        /**
         * The extracted folder path is PATH_FOLDER_EXTRACT/folder/(position+1). If it already
         * exists it is reported immediately; otherwise the zip is downloaded and extracted to that
         * same path. Any exception is only logged.
         */
        private void requestDownload(int position) {
            try {
                String url = AppConst.PATH_FOLDER_EXTRACT + File.separator
                        + photoFrames.getFolder() + File.separator + (position + 1);
                File file = new File(url);
                if (file.exists()) {
                    Log.d("downloadFileZip", "url=" + url);
                    onListFrame.OnItemCreateFrameClick(url);
                } else {
                    Log.d("downloadFileZip", "downloadFileZip=");
                    downloadFileZip(photoFrames, position + 1);
                }
            } catch (Exception e) {
                Log.d("downloadFileZip", "e=" + e);
            }
        }

        private int dpToPx(int i, Context ctx) {
            // Scales by xdpi / DENSITY_DEFAULT (160) and rounds, so 40 at xdpi 240 gives 60.
            return Math.round(i * (ctx.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
        }

        private void downloadFileZip(ListPhotoFrame frame, int position) {
            // Here position is already 1-based, so frame 2 fetches 2.zip from the folder's Folder
            // path.
            String fullUrl = frame.getStartLink() + "/" + frame.getFolder() + "%2FFolder%2F" + position + ".zip?alt=media&token=YOUR_ZIP_TOKEN";
            new DownloadFile(photoEditorActivity, path -> {
                // unZipFile is started on the UI thread; the extraction itself runs inside
                // doBackGround. The progress callback does nothing; a failure hides the loading.
                photoEditorActivity.runOnUiThread(() -> unZipFile(path, frame.getFolder(), position));
                return null;
            }, total -> null, () -> {
                photoEditorActivity.runOnUiThread(() -> photoEditorActivity.findViewById(R.id.loadingFrame).setVisibility(View.GONE));
                return null;
            }).download(fullUrl, "downloadFileZip", ".zip");
        }

        private void unZipFile(final String path, String folder, int position) {
            // This path is the same one requestDownload checks, so after one successful extraction
            // later taps on this frame skip the download.
            String pathUnZip = AppConst.PATH_FOLDER_EXTRACT + File.separator + folder + File.separator + position;
            UtilLib.getInstance().doBackGround(new IDoBackGround() {
                @Override
                public void onDoBackGround(boolean isCancel) {
                    // The zip is extracted into pathUnZip and then the downloaded archive is
                    // deleted. A failed delete is only printed.
                    ZipFileUtils.unzipFile(path, pathUnZip);
                    File file = new File(path);
                    if (file.exists()) {
                        try {
                            file.delete();
                        } catch (Exception e) {
                            System.out.print(e);
                        }
                    }
                }

                @Override
                public void onCompleted() {
                    // Reports the extracted folder to the listener, the same call requestDownload
                    // makes for an existing folder.
                    onListFrame.OnItemCreateFrameClick(pathUnZip);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count comes from ListPhotoFrame's total image count, and it also bounds the
            // 1-based Theme_n and n.zip indexes.
            return photoFrames.getTotalImage();
        }
    }

}
