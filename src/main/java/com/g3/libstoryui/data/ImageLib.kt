package com.g3.libstoryui.data

/**
 * An image of the device's library, by its file path.
 */
data class ImageLib(val path: String)
