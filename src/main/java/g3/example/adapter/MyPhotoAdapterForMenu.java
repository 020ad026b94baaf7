/*
 * Shows photo files in a RecyclerView as square thumbnails inside MenuActivity. Each bind sizes
 * the nested views from heightItem and loads the file's image by its absolute path with Glide. A
 * tap on the image goes to menuActivity.openMyPhoto with the item's position. The item count is
 * taken once from the list size at construction.
 */
package g3.example.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import g3.example.R;
import g3.example.activity.MenuActivity;

import java.io.File;
import java.util.List;

public class MyPhotoAdapterForMenu extends RecyclerView.Adapter<MyPhotoAdapterForMenu.ViewHolder> {

    private static final String TAG = "GalleryAdapter";
    private List<File> data;
    private int mSizeData = 0;
    private int heightItem = 0;
    private MenuActivity menuActivity;

    public MyPhotoAdapterForMenu(final MenuActivity menuActivity, final List<File> data, final int heightItem) {
        this.menuActivity = menuActivity;
        this.data = data;
        // The count is taken once here, so files added to or removed from the list later do not
        // change getItemCount.
        this.mSizeData = this.data.size();
        this.heightItem = heightItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_photo_menu, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyPhotoAdapterForMenu.ViewHolder holder, final int position) {

        resizeImage(holder);


        holder.imgPhotoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time, an index into the list the
                // adapter was given.
                menuActivity.openMyPhoto(position);
            }
        });

        Glide
                .with(menuActivity)
                .asBitmap()
                .load(data.get(position).getAbsolutePath())
                .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                .into(holder.imgPhotoFrame);

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mSizeData;
    }

    private void resizeImage(ViewHolder holder) {

        // The root keeps its layout width here. Example: heightItem 150 gives bg 150, imgBg
        // (int)144.0 = 144 and the photo (int)126.72 = 126.
        holder.bg.getLayoutParams().width = heightItem;
        holder.bg.getLayoutParams().height = heightItem;

        final int valueMake = (int) ((float) heightItem / 100 * 96);
        holder.imgBg.getLayoutParams().width = valueMake;
        holder.imgBg.getLayoutParams().height = valueMake;

        final int valueMake2 = (int) ((float) valueMake / 100 * 88);
        holder.imgPhotoFrame.getLayoutParams().width = valueMake2;
        holder.imgPhotoFrame.getLayoutParams().height = valueMake2;

    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        RoundedImageView imgPhotoFrame;

        @BindView(R.id.imageBg)
        ImageView imgBg;

        @BindView(R.id.bg)
        View bg;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }


}
