package com.g3.libstoryui.network

import java.io.Serializable

/**
 * One layer of a story template, as the template JSON gives it. type is "photo" (a slot the user
 * fills; imageMask is the slot's shape), "frame" (imageMask is an image drawn over the photos) or
 * "text" (a text with its font, size, colour and alignment). point is the layer's box in the
 * template's pixels; rotate is in degrees.
 */
class LayerObject : Serializable {
    var type: String? = null
    var imageMask: String? = null
    var point: PointObject? = null
    var rotate: Float = 0F
    var textContent: String? = null
    var textLine: Int = 1
    var textSize: Float = 0F
    var textFont: String? = null
    var textColor: String? = null
    var textAlign: String? = null
}

/**
 * The box of a layer: its top-left and bottom-right corners.
 */
class PointObject : Serializable {
    var startPoint: PointXY? = null
    var endPoint: PointXY? = null
}

class PointXY : Serializable {
    var x: Int = 0
    var y: Int = 0
}
