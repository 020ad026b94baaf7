/*
 * An image view the user can drag, pinch-scale and two-finger rotate, all by editing one Matrix
 * that is pushed with setImageMatrix after every touch event. Touches go through onTouch, or
 * through updateWithMask when another view forwards them, which run a small state machine: DRAG
 * after the first finger, ZOOM after a second finger lands more than 10 px away, NONE once any
 * extra finger lifts. Each move rebuilds the transform from a snapshot taken when the gesture
 * began. Two bitmaps are kept: bitmapOrigin is the source for rotation and refilling, and
 * bitmapCurrent is whatever setImageBitmap last showed. Because setImageBitmap always resets the
 * matrix, flips save and restore scale and translation around the swap, while rotations resize
 * from bitmapOrigin to cover the size recorded in onLayout.
 */
package lib.editoremoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import lib.mylibutils.MyLog;

import mylibsutil.util.L;
import mylibsutil.util.UtilLib;

/**
 * The view registers itself as its own touch listener, so gestures work until setFreeTouch(true)
 * or setUnTouch removes it.
 */
public class ZoomImageView extends AppCompatImageView implements View.OnTouchListener {


    /**
     * Receives every raw touch event before this view handles it, plus separate down and up
     * notifications.
     */
    private OnZoomImageViewListener onZoomImageViewListener;

    private final String TAG = "ImageViewCollage";

    private final float LIMIT_ZOOM_OUT = 0.1f;


    private float rotateOld = 0;
    public PointF[] listPointOfPath = null;

    private boolean isFreeTouch = false;


    // Original bitmap
    private Bitmap bitmapOrigin;

    // Bitmap currently shown
    private Bitmap bitmapCurrent;

    // We can be in one of these 3 states
    private static final int NONE = 0;
    /**
     * DRAG pans with one finger; ZOOM scales and rotates with two; NONE ignores moves until the
     * next ACTION_DOWN.
     */
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;

    // Remember some things for zooming
    private PointF start = new PointF();
    /**
     * Pivot for pinch scaling, fixed at the second finger's arrival for the whole gesture.
     */
    private PointF mid = new PointF();

    /**
     * Finger spacing when ZOOM began; each move scales by current spacing over this, e.g. 200 px
     * at start and 300 px now gives 1.5.
     */
    private float oldDist = 1f;
    /**
     * Angle at the second finger's arrival; each move applies current angle minus this, not a
     * step, because the matrix restarts from the snapshot every time.
     */
    private float startRotation = 0f;
    private float newRot = 0f;
    /**
     * Non-null only between ACTION_POINTER_DOWN and the next ACTION_DOWN or ACTION_POINTER_UP; its
     * null state decides whether moves also rotate.
     */
    private float[] lastEvent = null;


    public ZoomImageView(Context context) {
        super(context);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        allowTouchAndScaleMatrix();
    }

    private void allowTouchAndScaleMatrix() {
        setOnTouchListener(this);
        // setImageMatrix only affects drawing under ScaleType.MATRIX, so this must go with the
        // listener for gestures to show.
        setScaleType(ScaleType.MATRIX);
    }

    public void setFreeTouch(boolean isFreeTouch) {

        this.isFreeTouch = isFreeTouch;

        // Turns gestures off and lets the ImageView centre the image itself; the stored matrix is
        // kept but not drawn under FIT_CENTER.
        if (isFreeTouch) {
            setOnTouchListener(null);
            setScaleType(ScaleType.FIT_CENTER);


        } else {
            allowTouchAndScaleMatrix();
        }
    }

    public void setUnTouch() {
        setOnTouchListener(null);
    }

    public void setTouch() {
        setOnTouchListener(this);
    }

