package g3.dustscratchfilter.dialog

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

import com.takusemba.spotlight.shape.Shape

/**
 * The round hole the category tutorial cuts around its target, growing to radius as it opens.
 */
class MsdfMyTutorialCircle(private val radius: Float) : Shape {
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        canvas.drawCircle(point.x, point.y, radius * value, paint)
    }
}
