/*
 * An immutable pairing of a string key with a title string.
 */
package g3.module.homesquareblur.data.entities

import androidx.annotation.Keep

@Keep
data class DataLanguage(
    val key : String,
    val title:String
)
