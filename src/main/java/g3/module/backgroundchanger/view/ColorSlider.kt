/*
 * Draws a row of equal-width colour cells and reports the cell under the finger. setGradient
 * builds the cells by blending neighbouring input colours, and onDraw paints them. Every touch
 * event, whether down, move or up, calls the listener with the cell's index and colour.
 */
package g3.module.backgroundchanger.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A bar of colours to pick from: setGradient spreads the given colours over a number of steps,
 * and touching a step reports its index and colour.
 */
class ColorSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private var colors = IntArray(0)
    private val paint = Paint()
    private var listener: ((Int, Int) -> Unit)? = null

    fun setGradient(gradient: IntArray, steps: Int) {
        // For example, 3 colours over 5 steps gives t = 0, 0.5, 1, 1.5, 2, so the cells are colour
        // 0, halfway 0-1, colour 1, halfway 1-2, colour 2. Steps 1 gives colour 0 only, and steps
        // 0 gives no cells.
        colors = IntArray(steps) { i ->
            val t = i * (gradient.size - 1).toFloat() / (steps - 1).coerceAtLeast(1)
            val from = t.toInt().coerceAtMost(gradient.size - 1)
            val to = (from + 1).coerceAtMost(gradient.size - 1)
            blend(gradient[from], gradient[to], t - from)
        }
        invalidate()
    }

    fun setListener(listener: (Int, Int) -> Unit) {
        this.listener = listener
    }

    /**
     * Color.rgb drops alpha, so every cell is opaque.
     */
    private fun blend(a: Int, b: Int, f: Float): Int = Color.rgb(
        (Color.red(a) + (Color.red(b) - Color.red(a)) * f).toInt(),
        (Color.green(a) + (Color.green(b) - Color.green(a)) * f).toInt(),
        (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f).toInt()
    )

    override fun onDraw(canvas: Canvas) {
        if (colors.isEmpty()) return
        val step = width.toFloat() / colors.size
        colors.forEachIndexed { i, color ->
            paint.color = color
            canvas.drawRect(i * step, 0f, (i + 1) * step, height.toFloat(), paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (colors.isEmpty() || width == 0) return false
        // For example, width 300 with 10 cells maps x 145 to cell 4. Drags past either edge stay
        // on the first or last cell.
        val index = (event.x / width * colors.size).toInt().coerceIn(0, colors.size - 1)
        listener?.invoke(index, colors[index])
        return true
    }
}
