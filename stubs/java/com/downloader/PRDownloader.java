// Stand-in for PRDownloader (com.downloader): the app only initialises it at start-up and downloads
// nothing through it, so it keeps the application context and does no more.
package com.downloader;

import android.content.Context;

public final class PRDownloader {
    private static Context appContext;

    private PRDownloader() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