    /**
     * matrix is the live transform; savedMatrix is its copy from gesture start, so moves measure
     * offsets from touch-down instead of adding up per event.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (onZoomImageViewListener != null)
            onZoomImageViewListener.onTouch(view, motionEvent);

        // Masking drops the pointer-index bits so the POINTER_DOWN and POINTER_UP cases match
        // whichever finger changed.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                MyLog.d(TAG, "ACTION_DOWN");

                if (onZoomImageViewListener != null)
                    onZoomImageViewListener.onTouchDown();

                savedMatrix.set(matrix);
                start.set(motionEvent.getX(), motionEvent.getY());

                mode = DRAG;

                // Clears rotation state left over from an earlier two-finger gesture so a
                // one-finger drag never rotates.
                lastEvent = null;


                break;
            case MotionEvent.ACTION_UP:
                if (onZoomImageViewListener != null)
                    onZoomImageViewListener.onTouchUp();
                break;
            // Lifting any one finger ends the gesture; the finger still down does not pan again
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = ZoomImageUtil.spacing(motionEvent);
                // Below 10 px the mode stays DRAG, which keeps a near-zero oldDist out of the
                // scale division; rotation state is still recorded below.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    ZoomImageUtil.midPoint(mid, motionEvent);
                    mode = ZOOM;
                }
                // Coordinates of pointers 0 and 1 are stored, but only the array's non-null state
                // is checked during moves.
                lastEvent = new float[4];
                lastEvent[0] = motionEvent.getX(0);
                lastEvent[1] = motionEvent.getX(1);
                lastEvent[2] = motionEvent.getY(0);
                lastEvent[3] = motionEvent.getY(1);
                startRotation = ZoomImageUtil.rotation(motionEvent);
                MyLog.d(TAG, "ACTION_POINTER_DOWN");

                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {

                    // Restarting from the snapshot makes the translation equal to the total finger
                    // travel since ACTION_DOWN.
                    matrix.set(savedMatrix);
                    float dx = motionEvent.getX() - start.x;
                    float dy = motionEvent.getY() - start.y;
                    matrix.postTranslate(dx, dy);

                } else if (mode == ZOOM) {


                    float newDist = ZoomImageUtil.spacing(motionEvent);
                    MyLog.d(TAG, "newDist = " + newDist);
                    // Moves with fingers under 10 px apart skip scaling but still restart from the
                    // snapshot.
                    matrix.set(savedMatrix);
                    if (newDist > 10f) {
                        float scale = (newDist / oldDist);
                        MyLog.d(TAG, " scale = " + scale);
                        // Floor on the scale: fingers that started 300 px apart and are now 20 px
                        // apart give 0.067, clamped to 0.1.
                        if (scale < LIMIT_ZOOM_OUT) {
                            scale = LIMIT_ZOOM_OUT;
                        }
                        matrix.postScale(scale, scale, mid.x, mid.y);

                    }

                    // Rotation runs only while at least two pointers are down and
                    // ACTION_POINTER_DOWN has set lastEvent.
                    if (lastEvent != null && motionEvent.getPointerCount() >= 2) {
                        newRot = ZoomImageUtil.rotation(motionEvent);
                        float r = newRot - startRotation;


                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[2];
                        float ty = values[5];
                        float sx = values[0];
                        // Pivot is the translated origin plus half the view size times values[0];
                        // with tx 50, width 400 and values[0] 2 the pivot x is 450. values[0] is
                        // the pure x scale only while the matrix holds no rotation.
                        float xc = (getWidth() / 2) * sx;
                        float yc = (getHeight() / 2) * sx;

                        matrix.postRotate(r, tx + xc, ty + yc);
                        rotateOld = r;
                        MyLog.d(TAG, "rotateOld : " + rotateOld);
                    }

                }
                break;
        }


        // Applied after every event, including those that left the matrix unchanged.
        setImageMatrix(matrix);

        // Returning true consumes ACTION_DOWN, which the view needs in order to receive the
        // following moves.
        return true;
    }

    /**
     * Same gesture logic as onTouch for events another view forwards here, but without listener
     * callbacks and with ACTION_UP ignored; it always returns true.
     */
    public boolean updateWithMask(View view, MotionEvent motionEvent) {


        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                savedMatrix.set(matrix);
                start.set(motionEvent.getX(), motionEvent.getY());

                mode = DRAG;
                lastEvent = null;

                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = ZoomImageUtil.spacing(motionEvent);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    ZoomImageUtil.midPoint(mid, motionEvent);
                    mode = ZOOM;
                }
                lastEvent = new float[4];
                lastEvent[0] = motionEvent.getX(0);
                lastEvent[1] = motionEvent.getX(1);
                lastEvent[2] = motionEvent.getY(0);
                lastEvent[3] = motionEvent.getY(1);
                startRotation = ZoomImageUtil.rotation(motionEvent);
                MyLog.d(TAG, "ACTION_POINTER_DOWN");

                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    float dx = motionEvent.getX() - start.x;
                    float dy = motionEvent.getY() - start.y;
                    matrix.postTranslate(dx, dy);

                } else if (mode == ZOOM) {

                    float newDist = ZoomImageUtil.spacing(motionEvent);
                    MyLog.d(TAG, "newDist = " + newDist);
                    matrix.set(savedMatrix);
                    if (newDist > 10f) {
                        float scale = (newDist / oldDist);
                        MyLog.d(TAG, " scale = " + scale);
                        if (scale < LIMIT_ZOOM_OUT) {
                            scale = LIMIT_ZOOM_OUT;
                        }
                        matrix.postScale(scale, scale, mid.x, mid.y);

                    }

                    if (lastEvent != null && motionEvent.getPointerCount() >= 2) {
                        newRot = ZoomImageUtil.rotation(motionEvent);
                        float r = newRot - startRotation;


                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[2];
                        float ty = values[5];
                        float sx = values[0];
                        float xc = (getWidth() / 2) * sx;
                        float yc = (getHeight() / 2) * sx;

                        matrix.postRotate(r, tx + xc, ty + yc);
                        rotateOld = r;
                        MyLog.d(TAG, "rotateOld : " + rotateOld);
                    }

                }
                break;
        }


        setImageMatrix(matrix);

        return true;
    }

    private boolean isAreaTouch(MotionEvent motionEvent) {

        PointF posTouch = new PointF(motionEvent.getX(), motionEvent.getY());


        return true;
    }

    /**
     * Clamps translation so the scaled bitmapCurrent keeps covering the view, and needs
     * bitmapCurrent to be non-null. With a 500 px wide bitmap at scale 2 and a 400 px view, cWidth
     * is 1000 and the limit 600, so tx -800 becomes -600 and tx 30 becomes 0.
     */
    public void updateMatrix() {

        float[] values = new float[9];
        matrix.getValues(values);


        // values[0] and values[4] are read as scale factors, which holds only while no rotation is
        // in the matrix.
        float cWidth = values[0] * bitmapCurrent.getWidth();
        float cHeight = values[4] * bitmapCurrent.getHeight();

        float limitWidth = cWidth - getWidth();
        float limitHeight = cHeight - getHeight();


        if (values[Matrix.MTRANS_X] < 0 && Math.abs(values[Matrix.MTRANS_X]) > limitWidth) {
            values[Matrix.MTRANS_X] = -limitWidth;

        }
        if (values[Matrix.MTRANS_X] > 0) values[Matrix.MTRANS_X] = 0;

        if (values[Matrix.MTRANS_Y] < 0 && Math.abs(values[Matrix.MTRANS_Y]) > limitHeight) {
            values[Matrix.MTRANS_Y] = -limitHeight;

        }
        if (values[Matrix.MTRANS_Y] > 0) values[Matrix.MTRANS_Y] = 0;


        // When the scaled bitmap is narrower or shorter than the view, scale goes back to 1 while
        // the clamped translation stays.
        if ((cWidth < getWidth()) || (cHeight < getHeight())) {

            values[Matrix.MSCALE_X] = 1;
            values[Matrix.MSCALE_Y] = 1;

        }

        matrix.setValues(values);
        setImageMatrix(matrix);

    }

    private boolean isAutoFillBitmap = false;
    private int widthImageView = 0;
    private int heightImageView = 0;


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {

            isAutoFillBitmap = true;

            // Edges are relative to the parent, so the size is their difference.
            widthImageView = right - left;
            heightImageView = bottom - top;

            L.e("ImageViewCollage", "ImageViewCollage onLayout widthImageView = " + widthImageView);
            L.e("ImageViewCollage", "ImageViewCollage onLayout heightImageView = " + heightImageView);
            L.e("ImageViewCollage", " ");

        }


    }

    /*
        Auto fill empty View After scale & translate bitmap
     */
    public void autoFillBitmap() {

        // If the scaled bitmapCurrent falls short of the recorded size on either axis,
        // bitmapOrigin is resized to cover it: width is matched first, and height is matched if
        // that leaves it short. For a 400x600 view and an 800x600 origin: w 400, h 300 is under
        // 600, so h becomes 600 and w 800. setImageBitmap then resets the matrix, and the flag is
        // cleared so the work runs once per arming.
        if (!isAutoFillBitmap)
            return;

        float[] values = new float[9];
        matrix.getValues(values);

        if (bitmapCurrent != null) {
            float cWidth = values[0] * bitmapCurrent.getWidth();
            float cHeight = values[4] * bitmapCurrent.getHeight();
            L.e("ImageViewCollage", "autoFillBitmap width = " + cWidth);
            L.e("ImageViewCollage", "autoFillBitmap height = " + cHeight);
            L.e("ImageViewCollage", " ");

            if ((cWidth < widthImageView) || (cHeight < heightImageView)) {

                float w = widthImageView;
                float h = w * bitmapOrigin.getHeight() / bitmapOrigin.getWidth();

                if (h < heightImageView) {
                    h = heightImageView;
                    w = h * bitmapOrigin.getWidth() / bitmapOrigin.getHeight();
                }

                L.e("ImageViewCollage", "autoFillBitmap w = " + w);
                L.e("ImageViewCollage", "autoFillBitmap h = " + h);
                L.e("ImageViewCollage", " ");

                Bitmap bitmap = UtilLib.getInstance().getResizedBitmap(bitmapOrigin, (int) h, (int) w);
                setImageBitmap(bitmap);

            }
        }

        isAutoFillBitmap = false;

    }



    /*
        Handle Tool Edit
     */
    public void flipV() {
        applyBitmapTransform(EMOJI_BITMAP_TRANSFORM.FLIP_V);
    }

    public void flipH() {
        applyBitmapTransform(EMOJI_BITMAP_TRANSFORM.FLIP_H);
    }

    public void rotateL() {
        applyBitmapTransform(EMOJI_BITMAP_TRANSFORM.ROTATE_L);
    }

    public void rotateR() {
        applyBitmapTransform(EMOJI_BITMAP_TRANSFORM.ROTATE_R);
    }

    public void zoomIn() {
        applyBitmapTransform(EMOJI_BITMAP_TRANSFORM.ZOOM_IN);
    }

    public void zoomOut() {
        applyBitmapTransform(EMOJI_BITMAP_TRANSFORM.ZOOM_OUT);
    }

    /**
     * Flips change both bitmaps so later rotation or refilling from bitmapOrigin keeps the flip,
     * and they restore scale and translation that setImageBitmap wiped. Rotations change only
     * bitmapOrigin, redisplay it sized to the view and force a refill.
     */
    private void applyBitmapTransform(EMOJI_BITMAP_TRANSFORM bitmapTransform) {

        switch (bitmapTransform) {

            case FLIP_V:
                saveScaleAndTranslate();
                bitmapCurrent = flipBitmap(bitmapCurrent, EMOJI_BITMAP_TRANSFORM.FLIP_V);
                bitmapOrigin = flipBitmap(bitmapOrigin, EMOJI_BITMAP_TRANSFORM.FLIP_V);
                setImageBitmap(bitmapCurrent);
                updateScaleAndTranslate();
                break;
            case FLIP_H:
                saveScaleAndTranslate();
                bitmapCurrent = flipBitmap(bitmapCurrent, EMOJI_BITMAP_TRANSFORM.FLIP_H);
                bitmapOrigin = flipBitmap(bitmapOrigin, EMOJI_BITMAP_TRANSFORM.FLIP_H);
                setImageBitmap(bitmapCurrent);
                updateScaleAndTranslate();
                break;
            case ROTATE_L:
                bitmapOrigin = rotateBitmap(bitmapOrigin, EMOJI_BITMAP_TRANSFORM.ROTATE_L);
                autoScaleBitmapToFillView();
                isAutoFillBitmap = true;
                autoFillBitmap();
                break;
            case ROTATE_R:
                bitmapOrigin = rotateBitmap(bitmapOrigin, EMOJI_BITMAP_TRANSFORM.ROTATE_R);
                autoScaleBitmapToFillView();
                isAutoFillBitmap = true;
                autoFillBitmap();
                break;
            case ZOOM_IN:
                zoom(0.1f);
                break;
            case ZOOM_OUT:
                zoom(-0.1f);
                break;
            default:
                break;
        }

    }

    /**
     * Only a bitmapOrigin larger than the recorded size on some axis is resized, using the same
     * cover rule as autoFillBitmap. For a 400x600 view and a 1000x500 origin: w 400, h 200, then h
     * 600, w 1200. Smaller bitmaps are shown at their own size.
     */
    private void autoScaleBitmapToFillView() {

        if (bitmapOrigin != null) {

            float w = bitmapOrigin.getWidth();
            float h = bitmapOrigin.getHeight();

            if ((w > widthImageView) || (h > heightImageView)) {

                w = widthImageView;
                h = w * bitmapOrigin.getHeight() / bitmapOrigin.getWidth();

                if (h < heightImageView) {
                    h = heightImageView;
                    w = h * bitmapOrigin.getWidth() / bitmapOrigin.getHeight();
                }

                Bitmap bitmap = UtilLib.getInstance().getResizedBitmap(bitmapOrigin, (int) h, (int) w);

                setImageBitmap(bitmap);

            } else {
                setImageBitmap(bitmapOrigin);
            }
        }
    }

    /**
     * Adds f to both scale terms and drops back to 1 if the result leaves bitmapCurrent smaller
     * than the recorded size; with a 400 px bitmap in a 400 px view, scale 1.2 plus -0.3 gives 360
     * px, so scale returns to 1.
     */
    private void zoom(float f) {

        float[] values = new float[9];
        matrix.getValues(values);

        values[Matrix.MSCALE_X] += f;
        values[Matrix.MSCALE_Y] += f;

        if (bitmapCurrent != null) {
            float cWidth = values[Matrix.MSCALE_X] * bitmapCurrent.getWidth();
            float cHeight = values[Matrix.MSCALE_Y] * bitmapCurrent.getHeight();

            if ((cWidth < widthImageView) || (cHeight < heightImageView)) {

                values[Matrix.MSCALE_X] = 1;
                values[Matrix.MSCALE_Y] = 1;
            }
        }

        L.e("TEST_ZOOM", "values[Matrix.MSCALE_X]   = " + values[Matrix.MSCALE_X]);


        matrix.setValues(values);

        setImageMatrix(matrix);

    }

    /**
     * Bitmap.createBitmap with a ±90 degree matrix returns a new bitmap with width and height
     * swapped; filtering is off, which is exact for right-angle turns.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, EMOJI_BITMAP_TRANSFORM transform) {
        Matrix matrix = new Matrix();

        if (transform == EMOJI_BITMAP_TRANSFORM.ROTATE_R)
            matrix.postRotate(90);

        if (transform == EMOJI_BITMAP_TRANSFORM.ROTATE_L)
            matrix.postRotate(-90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * A negative scale on one axis mirrors it, and createBitmap shifts the result back to positive
     * coordinates, so the size is unchanged.
     */
    private Bitmap flipBitmap(Bitmap bitmap, EMOJI_BITMAP_TRANSFORM transform) {
        Matrix matrix = new Matrix();

        if (transform == EMOJI_BITMAP_TRANSFORM.FLIP_V)
            matrix.postScale(1, -1);

        if (transform == EMOJI_BITMAP_TRANSFORM.FLIP_H)
            matrix.postScale(-1, 1);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Carry scale and translation from saveScaleAndTranslate to updateScaleAndTranslate across a
     * bitmap swap; the two must be called in that order.
     */
    private PointF pointScale = new PointF();
    private PointF pointTranslate = new PointF();

    private void saveScaleAndTranslate() {
        float[] values = new float[9];
        matrix.getValues(values);

        pointScale.set(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]);
        pointTranslate.set(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    /**
     * Only the scale and translation entries are restored; the rest stay as the reset left them,
     * so any rotation from a gesture is not carried over.
     */
    private void updateScaleAndTranslate() {
        float[] values = new float[9];
        matrix.getValues(values);
        values[Matrix.MTRANS_X] = pointTranslate.x;
        values[Matrix.MTRANS_Y] = pointTranslate.y;

        values[Matrix.MSCALE_X] = pointScale.x;
        values[Matrix.MSCALE_Y] = pointScale.y;

        matrix.setValues(values);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        bitmapCurrent = bitmap;
        matrix.reset();
        setImageMatrix(matrix);
        L.e("ImageViewCollage", "setImageBitmap");
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }


    public Bitmap getBitmapOrigin() {
        return bitmapOrigin;
    }

    /**
     * Only records the source used by rotations and refills; it does not display it, so callers
     * also need setImageBitmap.
     */
    public void setBitmapOrigin(Bitmap bitmapOrigin) {
        this.bitmapOrigin = bitmapOrigin;
    }

    public PointF[] getListPointOfPath() {
        return listPointOfPath;
    }

    public void setListPointOfPath(PointF[] listPointOfPath) {
        this.listPointOfPath = listPointOfPath;
    }

    public boolean isAutoFillBitmap() {
        return isAutoFillBitmap;
    }

    public void setAutoFillBitmap(boolean autoFillBitmap) {
        isAutoFillBitmap = autoFillBitmap;
    }

    public OnZoomImageViewListener getOnZoomImageViewListener() {
        return onZoomImageViewListener;
    }

    public void setOnZoomImageViewListener(OnZoomImageViewListener onZoomImageViewListener) {
        this.onZoomImageViewListener = onZoomImageViewListener;
    }
}
