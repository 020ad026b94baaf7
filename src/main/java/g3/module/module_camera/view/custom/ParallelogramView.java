/*
 * Draws a colored frame over a FrameLayout by filling the whole view with bkgColor after its
 * children and then clearing a shape out of the middle, so the cut-out is transparent. setBorder
 * picks the shape and a scale value and requests a redraw. draw then derives an inset from the
 * view width and that scale, and cuts a rectangle, one of two skewed quadrilaterals, or a rounded
 * rectangle; NONE and COLOR leave the fill uncut. The two rectangle shapes remember their last
 * drawn rect between passes, and reset clears that memory so the next pass starts again from the
 * minimum padding.
 */
package g3.module.module_camera.view.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import mylibsutil.util.L;

public class ParallelogramView extends FrameLayout {

    private static final String TAG = "OnSeekBarChange";

    private static final float MIN_SCALE_SHAPE_WIDTH = 0.5f;
    private static final float MIN_PADDING = 10.0f;
    private static final float MIN_CORNER = 20.0f;

    /**
     * Set in init from the system display metrics. draw uses only the ratio DPI/desity, which on
     * Android metrics is the 160-dpi baseline, so that term adds about 160 pixels to minWidth.
     */
    private float DPI = 1;
    private float desity = 1;

    private Paint mInnerPaint;
    private float minWidth = 0;
    private float maxWidth = 0;
    private float distance = 0;
    private int bkgColor = Color.WHITE;
    private BorderType type = BorderType.BORDER_1;
    private int scalePercent = 10;
    /**
     * The last rect cut for BORDER_1 (lastRect2 serves BORDER_4); an empty rect means no cut has
     * been made since construction or reset.
     */
    private RectF lastRect = new RectF();
    private RectF lastRect2 = new RectF();

    public ParallelogramView(Context context) {
        super(context);

        init();
    }

    public ParallelogramView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ParallelogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        DPI = metrics.densityDpi;
        desity = metrics.density;

        L.d(TAG, "DPI: " + metrics.densityDpi);
        L.d(TAG, "DENSITY: " + metrics.density);

