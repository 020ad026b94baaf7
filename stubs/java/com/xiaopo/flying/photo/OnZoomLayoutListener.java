// Stand-in for the photo library's OnZoomLayoutListener (com.xiaopo.flying.photo): what a
// ZoomLayout reports while it is touched and pinched. Every method has an empty default, as the app
// implements only the ones it needs.
package com.xiaopo.flying.photo;

public interface OnZoomLayoutListener {
    /** The layout's zoom after a change (1 = not zoomed). */
    default void onZoomLayoutScale(float zoomScale) {
    }

    /** The factor of one pinch step. */
    default void onScale(float scaleFactor) {
    }

    /** The zoom when a pinch ends. */
    default void onScaleFinished(float scale) {
    }

    /** A touch went down on the layout (not on a child that took it, such as a sticker). */
    default void onTouchDown() {
    }

    default void onTouchUp() {
    }
}
