package g3.module.module_camera.utils

/**
 * Where the camera sends its photo for editing.
 */
enum class TypePhotoEditor {
    PHOTO_EDITOR,
    PHOTO_FRAME,
    PHOTO_COLLAGE
}
