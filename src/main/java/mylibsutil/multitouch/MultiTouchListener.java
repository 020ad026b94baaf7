/*
 * Moves, scales and rotates the view it is attached to by changing its translation, scale and
 * rotation. One finger drags the view by how far the raw screen position moved since the last
 * event. When a second finger lands, the distance and angle between the first two pointers are
 * recorded, measured in the parent's coordinates, along with the view's scale and rotation. Later
 * two-finger moves scale and rotate relative to that starting state. After a finger lifts, the
 * next one-finger move only resets the drag origin, so the view does not jump.
 */
package mylibsutil.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user move the touched view with one finger, and scale and rotate it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 10f;

    private float lastX, lastY;
    private float startDistance, startScale, startAngle, startRotation;
    /**
     * Set when a second finger lifts: the one left picks up the move from where it is.
     */
    private boolean restartMove;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                restartMove = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the pinch starting state; a third finger leaves it
                // as it is.
                if (event.getPointerCount() == 2) {
                    MotionEvent parentEvent = toParent(view, event);
                    startDistance = distance(parentEvent);
                    startScale = view.getScaleX();
                    startAngle = angle(parentEvent);
                    startRotation = view.getRotation();
                    parentEvent.recycle();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    MotionEvent parentEvent = toParent(view, event);
                    float currentAngle = angle(parentEvent);
                    if (startDistance > 0) {
                        // For example, fingers that start 100 px apart at scale 1 and spread to
                        // 250 px give 1 × 250 / 100 = 2.5. Pinching them to 20 px gives 0.2, which
                        // is clamped to 0.3.
                        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, startScale * distance(parentEvent) / startDistance));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // The rotation is the starting rotation plus the change in the finger angle,
                    // so turning the fingers 30 degrees turns the view 30 degrees.
                    view.setRotation(startRotation + currentAngle - startAngle);
                    parentEvent.recycle();
                } else {
                    if (!restartMove) {
                        // Raw coordinates are used because the view moves under the finger, so its
                        // local coordinates would shift with each step.
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    restartMove = false;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                restartMove = true;
                break;
        }
        return true;
    }

    private static MotionEvent toParent(View view, MotionEvent event) {
        // The copy is mapped through the view's own matrix into the parent's frame, so distance
        // and angle do not change as the view scales and rotates under the fingers. The caller
        // recycles the copy.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.transform(view.getMatrix());
        return copy;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        // Returns the angle in degrees from pointer 0 to pointer 1, in the range -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
