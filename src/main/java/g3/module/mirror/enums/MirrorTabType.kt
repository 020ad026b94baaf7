package g3.module.mirror.enums

/** Which list an effect adapter shows. */
enum class MirrorTabType {
    MIRROR, SHAPE
}
