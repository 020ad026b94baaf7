package lib.mylibutils;

/**
 * What to do once the user has agreed to go on (for example from a confirm dialog).
 */
public interface OnContinueListener {
    void onContinueListener();
}
