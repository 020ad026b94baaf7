package g3.example.components.crop;

import android.util.Pair;

/**
 * What the crop screens set on the crop view: whether the crop keeps a fixed aspect, and that
 * aspect as (width, height).
 */
public class CropImageViewOptions {
    public boolean fixAspectRatio = false;
    public Pair<Integer, Integer> aspectRatio = new Pair<>(1, 1);
}
