/*
 * Reports whether the device has a connected active network by asking the ConnectivityManager of
 * the context given at construction; having no active network at all counts as offline.
 */
package com.syneDor.miguelgallardomusica.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck {
    private final Context context;

    public NetworkCheck(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
