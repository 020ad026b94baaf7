package mylibsutil.myinterface;

import android.view.View;

/**
 * Item callback of a list adapter: what was chosen, the item view and an optional carrier object.
 */
public interface OnRecyclerClickListener {
    void onItemClicked(int action, View view, Object carrier);
}
