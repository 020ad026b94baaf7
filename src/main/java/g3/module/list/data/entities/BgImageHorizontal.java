package g3.module.list.data.entities;

import java.io.Serializable;

/**
 * One background image of a server folder: the full image (uri), its thumbnail (uriThumb) and the
 * folder it belongs to (name). isLiked marks it as a favourite in the background changer.
 */
public class BgImageHorizontal implements Serializable {
    private String uri;
    private String uriThumb;
    private String name;
    private boolean isLiked = false;

    public BgImageHorizontal(String uri, String uriThumb, String name) {
        this.uri = uri;
        this.uriThumb = uriThumb;
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public String getUriThumb() {
        return uriThumb;
    }

    public String getName() {
        return name;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }
}
