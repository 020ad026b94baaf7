/*
 * Decides whether a path names a supported photo by matching its lowercased end against .jpg,
 * .jpeg and .png.
 */
package g3.module.medialoader.filter;

import java.util.ArrayList;

public class PhotoFilter {
    ArrayList<String> formatPhotoSupport;

    public PhotoFilter() {
        formatPhotoSupport = new ArrayList<String>();
        formatPhotoSupport.add(".jpg".toLowerCase());
        formatPhotoSupport.add(".jpeg".toLowerCase());
        formatPhotoSupport.add(".png".toLowerCase());
    }

    public boolean accept(String path) {
        boolean result = false;
        // Lowercasing runs before the empty check, so a null path throws here. Matching ignores
        // case, so IMG.JPG passes.
        String lowerCase = path.toLowerCase();
        if (path.isEmpty()) {
            return false;
        }
        for (String endWith : formatPhotoSupport) {
            if (lowerCase.endsWith(endWith.toLowerCase())) {
                result = true;
                break;
            }
        }
        return result;
    }
}
