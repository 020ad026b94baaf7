// Stand-in for EZFilter's bitmap callback (cn.ezandroid.ezfilter.core): receives a picture taken
// from a pipeline.
package cn.ezandroid.ezfilter.core;

import android.graphics.Bitmap;

public interface BitmapOutput {
    void bitmapOutput(Bitmap bitmap);
}
