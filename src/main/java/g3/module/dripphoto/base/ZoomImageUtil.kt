package g3.module.dripphoto.base

import android.graphics.PointF
import android.view.MotionEvent

/**
 * Two-finger measures of a MotionEvent, from its first two pointers.
 */
object ZoomImageUtil {
    fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    fun midPoint(point: PointF, event: MotionEvent) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
    }

    /**
     * The angle of the line from the second finger to the first, in degrees.
     */
    fun rotation(event: MotionEvent): Float {
        val deltaX = (event.getX(0) - event.getX(1)).toDouble()
        val deltaY = (event.getY(0) - event.getY(1)).toDouble()
        return Math.toDegrees(Math.atan2(deltaY, deltaX)).toFloat()
    }
}
