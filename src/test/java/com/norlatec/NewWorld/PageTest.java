/*
 * Tests the page area of MainActivity through the WebView's shadow, which records loads, script
 * runs, back and reload calls. The tests call the WebView client, chrome client, download listener
 * and back dispatcher directly, then check the views, the selected tab and the intents the
 * activity started. The insets test sends made-up system bar insets to the root view, and the
 * splash test builds the keep-on-screen callback itself and checks it over time.
 */
package com.norlatec.NewWorld;

import static com.norlatec.NewWorld.TestSupport.idle;
import static com.norlatec.NewWorld.TestSupport.launcher;
import static com.norlatec.NewWorld.TestSupport.request;
import static com.norlatec.NewWorld.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.ui.MainActivityCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import web.WebLinks;

/** What the page area does: pull-to-refresh, links and downloads, back, page setup, insets and the splash. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {

    @Test
    public void sitePagesGetTheirSetupAndTheProgressBarFollowsTheLoad() {
        MainActivity activity = start(launcher());
        ShadowWebView web = shadowOf(activity.webView);
        WebViewClient client = web.getWebViewClient();

        // A progress of 40 is copied to the bar, which shows while a page loads.
        shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        // When a site page first becomes visible, the sign-in sync script is run; when it
        // finishes, a second script with the platform and version follows, and the progress bar
        // hides.
        client.onPageCommitVisible(activity.webView, "https://app.example/main-dashboard/");
        assertTrue(web.getLastEvaluatedJavascript().contains("window.__meSync"));
        client.onPageFinished(activity.webView, "https://app.example/main-dashboard/");
        assertTrue(web.getLastEvaluatedJavascript().contains("window.NorlatecApp={\"platform\":\"android\",\"version\":\"1.0.2\""));
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // Nothing of it on another site's page or after a failed main-frame load.
        activity.webView.evaluateJavascript("marker", null);
        client.onPageFinished(activity.webView, "https://company.example/contact-us");
        // A 500 on the main frame marks that load as failed, so finishing the same URL afterwards
        // runs no script.
        client.onReceivedHttpError(activity.webView, request("https://app.example/x/", true),
                new android.webkit.WebResourceResponse("text/html", "utf-8", 500, "Error", null, null));
        client.onPageFinished(activity.webView, "https://app.example/x/");
        assertEquals("marker", web.getLastEvaluatedJavascript());

        // A started page moves the tab.
        client.onPageStarted(activity.webView, "https://app.example/members/ana/", null);
        assertEquals(R.id.nav_profile, activity.bottomNavController.navigationView.getSelectedItemId());
    }

    @Test
    public void siteLinksStayOthersAndDownloadsGoToAnotherApp() {
        MainActivity activity = start(launcher());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // false lets the WebView load the link itself; the site host and its subdomains stay in
        // the app and start no other activity.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://app.example/members/", true)));
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://cdn.app.example/a", true)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Another host, mailto:, tel: and a host that only begins with the site host are each
        // handed to a VIEW intent with the same Uri.
        for (String url : new String[]{"https://elsewhere.example/", "mailto:hi@app.example", "tel:+15550100", "http://app.example.evil.test/"}) {
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, request(url, true)));
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(Uri.parse(url), sent.getData());
        }
        // A download is not loaded in the page; its URL goes to another app as a VIEW intent.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("https://app.example/f.pdf", "UA", "", "application/pdf", 10);
        assertEquals(Uri.parse("https://app.example/f.pdf"), shadowOf(activity).getNextStartedActivity().getData());

        // No app for a link: nothing happens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebLinks.openExternal(activity, Uri.parse("foo:bar"));
    }

    @Test
    public void backGoesBackInTheWebViewElseLeaves() {
        MainActivity activity = start(launcher());
        // When the WebView can go back, Back goes back once and the activity keeps running; when
        // it cannot, the activity finishes.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsOnlyAtTheTop() {
        MainActivity activity = start(launcher());
        // Pull to refresh is disabled away from the top, at a scroll of 300, and enabled again at
        // 0.
        activity.webView.scrollTo(0, 300);
        assertFalse(activity.swipeRefresh.isEnabled());
        activity.webView.scrollTo(0, 0);
        assertTrue(activity.swipeRefresh.isEnabled());
        // The callback built with 1 is used as the refresh listener; onRefresh reloads the WebView
        // once.
        new MainActivityCallback(activity, 1).onRefresh();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }

    @Test
    public void insetsPadTheContentLiftTheNavAndFeedThePageSpacing() {
        MainActivity activity = start(launcher());
        View root = activity.findViewById(R.id.root);
        // The system bars inset the top by 24 and the bottom by 48.
        ViewCompat.dispatchApplyWindowInsets(root, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48)).build());
        assertEquals(24, root.getPaddingTop());
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.glass_nav_margin);
        // The nav container's bottom margin is its own margin plus the 48 px inset; the 48 is also
        // kept in bottomInset and passed to the page as a padding-bottom script.
        assertEquals(margin + 48, ((android.view.ViewGroup.MarginLayoutParams) activity.navContainer.getLayoutParams()).bottomMargin);
        assertEquals(48, activity.bottomInset);
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("padding-bottom"));
    }

    @Test
    public void splashStaysUntilThePageShowsOr3500Ms() {
        MainActivity activity = start(launcher());
        // The callback built with 2 is used as the splash keep condition; it holds at first and
        // lets go once 3600 ms have passed, beyond the 3500 ms limit.
        MainActivityCallback splash = new MainActivityCallback(activity, 2);
        assertTrue(splash.shouldKeepOnScreen());
        idle(3600);
        assertFalse(splash.shouldKeepOnScreen());

        // A new activity shows that a visible page ends the splash at once, without waiting.
        activity = start(launcher());
        splash = new MainActivityCallback(activity, 2);
        shadowOf(activity.webView).getWebViewClient().onPageCommitVisible(activity.webView, "https://app.example/");
        assertFalse(splash.shouldKeepOnScreen());
    }
}
