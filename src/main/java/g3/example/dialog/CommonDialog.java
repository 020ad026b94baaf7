/*
 * Each method builds an AlertDialog and shows it at once in the given context; the two taking a
 * message resource and button texts cannot be dismissed by back or an outside tap, while the
 * network notice can.
 */
package g3.example.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import g3.example.R;

/**
 * The plain message dialogs of the app.
 */
public class CommonDialog {

    public static void showDialogConfirm(Context context, int messageRes, String positiveText, String negativeText,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener) {
        // Not cancelable, so the dialog closes only through one of its buttons, which call their
        // listener; a null listener just closes it.
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(false)
                .show();
    }

    public static void showInfoDialog(Context context, int messageRes, String buttonText,
                                      DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(buttonText, listener)
                .setCancelable(false)
                .show();
    }

    /**
     * Says a download failed for want of a connection.
     */
    public static void netWorkNotConnect(Context context) {
        // Its OK button has no listener and only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.message_network_not_available)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
