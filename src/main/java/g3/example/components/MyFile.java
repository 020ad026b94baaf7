package g3.example.components;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import g3.example.AppConst;

/**
 * The app's photo folders: the save folder, and the temporary folder inside it, hidden from the
 * gallery by a .nomedia file. init makes whichever is missing.
 */
public class MyFile {

    public static void init(Context context) {
        new File(AppConst.PATH_FILE_SAVE_PHOTO).mkdirs();
        File temp = new File(AppConst.TEMP_PHOTO);
        temp.mkdirs();
        File noMedia = new File(AppConst.HIDE_FOLDER_TEMP_PHOTO);
        try {
            if (temp.isDirectory() && !noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
