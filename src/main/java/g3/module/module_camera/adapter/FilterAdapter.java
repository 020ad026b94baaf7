/*
 * RecyclerView adapter that shows a thumbnail and name for each FilterType. It marks the selected
 * row and any favourite, and hides rows whose type is not in a stored list. Both CameraHawkUtils
 * stores are checked with the type's string form: hawkUtils decides the favourite badge, and
 * hawkListFilter decides whether the row is shown at all. The adapter owns the selected index. A
 * tap moves it, redraws the old and new rows, then reports the type and position to the
 * onFilterChangeListener.
 */
package g3.module.module_camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seu.magicfilter.filter.helper.MagicFilterType;

import g3.module.module_camera.R;
import g3.module.module_camera.data.entities.FilterType;
import g3.module.module_camera.helper.FilterTypeHelper;
import g3.module.module_camera.widget.CameraHawkUtils;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    class FilterHolder extends RecyclerView.ViewHolder{
        ImageView thumbImage;
        ImageView imgFavorite;
        TextView filterName;
        FrameLayout thumbSelected;
        View thumbSelected_bg;
        RelativeLayout filterRoot;
        public FilterHolder(View itemView) {
            super(itemView);
        }
    }

    private ArrayList<FilterType> filters;
    private Context context;
    /**
     * Index into filters of the highlighted row. It starts at 0, so the first filter shows as
     * selected before any tap.
     */
    private int selected = 0;
    private onFilterChangeListener onFilterChangeListener;
    private CameraHawkUtils<String> hawkUtils;
    private CameraHawkUtils<String> hawkListFilter;

    public FilterAdapter(Context context, ArrayList<FilterType> filters, CameraHawkUtils<String> myHawk, CameraHawkUtils<String> hawkListFilter) {
        this.filters = filters;
        this.context = context;
        this.hawkUtils = myHawk;
        this.hawkListFilter = hawkListFilter;
    }

    @Override
    public FilterAdapter.FilterHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each view is looked up once here and kept in the holder, so binding does not repeat
        // findViewById.
        View convertView = LayoutInflater.from(context).inflate(R.layout.filter_item_layout_camera, viewGroup, false);
        FilterHolder holder = new FilterHolder(convertView);
        holder.thumbImage = (ImageView) convertView.findViewById(R.id.filter_thumb_image);
        holder.imgFavorite = ((ImageView) convertView.findViewById(R.id.imgFavorite));
        holder.filterName = (TextView) convertView.findViewById(R.id.filter_thumb_name);
        holder.filterRoot = (RelativeLayout) convertView.findViewById(R.id.filter_root);
        holder.thumbSelected = (FrameLayout) convertView.findViewById(R.id.filter_thumb_selected);
        holder.thumbSelected_bg = convertView.findViewById(R.id.filter_thumb_selected_bg);
        return holder;
    }

    @Override
    public void onBindViewHolder(FilterAdapter.FilterHolder holder, int pos) {
        onBind(holder, pos);
    }

    private void onBind(FilterHolder holder, int pos) {
        holder.thumbImage.setImageResource(FilterTypeHelper.FilterType2Thumb(filters.get(pos).getType()));
        holder.filterName.setText(FilterTypeHelper.FilterType2Name(filters.get(pos).getType()));
        if(pos == selected){
            holder.thumbSelected.setVisibility(View.VISIBLE);
        }else {
            holder.thumbSelected.setVisibility(View.GONE);
        }
        if (hawkUtils.isItemExist(filters.get(pos).getType().toString())){
            holder.imgFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.imgFavorite.setVisibility(View.GONE);
        }
        // Hidden rows keep their adapter position, so pos still indexes filters directly even when
        // some rows are gone.
        if (hawkListFilter.isItemExist(filters.get(pos).getType().toString())){
            holder.filterRoot.setVisibility(View.VISIBLE);
        }else {
            holder.filterRoot.setVisibility(View.GONE);
        }
        onItemClick(holder, pos);
    }

    private void onItemClick(FilterHolder holder, int pos) {
        // The listener is set again on every bind and captures that bind's pos. Example: with row
        // 2 selected, tapping row 5 sets selected to 5 and rebinds rows 2 and 5, which moves the
        // highlight. Tapping row 5 again returns at once with no callback.
        holder.filterRoot.setOnClickListener((v) -> {
            if(selected == pos) return;
            int prev = selected;
            selected = pos;
            notifyItemChanged(prev);
            notifyItemChanged(pos);
            onFilterChangeListener.onFilterChanged(filters.get(pos).getType(), pos);
        });
    }

    /**
     * A null filters list counts as empty, so onBind is never called with a null list.
     */
    @Override
    public int getItemCount() {return filters == null ? 0 : filters.size(); }

    public void setOnFilterChangeListener(onFilterChangeListener onFilterChangeListener) {this.onFilterChangeListener = onFilterChangeListener; }

    public interface onFilterChangeListener {void onFilterChanged(MagicFilterType filterType, int pos);}

    public void setItemSelect(int pos){
        // This only stores the index. Rows show the new highlight the next time they are bound, so
        // the caller must trigger a rebind.
        this.selected = pos;
    }
}
