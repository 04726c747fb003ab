/*
 * Holds a public static string flag and checks, through the given context, whether the active
 * network is connected. The check returns false when there is no active network.
 */
package com.solrevio.hdscreenrecorder.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constantvalue {

    public static String check_ads = "true";
    private Context mContext;

    public Constantvalue(Context context) {
        mContext = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
