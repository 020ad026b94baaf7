package g3.example.components;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Downloads an image (kept in the disk cache) into an off-screen image view and reports it to the
 * listener. There is one off-screen view, so a new download cancels the one still running, whose
 * listener hears onLoadingCancelled.
 */
public class MyImageLoader {
    private static ImageView singleFakeImage;

    public static ImageView getSingleFakeImage(Context context, String url) {
        if (singleFakeImage == null) {
            singleFakeImage = new ImageView(context.getApplicationContext());
        }
        return singleFakeImage;
    }

    public static void download(Context context, String url, FakeImageSimpleImageLoadingListener listener,
                                ImageLoadingProgressListener progressListener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        imageLoader.displayImage(url, new ImageViewAware(listener.getFakeImage()), options, listener, progressListener);
    }
}
