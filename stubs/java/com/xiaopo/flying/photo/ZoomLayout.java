// Stand-in for the photo library's ZoomLayout (com.xiaopo.flying.photo), written from this app's
// calls: a FrameLayout that zooms its first child by pinching (1x to 8x) and pans it by dragging
// while zoomed, through the child's scale and translation, keeping the child over the layout.
package com.xiaopo.flying.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomLayout extends FrameLayout {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 8f;

    private final ScaleGestureDetector scaleDetector;
    private OnZoomLayoutListener listener;
    private boolean enableTouch = true;
    private float scale = 1f;
    private float dx, dy, prevDx, prevDy, startX, startY;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                if (listener != null) {
                    listener.onScale(factor);
                    listener.onZoomLayoutScale(scale);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null) listener.onScaleFinished(scale);
            }
        });
    }

    public View child() {
        return getChildAt(0);
    }

    public void setListener(OnZoomLayoutListener listener) {
        this.listener = listener;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    /** Takes the zoom the child was given from outside (e.g. the editor's zoom buttons). */
    public void setLastScale(float lastScale) {
        scale = Math.max(MIN_SCALE, lastScale);
        if (listener != null) listener.onZoomLayoutScale(scale);
    }

    public float getPrevDx() {
        return prevDx;
    }

    public float getPrevDy() {
        return prevDy;
    }

    /** Back to no zoom and no pan. */
    public void reset() {
        scale = 1f;
        dx = dy = prevDx = prevDy = 0f;
        apply();
    }

    /** Fits the pan to the current zoom and applies both to the child. */
    public void calculator() {
        apply();
        prevDx = dx;
        prevDy = dy;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableTouch || child() == null) return false;
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX() - prevDx;
                startY = event.getY() - prevDy;
                if (listener != null) listener.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress() && scale > MIN_SCALE) {
                    dx = event.getX() - startX;
                    dy = event.getY() - startY;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the layout carries on the pan from where it is
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                startX = event.getX(remaining) - dx;
                startY = event.getY(remaining) - dy;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                prevDx = dx;
                prevDy = dy;
                if (listener != null) listener.onTouchUp();
                break;
        }
        apply();
        return true;
    }

    private void apply() {
        View child = child();
        if (child == null) return;
        float maxDx = child.getWidth() * (scale - 1f) / 2f;
        float maxDy = child.getHeight() * (scale - 1f) / 2f;
        dx = Math.max(-maxDx, Math.min(maxDx, dx));
        dy = Math.max(-maxDy, Math.min(maxDy, dy));
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setTranslationX(dx);
        child.setTranslationY(dy);
    }
}
