/*
 * Builds the app's two notification channels: announcements at high importance, activity at the
 * default one. Called on API 26 and up only.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class NotificationChannels {

    /** Nothing to set up before a channel on API 26 and up, the only levels that call it. */
    public static void prepare() {
    }

    public static NotificationChannel announcementsChannel(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel activityChannel(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }
}
