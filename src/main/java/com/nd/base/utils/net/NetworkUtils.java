/*
 * Reports whether the device has a connected active network by reading ConnectivityManager through
 * the app-wide context.
 */
package com.nd.base.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.base.AppContext;

public class NetworkUtils {

    /** True when the active network is connected. Needs ACCESS_NETWORK_STATE and AppContext.init. */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both lead to false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
