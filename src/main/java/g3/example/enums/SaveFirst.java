package g3.example.enums;

/**
 * The tool the photo is saved for before that tool opens.
 */
public enum SaveFirst {
    BLUR, EFFECT
}
