package g3.module.exposure.data.filter

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * A filter of the app, matched by name with the server's filter list.
 */
class FilterData(val name: String, val filter: GPUImageFilter)
