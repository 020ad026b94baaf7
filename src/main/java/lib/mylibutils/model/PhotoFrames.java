package lib.mylibutils.model;

import java.io.Serializable;
import java.util.List;

/**
 * A frame category as the frames list (JSON) gives it: its name, storage folder, cover image and
 * number of frames, whether it is locked behind another app, and the slot layouts of its frames.
 * startLink (the storage base URL, given once for the whole list) and the chosen frame's
 * position are filled in by the app.
 */
public class PhotoFrames implements Serializable {
    private String name;
    private String folder;
    private String cover;
    private int totalImage;
    private boolean isLock;
    private String openPackageName;
    private List<Define> defines;
    private String startLink;
    private int photoFramePosition;

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public String getCover() {
        return cover;
    }

    public int getTotalImage() {
        return totalImage;
    }

    public boolean isLock() {
        return isLock;
    }

    public String getOpenPackageName() {
        return openPackageName;
    }

    public List<Define> getDefines() {
        return defines;
    }

    public String getStartLink() {
        return startLink;
    }

    public void setStartLink(String startLink) {
        this.startLink = startLink;
    }

    public int getPhotoFramePosition() {
        return photoFramePosition;
    }

    public void setPhotoFramePosition(int photoFramePosition) {
        this.photoFramePosition = photoFramePosition;
    }
}
