package lib.mylibutils.model;

/**
 * An entry of a background list; a header entry starts a group instead of showing a background.
 */
public class Background {
    private boolean isHeader;

    public void setHeader(boolean header) {
        isHeader = header;
    }
}
