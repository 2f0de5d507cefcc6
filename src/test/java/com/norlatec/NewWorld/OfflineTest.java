/*
 * Tests the overlay that covers the WebView when the device is offline or a main-frame load fails.
 * The first test clears the active network through Robolectric's ConnectivityManager shadow, later
 * puts the saved network back and calls the activity's network callback by hand, then checks when
 * the kept URL loads. The second test sends made-up error callbacks to the WebView's client and
 * checks which of them show the error title and set pendingUrl.
 */
package com.norlatec.NewWorld;

import static com.norlatec.NewWorld.TestSupport.idle;
import static com.norlatec.NewWorld.TestSupport.launcher;
import static com.norlatec.NewWorld.TestSupport.request;
import static com.norlatec.NewWorld.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

/** The offline and error overlay. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    /**
     * The overlay shows either the offline or the error title, so the title text tells the two
     * cases apart.
     */
    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.offline_title)).getText().toString();
    }

    @Test
    public void offlineStartRetriesByHandAndWhenTheNetworkComesBack() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The default active network is saved before it is cleared, so the online state can be put
        // back later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The url extra is the page to keep; starting offline shows the overlay and loads nothing.
        MainActivity activity = start(launcher().putExtra("url", "https://app.example/members/"));
        assertEquals(View.VISIBLE, activity.offlineView.getVisibility());
        assertEquals(activity.getString(R.string.offline_title), title(activity));
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());

        // Retry while offline shakes the icon, which settles back at rest; nothing loads.
        View icon = activity.findViewById(R.id.offline_icon);
        activity.findViewById(R.id.retry_button).performClick();
        // One second is enough for the shake to end with the icon back at 0.
        idle(1000);
        assertEquals(0f, icon.getTranslationX(), 0.01f);
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());

        // The network comes back: the kept URL loads 800 ms later and the overlay goes.
        shadowOf(cm).setActiveNetworkInfo(online);
        // onAvailable is called directly with a made Network after the network info is put back.
        activity.networkCallback.onAvailable(ShadowNetwork.newInstance(1));
        // Checking at 700 ms and then at 1100 ms brackets the 800 ms delay before the load.
        idle(700);
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
        idle(400);
        assertEquals("https://app.example/members/", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.offlineView.getVisibility());

        // Offline again, then Retry once online loads the kept URL.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Asked to load the dashboard while offline, the activity shows the overlay instead; the
        // dashboard URL becomes the kept one that Retry loads below.
        activity.loadForNavItem(R.id.nav_dashboard);
        assertEquals(View.VISIBLE, activity.offlineView.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        activity.findViewById(R.id.retry_button).performClick();
        // Online, Retry loads right away, with no 800 ms wait, so 300 ms is enough.
        idle(300);
        assertEquals("https://app.example/main-dashboard/", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.offlineView.getVisibility());
    }

    @Test
    public void mainFrameErrors5xxAndSslShowTheErrorTextsOthersChangeNothing() {
        MainActivity activity = start(launcher());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // The false flag marks a sub-resource request, such as the image here, so its error leaves
        // the overlay hidden.
        client.onReceivedError(activity.webView, request("https://app.example/logo.png", false), error);
        // A 404 on the main frame also shows nothing; only the 5xx response below counts.
        client.onReceivedHttpError(activity.webView, request("https://app.example/gone/", true),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        assertEquals(View.GONE, activity.offlineView.getVisibility());

        // The same error on the main frame shows the error title and keeps the failed URL in
        // pendingUrl for Retry.
        client.onReceivedError(activity.webView, request("https://app.example/a/", true), error);
        assertEquals(activity.getString(R.string.error_title), title(activity));
        assertEquals("https://app.example/a/", activity.pendingUrl);

        // A 502 on the main frame replaces pendingUrl with the newer URL.
        client.onReceivedHttpError(activity.webView, request("https://app.example/b/", true),
                new WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null));
        assertEquals("https://app.example/b/", activity.pendingUrl);

        // A one-slot array lets the anonymous handler record the cancel; proceed throws, so any
        // call to it fails the test.
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void cancel() { cancelled[0] = true; }
            @Override public void proceed() { throw new AssertionError("an SSL error never proceeds"); }
        };
        SslCertificate certificate = new SslCertificate("app.example", "nobody", "20260101000000Z", "20270101000000Z");
        // An image whose host fails the certificate check is cancelled but leaves the page alone.
        activity.loadPage("https://app.example/c/");
        idle(300);
        // An error on another host's resource is cancelled, but the overlay stays hidden.
        client.onReceivedSslError(activity.webView, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, "https://cdn.example/c.png"));
        assertTrue(cancelled[0]);
        assertEquals(View.GONE, activity.offlineView.getVisibility());
        // An error on the page's own URL shows the error overlay and keeps that URL; the handler
        // is the same, so the cancel flag is not checked again.
        client.onReceivedSslError(activity.webView, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, "https://app.example/c/"));
        assertEquals("https://app.example/c/", activity.pendingUrl);
        assertEquals(activity.getString(R.string.error_title), title(activity));
        assertEquals(View.VISIBLE, activity.offlineView.getVisibility());
    }
}
