/*
 * Builds one ACTION_SEND intent per call carrying the image URI, aims it at a fixed package for
 * each named target, and starts it from the given activity. Every public share method goes through
 * shareTo, which first replaces the VM policy, then sends, and shows a short toast if no activity
 * takes the intent.
 */
package g3.example.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.Telephony;
import android.widget.Toast;

import g3.example.R;

/**
 * Sends a saved photo (given as a file URI string) to one app. When that app is not installed the
 * user is told so.
 */
public class Share {
    /**
     * Package names the share methods pass to shareTo; a package that is not on the phone ends in
     * the not-installed toast.
     */
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String PACKAGE_INSTAGRAM = "com.instagram.android";
    private static final String PACKAGE_MESSENGER = "com.facebook.orca";
    private static final String PACKAGE_TWITTER = "com.twitter.android";
    private static final String PACKAGE_GOOGLE_PLUS = "com.google.android.apps.plus";

    /**
     * Lets file URIs go to other apps (Android otherwise refuses them from API 24).
     */
    public void disableExposure() {
        // The new policy is built with no detections set and applies to the whole process from
        // then on, not only to this share.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public void shareFacebook(Activity activity, String fileUri) {
        shareTo(activity, fileUri, PACKAGE_FACEBOOK);
    }

    public void shareInstagram(Activity activity, String fileUri) {
        shareTo(activity, fileUri, PACKAGE_INSTAGRAM);
    }

    public void shareMessages(Activity activity, String fileUri) {
        shareTo(activity, fileUri, PACKAGE_MESSENGER);
    }

    public void shareTwitter(Activity activity, String fileUri) {
        shareTo(activity, fileUri, PACKAGE_TWITTER);
    }

    public void shareGooglePlus(Activity activity, String fileUri) {
        shareTo(activity, fileUri, PACKAGE_GOOGLE_PLUS);
    }

    /**
     * To the phone's default text-message app.
     */
    public void shareSMS(Activity activity, String fileUri) {
        shareTo(activity, fileUri, Telephony.Sms.getDefaultSmsPackage(activity));
    }

    private void shareTo(Activity activity, String fileUri, String packageName) {
        disableExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileUri));
        // A null package, as for the text-message target when the phone has no default app, leaves
        // the intent open to any app that accepts an image send.
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }
}
