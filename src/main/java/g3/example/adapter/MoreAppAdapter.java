/*
 * Shows other apps in a RecyclerView, each as an icon and a name, and a tap opens that app's
 * detail page. The constructor narrows the given list to apps not installed on the device, or
 * keeps every app when all are installed, and then fixes the item count from the result. Each bind
 * sizes the item views from heightItem, picks the Vietnamese or English name by locale, applies
 * the text color and loads the icon from its URL with Glide.
 */
package g3.example.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import g3.example.AppUtils;
import g3.example.R;
import g3.example.obj.MoreApp;

import java.util.ArrayList;

import lib.myfirebase.MyFirebase;

import mylibsutil.util.UtilLib;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ViewHolder> {

    private static final String TAG = "GalleryAdapter";
    private ArrayList<MoreApp> data;
    private Activity activity;
    private int mSizeData = 0;
    private int heightItem = 0;
    /**
     * This default color stays in place when the constructor gets an empty color string.
     */
    private int colorText = Color.parseColor("#464646");

    public MoreAppAdapter(final Activity activity, final ArrayList<MoreApp> data, final int heightItem, final String colorText) {
        this.activity = activity;
        this.data = data;
        this.heightItem = heightItem;
        // The filter must run before the size is read, because it replaces data with a list that
        // may be shorter.
        removeAppIsInstall();
        this.mSizeData = this.data.size();
        // A non-empty string goes to Color.parseColor, which throws IllegalArgumentException for a
        // format it cannot parse.
        if(!colorText.isEmpty()){
            this.colorText = Color.parseColor(colorText);
        }
    }

    // Keeps only apps that are not installed yet; falls back to the full list if all are installed.
    private void removeAppIsInstall() {

        final int size = data.size();
        final ArrayList<MoreApp> arrDataNotInstall = new ArrayList<>();
        final ArrayList<MoreApp> arrDataMore = new ArrayList<>();
        for (int i = 0; i < size; i++) {

            final MoreApp moreApp = data.get(i);
            // Every app is copied into arrDataMore so that the full list survives the clear below
            // and can serve as the fallback.
            arrDataMore.add(moreApp);
            if (!UtilLib.getInstance().appInstalledOrNot(moreApp.getPackage_name(), activity)) {
                arrDataNotInstall.add(moreApp);
            }

        }

        data.clear();
        data = arrDataNotInstall;

        // Example: with three apps and two of them installed, one app remains. With all three
        // installed, the filtered list is empty, so all three are shown.
        if (arrDataNotInstall.isEmpty()) {
            data = arrDataMore;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_more_app, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MoreAppAdapter.ViewHolder holder, final int position) {

        Log.e("TAG", "getPackage_name() = " + data.get(position).getPackage_name());

        resizeImage(holder);

        // A tap opens the detail page for this app's package and passes the app's own event key to
        // MyFirebase.sendEvent.
        holder.layoutRoot.setOnClickListener(view -> {
            UtilLib.getInstance().showDetailApp(activity, data.get(position).getPackage_name());
            MyFirebase.sendEvent(activity, data.get(position).getKey_send_event_firebase());
        });

        if (AppUtils.isLocaleVn()) {
            holder.txtNameApp.setText(data.get(position).getName_vi());
        } else {
            holder.txtNameApp.setText(data.get(position).getName_en());
        }

        holder.txtNameApp.setTextColor(colorText);

        Glide
                .with(activity)
                .asBitmap()
                .load(data.get(position).getUrl_icon())
                .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                .into(holder.imgPhotoFrame);

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // The count was fixed at construction, so later changes to the list do not change it.
        return mSizeData;
    }

    private void resizeImage(ViewHolder holder) {

        // Sizes shrink in steps: the root is 20 wider than heightItem, bg is a heightItem square,
        // imgBg is 96 percent of bg and the icon is 88 percent of imgBg. Example: heightItem 200
        // gives a root width of 220, imgBg 192 and an icon of (int)168.96 = 168.
        holder.layoutRoot.getLayoutParams().width = heightItem + (20);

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

        @BindView(R.id.layoutRoot)
        LinearLayout layoutRoot;

        @BindView(R.id.txtNameApp)
        TextView txtNameApp;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }


}
