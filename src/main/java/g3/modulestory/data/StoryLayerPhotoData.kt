package g3.modulestory.data

import android.graphics.Bitmap
import android.graphics.Point

/**
 * A photo slot of a story template: bmLayer is its mask (the slot's shape, once loaded), startPoint
 * and endPoint its box in the template's pixels.
 */
class StoryLayerPhotoData(var bmLayer: Bitmap?, val startPoint: Point, val endPoint: Point)
