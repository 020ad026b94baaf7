package g3.module.cartoonmodule.`object`

/**
 * One style: the picture mixed onto the photo (urlOrigin) and its thumbnail; startStyle and
 * endStyle mark the first and last style of a folder in the style strip.
 */
data class CartoonUrlObject(
    var urlOrigin: String? = null,
    var urlThumb: String? = null,
    var startStyle: Boolean? = false,
    var endStyle: Boolean? = false
)
