/*
 * Lets a 0..100 strength value drive three GPUImage filters. FilterAdjuster wraps one filter:
 * canAdjust reports whether adjust will have any effect, and adjust maps the percentage onto that
 * filter's own scale through range.
 */
package g3.module.exposure

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter

class Utils {

    class GPUImageFilterTools {

        /**
         * Maps a 0..100 strength onto the filter's own parameter, for the filters of ConfigFilter
         * that have one.
         */
        class FilterAdjuster(private val filter: GPUImageFilter) {

            fun canAdjust(): Boolean = filter is GPUImageSepiaToneFilter ||
                    filter is GPUImageMonochromeFilter || filter is GPUImageSaturationFilter

            fun adjust(percentage: Int) {
                // Any other filter type matches no branch, so the call does nothing; canAdjust is
                // false for exactly those types.
                when (filter) {
                    is GPUImageSepiaToneFilter -> filter.setIntensity(range(percentage, 0f, 2f))
                    is GPUImageMonochromeFilter -> filter.setIntensity(range(percentage, 0f, 1f))
                    is GPUImageSaturationFilter -> filter.setSaturation(range(percentage, 0f, 2f))
                }
            }

            /**
             * Linear mapping: range(50, 0f, 2f) = 2 × 50 / 100 + 0 = 1.0, and range(25, 0f, 1f) =
             * 0.25. Values outside 0..100 are not clamped.
             */
            private fun range(percentage: Int, start: Float, end: Float): Float =
                (end - start) * percentage / 100f + start
        }
    }
}
