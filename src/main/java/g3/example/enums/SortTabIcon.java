package g3.example.enums;

/**
 * The tab the photo editor opens with: NONE keeps the usual order.
 */
public enum SortTabIcon {
    NONE, TATTOO
}
