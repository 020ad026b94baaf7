package com.g3.basemvp.utils;

import android.content.res.Resources;

/**
 * Screen width in pixels.
 */
public class Screen {
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
}
