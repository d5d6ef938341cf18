/*
 * Static helpers shared by the screens: a map kept across screens, an OK-only alert and one that
 * also closes its activity, a connectivity check and debug logging. Nothing is per instance, and
 * only the map keeps data between calls.
 */
package com.renvirel.handstoneintakeforms.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.HashMap;

public class Globals {

    /**
     * Kept for the current client; FormsList empties it whenever the client changes.
     */
    private static final HashMap<String, String> autoPopulateDataHm = new HashMap<>();

    public static HashMap<String, String> getAutoPopulateDataHm() {
        // Returns the map itself, so a change made by any caller is seen by all.
        return autoPopulateDataHm;
    }

    public static void showAlert(Context ctx, String title, String message) {
        new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    /**
     * Like showAlert, but OK also closes the activity.
     */
    public static void showAlertGoBack(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    public static boolean haveInternet(Context c) {
        // False when there is no active network or it is not connected.
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void log(Object from, String message) {
        // Logged at debug level under the tag "VRV", prefixed with the caller's class name.
        Log.d("VRV", from.getClass().getName() + " " + message);
    }
}
