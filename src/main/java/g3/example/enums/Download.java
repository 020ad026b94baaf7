package g3.example.enums;

/**
 * What a downloaded image is for.
 */
public enum Download {
    FILTER, BACKGROUND, FRAME
}
