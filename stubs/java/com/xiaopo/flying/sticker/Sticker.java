// Stand-in for the sticker library's Sticker (com.xiaopo.flying.sticker), written from this app's
// calls: an item on a StickerView with its own matrix (move, scale, rotate), a horizontal flip, the
// app's type/tab labels and a key that the text editor files text stickers under.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

public abstract class Sticker {
    private static int sKeyCount;

    private final Matrix matrix = new Matrix();
    private final String keyManager = System.currentTimeMillis() + "_" + (sKeyCount++);
    private boolean flippedHorizontally;
    private Type type;
    private String typeTab;
    // size the sticker had when StickerView last placed it, so an edited sticker keeps its centre
    int placedWidth = -1;
    int placedHeight = -1;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Sticker setDrawable(Drawable drawable);

    public abstract Drawable getDrawable();

    public abstract Sticker setAlpha(int alpha);

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTypeTab() {
        return typeTab;
    }

    public void setTypeTab(String typeTab) {
        this.typeTab = typeTab;
    }

    public String getKeyManager() {
        return keyManager;
    }

    /** Corners left-top, right-top, left-bottom, right-bottom in view coordinates (8 floats). */
    public void getMappedBoundPoints(float[] dst) {
        float w = getWidth(), h = getHeight();
        matrix.mapPoints(dst, new float[]{0, 0, w, 0, 0, h, w, h});
    }

    public PointF getMappedCenterPoint() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    public float getCurrentScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        float[] v = new float[9];
        matrix.getValues(v);
        return (float) Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X]));
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    /** Applies this sticker's matrix and flip to the canvas; the caller restores it. */
    protected void applyTransform(Canvas canvas) {
        canvas.concat(matrix);
        if (flippedHorizontally) {
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
    }
}
