/*
 * Two app helpers: is the device online, and show the unread count on the Notifications tab.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norlatec.NewWorld.MainActivity;

public final class AppUtils {

    /** True when the active network is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Shows the unread count on the Notifications tab of the activity's bottom navigation. */
    public static void showUnreadCount(Context context, int unread) {
        ((MainActivity) context).bottomNavController.updateBadge(unread);
    }
}
