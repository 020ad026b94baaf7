package g3.module.cameraglitch.filter_render

import android.content.Context

import cn.ezandroid.ezfilter.core.FilterRender
import cn.ezandroid.ezfilter.core.GLRender

import g3.module.cameraglitch.render.BWRender

/**
 * The glitch filters in list order: position p below 25 is the artifacts shader with mode p % 5 at
 * strength (p / 5 + 1) / 5; position 25 is black and white, which has no touch point. Each
 * position keeps one render, so a render taken earlier can still be removed from the pipeline.
 * Touches come in view pixels and are passed to the shaders in texture coordinates of the source
 * (GLRender.gLRender); a camera frame lies sideways to the screen, so for the camera the axes are
 * swapped.
 */
class ASHA_GLITCH_EFFECT_FilterHelper(private val context: Context, private val isCamera: Boolean) {
    private val filters = arrayOfNulls<FilterRender>(FILTER_COUNT)
    private var touchX = 0.5f
    private var touchY = 0.5f

    fun getSelectedFilter(position: Int): FilterRender {
        val index = position.coerceIn(0, FILTER_COUNT - 1)
        var filter = filters[index]
        if (filter == null) {
            filter = if (index == FILTER_COUNT - 1) {
                BWRender(context)
            } else {
                ASHA_GLITCH_EFFECT_ArtifactsFilter(
                    context,
                    index % ASHA_GLITCH_EFFECT_ArtifactsFilter.MODE_COUNT,
                    (index / ASHA_GLITCH_EFFECT_ArtifactsFilter.MODE_COUNT + 1) / 5f
                ).apply { setTouch(touchX, touchY) }
            }
            filters[index] = filter
        }
        return filter
    }

    fun setTouch(x: Float, y: Float) {
        val source = GLRender.gLRender ?: return
        if (source.width == 0 || source.height == 0) return
        if (isCamera) {
            touchX = (y / source.width).coerceIn(0f, 1f)
            touchY = (x / source.height).coerceIn(0f, 1f)
        } else {
            touchX = (x / source.width).coerceIn(0f, 1f)
            touchY = (y / source.height).coerceIn(0f, 1f)
        }
        for (filter in filters) {
            if (filter is ASHA_GLITCH_EFFECT_ArtifactsFilter) filter.setTouch(touchX, touchY)
        }
    }

    fun setTouch(x: Int, y: Int) {
        setTouch(x.toFloat(), y.toFloat())
    }

    companion object {
        const val FILTER_COUNT = 26
    }
}
