// Stand-in for the photo library's ScaleImageView (com.xiaopo.flying.photo), written from this
// app's calls: an ImageView that sizes itself to the picture's aspect ratio (setRatio), as large as
// fits in the area it was given (setSizeView, else its measure spec), and tells its listener the size
// it took (updateSize), so the editor can fit the sticker layer to the picture.
package com.xiaopo.flying.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

    /** The screen that hosts the view; the app's editor registers itself with setCallback. */
    public interface ScaleImageListener {
        /** The view took this size for its picture (posted after the layout pass). */
        void updateSize(int width, int height);
    }

    private ScaleImageListener callback;
    private float ratio;
    private int sizeWidth, sizeHeight;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(ScaleImageListener callback) {
        this.callback = callback;
    }

    /** Width / height of the picture shown. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    /** The area the view fits the picture into. */
    public void setSizeView(int width, int height) {
        sizeWidth = width;
        sizeHeight = height;
        requestLayout();
    }

    /** Gives the view itself that size. */
    public void setSizeViews(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (callback != null && ratio > 0 && w > 0 && h > 0) {
            // after this layout pass: the listener resizes views around this one, laid out again here
            post(() -> {
                callback.updateSize(w, h);
                requestLayout();
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availW = sizeWidth > 0 ? sizeWidth : MeasureSpec.getSize(widthMeasureSpec);
        int availH = sizeHeight > 0 ? sizeHeight : MeasureSpec.getSize(heightMeasureSpec);
        if (ratio <= 0 || availW <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = availW, h = Math.round(availW / ratio);
        if (availH > 0 && h > availH) {
            h = availH;
            w = Math.round(availH * ratio);
        }
        setMeasuredDimension(w, h);
    }
}
