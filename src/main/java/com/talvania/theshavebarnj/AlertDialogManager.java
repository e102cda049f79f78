/*
 * Builds and shows a dialog in one chained call. Its OK button has no listener, so tapping it only
 * closes the dialog.
 */
package com.talvania.theshavebarnj;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a simple alert with an OK button.
 */
public class AlertDialogManager {

    /**
     * A null status counts as false, because Boolean.TRUE.equals(null) is false, so it gets the
     * alert icon rather than the info one.
     */
    public static void showAlertDialog(Context context, String title, String message, Boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(Boolean.TRUE.equals(status) ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", null)
                .show();
    }
}
