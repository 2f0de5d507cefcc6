/*
 * Drives MainActivity from WebView page events. onPageStarted clears loadPending and shows
 * progress, while main-frame network failures, 5xx responses and SSL errors set loadPending,
 * remember failedUrl and show the offline state. onPageFinished skips its site setup while
 * loadPending is set. For site URLs it updates SyncController from whether the page is active,
 * injects bottom spacing and a script, and publishes app info to the page. Navigation stays in the
 * WebView only for internal links, and all others go to WebLinks.openExternal.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlatec.NewWorld.MainActivity;

import java.util.Locale;

import org.json.JSONObject;

import bridge.SyncController;
import web.PageScripts;
import web.WebLinks;

public final class PageViewClient extends WebViewClient {
    public final MainActivity activity;

    public PageViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        MainActivity activity = this.activity;
        // Setting offlineShown here also ends the startup wait that
        // MainActivityCallback.shouldKeepOnScreen reports.
        activity.offlineShown = true;
        activity.injectBottomSpacing();
        if (WebLinks.isSiteUrl(url)) {
            view.evaluateJavascript(PageScripts.appScript(activity), null);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        MainActivity activity = this.activity;
        activity.swipeRefresh.setRefreshing(false);
        activity.progressBar.setVisibility(View.GONE);
        activity.offlineShown = true;
        // Flushing writes the current cookies to persistent storage.
        CookieManager.getInstance().flush();
        // loadPending stays true after a failed main-frame load, so the failed page triggers no
        // syncing or injection.
        if (!activity.loadPending && WebLinks.isSiteUrl(url)) {
            SyncController syncController = activity.syncController;
            syncController.active = WebLinks.isActivePage(url);
            // When sync is unavailable the controller is stopped instead of updated; otherwise
            // sync gets true for URLs containing "notifications".
            if (!SyncController.isAvailable()) {
                syncController.stop();
            } else {
                syncController.update();
                boolean notifPage = url != null && url.contains("notifications");
                syncController.sync(notifPage);
            }
            activity.injectBottomSpacing();
            view.evaluateJavascript(PageScripts.appScript(activity), null);
            SharedPreferences fcmPrefs = activity.getApplicationContext()
                    .getSharedPreferences("push", Context.MODE_PRIVATE);
            String fcmToken = fcmPrefs.getString("fcm_token", null);
            // If building the JSON throws, appInfoJs stays empty and the evaluate call below runs
            // an empty script.
            String appInfoJs = "";
            try {
                JSONObject appInfo = new JSONObject();
                appInfo.put("platform", "android");
                appInfo.put("version", "1.0.2");
                appInfo.put("fcmToken", fcmToken != null ? fcmToken : "");
                String appInfoJson = appInfo.toString();
                // Sets window.NorlatecApp and dispatches a norlatec-app-ready event carrying the
                // same object; a token not yet saved is sent as an empty string.
                appInfoJs = "(function(){window.NorlatecApp=" + appInfoJson +
                        ";try{document.dispatchEvent(new CustomEvent('norlatec-app-ready',{detail:window.NorlatecApp}));}catch(e){}})();";
            } catch (Exception ignored) {}
            view.evaluateJavascript(appInfoJs, null);
        }

    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        MainActivity activity = this.activity;
        // A new load clears any earlier failure, so onPageFinished runs its setup again.
        activity.loadPending = false;
        activity.progressBar.setVisibility(View.VISIBLE);
        SyncController syncController = activity.syncController;
        boolean active = WebLinks.isActivePage(url);
        // The controller is updated only when the active flag changes, not on every navigation.
        if (active != syncController.active) {
            syncController.active = active;
            syncController.update();
        }

        activity.syncNavSelection(url);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            MainActivity activity = this.activity;
            activity.loadPending = true;
            activity.pendingUrl = request.getUrl().toString();
            // Network errors pass the negation of AppUtils.isOnline as the offline flag,
            // while HTTP and SSL failures always pass false.
            boolean offline = !AppUtils.isOnline(activity);
            activity.showOfflineState(offline);
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        // Only main-frame responses of 500 or above count as failures; lower status codes are left
        // to display normally.
        if (request.isForMainFrame() && response.getStatusCode() >= 500) {
            MainActivity activity = this.activity;
            activity.loadPending = true;
            activity.pendingUrl = request.getUrl().toString();
            activity.showOfflineState(false);
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The SSL error is always cancelled, never proceeded, and is then treated like a failed
        // load only when it is the page's own address, not one of its images or scripts.
        handler.cancel();
        if (!error.getUrl().equals(view.getUrl())) {
            return;
        }
        MainActivity activity = this.activity;
        activity.loadPending = true;
        activity.pendingUrl = error.getUrl();
        activity.showOfflineState(false);
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning true tells the WebView the renderer loss was handled, and recreating the
        // activity rebuilds the page.
        this.activity.recreate();
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        String urlString = url.toString();
        MainActivity activity = this.activity;
        if (urlString != null) {
            String lowerUrl = urlString.toLowerCase(Locale.ROOT);
            // Logout URLs, matched case-insensitively, stop sync before the navigation itself is
            // decided.
            if (lowerUrl.contains("action=logout") || lowerUrl.contains("loggedout=true")) {
                activity.syncController.stop();
            }
        }

        // Returning false lets the WebView load internal links itself; true means the link went to
        // openExternal instead.
        if (WebLinks.isInternal(url)) {
            return false;
        } else {
            WebLinks.openExternal(activity, url);
            return true;
        }
    }
}
