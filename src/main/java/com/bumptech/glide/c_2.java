/*
 * Two app helpers, is the device online (r) and show the unread count (E), beside the load
 * callback that the emoji metadata loader (k_2 kind 2) reports to: x when loaded, s when failed.
 */
package com.bumptech.glide;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlatec.NewWorld.MainActivity;

import messaging.ValueHolder;

public abstract class c_2 {

    public abstract void x(ValueHolder metadataRepo);

    public abstract void s(Throwable failure);

    /** True when the active network is connected. */
    @SuppressWarnings("deprecation")
    public static boolean r(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Shows the unread count on the Notifications tab of the activity's bottom navigation. */
    public static void E(Context context, int unread) {
        ((MainActivity) context).bottomNavController.updateBadge(unread);
    }
}
