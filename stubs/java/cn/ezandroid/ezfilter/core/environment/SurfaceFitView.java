// Stand-in for EZFilter's SurfaceFitView (cn.ezandroid.ezfilter.core.environment). The real one is
// a GL surface; OpenGL does not run here, so this view draws its pipeline's picture with a canvas,
// fitted by its scale type (a camera pipeline has no picture and shows nothing).
package cn.ezandroid.ezfilter.core.environment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.ezandroid.ezfilter.core.RenderPipeline;

public class SurfaceFitView extends View implements IFitView {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private FitViewHelper.ScaleType scaleType = FitViewHelper.ScaleType.FIT_CENTER;
    private RenderPipeline pipeline;

    public SurfaceFitView(Context context) {
        this(context, null);
    }

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initRenderPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
        invalidate();
    }

    public FitViewHelper.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(FitViewHelper.ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

    /** GL render mode (0 on request, 1 continuously); a canvas view draws whenever it is invalidated. */
    public void setRenderMode(int renderMode) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = pipeline == null ? null : pipeline.getInputBitmap();
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) return;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null,
                FitViewHelper.fit(scaleType, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight()), paint);
        canvas.restore();
    }
}
