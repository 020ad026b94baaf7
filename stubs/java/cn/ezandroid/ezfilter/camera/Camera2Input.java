// Stand-in for EZFilter's Camera2Input (cn.ezandroid.ezfilter.camera): the pipeline's source for a
// camera2 device, which takes photos. There is no camera sensor here: the picture the lens sees is
// handed in with setFrame by whatever stands in for the device (a test), and the source shows it and
// takes it as the photo. With no frame it shows and takes nothing.
package cn.ezandroid.ezfilter.camera;

import android.graphics.Bitmap;

import cn.ezandroid.ezfilter.core.BitmapOutput;
import cn.ezandroid.ezfilter.core.GLRender;

public class Camera2Input extends GLRender implements ISupportTakePhoto {
    private static Bitmap frame;

    public static void setFrame(Bitmap bitmap) {
        frame = bitmap;
    }

    /** The picture the lens sees now, or null. */
    public Bitmap getFrame() {
        return frame;
    }

    @Override
    public void takePhoto(boolean isFront, int degree, BitmapOutput output) {
        Bitmap current = frame;
        if (current != null && output != null) output.bitmapOutput(current.copy(Bitmap.Config.ARGB_8888, true));
    }
}
