/*
 * Static helpers for saving and orienting bitmaps, converting between bitmaps and drawables,
 * loading images with Glide, asking the media scanner to index files, and opening settings,
 * browser, store and e-mail screens through intents. The only state kept is the log tag. Loads
 * that report to a listener go through ResourceReadyTarget, which passes each of Glide's target
 * callbacks on to the matching IOnResourceReady method.
 */
package mylibsutil.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import mylibsutil.myinterface.IOnResourceReady;

public class ExtraUtils {
    private static final String TAG = "ExtraUtils";

    public static int getCurrentSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Needs no Context, because it reads the system resources.
     */
    public static DisplayMetrics getDisplayInfo() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static boolean isBlank(String s) {
        // A string of only whitespace counts as blank, as does null.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isLocaleVn() {
        // Compares only the language of the default locale, so vi-VN and plain vi both match.
        return "vi".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    public static void createFolder(String path) {
        File folder = new File(path);
        // mkdirs also creates any missing parent folders.
        if (!folder.exists()) folder.mkdirs();
    }

    /**
     * JPEG at quality 100; false when the file could not be written.
     */
    public static boolean saveBitmapToJPG(Bitmap bitmap, String path) {
        // try-with-resources closes the stream whether compress succeeds or throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // JPEG keeps no alpha channel, so transparency is not kept in the file.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            L.e(TAG, "saveBitmapToJPG " + e.getMessage());
            return false;
        }
    }

    /**
     * Turns the bitmap decoded from path upright, as the file's EXIF orientation says. A file
     * without EXIF orientation gives the bitmap back unchanged.
     */
    public static Bitmap autoRotateBitmap(Bitmap bitmap, String path) {
        int orientation;
        try {
            // A file with no orientation tag reads as ORIENTATION_NORMAL, which reaches the
            // default case.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // A file that can't be read also leaves the bitmap as it is.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1);
                break;
            // Only the three plain rotations and the two plain flips are applied. Every other
            // value, including normal and undefined, returns the input bitmap itself.
            default:
                return bitmap;
        }
        // Filtering smooths the resampled pixels. A 90 or 270 degree turn swaps the sides, so
        // 4000×3000 becomes 3000×4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Drawable bitmapToDrawable(Resources resources, Bitmap bitmap) {
        return new BitmapDrawable(resources, bitmap);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable gives back its own bitmap, not a copy, so changing the result changes
        // the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1. The 1-pixel floor keeps createBitmap from
        // rejecting the size, so for example a ColorDrawable becomes a 1×1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds decides the area that draw paints, here the whole new bitmap.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void displayImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void displayImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        // placeholder and error are drawable resource ids: the first shows while loading, the
        // second when the load fails.
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * Loads the image at uri (a file, an asset or a URL) as a bitmap for the listener.
     */
    public static void displayImage(Context context, Uri uri, IOnResourceReady listener) {
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).asBitmap().load(uri).into(new ResourceReadyTarget(listener));
    }

    public static void downloadImage(Context context, String url, IOnResourceReady listener) {
        Glide.with(context).asBitmap().load(url).into(new ResourceReadyTarget(listener));
    }

    /**
     * Because this target has no view, it takes Glide's default size for CustomTarget, which is
     * the image's original size.
     */
    private static class ResourceReadyTarget extends CustomTarget<Bitmap> {
        private final IOnResourceReady listener;

        ResourceReadyTarget(IOnResourceReady listener) {
            this.listener = listener;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            listener.OnResourceReady(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            listener.onLoadFailed();
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // Glide calls this when it frees the bitmap, so the listener must stop using the
            // bitmap it was given.
            listener.onLoadCleared();
        }
    }

    public static void removeGlobalOnLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Removes nothing unless it is passed the same listener instance that was added.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Lets the media store index a new, changed or deleted file, so galleries show it as it is.
     */
    public static void scanFile(Context context, String path) {
        // With null MIME types, the scanner infers the type from the file extension. With a null
        // callback, the caller gets no notice when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void openAppSettings(Activity activity, String packageName) {
        // The package: URI opens the details screen of that one app, where the user can grant its
        // permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        activity.startActivity(intent);
    }

    public static void openBrowser(Context context, String url) {
        // Throws ActivityNotFoundException when no app can view the URL, because unlike openMarket
        // it has no fallback.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The store app's page of the package, or the store's web page when no store app is there.
     */
    public static void openMarket(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Reached only when no app handles market:, so the same page opens in a browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * An e-mail to the developer; the subject names the app's package.
     */
    public static void feedBack(Activity activity, String email, String packageName) {
        // SENDTO with a mailto: URI matches only e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + packageName);
        activity.startActivity(Intent.createChooser(intent, "Feedback"));
    }
}
