/*
 * Reports whether an active network is connected. It also shows an alert with a single OK button;
 * the two calls are separate, so the caller decides when to show the dialog.
 */
package com.fenlenor.kapishgroup.apphelper;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

/**
 * Tells whether the device is online, and tells the user when it is not.
 */
public class CheckInternet {

    public CheckInternet() {
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null and counts as offline. A network that exists but is not
        // connected is offline too.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void showAlertDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("Please check your internet connection and try again.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
