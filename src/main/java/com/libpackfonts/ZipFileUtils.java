/*
 * Extracts a zip archive entry by entry, streaming each file through one reused 8 KB buffer and
 * creating folders as needed. Errors are only logged, so the caller gets no sign of failure.
 */
package com.libpackfonts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mylibsutil.util.L;

public class ZipFileUtils {
    private static final String TAG = "ZipFileUtils";

    /**
     * Extracts the zip file at pathZip into the folder pathUnZip (created when missing), keeping
     * the folders inside the zip.
     */
    public static void unzipFile(String pathZip, String pathUnZip) {
        File folder = new File(pathUnZip);
        folder.mkdirs();
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(pathZip))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(folder, entry.getName());
                // Entries whose resolved path falls outside the target folder, such as a name with
                // ../, are skipped; the appended separator keeps a sibling like out2 from matching
                // out.
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    L.e(TAG, "unzipFile skipping entry outside target folder: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // File entries can come without their folder entries, so parent folders are made
                // here.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out, buffer);
                }
            }
        } catch (IOException e) {
            // A failure ends the extraction; files written before it stay on disk.
            L.e(TAG, "unzipFile " + e.getMessage());
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
