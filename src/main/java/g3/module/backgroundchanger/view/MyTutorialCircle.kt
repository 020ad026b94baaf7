package g3.module.backgroundchanger.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

import com.takusemba.spotlight.shape.Shape

/**
 * The round hole of the category tutorial, opening to radius as the spotlight starts.
 */
class MyTutorialCircle(private val radius: Float) : Shape {
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        canvas.drawCircle(point.x, point.y, radius * value, paint)
    }
}
