package lib.mylibutils.model;

import java.io.Serializable;

/**
 * For the frames numbered start to end of a frame category: how many photo slots they have and
 * which collage layout places them.
 */
public class Define implements Serializable {
    private int start;
    private int end;
    private int totalCollageItemContainer;
    private int indexDefineCollage;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getTotalCollageItemContainer() {
        return totalCollageItemContainer;
    }

    public int getIndexDefineCollage() {
        return indexDefineCollage;
    }
}
