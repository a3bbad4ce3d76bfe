/*
 * Builds the About dialog from the package manager: the app's label becomes the title, and the
 * message is the about text followed by the about_version string filled with the installed version
 * name, with only the OK button.
 */
package com.mivorio.dev260045.app480538;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

/**
 * The About dialog, dialog 0 of every screen: the app's name, what it is and its version.
 */
public final class AboutDialog {

    private AboutDialog() {
    }

    /**
     * OK closes the dialog.
     */
    public static Dialog createAboutDialog(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        String version;
        try {
            version = packageManager.getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup leaves the version blank, but the dialog is still built and
            // shown.
            version = "";
        }
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(packageManager))
                .setMessage(activity.getString(R.string.about_text) + "\n\n"
                        + activity.getString(R.string.about_version, version))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
