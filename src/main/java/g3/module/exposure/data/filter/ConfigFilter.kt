package g3.module.exposure.data.filter

import android.content.Context

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter

/**
 * The filters the server's list (API/filter_double_exposure.json) names. The first one, which the
 * lists' position 0 stands for, leaves the picture as it is.
 */
class ConfigFilter(private val context: Context) {
    val dataFilter: ArrayList<FilterData>
        get() = arrayListOf(
            FilterData("Original", GPUImageFilter()),
            FilterData("Grayscale", GPUImageGrayscaleFilter()),
            FilterData("Mono", GPUImageMonochromeFilter()),
            FilterData("Sepia", GPUImageSepiaToneFilter()),
            FilterData("Vivid", GPUImageSaturationFilter(1.6f))
        )
}
