package lib.mylibutils.model;

import java.util.List;

/**
 * The frames list (JSON): the storage base URL of every frame file, and the frame categories.
 */
public class Data {
    private String start_link;
    private List<PhotoFrames> listPhotoFrames;

    public String getStart_link() {
        return start_link;
    }

    public List<PhotoFrames> getListPhotoFrames() {
        return listPhotoFrames;
    }
}
