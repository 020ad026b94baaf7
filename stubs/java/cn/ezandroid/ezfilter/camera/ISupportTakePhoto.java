// Stand-in for EZFilter's ISupportTakePhoto (cn.ezandroid.ezfilter.camera): a camera source that can
// take a photo (Camera2Input here).
package cn.ezandroid.ezfilter.camera;

import cn.ezandroid.ezfilter.core.BitmapOutput;

public interface ISupportTakePhoto {
    void takePhoto(boolean isFront, int degree, BitmapOutput output);
}
