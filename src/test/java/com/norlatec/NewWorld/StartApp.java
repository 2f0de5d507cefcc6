/*
 * Runs MainActivity once under Robolectric with native graphics at a fixed screen size, set up by
 * system properties, then prints the WebView URL, the selected tab, the overlay, the badge, the
 * profile icon and whether the More sheet is open, and saves a PNG of the window. With a session,
 * a local HTTP server from StatusServer answers the status URL, and the app is pointed at it
 * through shared preferences. It makes no assertions.
 */
package com.norlatec.NewWorld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.nio.file.Path;

import stubs.StatusServer;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the README's start command. Starts MainActivity under Robolectric the way Android
 * does (launcher intent, or a VIEW intent for -Dstart.url), optionally signed in to the stand-in
 * site of stubs/ (-Dstart.session), offline (-Dstart.offline=true) or after tapping a tab
 * (-Dstart.tap=nav_more), prints what the screen shows and saves a screenshot (-Dstart.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w392dp-h800dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Empty defaults mean a launcher start with no signed-in session.
        String url = System.getProperty("start.url", "");
        String session = System.getProperty("start.session", "");
        HttpServer site = null;
        if (!session.isEmpty()) {
            // Port 0 lets the system pick a free port, which is read back from the server's
            // address for the status URL.
            site = StatusServer.start(0, Path.of("stubs/site-users.tsv"));
            // commit writes synchronously, so the URL is stored before the activity starts and
            // reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences("app", 0).edit().putString("status_url",
                    "http://127.0.0.1:" + site.getAddress().getPort() + "/wp-json/norlatec/v1/me").commit();
            // The session value goes into the site's sign-in cookie, so the site's requests carry
            // it.
            CookieManager.getInstance().setCookie("https://app.example/", "wordpress_logged_in_app=" + session);
        }
        // Boolean.getBoolean is true only when the property is the text true.
        if (Boolean.getBoolean("start.offline")) {
            ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        Intent intent = url.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setup takes the activity through create, start and resume, as a launch would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle(activity, site);
        BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);
        String tap = System.getProperty("start.tap", "");
        if (!tap.isEmpty()) {
            // getIdentifier turns a tab id name such as nav_more into its resource id; a name that
            // is not found gives 0.
            nav.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName())).performClick();
            settle(activity, site);
        }

        MenuItem selected = nav.getMenu().findItem(nav.getSelectedItemId());
        BadgeDrawable badge = nav.getBadge(R.id.nav_notifications);
        System.out.println("WebView URL:   " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("Selected tab:  " + selected.getTitle());
        System.out.println("Overlay:       " + (activity.offlineView.getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.offline_title)).getText() : "hidden"));
        System.out.println("Notifications: " + (badge != null && badge.isVisible() ? "badge " + badge.getNumber() : "no badge"));
        // profileTag stays null while the Profile tab shows its default icon.
        System.out.println("Profile tab:   " + (activity.bottomNavController.profileTag != null ? "avatar " + activity.bottomNavController.profileTag : "default icon"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("More sheet:    open");

        View screen = activity.getWindow().getDecorView();
        // The bitmap has the size of the window's decor view; an open dialog has its own window,
        // so it is drawn over the page afterwards.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) dialog.getWindow().getDecorView().draw(canvas);
        // The screenshot goes to the start.png property, or to the default path when it is not
        // set.
        String png = System.getProperty("start.png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot:    " + png);
        // stop(0) closes the server without waiting for open exchanges.
        if (site != null) site.stop(0);
    }

    /** Lets the main looper run, and the stand-in answer, as on a device. */
    private static void settle(MainActivity activity, HttpServer site) throws InterruptedException {
        // Twenty rounds of 500 ms move the looper 10 s on; when the server runs, each round also
        // sleeps 100 ms of real time so its thread can answer before the next round.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (site != null) Thread.sleep(100);
        }
    }
}
