/*
 * Wraps toasts, AlertDialogs and the system app-settings screen in instance methods, each taking
 * the Context or Activity to show on. The dialogs are built and shown at once, and no state is
 * kept in this object, so every call opens a new dialog. The callers decide when each message
 * appears.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.MediaSaver;

/**
 * Messages, alerts and the update dialog shown to the user.
 */
public class FrameRegistry {

    public void showMessage(Context context, String text) {
        AppUtils.showToast(context, text);
    }

    public void showAlertDialog(Activity activity, String title, String message) {
        // A plain dialog whose OK button only closes it.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * With finish set, OK also closes the activity.
     */
    public void showAlertDialog(final Activity activity, String message, boolean cancelable, final boolean finish) {
        // OK always closes the dialog and calls activity.finish() only when finish is true. With
        // cancelable false, back presses and taps outside are ignored, so OK is the only way out.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finish) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Update opens the store page. Type 2 is a required update: no Later button and no cancel.
     */
    public void showUpdateDialog(final Activity activity, int updateType, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(updateType != 2)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands the activity to MediaSaver.rateApp; the dialog still closes after
                        // the press, even for type 2.
                        MediaSaver.rateApp(activity);
                    }
                });
        if (updateType != 2) {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }

    /**
     * Opens this app's page in the system settings, where a refused permission can be granted.
     */
    public void showPermissionSettings(Activity activity) {
        // The package: Uri built from this app's package name selects which app's details page
        // opens.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
