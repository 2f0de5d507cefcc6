/*
 * Hosts a web site in a WebView and keeps native surfaces in step with it. onCreate wires the
 * views, settings, cookies, script bridge, page and chrome clients, and the network and push
 * listeners, then loads a URL taken from the launching Intent or a fixed home address. Page loads
 * requested through loadPage check connectivity: when offline the URL is kept in pendingUrl and
 * the offline overlay is shown; otherwise the overlay is hidden, the page loads and the bottom
 * navigation selection is derived from the URL. retryLoad later uses pendingUrl, falling back to
 * the WebView's current URL. Uploads need filePathCallback and fileChooserParams set before
 * openFileChooser runs, which then launches a camera or content picker through
 * fileChooserLauncher.
 */
package com.norlatec.NewWorld;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import animation.AnimationEndAction;

import bridge.JavascriptBridge;
import bridge.SyncController;
import bridge.SyncListener;
import bridge.UrlUtils;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.io.File;
import java.io.IOException;

import app.navigation.effects.NavigationBarController;

import app.ui.ActivityRunnable;
import app.ui.AppUtils;
import app.ui.DownloadStartListener;
import app.ui.FileChooserChromeClient;
import app.ui.InsetsListener;
import app.ui.MainActivityAnimator;
import app.ui.MainActivityCallback;
import app.ui.NetworkRetryCallback;
import app.ui.PageViewClient;
import app.ui.PushReceiver;
import app.ui.ScrollChangeListener;
import app.ui.WebViewBackCallback;

/**
 * Main activity
 *
 * <p>Hosts the site in a WebView, with a native bottom navigation whose selection follows the
 * loaded URL, an offline/error overlay, pull-to-refresh and a file chooser with camera capture.
 */
public class MainActivity extends AppCompatActivity implements SyncListener {

    public static final int DEFAULT_FLAGS = 0;

    // --- Views --------------------------------------------------------------------
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    public LinearProgressIndicator progressBar;
    public View offlineView;
    public View navContainer;

    // --- Native surfaces ---------------------------------------------------------
    public NavigationBarController bottomNavController;
    public SyncController syncController;
    public SharedPreferences prefs;

    // --- State -------------------------------------------------------------------
    public boolean offlineShown;
    /**
     * Uptime in milliseconds when onCreate ran; uptimeMillis is not affected by wall-clock
     * changes.
     */
    public long startTime;
    public boolean loadPending;
    public long lastEventTime;
    /**
     * Bottom system inset in pixels, added into the page padding by injectBottomSpacing; it is 0
     * until something assigns it.
     */
    public int bottomInset;

    // --- Connectivity -----------------------------------------------------------
    public String pendingUrl;

    // --- Upload --------------------------------------------------------------------
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Read by openFileChooser for accept types, capture mode and multi-select; null is treated as
     * no constraints and gives a generic any-type picker.
     */
    public WebChromeClient.FileChooserParams fileChooserParams;
    /**
     * Set by buildCameraIntent to the FileProvider URI the camera writes into, and reset to null
     * when building that intent fails.
     */
    public Uri cameraPhotoUri;
    public ActivityResultLauncher<Intent> fileChooserLauncher;

    // --- Push -------------------------------------------------------
    public ActivityResultLauncher<String[]> permissionLauncher;
    public NetworkRetryCallback networkCallback;
    /**
     * Created with the instance, so onDestroy always has a receiver to pass to unregisterReceiver.
     */
    public final PushReceiver pushReceiver = new PushReceiver(2, this);

    /**
     * Resolves a start URL. A "url" extra that passes UrlUtils.isHttpUrl wins, then the data URI
     * of an ACTION_VIEW intent that UrlUtils.isViewableUri accepts. For example, an ACTION_VIEW
     * deep link with no extra yields its data string, while a null Intent or one matching neither
     * rule yields null.
     */
    public static String getUrlFromIntent(Intent intent) {
        if (intent != null) {
            // Try getting data from "url" extra first
            String url = intent.getStringExtra("url");
            // A url extra that fails the check is ignored rather than returned, so the data URI
            // still gets a chance.
            if (url != null && UrlUtils.isHttpUrl(url)) {
                return url;
            }

            // Try getting data from the Intent's data (e.g. deep link)
            Uri data = intent.getData();
            // Requiring ACTION_VIEW keeps intents with other actions, such as a plain ACTION_MAIN
            // launcher start, from supplying a URL.
            if (Intent.ACTION_VIEW.equals(intent.getAction())
                    && UrlUtils.isViewableUri(data)) {
                return data.toString();
            }
        }
        return null;
    }

