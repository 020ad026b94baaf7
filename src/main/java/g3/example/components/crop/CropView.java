package g3.example.components.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop view of the crop screens: the photo fitted in the view with a crop frame over it. The
 * frame is moved by dragging inside it and sized by dragging a corner; with a fixed aspect it
 * keeps that aspect. The crop is taken from the photo at its own size, the oval shape leaves the
 * corners outside the oval transparent.
 */
public class CropView extends View {
    private final Paint paintBitmap = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint paintShade = new Paint();
    private final Paint paintFrame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final float touchSlop;
    private Bitmap bitmap;
    /** The crop frame, in the photo's pixels. */
    private final RectF cropRect = new RectF();
    private CropPreset shape = CropPreset.RECT;
    private boolean fixAspectRatio = false;
    private int aspectX = 1, aspectY = 1;
    private OnCropListener onCropListener;
    private OnCropRectChangeListener onCropRectChangeListener;
    private int dragCorner = -1;
    private float lastX, lastY;

    /**
     * Hears the crop frame's size, in the photo's pixels, whenever it changes.
     */
    public interface OnCropRectChangeListener {
        void onCropRectChanged(int width, int height);
    }

    public CropView(Context context) {
        super(context);
        touchSlop = 24 * context.getResources().getDisplayMetrics().density;
        paintShade.setColor(0x99000000);
        paintFrame.setStyle(Paint.Style.STROKE);
        paintFrame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paintFrame.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            applyAspect();
        }
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropShape(CropPreset shape) {
        this.shape = shape;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        applyAspect();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        applyAspect();
    }

    /**
     * Sets the crop frame, in the photo's pixels, kept inside the photo.
     */
    public void setCropRect(Rect rect) {
        if (bitmap == null) return;
        cropRect.set(rect);
        cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        changed();
    }

    public Rect getCropRect() {
        Rect rect = new Rect();
        cropRect.round(rect);
        return rect;
    }

    public void setOnCropListener(OnCropListener onCropListener) {
        this.onCropListener = onCropListener;
    }

    public void setOnCropRectChangeListener(OnCropRectChangeListener listener) {
        this.onCropRectChangeListener = listener;
        changed();
    }

    /**
     * Crops off the main thread and hands the result to the OnCropListener on the main thread.
     */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        final Rect rect = getCropRect();
        final CropPreset cropShape = shape;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap result = crop(source, rect, cropShape);
            main.post(() -> {
                if (onCropListener != null) onCropListener.OnCropComplete(result);
            });
        }).start();
    }

    private static Bitmap crop(Bitmap source, Rect rect, CropPreset cropShape) {
        if (source == null || rect.width() <= 0 || rect.height() <= 0) return null;
        Bitmap result = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (cropShape == CropPreset.CIRCULAR) {
            canvas.drawOval(new RectF(0, 0, rect.width(), rect.height()), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(source, rect, new Rect(0, 0, rect.width(), rect.height()), paint);
        return result;
    }

    /**
     * With a fixed aspect, the frame becomes the largest frame of that aspect inside the photo,
     * centred on the frame's centre as far as the photo allows.
     */
    private void applyAspect() {
        if (bitmap == null) return;
        if (fixAspectRatio && aspectX > 0 && aspectY > 0) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float cw = w, ch = w * aspectY / aspectX;
            if (ch > h) {
                ch = h;
                cw = h * aspectX / aspectY;
            }
            float left = Math.max(0, Math.min(w - cw, cropRect.centerX() - cw / 2));
            float top = Math.max(0, Math.min(h - ch, cropRect.centerY() - ch / 2));
            cropRect.set(left, top, left + cw, top + ch);
        }
        changed();
    }

    private void changed() {
        if (onCropRectChangeListener != null && bitmap != null) {
            Rect rect = getCropRect();
            onCropRectChangeListener.onCropRectChanged(rect.width(), rect.height());
        }
        invalidate();
    }

    private float scale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return 1f;
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private void updateMatrix() {
        float s = scale();
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, paintBitmap);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF frame = new RectF();
        matrix.mapRect(image);
        matrix.mapRect(frame, cropRect);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(image, Path.Direction.CW);
        if (shape == CropPreset.CIRCULAR) {
            shade.addOval(frame, Path.Direction.CW);
        } else {
            shade.addRect(frame, Path.Direction.CW);
        }
        canvas.drawPath(shade, paintShade);
        canvas.drawRect(frame, paintFrame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        updateMatrix();
        float s = scale();
        float[] p = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = corner(p[0], p[1], touchSlop / s);
                lastX = p[0];
                lastY = p[1];
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = p[0] - lastX, dy = p[1] - lastY;
                lastX = p[0];
                lastY = p[1];
                if (dragCorner >= 0) {
                    resize(dragCorner, dx, dy);
                } else if (dragCorner == -2) {
                    float mx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, dx));
                    float my = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, dy));
                    cropRect.offset(mx, my);
                }
                changed();
                return true;
            default:
                dragCorner = -1;
                return true;
        }
    }

    /**
     * 0..3 for the corner near (x, y) (left-top, right-top, right-bottom, left-bottom), -2 inside
     * the frame, -1 elsewhere.
     */
    private int corner(float x, float y, float slop) {
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) < slop && Math.abs(y - corners[i][1]) < slop) return i;
        }
        return cropRect.contains(x, y) ? -2 : -1;
    }

    private void resize(int corner, float dx, float dy) {
        float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        boolean left = corner == 0 || corner == 3, top = corner == 0 || corner == 1;
        float w = cropRect.width() + (left ? -dx : dx);
        float h = cropRect.height() + (top ? -dy : dy);
        if (fixAspectRatio) h = w * aspectY / aspectX;
        float maxW = left ? cropRect.right : bitmap.getWidth() - cropRect.left;
        float maxH = top ? cropRect.bottom : bitmap.getHeight() - cropRect.top;
        if (w > maxW) {
            w = maxW;
            if (fixAspectRatio) h = w * aspectY / aspectX;
        }
        if (h > maxH) {
            h = maxH;
            if (fixAspectRatio) w = h * aspectX / aspectY;
        }
        if (w < min || h < min) return;
        if (left) cropRect.left = cropRect.right - w; else cropRect.right = cropRect.left + w;
        if (top) cropRect.top = cropRect.bottom - h; else cropRect.bottom = cropRect.top + h;
    }
}
