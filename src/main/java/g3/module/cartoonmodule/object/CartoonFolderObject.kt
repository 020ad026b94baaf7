package g3.module.cartoonmodule.`object`

/**
 * A folder of styles with its English and Vietnamese names.
 */
data class CartoonFolderObject(
    var name_en: String? = null,
    var name_vi: String? = null,
    var listStyle: List<CartoonUrlObject> = emptyList()
)
