package g3.module.modulefilter_new.utils

object UtilsFilterNew {
    /**
     * The colour resources the filter folders take in turn.
     */
    var listColorItem: ArrayList<Int>? = null

    /**
     * The largest width, in pixels, the filter preview may take.
     */
    var MAX_SIZE = 0
}