    // --- System ------------------------------------------------------------------
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Install the splash screen before super.onCreate().
        SplashScreen splash = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        startTime = SystemClock.uptimeMillis();

        // The splash screen stays up for as long as this condition returns true.
        splash.setKeepOnScreenCondition(new MainActivityCallback(this, 2));
        splash.setOnExitAnimationListener(new MainActivityAnimator());

        // Content draws edge-to-edge.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_main);

        // Private preferences file named "app"; the avatar_url key is removed from it on every
        // creation, so a stored value never carries into a new activity instance.
        prefs = getSharedPreferences("app", MODE_PRIVATE);
        webView = findViewById(R.id.web_view);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        progressBar = findViewById(R.id.progress);
        offlineView = findViewById(R.id.offline_view);
        navContainer = findViewById(R.id.nav_container);
        // Built before the SyncController because that controller takes it as a constructor
        // argument.
        bottomNavController = new NavigationBarController(
                findViewById(R.id.bottom_nav), navContainer, this);
        syncController = new SyncController(this, bottomNavController);
        syncController.start();
        {
            prefs.edit().remove("avatar_url").apply();
        }

        // Result launchers must be registered during creation, before the activity reaches
        // STARTED; registering later throws IllegalStateException.
        fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainActivityCallback(this, 4));
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new MainActivityCallback(this, 5));
        // The launcher returned here is not kept, so nothing in this class can launch it.
        registerForActivityResult(new ActivityResultContracts.RequestPermission(), new MainActivityAnimator());

        // Apply the window insets to the root layout, taking the nav margin into account.
        final View root = findViewById(R.id.root);
        final int navMargin = getResources().getDimensionPixelSize(R.dimen.glass_nav_margin);
        ViewCompat.setOnApplyWindowInsetsListener(root, new InsetsListener(navMargin, this));

        swipeRefresh.setColorSchemeResources(
                R.color.brand_red,
                R.color.brand_maroon,
                R.color.brand_red_light);

        // Pull-to-refresh — only activates at the top of the page.
        final int trigger = Math.round(96f * getResources().getDisplayMetrics().density);
        // The spinner travels to 96dp in pixels; at a density of 3.0 that is 288px.
        swipeRefresh.setProgressViewOffset(true, 0, trigger);
        // Returning true while the WebView is scrolled tells SwipeRefreshLayout the child can
        // still scroll up, so a pull only starts a refresh when getScrollY is 0.
        swipeRefresh.setOnChildScrollUpCallback((parent, child) -> webView.getScrollY() > 0);
        webView.setOnScrollChangeListener(new ScrollChangeListener(this));
        swipeRefresh.setOnRefreshListener(new MainActivityCallback(this, 1));

        // WebView hardening
        WebView.setWebContentsDebuggingEnabled(false);
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setSupportZoom(false);            // keep pinch-zoom off
        s.setBuiltInZoomControls(false);
        s.setMediaPlaybackRequiresUserGesture(false); // allow inline media
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setSupportMultipleWindows(false);
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(true);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Tag the user agent with the app name and version.
        s.setUserAgentString(s.getUserAgentString() + " NorlatecNewWorldApp/1.0.2");
        // The sync controller receives the user agent only after the suffix is appended, so it
        // holds the tagged string.
        syncController.userAgent = s.getUserAgentString();

        // Accept cookies, including third-party ones.
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        // Third-party cookies are enabled per WebView, which is why the instance is passed.
        cookies.setAcceptThirdPartyCookies(webView, true);

        // Page scripts reach this object as window.AndroidBridge; the name must match what the
        // site calls.
        webView.addJavascriptInterface(new JavascriptBridge(this, new MainActivityCallback(this, 3)), "AndroidBridge");

        webView.setWebViewClient(new PageViewClient(this));

        webView.setWebChromeClient(new FileChooserChromeClient(this));

        webView.setDownloadListener(new DownloadStartListener(this));

        // The retry button and a returning network both end up in retryLoad.
        offlineView.findViewById(R.id.retry_button).setOnClickListener(v -> retryLoad());

        // Back navigation goes through the onBackPressedDispatcher.
        getOnBackPressedDispatcher().addCallback(this, new WebViewBackCallback(this));

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // The callback is only registered when the service exists, which is why onDestroy checks
        // networkCallback for null before unregistering.
        if (cm != null) {
            networkCallback = new NetworkRetryCallback(1, this);
            cm.registerDefaultNetworkCallback(networkCallback);
        }

        // Register the push broadcast receiver.
        IntentFilter pushFilter = new IntentFilter("com.norlatec.NewWorld.PUSH_RECEIVED");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, pushReceiver, pushFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // restoreState returns null when the bundle holds no WebView state, which falls through to
        // a normal load; on a successful restore the fresh load is skipped and offlineShown is
        // set.
        if (savedInstanceState != null && webView.restoreState(savedInstanceState) != null) {
            offlineShown = true;
            return;
        }
        // An Intent URL takes priority; otherwise the fixed home page is loaded.
        String initialUrl = getUrlFromIntent(getIntent());
        if (initialUrl == null) {
            initialUrl = "https://app.example/";
        }
        loadPage(initialUrl);
    }

    @Override
    public final void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets teardown continue.
        try {
            unregisterReceiver(pushReceiver);
        } catch (IllegalArgumentException ignored) {
            // Receiver was not registered.
        }
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null && networkCallback != null) {
            try { cm.unregisterNetworkCallback(networkCallback); } catch (IllegalArgumentException ignored) {}
        }
        // The WebView is removed from its parent before destroy, since destroy expects a view that
        // is no longer attached.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);  // keep getIntent() current
        String url = getUrlFromIntent(intent);
        // Only an Intent carrying a usable URL navigates; any other leaves the current page in
        // place.
        if (url != null) loadPage(url);
    }

    @Override
    public final void onPause() {
        webView.onPause();
        CookieManager.getInstance().flush(); // persist the session cookie immediately
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        webView.onResume();
        // The sync controller is stopped when SyncController.isEnabled reports false, and
        // otherwise started and refreshed, so a return from background re-syncs.
        if (!SyncController.isEnabled()) {
            syncController.stop();
        } else {
            syncController.start();
            syncController.refresh(true);
        }
        // The script only calls window.__meSync if the page defined it, so pages without the hook
        // raise no error.
        webView.evaluateJavascript("window.__meSync&&window.__meSync();", null);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView history into the same bundle that onCreate later passes to
        // restoreState.
        webView.saveState(outState);
    }

    // --- Page loading ------------------------------------------------------------
    public final void loadPage(String url) {
        // When offline, the URL is kept in pendingUrl for retryLoad or runDeferred, and the
        // overlay shows the offline texts rather than the error texts.
        if (!AppUtils.isOnline(this)) {
            pendingUrl = url;
            showOfflineState(true);
            return;
        }
        hideOfflineView();
        webView.loadUrl(url);
        // The nav selection follows the requested URL at once, before the page has finished
        // loading.
        syncNavSelection(url);
    }

    /**
     * Maps a bottom-nav item id to its section URL and loads it through loadPage, so the offline
     * check applies; an id outside the four items does nothing.
     */
    public final void loadForNavItem(int id) {
        String url = null;
        if (id == R.id.nav_home) url = "https://app.example/";
        else if (id == R.id.nav_dashboard) url = "https://app.example/main-dashboard/";
        else if (id == R.id.nav_notifications) url = "https://app.example/main-dashboard/?notifications";
        else if (id == R.id.nav_profile) url = "https://app.example/main-dashboard/account/settings/?tab=account";
        if (url == null) return;
        loadPage(url);
    }

    public final void retryLoad() {
        // While still offline, the icon is moved 18px sideways over 60ms with AnimationEndAction
        // run at the end, nothing loads and pendingUrl stays set.
        if (!AppUtils.isOnline(this)) {
            View icon = offlineView.findViewById(R.id.offline_icon);
            icon.animate().translationX(18f).setDuration(60)
                    .withEndAction(new AnimationEndAction(icon, 2)).start();
            return;
        }
        // URL priority is pendingUrl, then the WebView's current URL, then home. pendingUrl is
        // cleared so a later retry does not reload an old address. Unlike loadPage, this path does
        // not call syncNavSelection.
        String url = pendingUrl;
        if (url == null) url = webView.getUrl() != null ? webView.getUrl() : "https://app.example/";
        pendingUrl = null;
        hideOfflineView();
        webView.loadUrl(url);
    }

    /** The network came back while the overlay showed: retry the kept URL. */
    public final void runDeferred() {
        retryLoad();
    }

    public final void hideOfflineView() {
        // The 200ms fade runs only while the overlay is visible, and ActivityRunnable runs after
        // the fade; calling this on a hidden overlay does nothing.
        if (offlineView.getVisibility() == View.VISIBLE) {
             offlineView.animate().alpha(0f).setDuration(200)
                     .withEndAction(new ActivityRunnable(this, 0)).start();
        }
    }

    /**
     * Passing true shows the offline texts and false the error texts; the refresh spinner and
     * progress bar are cleared either way. The fade-in and the overshooting icon scale only run
     * when the overlay was not visible yet, so repeated calls just update the text.
     */
    public final void showOfflineState(boolean offline) {
        offlineShown = true;
        swipeRefresh.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        ((TextView) offlineView.findViewById(R.id.offline_title))
                .setText(offline ? R.string.offline_title : R.string.error_title);
        ((TextView) offlineView.findViewById(R.id.offline_message))
                .setText(offline ? R.string.offline_message : R.string.error_message);
        if (offlineView.getVisibility() != View.VISIBLE) {
            offlineView.setAlpha(0f);
            offlineView.setVisibility(View.VISIBLE);
            offlineView.animate().alpha(1f).setDuration(250).start();
            ImageView icon = offlineView.findViewById(R.id.offline_icon);
            icon.setScaleX(0.5f); icon.setScaleY(0.5f);
            icon.animate().scaleX(1f).scaleY(1f)
                    .setInterpolator(new OvershootInterpolator(3f)).setDuration(500).start();
        }
        // keep nav visible above the overlay so the user can switch sections
        navContainer.bringToFront();
    }

    /**
     * Rules are tested in order and the first match wins. For example,
     * /main-dashboard/?notifications matches no profile rule but its query contains notifications,
     * giving nav_notifications rather than nav_dashboard, while /main-dashboard/account/settings/
     * gives nav_profile. Unmatched paths and non-HTTP URLs leave the selection unchanged.
     */
    public final void syncNavSelection(String url) {
        if (url == null || !UrlUtils.isHttpUrl(url)) return;
        Uri u = Uri.parse(url);
        String path = u.getPath() == null ? "/" : u.getPath();
        String query = u.getQuery() == null ? "" : u.getQuery();

        int target;
        if (path.contains("/account/settings") || path.contains("/members/")) {
            target = R.id.nav_profile;
        } else if (query.contains("notifications") || path.contains("/notifications")) {
            target = R.id.nav_notifications;
        } else if (path.startsWith("/main-dashboard")) {
            target = R.id.nav_dashboard;
        } else if (path.equals("/") || path.isEmpty()) {
            target = R.id.nav_home;
        } else {
            return;
        }
        // Select the tab without reacting to the selection as a user tap.
        NavigationBarController nav = bottomNavController;
        // Skipped when the target is already selected; otherwise silentSelection is true only for
        // the duration of the setSelectedItemId call.
        if (nav.navigationView.getSelectedItemId() != target) {
            nav.silentSelection = true;
            nav.navigationView.setSelectedItemId(target);
            nav.silentSelection = false;
        }
    }

    /**
     * Injects CSS that reserves the bottom navigation's footprint as padding at the end of the
     * page body and exposes it as the {@code --norlatec-app-nav} CSS variable.
     */
    public final void injectBottomSpacing() {
        // Example: density 2.0, nav height 128px, margin 24px and inset 48px give a clearance of
        // 12, a total of 212px, 212 / 2 = 106, and padding of 114 CSS px.
        if (webView == null) return;
        float d = getResources().getDisplayMetrics().density;
        int navH = getResources().getDimensionPixelSize(R.dimen.glass_nav_height);
        int clearance = Math.round(6f * d); // a little room beyond the nav's height
        // Nav height, clearance, the bottom inset and the nav margin, in pixels.
        int totalPx = navH + clearance + bottomInset + getResources().getDimensionPixelSize(R.dimen.glass_nav_margin);
        // Converted to CSS pixels, plus a small buffer.
        int padCss = Math.round(totalPx / d) + 8;
        // The style element is looked up by id and reused, so repeated calls replace the rule
        // instead of stacking extra styles.
        String js = "(function(){"
                + "var id='norlatec-app-spacer';var s=document.getElementById(id);"
                + "if(!s){s=document.createElement('style');s.id=id;"
                + "(document.head||document.documentElement).appendChild(s);}"
                + "s.textContent='body{padding-bottom:" + padCss + "px !important;}"
                + ":root{--norlatec-app-nav:" + padCss + "px;}';})();";
        webView.evaluateJavascript(js, null);
    }

    // --- Upload -------------------------------------------------------------------
    public final void openFileChooser() {
        // Without a pending callback there is nowhere to deliver a result, so nothing is launched.
        if (filePathCallback == null) return;
        FileChooserParams params = fileChooserParams;

        // If the page accepts image types (or nothing specific), also offer the camera.
        // Only built with the CAMERA permission; otherwise just the file picker is shown.
        Intent cameraIntent = buildCameraIntent(params);

        // When the page requests capture and a camera intent could be built, the camera opens
        // directly without a chooser.
        if (params != null && params.isCaptureEnabled() && cameraIntent != null) {
            fileChooserLauncher.launch(cameraIntent);
            return;
        }

        Intent contentIntent;
        // createIntent may throw; any exception falls back to a generic any-type picker.
        try {
            contentIntent = params != null ? params.createIntent()
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        } catch (Exception e) {
            contentIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        }
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (params != null && params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
            contentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true); // backs <input multiple>
        }

        Intent chooser = Intent.createChooser(contentIntent, getString(R.string.choose_file));
        // Otherwise the camera appears as an extra option inside the chooser.
        if (cameraIntent != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        }
        try {
            fileChooserLauncher.launch(chooser);
        } catch (Exception e) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /** Returns a camera-capture intent (and stashes its output URI), or null when not applicable. */
    private Intent buildCameraIntent(FileChooserParams params) {
        String[] accept = params != null ? params.getAcceptTypes() : null;
        boolean wantsPhoto = accept == null || accept.length == 0;
        if (!wantsPhoto) {
            for (String t : accept) {
                if (t == null || t.isEmpty() || t.startsWith("image") || t.equals("*/*")
                        || t.matches("(?i).*\\.(jpe?g|png|gif|webp|heic)$")) {
                    wantsPhoto = true;
                    break;
                }
            }
        }
        // Without the CAMERA permission no camera intent is built, and only the file picker is
        // offered.
        if (!wantsPhoto || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            File dir = new File(getCacheDir(), "camera");
            // Photos go into a camera folder under the cache directory; if that folder cannot be
            // created, null is returned.
            if (!dir.exists() && !dir.mkdirs()) return null;
            File imageFile = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
            // getUriForFile throws IllegalArgumentException when no provider configuration matches
            // this authority or path; that exception is caught below.
            cameraPhotoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
            // The grant flags let the camera app write into the provider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        } catch (IOException | IllegalArgumentException e) {
            cameraPhotoUri = null;
            return null;
        }
    }

}
