package g3.example.utils.entities

import java.io.File

/**
 * A gallery photo picked for deletion, with its position in the gallery list.
 */
data class MoreGallery(val position: Int, val file: File)
