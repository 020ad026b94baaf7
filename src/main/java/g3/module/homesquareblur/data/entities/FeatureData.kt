/*
 * A feature entry whose title, numberFocus, listKey, keyFirebase and nameSearch can be reassigned
 * after construction, while the other fields stay fixed.
 */
package g3.module.homesquareblur.data.entities

data class FeatureData(
    val id: Int,
    val iconTypeOne: Int,
    var title: Int,
    var numberFocus: Int,
    val background2: Int,
    val background1: Int,
    val type: TypeData,
    var listKey: ArrayList<String>,
    var keyFirebase: Int,
    var nameSearch: String
)
