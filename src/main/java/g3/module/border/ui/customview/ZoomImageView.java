/*
 * Shows a bitmap through an image matrix that the user can drag with one finger, and pinch-zoom
 * and rotate with two. Callers can also flip it, turn it by quarter turns, step-zoom it, or scale
 * it from a seek-bar value. One matrix holds the live transform, and each gesture move starts
 * again from savedMatrix, captured at the first or second finger down, so a move replaces the last
 * one rather than adding to it. setImageBitmap keeps bitmapCurrent in step with what is shown,
 * while bitmapOrigin, supplied by the caller, is the source that quarter turns and the fill
 * methods resize from. Fill checks compare against the view size recorded in onLayout, and
 * centring uses the area given to setSizeHeight, which is zero until that is called.
 */
package g3.module.border.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomImageView extends AppCompatImageView implements View.OnTouchListener{
    private final String TAG = "ImageViewCollage";
    /**
     * Stays false until the first non-null bitmap is set; after that, each new bitmap is centred
     * in the sizeWith by sizeHeight area.
     */
    private Boolean isFormat = false;
    /**
     * Centring area used by setImageBitmap, updateScale and the pending seek-bar rebuild; zero
     * until setSizeHeight is called.
     */
    private int sizeHeight = 0;
    private int sizeWith = 0;
    /**
     * Factor derived from the last seek-bar value in updateScale.
     */
    private float sizeDefault = 0;
    /**
     * Bitmap size under the current image matrix, recomputed only by the pending seek-bar rebuild
     * on touch down.
     */
    private float displayedWidth = 0;
    private float displayedHeight = 0;
    /**
     * Floor for the pinch factor, so a pinch can shrink the image to no less than a tenth of its
     * size at the second finger down.
     */
    private final float LIMIT_ZOOM_OUT = 0.1f;
    private float rotateOld = 0.0f;
    public PointF[] listPointOfPath = null;
    private boolean isFreeTouch = false;
    private OnZoomImageViewListener onZoomImageViewListener;
    /**
     * Set by updateMatrixSeekBar or setSeekBarFormat; the next ACTION_DOWN rebuilds the matrix and
     * clears it.
     */
    private boolean isSeekBar = false;

    public ZoomImageView(Context context) {
        super(context);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * From construction on, the view consumes its own touch events and draws through the matrix.
     */
    private void init() {
        allowTouchAndScaleMatrix();
    }

    private void allowTouchAndScaleMatrix() {
        setOnTouchListener(this);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * True detaches the gesture listener and lets FIT_CENTER lay the image out, so the matrix no
     * longer affects drawing; false reattaches the listener and returns to MATRIX scaling.
     */
    public void setFreeTouch(boolean isFreeTouch) {
        this.isFreeTouch = isFreeTouch;
        if (isFreeTouch) {
            setOnTouchListener(null);
            setScaleType(ImageView.ScaleType.FIT_CENTER);
            setUnTouch();
        } else {
            setTouch();
            allowTouchAndScaleMatrix();
        }
    }

    /**
     * Only marks a rebuild as pending; the rebuild itself happens in onTouch on the next finger
     * down.
     */
    public void updateMatrixSeekBar() {
        isSeekBar = true;
    }

    public void setUnTouch() {
        setOnTouchListener(null);
    }

    public void setTouch() {
        setOnTouchListener(this);
    }

    // these matrices will be used to scale points of the image
    private Matrix matrix = new Matrix();
    /**
     * Snapshot taken at the start of a drag or pinch; each move restores it before adding that
     * move's offset, scale or rotation.
     */
    private Matrix savedMatrix = new Matrix();

    // The 3 states (events) which the user is trying to perform
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * DRAG after one finger down, ZOOM once a second finger lands more than ten pixels from the
     * first, NONE after any finger of a multi-touch gesture lifts.
     */
    private int mode = NONE;

    // these PointF objects are used to record the point(s) the user is touching
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing at the second finger down, the base that later spacing is divided by.
     */
    private float oldDist = 1f;
    /**
     * Two-finger angle at the second finger down; moves rotate by the change from it.
     */
    private float rotateStart = 0f;
    private float newRot = 0f;
    /**
     * Pointer coordinates at the second finger down; only its null check is used, allowing
     * rotation until a finger lifts.
     */
    private float[] lastEvent = null;
    /**
     * View extent from the last size-changing layout; zero before then.
     */
    private int widthImageView = 0;
    private int heightImageView = 0;
    /**
     * Raised by a layout change or a quarter turn, and cleared by autoFillBitmap after one
     * attempt.
     */
    private boolean isAutoFillBitmap = false;

    /**
     * Reports every event to the listener first, then turns the event into a matrix change and
     * always applies the matrix, even for actions that leave it unchanged. Returning true keeps
     * the gesture's later events coming to this view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (onZoomImageViewListener != null) onZoomImageViewListener.onTouch(v, event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (onZoomImageViewListener != null) onZoomImageViewListener.onTouchDown();
                // Snapshot of the current transform, so drag moves are measured from here.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                // The rebuild keeps only the matrix's current Y scale and places the image centred
                // in the sizeWith by sizeHeight area, dropping any earlier translation or
                // rotation.
                if (isSeekBar == true) {
                    float[] values = new float[9];
                    Matrix mtrix = this.getImageMatrix();
                    mtrix.getValues(values);

                    // A scale entry times the bitmap's pixel size gives its on-screen size, so
                    // ratio works out to the Y scale entry itself.
                    displayedWidth = this.bitmapCurrent.getWidth() * values[Matrix.MSCALE_X];
                    displayedHeight = this.bitmapCurrent.getHeight() * values[Matrix.MSCALE_Y];
                    float ratio = displayedHeight / this.bitmapCurrent.getHeight();
                    Log.d("updateMatrixSeekBar", "matrix=" + sizeWith + "height = " + sizeHeight);
                    matrix.reset();
                    //sizeHeight,sizeWith để mấy cái này ảnh hưởng đến vị trí của viền đen
                    float dx = (sizeWith - displayedWidth) / 2;
                    float dy = (sizeHeight - displayedHeight) / 2;
                    // postScale about pivot p moves the origin to p * (1 - ratio), so dividing the
                    // offset by (1 - ratio) picks the pivot that lands the scaled image's top-left
                    // at the centring offset. With sizeWith 1000, displayed width 500 and ratio
                    // 0.5, dx is 250, the pivot is 500, and the left edge ends at 250.
                    // A ratio of 1 has no such pivot, so the offset is applied as a plain translate.
                    if (ratio != 1) {
                        dx = (dx / (1 - ratio));
                        dy = (dy / (1 - ratio));
                    }

                    savedMatrix.set(matrix);
                    matrix.postScale(ratio, ratio, dx, dy);
                    if (ratio == 1) matrix.postTranslate(dx, dy);
                    // Storing the rebuilt matrix lets the drag that begins with this same touch
                    // start from it.
                    savedMatrix.set(matrix);

                    isSeekBar = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (onZoomImageViewListener != null) onZoomImageViewListener.onTouchUp();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Stops all motion; the remaining finger will not drag until every finger lifts
                // and a new gesture begins with ACTION_DOWN.
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // At ten pixels or less the pinch is not started and mode is left unchanged.
                oldDist = ZoomImageUtil.spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    ZoomImageUtil.midPoint(mid, event);
                    mode = ZOOM;
                }

                // Reads pointer index 1, which a pointer-down event always carries.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                rotateStart = ZoomImageUtil.rotation(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) { //movement of 1 finger on the screen
                    matrix.set(savedMatrix);
                    // The offset is taken from the touch-down point, not the previous move, so
                    // restoring savedMatrix first keeps offsets from adding up: a finger at (130,
                    // 90) after going down at (100, 100) shifts the image by (30, -10) in total.
                    float dx = event.getX() - start.x; //change coordinates of x
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);

                } else if (mode == ZOOM) { //movement of 2 or more fingers on the screen
                    float newDist = ZoomImageUtil.spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // The factor is relative to the spacing at the second finger down; spacing
                        // dropping from 200 to 15 gives 0.075, which is raised to 0.1.
                        float scale = newDist / oldDist;
                        if ((scale) < LIMIT_ZOOM_OUT) {
                            scale = LIMIT_ZOOM_OUT;
                        }

                        // Scales about the finger midpoint fixed at the second finger down, so
                        // that point stays in place on screen.
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }

                    if (lastEvent != null && event.getPointerCount() >= 2) {
                        newRot = ZoomImageUtil.rotation(event);
                        // Angle change since the second finger down, in degrees as postRotate
                        // takes them.
                        float r = newRot - rotateStart;

                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X]; //get x translation
                        float ty = values[Matrix.MTRANS_Y]; //get y translation
                        float sx = values[Matrix.MSCALE_X]; //get x scale

                        //set mid point
                        float mx = getWidth() / 2 * sx;
                        float my = getHeight() / 2 * sx;
                        matrix.postRotate(r, tx + mx, ty + my);
                        rotateOld = r;
                    }

                }
                break;

        }
        setImageMatrix(matrix);

        return true;
    }

    /**
     * Runs the same drag, pinch and rotate steps as onTouch for an event handed in by the caller.
     * It sends no listener callbacks, does nothing on ACTION_UP and never runs the pending
     * seek-bar rebuild. It shares mode, savedMatrix and the other gesture fields with onTouch, so
     * a gesture fed through both continues the same state.
     */
    public boolean updateWithMask(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = ZoomImageUtil.spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    ZoomImageUtil.midPoint(mid, event);
                    mode = ZOOM;
                }

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                rotateStart = ZoomImageUtil.rotation(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) { //movement of 1 finger on the screen
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x; //change coordinates of x
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);

                } else if (mode == ZOOM) { //movement of 2 or more fingers on the screen
                    float newDist = ZoomImageUtil.spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = newDist / oldDist;
                        if ((scale) < LIMIT_ZOOM_OUT) {
                            scale = LIMIT_ZOOM_OUT;
                        }

                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }

                    if (lastEvent != null && event.getPointerCount() >= 2) {
                        newRot = ZoomImageUtil.rotation(event);
                        float r = newRot - rotateStart;

                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X]; //get x translation
                        float ty = values[Matrix.MTRANS_Y]; //get y translation
                        float sx = values[Matrix.MSCALE_X]; //get x scale

                        //set mid point
                        float mx = getWidth() / 2 * sx;
                        float my = getHeight() / 2 * sx;
                        matrix.postRotate(r, tx + mx, ty + my);
                        rotateOld = r;
                    }

                }
                break;

        }

        setImageMatrix(matrix);
        return true;
    }

    private boolean isAreaTouch(MotionEvent event) {
        PointF p = new PointF(event.getX(), event.getY());
        return true;
    }

    /**
     * Pulls the image back so it covers the view edge to edge. Index 2 is the X translation, 5 the
     * Y translation, and 0 and 4 the scales. A 500-pixel-wide bitmap at scale 2 is 1000 wide; in
     * an 800-wide view disX is 200, so a translation of -300 becomes -200 and one of 50 becomes 0.
     * Needs bitmapCurrent to be set.
     */
    public void updateMatrix() {
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = values[Matrix.MSCALE_X] * bitmapCurrent.getWidth();
        float scaleY = values[Matrix.MSCALE_Y] * bitmapCurrent.getHeight();
        float disX = scaleX - getWidth();
        float disY = scaleY - getHeight();
        if (values[2] < 0 && Math.abs(values[2]) > disX) {
            values[2] = -disX;
        }

        if (values[2] > 0) {
            values[2] = 0;
        }

        if (values[5] < 0 && Math.abs(values[5]) > disY) {
            values[5] = -disY;
        }

        if (values[5] > 0) {
            values[5] = 0;
        }

        // If the image is narrower or shorter than the view, the scale entries go back to 1 while
        // the clamped translation stays.
        if (scaleX < getWidth() || scaleY < getHeight()) {
            values[0] = 1;
            values[4] = 1;
        }

        matrix.setValues(values);
        setImageMatrix(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Any size change requests a new fill on the next autoFillBitmap call. The width and
            // height from the layout edges are stored as the view's extent.
            isAutoFillBitmap = true;
            widthImageView = r - l;
            heightImageView = b - t;
        }
    }

    /**
     * Does nothing unless a fill is pending. When the current bitmap under the matrix falls short
     * of the view in either dimension, bitmapOrigin is resized to cover the view and shown
     * instead, which resets the matrix through setImageBitmap. The pending flag clears whether or
     * not a resize happened.
     */
    public void autoFillBitmap() {
        if (!isAutoFillBitmap) {
            return;
        }

        Bitmap bitmapToView = null;
        float[] values = new float[9];
        matrix.getValues(values);

        if (bitmapCurrent != null) {
            float scaleX = values[Matrix.MSCALE_X] * bitmapCurrent.getWidth();
            float scaleY = values[Matrix.MSCALE_Y] * bitmapCurrent.getHeight();

            if (scaleX < widthImageView || scaleY < heightImageView) {
                // Matches the view width first and derives the height from the aspect ratio; if
                // that is short, it matches the height instead. For an 800 by 600 view and a 400
                // by 200 origin, 800 by 400 is too short, so the result is 1200 by 600.
                float w = widthImageView;
                float h = w * bitmapOrigin.getHeight() / bitmapOrigin.getWidth();
                if (h < heightImageView) {
                    h = heightImageView;
                    w = h * bitmapOrigin.getWidth() / bitmapOrigin.getHeight();
                }

                // The height is passed first, as getResizedBitmap expects, and both sizes are
                // truncated to whole pixels.
                bitmapToView = getResizedBitmap(bitmapOrigin, (int) h, (int) w);
                setImageBitmap(bitmapToView);
            }
        }
        isAutoFillBitmap = false;
    }

    public void flipV() {
        setBITMAP_TRANSFORM(EMOJI_BITMAP_TRANSFORM.FLIP_V);
    }

    public void flipH() {
        setBITMAP_TRANSFORM(EMOJI_BITMAP_TRANSFORM.FLIP_H);
    }

    public void rotateL() {
        setBITMAP_TRANSFORM(EMOJI_BITMAP_TRANSFORM.ROTATE_L);
    }

    public void rotateR() {
        setBITMAP_TRANSFORM(EMOJI_BITMAP_TRANSFORM.ROTATE_R);
    }

    public void zoomIn() {
        setBITMAP_TRANSFORM(EMOJI_BITMAP_TRANSFORM.ZOOM_IN);
    }

    public void zoomOut() {
        setBITMAP_TRANSFORM(EMOJI_BITMAP_TRANSFORM.ZOOM_OUT);
    }

    private void setBITMAP_TRANSFORM(EMOJI_BITMAP_TRANSFORM cmd) {
        switch (cmd) {
            // A quarter turn replaces bitmapOrigin with the turned copy and rebuilds what is shown
            // from it, so the earlier pan and zoom are not kept.
            case ROTATE_L:
                //xoay bitmap
                bitmapOrigin = rotateBitmap(bitmapOrigin, EMOJI_BITMAP_TRANSFORM.ROTATE_L);

                //resize bitmap cho fill View
                autoScaleBitmapToFillView();

                //auto fill bitmap
                isAutoFillBitmap = true;
                // The flag is forced so the fill check runs right after the turn rather than
                // waiting for a layout change.
                autoFillBitmap();
                break;

            case ROTATE_R:
                //xoay bitmap
                bitmapOrigin = rotateBitmap(bitmapOrigin, EMOJI_BITMAP_TRANSFORM.ROTATE_R);

                //resize bitmap cho fill View
                autoScaleBitmapToFillView();

                //auto fill bitmap
                isAutoFillBitmap = true;
                autoFillBitmap();
                break;

            // Both bitmaps are flipped so later turns and fills start from the flipped origin.
            // setImageBitmap resets the matrix, so the scale and translation saved beforehand are
            // written back to keep the image where it was; gesture rotation is not among the
            // restored entries.
            case FLIP_H:
                //lưu giá trị scale và giá trị translate
                saveScaleAndTranslate();

                //flip bitmap
                bitmapCurrent = flipBitmap(bitmapCurrent, EMOJI_BITMAP_TRANSFORM.FLIP_H);
                bitmapOrigin = flipBitmap(bitmapOrigin, EMOJI_BITMAP_TRANSFORM.FLIP_H);
                setImageBitmap(bitmapCurrent);

                //update giá trị scale và giá trị translate cho Matrix
                updateScaleAndTranslate();
                break;

            // Same sequence as FLIP_H, mirroring top to bottom.
            case FLIP_V:
                //lưu giá trị scale và giá trị translate
                saveScaleAndTranslate();

                //flip bitmap
                bitmapCurrent = flipBitmap(bitmapCurrent, EMOJI_BITMAP_TRANSFORM.FLIP_V);
                bitmapOrigin = flipBitmap(bitmapOrigin, EMOJI_BITMAP_TRANSFORM.FLIP_V);
                setImageBitmap(bitmapCurrent);

                //update giá trị scale và giá trị translate cho Matrix
                updateScaleAndTranslate();
                break;

            // Each step changes both scale entries by 0.1 in absolute terms, so from 1.0 one zoom
            // in gives 1.1.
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
     * Only an origin larger than the view in some dimension is resized, using the same cover rule
     * as autoFillBitmap; a smaller one is shown as it is. Either way setImageBitmap resets the
     * matrix. With no origin nothing changes.
     */
    private void autoScaleBitmapToFillView() {
        Bitmap bitmapToView = null;
        if (bitmapOrigin != null) {
            if (bitmapOrigin.getWidth() > widthImageView
                    || bitmapOrigin.getHeight() > heightImageView) {
                float w = widthImageView;
                float h = w * bitmapOrigin.getHeight() / bitmapOrigin.getWidth();
                if (h < heightImageView) {
                    h = heightImageView;
                    w = h * bitmapOrigin.getWidth() / bitmapOrigin.getHeight();
                }

                bitmapToView = getResizedBitmap(bitmapOrigin, (int) h, (int) w);
                setImageBitmap(bitmapToView);
            } else {
                setImageBitmap(bitmapOrigin);
            }
        }
    }

    /**
     * Adds the rate to the scale entries without touching translation, so the image grows or
     * shrinks about its translated top-left corner. If the result would leave the image smaller
     * than the view in either dimension, both scales return to 1: with an 800-pixel-wide bitmap in
     * an 800-wide view, zooming out from 1.0 to 0.9 gives 720 pixels, and the step is undone.
     */
    private void zoom(float rate) {
        float[] values = new float[9];
        matrix.getValues(values);
        values[Matrix.MSCALE_X] += rate;
        values[Matrix.MSCALE_Y] += rate;

        if (bitmapCurrent != null) {
            float scaleX = values[Matrix.MSCALE_X] * bitmapCurrent.getWidth();
            float scaleY = values[Matrix.MSCALE_Y] * bitmapCurrent.getHeight();
            if (scaleX < widthImageView || scaleY < heightImageView) {
                values[0] = 1;
                values[4] = 1;
            }
        }

        matrix.setValues(values);
        setImageMatrix(matrix);
    }

    /**
     * Returns a bitmap turned 90 degrees clockwise for ROTATE_R or counter-clockwise for ROTATE_L,
     * with width and height swapped; any other command applies no rotation.
     */
    private Bitmap rotateBitmap(Bitmap bm, EMOJI_BITMAP_TRANSFORM b) {
        Matrix matrix = new Matrix();
        if (b == EMOJI_BITMAP_TRANSFORM.ROTATE_R) {
            matrix.postRotate(90);
        }

        if (b == EMOJI_BITMAP_TRANSFORM.ROTATE_L) {
            matrix.postRotate(-90);
        }

        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
    }

    /**
     * Mirrors left to right for FLIP_H by scaling x by -1, or top to bottom for FLIP_V; the size
     * stays the same and no filtering is applied.
     */
    private Bitmap flipBitmap(Bitmap bm, EMOJI_BITMAP_TRANSFORM b) {
        Matrix matrix = new Matrix();
        if (b == EMOJI_BITMAP_TRANSFORM.FLIP_V) {
            matrix.postScale(1, -1);
        }

        if (b == EMOJI_BITMAP_TRANSFORM.FLIP_H) {
            matrix.postScale(-1, 1);
        }

        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
    }

    private PointF pointScale = new PointF();
    private PointF pointTranslate = new PointF();
    /**
     * Must run before the bitmap changes; updateScaleAndTranslate writes these values back after
     * setImageBitmap has reset the matrix.
     */
    private void saveScaleAndTranslate() {
        float[] values = new float[9];
        matrix.getValues(values);
        pointScale.set(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]);
        pointTranslate.set(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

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

    /**
     * Takes the height first and the width second.
     */
    public void setSizeHeight(int sizeHeight, int sizeWith) {

        this.sizeHeight = sizeHeight;
        this.sizeWith = sizeWith;
    }

    /**
     * Same effect as updateMatrixSeekBar.
     */
    public void setSeekBarFormat() {

        this.isSeekBar = true;
    }

    private Bitmap bitmapOrigin;
    private Bitmap bitmapCurrent;

    /**
     * A null bitmap is passed to the superclass but leaves bitmapCurrent and the matrix as they
     * were. Otherwise the matrix is reset, discarding any pan, zoom or rotation. The first bitmap
     * stays at the top-left; later ones are centred using integer halves, so a 600-wide bitmap in
     * a 1000-wide area gets left = 500 - 300 = 200.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm == null) {
            Log.e("ZoomImageView", "ZoomImageView setImageBitmap bm = null");
            return;
        }
        this.bitmapCurrent = bm;
        matrix.reset();
        // center the bitmap once the view has been formatted
        if (isFormat) {
            int left = sizeWith / 2 - this.bitmapCurrent.getWidth() / 2;
            int top = sizeHeight / 2 - this.bitmapCurrent.getHeight() / 2;
            matrix.setTranslate(left, top);
        }
        setImageMatrix(matrix);
        isFormat = true;
    }

    /**
     * Maps a seek-bar value to a factor of 1 minus value / 100, so 20 gives 0.8 and 100 gives
     * zero. It then centres the scaled bitmap in the sizeWith by sizeHeight area: a 600-wide
     * bitmap at 0.8 is 480 wide, so dx in a 1000-wide area is 500 - 240 = 260. Needs bitmapCurrent
     * to be set.
     */
    public void updateScale(int scale) {
        sizeDefault = 1 - ((float) scale / 100);
//cái biến scale là seekBar
        float dx = (sizeWith / 2f - bitmapCurrent.getWidth() * sizeDefault / 2f);
        float dy = (sizeHeight / 2f - bitmapCurrent.getHeight() * sizeDefault / 2f);
// postSacle sẽ làm cho toàn border lệch , scale xong việc di chuyển đến chữ không khó
        matrix.setTranslate(dx, dy);
        // preScale after setTranslate scales the bitmap before moving it, so (dx, dy) becomes the
        // scaled image's top-left corner.
        matrix.preScale(sizeDefault, sizeDefault);
        setImageMatrix(matrix);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    /**
     * Takes the height before the width. The scale factors are the target size over the current
     * size, so the result has the requested size up to rounding, with filtering on. Returns null
     * for a null bitmap.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        if (bm == null) {
            return bm;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, true);
    }


    //-- getter/setter --

    public Bitmap getBitmapOrigin() {
        return bitmapOrigin;
    }

    /**
     * Sets the source that quarter turns and fills resize from; what is shown does not change
     * until one of those runs.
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

    /**
     * Lets a caller request or cancel the fill that autoFillBitmap performs.
     */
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
