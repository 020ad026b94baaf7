package g3.module.cartoonmodule.`object`

/**
 * All style folders of the cartoon screen.
 */
data class CartoonStyleObject(
    var listFolder: List<CartoonFolderObject>? = emptyList()
)