        // Without this, a FrameLayout can skip draw entirely, and neither the fill nor the cut
        // would happen.
        setWillNotDraw(false);
        // The hardware layer gives the view its own buffer, so the CLEAR paint turns pixels
        // transparent within that layer instead of clearing through to the window.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        mInnerPaint = new Paint();
        mInnerPaint.setAntiAlias(true);
        mInnerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));     // cut innerPaint
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);


    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Painted after super.draw, so the fill covers the children as well as the background;
        // each shape below is then erased out of this fill.
        canvas.drawColor(bkgColor);
        maxWidth = getWidth() - MIN_PADDING;
        // Recomputed on every pass from the current width. Example: a 1010-pixel-wide view gives
        // maxWidth 1000 and minWidth 500 + 160 = 660.
        minWidth = maxWidth * MIN_SCALE_SHAPE_WIDTH+(DPI/desity);
        distance = minWidth;

        switch (type) {
            case NONE:

                break;
            case COLOR:

                break;
            case BORDER_1:              // RECTANGLE
                // The first pass after construction or reset ignores scalePercent and cuts with
                // MIN_PADDING.
                if(lastRect.isEmpty()) {
                    L.d(TAG, "LEFT: " + MIN_PADDING);
                    RectF newRect = getRectF(MIN_PADDING);
                    canvas.drawRect(newRect, mInnerPaint);
                    lastRect = newRect;
                }
                else {
                    L.d(TAG, "LAST WIDTH: " + lastRect.width());
                    L.d(TAG, "MAX WITH: " + maxWidth);

                    // This holds while lastRect was cut at the current width. If the view has
                    // since shrunk so the stored rect is wider than maxWidth, nothing is cut on
                    // this pass and the whole view stays filled.
                    if(lastRect.width() <= maxWidth) {
                        // Equals maxWidth * scalePercent / distance. With maxWidth 1000, distance
                        // 660 and scalePercent 10, left is about 15.2, giving an inset of roughly
                        // 15 pixels on each side.
                        float left = maxWidth / (distance / (scalePercent));
                        RectF newRect = getRectF(left);
                        float widthNew = newRect.width();
                        L.e(TAG, "NEW WIDTH: " + widthNew);
                        // The new rect is getWidth() minus twice left, so it exceeds maxWidth only
                        // when left is below 5. In that case the previous rect is cut again and
                        // the method returns. With scalePercent 1 in the example, left is about
                        // 1.5, so this branch is taken.
                        if(widthNew > maxWidth) {
                            L.e(TAG, "NEW WIDTH 000: " + widthNew);
                            canvas.drawRect(lastRect, mInnerPaint);
                            return;
                        }

                        L.d(TAG, "WIDTH = " + getWidth());
                        L.d(TAG, "MIN MAX [" + minWidth + "][" + maxWidth + "]");
                        L.d(TAG, "RECT WIDTH  = " + newRect.width());
                        L.e(TAG, "LEFT FINAL: " + left);
                        // Values from 5 up to 10 reach this point and are raised to MIN_PADDING,
                        // so a stored rect always has at least that inset.
                        if (left < MIN_PADDING) {
                            newRect = getRectF(MIN_PADDING);
                        }
                        canvas.drawRect(newRect, mInnerPaint);
                        lastRect = newRect;
                    }
                }
                break;
            case BORDER_2:
                Path path = new Path();
                // Uses the same inset as BORDER_1 but clamps it straight to MIN_PADDING, with no
                // stored rect and no early return.
                float left = maxWidth / (distance / (scalePercent));
                if(left < MIN_PADDING) {
                    left = MIN_PADDING;
                }

                L.e(TAG, "LEFT: " + left);

                // The corners alternate between insets of left and left/2 on each axis, so no side
                // runs parallel to the view edges.
                path.moveTo(getWidth() - left/2, left);
                path.lineTo(left, left/2);
                path.lineTo(left/2, getHeight() - left);
                path.lineTo(getWidth() - left, getHeight() - left/2);
                path.lineTo(getWidth() - left / 2, left);
                canvas.drawPath(path, mInnerPaint);
                break;
            case BORDER_3:
                path = new Path();
                left = maxWidth / (distance / (scalePercent));
                if(left < MIN_PADDING) {
                    left = MIN_PADDING;
                }

                L.d(TAG, "LEFT: " + left);

                // The top-right and bottom-left corners sit at the full inset, while the top-left
                // and bottom-right corners reach out to 0.3 of it.
                path.moveTo(getWidth()-left, left);
                path.lineTo(left*0.3f, left*0.3f);
                path.lineTo(left, getHeight() - left);
                path.lineTo(getWidth() - left*0.3f, getHeight() - left*0.3f);
                path.lineTo(getWidth() - left, left);
                canvas.drawPath(path, mInnerPaint);
                break;
            case BORDER_4:              // ROUNDED RECTANGLE
                // Computed before the branch so the later path can use it; the first pass uses
                // MIN_CORNER instead.
                float radiusCorner = maxWidth / (distance / (scalePercent));
                L.e(TAG, ">>> radiusCorner: " + radiusCorner);
                if(lastRect2.isEmpty()) {
                    L.d(TAG, "LEFT: " + MIN_PADDING);
                    RectF newRect = getRectF(MIN_PADDING);
                    canvas.drawRoundRect(newRect, MIN_CORNER, MIN_CORNER, mInnerPaint);
                    lastRect2 = newRect;
                }
                else {
                    L.d(TAG, "LAST WIDTH: " + lastRect2.width());
                    L.d(TAG, "MAX WITH: " + maxWidth);

                    if(lastRect2.width() <= maxWidth) {
                        left = maxWidth / (distance / (scalePercent));
                        RectF newRect = getRectF(left);
                        float widthNew = newRect.width();
                        L.e(TAG, "NEW WIDTH: " + widthNew);
                        if(widthNew > maxWidth) {
                            L.e(TAG, "NEW WIDTH 000: " + widthNew);
                            canvas.drawRoundRect(lastRect2, MIN_CORNER, MIN_CORNER, mInnerPaint);
                            return;
                        }

                        L.d(TAG, "WIDTH = " + getWidth());
                        L.d(TAG, "MIN MAX [" + minWidth + "][" + maxWidth + "]");
                        L.d(TAG, "RECT WIDTH  = " + newRect.width());
                        L.e(TAG, "LEFT FINAL: " + left);
                        if (left < MIN_PADDING) {
                            newRect = getRectF(MIN_PADDING);
                        }
                        // The radius grows with scalePercent like the inset but never drops below
                        // MIN_CORNER; in the 1010-pixel example, scalePercent 10 gives about 15.2,
                        // which is raised to 20.
                        if(radiusCorner < MIN_CORNER) {
                            radiusCorner = MIN_CORNER;
                        }
                        canvas.drawRoundRect(newRect, radiusCorner, radiusCorner, mInnerPaint);
                        lastRect2 = newRect;
                    }
                }
                break;
        }

    }

    private RectF getRectF(float padding) {
        return new RectF(
                padding,
                padding,
                getWidth() - padding,
                getHeight() - padding);
    }

    public void setBorder(int scalePercent, BorderType type) {
        this.type = type;
        this.scalePercent = scalePercent;

        // Replaces 0 with 1 so that the divisor distance / scalePercent in draw is never zero.
        this.scalePercent = scalePercent == 0 ? 1 : scalePercent;

        invalidate();
    }

    public enum BorderType {
        NONE,
        COLOR,
        BORDER_1,
        BORDER_2,
        BORDER_3,
        BORDER_4,
    }

    public void reset() {
        // Only the stored rects, the widths and the type change; scalePercent and bkgColor keep
        // their last values.
        lastRect.setEmpty();
        lastRect2.setEmpty();
        minWidth = 0;
        maxWidth = 0;
        distance = 0;
        type = BorderType.BORDER_1;
        invalidate();
    }

    /**
     * No redraw is requested here, so the new color appears only on the next invalidate, such as
     * one from setBorder or reset.
     */
    public void setColor(int color) {
        bkgColor = color;
    }

    public int getColor() {
        return bkgColor;
    }
}
