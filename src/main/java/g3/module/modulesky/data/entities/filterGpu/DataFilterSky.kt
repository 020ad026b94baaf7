/*
 * One named filter of DataFilterResponse's list, with English and Vietnamese titles.
 */
package g3.module.modulesky.data.entities.filterGpu

data class DataFilterSky(
    val name_filter: String,
    val nameEn: String,
    val nameVi: String
)
