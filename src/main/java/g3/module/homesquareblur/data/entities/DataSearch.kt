/*
 * An immutable search record holding string keys and per-language titles, which shrinkers must
 * keep unrenamed.
 */
package g3.module.homesquareblur.data.entities

import androidx.annotation.Keep

@Keep
data class DataSearch(
    val key : Int,
    val id: Int,
    val title: String,
    val number:Int,
    val listKey : ArrayList<String>,
    val listLanguage : ArrayList<DataLanguage>
)
