package g3.example.enums;

/**
 * Strength of the blur, from the lightest (LEVEL_1) to the strongest (LEVEL_5).
 */
public enum BlurLevel {
    LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5
}
