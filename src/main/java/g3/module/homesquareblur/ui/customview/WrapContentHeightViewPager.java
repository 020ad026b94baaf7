/*
 * Sizes a ViewPager to the height of the page on screen. It measures normally first, then measures
 * the current item's Fragment view with unbounded height. It then measures itself again, using
 * that height as an exact size.
 */
package g3.module.homesquareblur.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {


    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super has to be called in the beginning so the child views can be initialized.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // AT_MOST is what a parent passes for wrap_content. Only in that case is the width pinned
        // to the first pass's result.
        boolean wrapContent = mode == MeasureSpec.AT_MOST;

        View firstChild = getChildAt(0);
        // No page has been added yet.
        if (firstChild == null) {
            return;
        }

        int width = getMeasuredWidth();
        if (wrapContent) {
            // Keep the current measured width.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        // Use the height of the current page.
        Fragment fragment = (Fragment) getAdapter().instantiateItem(this, getCurrentItem());
        // The adapter must return a Fragment from instantiateItem, and that fragment's view must
        // already exist. Otherwise the cast or the measure call fails.
        int height = getMeasureExactly(fragment.getView(), widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, height);
    }

    /**
     * Example: a page view that measures 480 px tall yields an EXACTLY spec of 480.
     */
    int getMeasureExactly(View child, int widthMeasureSpec) {
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec
                .UNSPECIFIED));

        return MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
    }

    /**
     * Resolves a height from a spec. EXACTLY returns the spec size. Otherwise it returns the
     * view's measured height (0 for null), capped at the spec size under AT_MOST.
     */
    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (view != null) {
                result = view.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;

    }
}
