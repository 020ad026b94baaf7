// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview), written from this app's
// calls: a horizontal RecyclerView that settles one item in the centre (first and last items can be
// centred too), transforms the items by their distance from the centre, scrolls to a position in a
// set time per item and tells its listeners when a scroll starts, moves and ends.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    private final List<ScrollStateChangeListener<ViewHolder>> listeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = 150;
    private int currentPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        View child = recyclerView.getChildAt(0);
                        int itemWidth = child == null || child.getWidth() == 0 ? recyclerView.getWidth() : child.getWidth();
                        return Math.max(1, (int) Math.ceil(Math.abs(dx) * itemTransitionTimeMillis / (float) Math.max(1, itemWidth)));
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        });
        new PagerSnapHelper().attachToRecyclerView(this);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // the first and last items get room to reach the centre
                int position = parent.getChildAdapterPosition(view);
                int count = state.getItemCount();
                if (position != 0 && position != count - 1) return;
                int width = view.getLayoutParams().width;
                if (width <= 0) {
                    view.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    width = view.getMeasuredWidth();
                }
                int side = Math.max(0, (parent.getWidth() - width) / 2);
                if (position == 0) outRect.left = side;
                if (position == count - 1) outRect.right = side;
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    currentPosition = centerPosition();
                    ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
                    if (holder == null) return;
                    for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(listeners)) {
                        l.onScrollEnd(holder, currentPosition);
                    }
                } else if (newState == SCROLL_STATE_DRAGGING || newState == SCROLL_STATE_SETTLING) {
                    ViewHolder holder = findViewHolderForAdapterPosition(currentPosition);
                    if (holder == null) return;
                    for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(listeners)) {
                        l.onScrollStart(holder, currentPosition);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                transformItems();
                int newPosition = centerPosition();
                View center = findViewByPosition(newPosition);
                if (center == null || newPosition == NO_POSITION) return;
                // newPosition here is whichever item is nearest the centre, and scrollPosition is
                // its negated offset, which stays within about half an item and flips sign when
                // the centre item changes. The library instead reports progress towards the next
                // item as a value from -1 to 1.
                float scrollPosition = -offsetFromCenter(center);
                for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(listeners)) {
                    l.onScroll(scrollPosition, currentPosition, newPosition,
                            findViewHolderForAdapterPosition(currentPosition), getChildViewHolder(center));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        listeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (currentPosition == NO_POSITION) currentPosition = centerPosition();
        transformItems();
    }

    private void transformItems() {
        if (itemTransformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, offsetFromCenter(child));
        }
    }

    /** The child's distance from the centre, in item widths. */
    private float offsetFromCenter(View child) {
        float childCenter = (child.getLeft() + child.getRight()) / 2f;
        return (childCenter - getWidth() / 2f) / Math.max(1, child.getWidth());
    }

    private View findViewByPosition(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private int centerPosition() {
        View best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float d = Math.abs(offsetFromCenter(child));
            if (d < bestDistance) {
                bestDistance = d;
                best = child;
            }
        }
        return best == null ? NO_POSITION : getChildAdapterPosition(best);
    }
}
