package g3.dustscratchfilter.entities;

import java.io.Serializable;

/**
 * One filter overlay: the full image (link) and its icon (link_icon). isLiked marks a favourite.
 */
public class DataUrl implements Serializable {
    private String link;
    private String link_icon;
    private boolean isLiked = false;

    public DataUrl(String link, String link_icon) {
        this.link = link;
        this.link_icon = link_icon;
    }

    public String getLink() {
        return link;
    }

    public String getLink_icon() {
        return link_icon;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }
}
