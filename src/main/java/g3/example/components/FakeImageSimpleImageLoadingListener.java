package g3.example.components;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * A download listener that holds the off-screen image view the download is shown into, so the
 * loader keeps the task alive for as long as the listener lives.
 */
public class FakeImageSimpleImageLoadingListener extends SimpleImageLoadingListener {
    private final ImageView fakeImage;

    public FakeImageSimpleImageLoadingListener(ImageView fakeImage) {
        this.fakeImage = fakeImage;
    }

    public ImageView getFakeImage() {
        return fakeImage;
    }
}
