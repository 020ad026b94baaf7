// Stand-in for the colour picker library's ColorPickerView (net.margaritov.preference.colorpicker):
// a saturation/brightness square over a hue strip; touching either picks the colour, which goes to
// the listener at once.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private final float[] hsv = {0f, 0f, 0f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final float density;
    private boolean touchingHue;
    private ColorPickerDialog.OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(2 * density);
        marker.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        // Alpha is dropped: setColor keeps only hue, saturation and value, so getColor always
        // returns an opaque colour. The library's view keeps the alpha it was given and returns
        // it.
        return Color.HSVToColor(hsv);
    }

    public void setOnColorChangedListener(ColorPickerDialog.OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) width = Math.round(280 * density);
        setMeasuredDimension(width, Math.round(width * 0.6f + 40 * density));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float hueHeight = 28 * density, gap = 12 * density;
        svRect.set(0, 0, w, h - hueHeight - gap);
        // The hue strip runs across the bottom, from 0 degrees at the left to 360 at the right;
        // the library's view places the hue strip vertically at the right side.
        hueRect.set(0, h - hueHeight, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pureHue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, pureHue, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        paint.setShader(new LinearGradient(hueRect.left, 0, hueRect.right, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);
        canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1f - hsv[2]) * svRect.height(),
                6 * density, marker);
        float hx = hueRect.left + hsv[0] / 360f * hueRect.width();
        canvas.drawRect(hx - 2 * density, hueRect.top, hx + 2 * density, hueRect.bottom, marker);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchingHue = y >= hueRect.top - 6 * density;
                // fall through: the touch-down picks too
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (touchingHue) {
                    hsv[0] = clamp((x - hueRect.left) / hueRect.width()) * 360f;
                } else {
                    hsv[1] = clamp((x - svRect.left) / svRect.width());
                    hsv[2] = 1f - clamp((y - svRect.top) / svRect.height());
                }
                invalidate();
                if (listener != null) listener.onColorChanged(getColor());
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
