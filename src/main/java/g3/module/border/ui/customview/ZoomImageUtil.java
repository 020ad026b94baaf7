package g3.module.border.ui.customview;

/**
 * Geometry of a two-finger gesture, as lib.editoremoji.ZoomImageUtil gives it.
 */
public class ZoomImageUtil extends lib.editoremoji.ZoomImageUtil {
}
