package com.devs.sketchimage.data.entities

/**
 * One sketch style of the sketch list: res is the link of its preview picture.
 */
data class DataSketch(var res: String? = null)
