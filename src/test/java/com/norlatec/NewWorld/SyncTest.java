/*
 * Tests sign-in status sync against a local HTTP server from stubs.StatusServer. The server
 * answers the status path using the session cookie it finds, looked up in stubs/site-users.tsv.
 * Before each test, the server's real port is written into the "app" preferences as status_url.
 * The tests set the session cookie, start or poke the activity, and use waitFor to give the
 * background request time and run the main-looper callbacks it posts. Afterwards they check the
 * notifications badge, the profile icon and SyncController's flags. The status-code rules are
 * driven directly with DeferredDelivery, whose run() is called on the test thread.
 */
package com.norlatec.NewWorld;

import static com.norlatec.NewWorld.TestSupport.launcher;
import static com.norlatec.NewWorld.TestSupport.request;
import static com.norlatec.NewWorld.TestSupport.start;
import static com.norlatec.NewWorld.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.CookieManager;

import androidx.activity.DeferredDelivery;

import bridge.JavascriptBridge;
import bridge.SyncController;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;

import stubs.StatusServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in sync against the stand-in site of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private HttpServer site;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        // Port 0 lets the system pick a free port. The server reads the data file again on every
        // request.
        site = StatusServer.start(0, Path.of("stubs/site-users.tsv"));
        // commit writes synchronously. @Before runs before the test body, so the URL is stored
        // before the activity starts and makes its first status request.
        RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).edit().putString("status_url",
                "http://127.0.0.1:" + site.getAddress().getPort() + "/wp-json/norlatec/v1/me").commit();
    }

    @After
    public void stopTheStandIn() {
        // A delay of 0 stops the server without waiting for open exchanges.
        site.stop(0);
    }

    /**
     * The cookie name only has to start with wordpress_logged_in_. The server takes the cookie's
     * value as the session and matches it against the data file's session column.
     */
    private static void signIn(String session) {
        CookieManager.getInstance().setCookie(SyncController.SITE_URL, "wordpress_logged_in_t=" + session);
    }

    /**
     * The icon is cast to BitmapDrawable, so a non-bitmap icon fails the test with a
     * ClassCastException. Width tells the loaded avatar from the default icon.
     */
    private static int profileIconWidth(BottomNavigationView nav) {
        return ((BitmapDrawable) nav.getMenu().findItem(R.id.nav_profile).getIcon()).getBitmap().getWidth();
    }

    @Test
    public void signedInShowsUnreadAndAvatarThenSignedOutClearsBoth() throws Exception {
        signIn("ana-session");
        MainActivity activity = start(launcher());
        BottomNavigationView nav = activity.bottomNavController.navigationView;
        // Avatar size is 32 dp in pixels: density 1.0 gives 32, density 2.0 gives 64.
        int avatarSize = Math.round(32f * activity.getResources().getDisplayMetrics().density);
        // The badge and the avatar arrive in separate asynchronous steps, so the test waits for
        // both before asserting.
        waitFor(() -> nav.getBadge(R.id.nav_notifications) != null && profileIconWidth(nav) == avatarSize);
        // 3 is the unread count the server returns for this session's data row.
        assertEquals(3, nav.getBadge(R.id.nav_notifications).getNumber());

        // The site now says the session is signed out; a push asks again.
        signIn("old-session");
        // setPackage makes the broadcast explicit to the app's own package.
        activity.sendBroadcast(new Intent("com.norlatec.NewWorld.PUSH_RECEIVED").setPackage(activity.getPackageName()));
        waitFor(() -> nav.getBadge(R.id.nav_notifications) == null);
        // Signing out clears the profile tag, restores a differently sized icon and removes the
        // stored avatar_url.
        assertNull(activity.bottomNavController.profileTag);
        assertTrue(profileIconWidth(nav) != avatarSize);
        assertNull(activity.prefs.getString("avatar_url", null));
    }

    @Test
    public void pushAndPageAskAgainStatusRulesAndLogoutLinks() throws Exception {
        signIn("ben-session");
        MainActivity activity = start(launcher());
        SyncController sync = activity.syncController;
        // The test waits until no request is in flight. Otherwise the first request's answer could
        // set statusReceived again after the test resets it below.
        waitFor(() -> sync.statusReceived && !sync.requestPending);

        // A push asks for the status again.
        sync.statusReceived = false;
        // Each trigger below must set statusReceived again after it was cleared, which proves a
        // new request was answered.
        activity.sendBroadcast(new Intent("com.norlatec.NewWorld.PUSH_RECEIVED").setPackage(activity.getPackageName()));
        waitFor(() -> sync.statusReceived);
        // So does the page, through AndroidBridge.
        sync.statusReceived = false;
        ((JavascriptBridge) shadowOf(activity.webView).getJavascriptInterface("AndroidBridge")).requestSync();
        // Calling the bridge object directly stands for the page calling
        // AndroidBridge.requestSync.
        waitFor(() -> sync.statusReceived);

        // A negative unread count shows no badge.
        new DeferredDelivery(sync, 200, new JSONObject("{\"loggedIn\":true,\"unread\":-3}"), 4).run();
        // With unread -3, no badge is added at all, not even one showing zero.
        assertNull(sync.navigation.navigationView.getBadge(R.id.nav_notifications));

        // An answer without JSON: a 500 keeps polling, a 200 or 400 turns it off, so ticks ask nothing.
        new DeferredDelivery(sync, 500, null, 4).run();
        // A 500 with no JSON leaves polling on.
        assertTrue(sync.pollingEnabled);
        new DeferredDelivery(sync, 400, null, 4).run();
        // A 400 with no JSON turns polling off.
        assertFalse(sync.pollingEnabled);
        // SyncController is the Runnable posted to its handler. A tick while polling is off starts
        // no request, so requestPending stays false.
        sync.run();
        assertFalse(sync.requestPending);

        // A logout link stops polling.
        assertTrue(sync.handler.hasCallbacks(sync));
        // false lets the web view load the logout link itself. The handler's check before and
        // after shows that the posted poll tick was removed.
        assertFalse(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView,
                request("https://app.example/wp-login.php?action=logout", true)));
        assertFalse(sync.handler.hasCallbacks(sync));
    }
}
