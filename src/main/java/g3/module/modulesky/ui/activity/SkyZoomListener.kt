package g3.module.modulesky.ui.activity

import com.xiaopo.flying.photo.OnZoomLayoutListener

/**
 * Listener of the zoom layout around the sky photo. The editor takes no action on zoom, pinch or
 * touch events there, so every callback keeps its empty default.
 */
class SkyZoomListener : OnZoomLayoutListener
