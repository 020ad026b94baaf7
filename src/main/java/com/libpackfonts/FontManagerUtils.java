package com.libpackfonts;

public class FontManagerUtils {
    /**
     * Folder (with both slashes) of the font pack's files inside a public folder such as
     * Downloads.
     */
    public static final String FOLDER_SAVE_PHOTO = "/FontPack/";
}
