/*
 * Static helpers for an Android activity: runtime permission requests and checks, confirm dialogs
 * for denied permissions and app updates, locale and screen metrics, drawable alpha, media-scanner
 * registration, rendering a view to a bitmap and computing a signing key hash. Permission helpers
 * act only on API 23 and above, where permissions are granted at runtime. Below that level they
 * request nothing and report success. A request started here completes asynchronously in the
 * activity's permission result callback with the given request code. The deny and remember dialogs
 * default their Cancel button to finishing the activity.
 */
package g3.example;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;

import g3.example.dialog.CommonDialog;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;

public class AppUtils {

    /**
     * Request code that requestAllPermission passes along, handed back in the activity's
     * onRequestPermissionsResult so the reply can be matched.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 1000;

    //API 23º User
    public static boolean requestAllPermission(Activity mContext) {
        //request dynamic permission from user
        if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
            // Collects the names of permissions that are missing and for which the system would
            // not show a rationale.
            List<String> permissionNeedRemember = new ArrayList<>();
            List<String> permissionsToRequest = new ArrayList<>();

            // addPermission appends to permissionsToRequest only when a permission is not granted,
            // so after these three calls the list holds just the missing ones, in this order.
            if (!addPermission(mContext, permissionsToRequest, Manifest.permission.SET_WALLPAPER)) {
                permissionNeedRemember.add("SET_WALLPAPER");
            }
            if (!addPermission(mContext, permissionsToRequest, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionNeedRemember.add("WRITE_EXTERNAL_STORAGE");
            }

            if (!addPermission(mContext, permissionsToRequest, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionNeedRemember.add("READ_EXTERNAL_STORAGE");
            }


            // Returns false as soon as a request is issued, and the answer then arrives later in
            // the result callback. True means all three were already granted or the SDK is below
            // 23.
            if (permissionsToRequest.size() > 0) {
                mContext.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when the permission is already granted. Otherwise it appends the permission and
     * returns shouldShowRequestPermissionRationale, which is false both before the first request
     * and after a permanent denial. checkSelfPermission exists only from API 23, so callers check
     * the version first, as requestAllPermission does.
     */
    public static boolean addPermission(Activity mContext, List<String> permissionsList, String permission) {
        if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            return mContext.shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }

