package g3.module.backgroundchanger.emoji;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One emoji background: its icon (urlIcon) and the frame image tiled behind the person
 * (urlFrames). bitmap holds a preview when one has been made; it is not serialized.
 */
public class DataDetailEmoji implements Serializable {
    private String urlIcon;
    private String urlFrames;
    private transient Bitmap bitmap;
    private boolean isLiked = false;

    public DataDetailEmoji(String urlIcon, String urlFrames, Bitmap bitmap) {
        this.urlIcon = urlIcon;
        this.urlFrames = urlFrames;
        this.bitmap = bitmap;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public String getUrlFrames() {
        return urlFrames;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }
}
