package mylibsutil.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;

public class UtilLib {
    private static final String TAG = "UtilLib";
    private static UtilLib instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private ProgressDialog dialogLoading;
    private ProgressDialog dialogDownload;
    /**
     * The view of a "NotOther" touch that is still held down; while it is set, other "NotOther"
     * views ignore touches, so two buttons can't be tapped at once.
     */
    private View viewTouchedNotOther;

    public static UtilLib getInstance() {
        if (instance == null) instance = new UtilLib();
        return instance;
    }

    public static boolean isLocaleVn() {
        return ExtraUtils.isLocaleVn();
    }

    /**
     * Runs onDoBackGround on a background thread, one task after another, then onCompleted on the
     * main thread.
     */
    public void doBackGround(IDoBackGround iDoBackGround) {
        new AsyncTaskLoader(iDoBackGround).execute();
    }

    /**
     * As doBackGround, and hands the started task to iGetAsyncTaskLoader, so it can be cancelled.
     */
    public void doBackGround(IDoBackGround iDoBackGround, IGetAsyncTaskLoader iGetAsyncTaskLoader) {
        AsyncTaskLoader task = new AsyncTaskLoader(iDoBackGround);
        task.execute();
        iGetAsyncTaskLoader.OnAsyncCallBackReady(task);
    }

    /**
     * Runs the work on the main thread, after what is already queued there.
     */
    public void handlerDoWork(IHandler iHandler) {
        handler.post(iHandler::doWork);
    }

    public void handlerDelay(IHandler iHandler, long delayMillis) {
        handler.postDelayed(iHandler::doWork, delayMillis);
    }

    public Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap into folder under a time-stamped name; the file's path, or "" when it
     * could not be written.
     */
    public String saveImage(Bitmap bitmap, String folder, Bitmap.CompressFormat format) {
        ExtraUtils.createFolder(folder);
        String extension = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(folder, System.currentTimeMillis() + extension);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            L.e(TAG, "saveImage " + e.getMessage());
            return "";
        }
    }

    /**
     * A random whole number from min up to, but not including, max.
     */
    public int getRandomIndex(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isPermissionAllow(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public boolean appInstalledOrNot(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void showDetailApp(Context context, String packageName) {
        ExtraUtils.openMarket(context, packageName);
    }

    /**
     * The store's page listing the developer's apps: by developer id, or by name when no store
     * app can open the id.
     */
    public void nextMyListAppOnGooglePlay(Activity activity, String nameDeveloper, String idPageDeveloper) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + idPageDeveloper)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + Uri.encode(nameDeveloper))));
        }
    }

    /**
     * Offers the image file at path and the text to the apps that can share them. The file is
     * passed as a file Uri: the application clears the StrictMode VM policy that would refuse it.
     */
    public void shareImageAndText(Activity activity, String path, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(Activity activity) {
        showLoadingWithMessage(activity, null);
    }

    public void showLoadingWithMessage(Context context, String message) {
        hideLoading();
        dialogLoading = new ProgressDialog(context);
        dialogLoading.setCancelable(false);
        if (message != null) dialogLoading.setMessage(message);
        dialogLoading.show();
    }

    public void hideLoading() {
        if (dialogLoading != null && dialogLoading.isShowing()) dialogLoading.dismiss();
        dialogLoading = null;
    }

    /**
     * A download dialog with a 0..100 bar, moved by updateDialogProgress.
     */
    public void showLoadingProgress(Activity activity) {
        hideLoadingDownload();
        dialogDownload = new ProgressDialog(activity);
        dialogDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialogDownload.setMax(100);
        dialogDownload.setCancelable(false);
        dialogDownload.show();
    }

    public void updateDialogProgress(int percent) {
        if (dialogDownload != null) dialogDownload.setProgress(percent);
    }

    public void hideLoadingDownload() {
        if (dialogDownload != null && dialogDownload.isShowing()) dialogDownload.dismiss();
        dialogDownload = null;
    }

    /**
     * The view shrinks while pressed; a release inside the view is a tap.
     */
    public void setOnCustomTouchViewScale(View view, OnCustomClickListener listener) {
        setOnCustomTouch(view, listener, true, false);
    }

    /**
     * As setOnCustomTouchViewScale, but ignored while another "NotOther" view is held down.
     */
    public void setOnCustomTouchViewScaleNotOther(View view, OnCustomClickListener listener) {
        setOnCustomTouch(view, listener, true, true);
    }

    /**
     * The view fades while pressed, and is ignored while another "NotOther" view is held down.
     */
    public void setOnCustomTouchViewAlphaNotOther(View view, OnCustomClickListener listener) {
        setOnCustomTouch(view, listener, false, true);
    }

    /**
     * The tap itself goes through the view's click (so performClick and accessibility work too);
     * the touch listener only gives the pressed look and turns a release inside the view into a
     * click.
     */
    private void setOnCustomTouch(View view, OnCustomClickListener listener, boolean scale, boolean notOther) {
        view.setOnClickListener(v -> {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            listener.OnCustomClick(v, event);
            event.recycle();
        });
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (notOther) {
                        // A held view that has left the screen (its screen closed mid-touch) no
                        // longer counts.
                        if (viewTouchedNotOther != null && viewTouchedNotOther != v
                                && viewTouchedNotOther.isAttachedToWindow()) return false;
                        viewTouchedNotOther = v;
                    }
                    if (scale) {
                        v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                    } else {
                        v.animate().alpha(0.5f).setDuration(100).start();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (notOther) viewTouchedNotOther = null;
                    v.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(100).start();
                    boolean inside = event.getX() >= 0 && event.getX() <= v.getWidth()
                            && event.getY() >= 0 && event.getY() <= v.getHeight();
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && inside) v.performClick();
                    return true;
                default:
                    return true;
            }
        });
    }
}
