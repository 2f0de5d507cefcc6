/*
 * The activity's default-network callback (kind 1): when a network becomes available, a k_2 of its
 * default kind goes to the UI thread, which retries the load if the offline overlay still shows.
 */
package com.bumptech.glide.manager;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.activity.k_2;

public final class o_2 extends ConnectivityManager.NetworkCallback {
    public final int a;
    public final Object b;

    public o_2(int kind, Object activity) {
        this.a = kind;
        this.b = activity;
    }

    @Override
    public final void onAvailable(Network network) {
        ((Activity) b).runOnUiThread(new k_2(16, this));
    }
}
