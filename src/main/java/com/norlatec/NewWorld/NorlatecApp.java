/*
 * Runs once at process start. After the base Application setup, it creates an announcements
 * channel and an activity channel on Android 8.0 and later, then logs that push delivery is not
 * configured. Each channel is built through NotificationChannels helpers after a prepare call, and
 * both are registered with the NotificationManager only after they are fully configured.
 */
package com.norlatec.NewWorld;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import compat.NotificationChannels;

/**
 * Application entry point.
 *
 * <p>Creates the notification channels (Android 8+) before any Activity runs.
 */
public class NorlatecApp extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        createNotificationChannels();
        Log.i("PushManager",
                "Firebase not configured; push notifications disabled.");
    }

    private void createNotificationChannels() {
        // NotificationChannel only exists from API 26, so older versions return without creating
        // anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm =
                getSystemService(NotificationManager.class);
        // Without a NotificationManager no channel can be registered, so setup stops here.
        if (nm == null) return;

        // Channel for announcements.
        NotificationChannels.prepare();
        NotificationChannel general = NotificationChannels.announcementsChannel(
                getString(R.string.channel_announcements_id),
                getString(R.string.channel_announcements_name));
        general.setDescription(
                getString(R.string.channel_announcements_desc));
        NotificationChannels.enableLights(general);
        // The light color is set after lights are enabled on the announcements channel only.
        general.setLightColor(getColor(R.color.brand_red));

        // Channel for activity.
        NotificationChannels.prepare();
        NotificationChannel activity = NotificationChannels.activityChannel(
                getString(R.string.channel_activity_id),
                getString(R.string.channel_activity_name));
        activity.setDescription(
                getString(R.string.channel_activity_desc));

        // Creating a channel whose id already exists updates its name and description instead of
        // adding a duplicate, so running this on every start does no harm.
        nm.createNotificationChannel(general);
        nm.createNotificationChannel(activity);
    }
}
