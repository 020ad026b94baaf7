package g3.module.backgroundchanger.model

/**
 * The kind of a category or item; favourites store its ordinal.
 */
enum class BGChangeType {
    TYPE_OVERLAY,
    TYPE_BACKGROUND,
    TYPE_BLUR,
    TYPE_EMOJI,
    TYPE_FILTER,
    TYPE_COLOR,
    TYPE_FAVORITE
}
