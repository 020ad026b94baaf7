package g3.module.backgroundchanger.enumcate

/**
 * The category a caller asks the background changer to open on (extra BGCHANGE_CATE_WILL_SHOW
 * holds its ordinal).
 */
enum class BGChangeTypeCate {
    TYPE_OVERLAY,
    TYPE_BACKGROUND,
    TYPE_BLUR,
    TYPE_EMOJI,
    TYPE_COLOR,
    TYPE_FILTER,
    TYPE_EFFECT
}
