/*
 * Checks what the app does at startup. The notification channels are read before any activity is
 * built, so they must already exist once the application is created. Each activity is built
 * through TestSupport.start, which runs the full create-to-resume lifecycle and then the
 * main-looper tasks already due, so the web view's last loaded URL and the bottom navigation's
 * selected item can be checked right away. The start URL comes from the launch intent, and the
 * selected tab follows from that URL.
 */
package com.norlatec.NewWorld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.norlatec.NewWorld.TestSupport.launcher;
import static com.norlatec.NewWorld.TestSupport.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, the way Android starts the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartCreatesChannelsLoadsHomeAndSelectsHome() {
        // Robolectric creates the application before the test body runs, so these channels cannot
        // come from MainActivity.
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        NotificationChannel announcements = nm.getNotificationChannel("announcements");
        assertNotNull(announcements);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, announcements.getImportance());
        assertEquals(true, announcements.shouldShowLights());
        // Only the name of the second channel is checked; if the channel is missing,
        // getNotificationChannel returns null and the test fails with an exception rather than an
        // assertion.
        assertEquals("Activity", nm.getNotificationChannel("activity").getName().toString());

        MainActivity activity = start(launcher());
        // getLastLoadedUrl reports the URL most recently passed to loadUrl on the web view.
        assertEquals("https://app.example/", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(R.id.nav_home, activity.bottomNavController.navigationView.getSelectedItemId());
    }

    @Test
    public void startUrlComesFromTheUrlExtraAViewLinkOrANewIntent() {
        // A "url" extra on the launcher intent overrides the start page, and a members path
        // selects the profile tab.
        MainActivity activity = start(launcher().putExtra("url", "https://app.example/members/ana/"));
        assertEquals("https://app.example/members/ana/", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(R.id.nav_profile, activity.bottomNavController.navigationView.getSelectedItemId());

        // A VIEW intent carries the URL as its data URI rather than as an extra.
        activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/main-dashboard/")));
        assertEquals("https://app.example/main-dashboard/", shadowOf(activity.webView).getLastLoadedUrl());

        // Not an http(s) URL: the start page.
        activity = start(launcher().putExtra("url", "javascript:alert(1)"));
        // The javascript: scheme is rejected, so the app falls back to the start page.
        assertEquals("https://app.example/", shadowOf(activity.webView).getLastLoadedUrl());

        // onNewIntent on the running activity loads the new URL and re-selects the tab; a
        // notifications query selects the notifications tab.
        activity.onNewIntent(new Intent().putExtra("url", "https://app.example/?notifications"));
        assertEquals("https://app.example/?notifications", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(R.id.nav_notifications, activity.bottomNavController.navigationView.getSelectedItemId());
    }
}