    /**
     * Does nothing below API 23. The single permission is wrapped in a one-element array, and the
     * reply comes back with requestCodePermission.
     */
    public static void requestPermission(Activity mContext, String requestPermission, int requestCodePermission) {
        //request dynamic permission from user
        if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
            List<String> permissionsToRequest = new ArrayList<>();
            permissionsToRequest.add(requestPermission);
            mContext.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), requestCodePermission);
        }
    }

    /**
     * Below API 23, permissions are granted at install time, so true is returned without a check.
     */
    public static boolean isPermissionAllow(Activity mContext, String permissionCheck) {
        if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
            return (mContext.checkSelfPermission(permissionCheck) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    public static void openRateApp(final Context mContext) {
        // Opens the store page for this app's own package name.
        String appPackageName = mContext.getPackageName();
        ExtraUtils.openMarket(mContext, appPackageName);
    }

    public static void startTaskService(Context mContext, long networkTimeMiliSeconds) {
    }

    public static void openListApp(Context mContext) {
    }

    public static void showDenyDialog(Activity ac, DialogInterface.OnClickListener permListener) {
        // Delegates to the three-argument overload with a Cancel action that finishes the
        // activity.
        showDenyDialog(ac, permListener, (dialog, which) -> ac.finish());
    }

    public static void showRememberDialog(Activity ac) {
        // The positive button opens this app's system settings page, where a permanently denied
        // permission can still be enabled. Cancel finishes the activity.
        showRememberDialog(ac, (dialog, which) -> ExtraUtils.openAppSettings(ac, ac.getPackageName()), (dialog, which) -> ac.finish());
    }

    public static void showDenyDialog(Activity ac, DialogInterface.OnClickListener permListener, DialogInterface.OnClickListener closeListener) {
        // The button labels are fixed English strings, while the message comes from resources.
        CommonDialog.showDialogConfirm(ac, R.string.message_permission_denied,
                "Retry", "Cancel",
                permListener, closeListener);
    }

    public static void showRememberDialog(Activity ac, DialogInterface.OnClickListener permListener, DialogInterface.OnClickListener closeListener) {
        CommonDialog.showDialogConfirm(ac, R.string.message_permission_denied_remember,
                "Settings", "Cancel",
                permListener, closeListener);
    }

    public static void showUpdateDialog(Activity context, DialogInterface.OnClickListener updateListener, DialogInterface.OnClickListener lnListener) {
        CommonDialog.showDialogConfirm(context, R.string.message_update_new_version_app, "Update", "Cancel", updateListener, lnListener);
    }

    public static void showForceUpdateDialog(Activity context, DialogInterface.OnClickListener lnListener) {
        // Shows a one-button info dialog, so Update is the only action offered, unlike
        // showUpdateDialog, which also offers Cancel.
        CommonDialog.showInfoDialog(context, R.string.message_update_new_version_app, "Update", lnListener);

    }

    public static boolean isLocaleVn() {
        // Compares only the ISO 639 language code of the default locale, so both vi_VN and plain
        // vi match.
        return getCurrentLocale().equalsIgnoreCase("vi"); // for example "en"
    }

    public static String getCurrentLocale() {
        return Locale.getDefault().getLanguage();
    }

    public static int getNavigateBarHeight(final Context context) {
        final Resources resources = context.getResources();
        // Looks up the platform dimension by name at runtime. getIdentifier returns 0 when no such
        // resource exists, and the method then returns 0 instead of throwing.
        final int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return (id > 0) ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static int getAlphaCompat(final Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            // The unsigned shift keeps the top byte in the range 0..255. For example, 0x80FF0000
            // >>> 24 = 0x80 = 128, whereas a signed >> would give -128.
            return ((ColorDrawable) drawable).getColor() >>> 24;
        }

        if (drawable instanceof BitmapDrawable) {
            final Paint paint = ((BitmapDrawable) drawable).getPaint();
            return paint.getAlpha();
        }

        if (drawable instanceof RotateDrawable) {
            // Wrapper drawables recurse into their inner drawable. If that inner drawable is null,
            // every instanceof check fails and the method falls through to 255.
            return getAlphaCompat(((RotateDrawable) drawable).getDrawable());
        }

        if (drawable instanceof ScaleDrawable) {
            return getAlphaCompat(((ScaleDrawable) drawable).getDrawable());
        }

        if (drawable instanceof ClipDrawable) {
            // No API to check the alpha. Assume it's fully opaque.
            return 0xFF;
        }

        if (drawable instanceof ShapeDrawable) {
            // No API to check the alpha. Assume it's fully opaque.
            return 0xFF;
        }

        if (drawable instanceof DrawableContainer) {
            // No API to check the alpha. Assume it's fully opaque.
            return 0xFF;
        }

        if (drawable instanceof GradientDrawable) {
            // No API to check the alpha. Assume it's fully opaque.
            return 0xFF;
        }

        // Any other drawable type, and a null drawable, is treated as fully opaque.
        return 255;
    }

    public static void addPhotoToGallery(Context context, String filePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static Bitmap saveViewToBitmap(final View view) {
        if (view == null)
            return null;

        try {
            // Uses the view's current laid-out size. For a view not yet measured, the width or
            // height is 0, createBitmap throws IllegalArgumentException, and the method returns
            // null.
            Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas bitmapHolder = new Canvas(bm);
            // The background is painted onto the canvas first, and view.draw then renders the view
            // over it.
            Drawable drawable = view.getBackground();
            if (drawable != null)
                drawable.draw(bitmapHolder);
            else {
                bitmapHolder.drawColor(Color.TRANSPARENT);
            }
            view.draw(bitmapHolder);

            return bm;
        } catch (IllegalArgumentException e) {
            // Bitmap.createBitmap could throw a IAE
            return null;
        }
    }

    public static String genKeyHashFacebook(Activity activity) {
        String keyHash = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" names SHA-1 in the Java security providers. Each signature is hashed and
                // Base64-encoded, and when there are several, only the last one's hash is kept.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a line break, so the returned hash ends with a newline.
                keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                L.d("KeyHashFacebook:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (NoSuchAlgorithmException ignored) {
        }
        // Returns an empty string when the package lookup or the digest fails, because both
        // exceptions are swallowed.
        return keyHash;
    }
}
