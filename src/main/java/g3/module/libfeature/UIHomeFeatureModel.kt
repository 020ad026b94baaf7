package g3.module.libfeature

/**
 * One tile of the feature grid. mNameFeature is a string resource, mColorNumber, mIconImageFirst,
 * mImageBefore and mImageAfter are drawable resources; mIndex is the number shown on the tile.
 */
class UIHomeFeatureModel(
    val mIndex: Int,
    val mNameFeature: Int,
    val mColorNumber: Int,
    val mIconImageFirst: Int,
    val mImageBefore: Int,
    val mImageAfter: Int,
    val mCanApplyAnim: Boolean
)
