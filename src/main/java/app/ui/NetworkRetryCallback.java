/*
 * The activity's default-network callback (kind 1): when a network becomes available, a
 * DeferredAction of its default kind goes to the UI thread, which retries the load if the offline
 * overlay still shows.
 */
package app.ui;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.activity.DeferredAction;

public final class NetworkRetryCallback extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final Object activity;

    public NetworkRetryCallback(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onAvailable(Network network) {
        ((Activity) activity).runOnUiThread(new DeferredAction(16, this));
    }
}
