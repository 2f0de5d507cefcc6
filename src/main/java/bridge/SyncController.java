/*
 * Keeps the native bar in step with the user's session on the site. While a signed-in session
 * cookie exists, it asks the site's status endpoint, with the WebView's cookies and user agent, who
 * is signed in: on start, on the page's or a push's request, and every minute while polling. The
 * request runs off the UI thread; its answer comes back as an DeferredDelivery on the UI thread,
 * which stores the avatar URL, shows the unread count and calls refreshProfile, or signs out.
 */
package bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.activity.DeferredAction;
import androidx.activity.DeferredDelivery;

import app.navigation.effects.NavigationBarController;
import app.navigation.effects.ProfileIconLoader;

import com.bumptech.glide.Glide;
import com.norlatec.NewWorld.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncController implements Runnable {
    public static final String SITE_URL = "https://app.example/";
    /** The status endpoint; the "status_url" key of the app's preferences points it elsewhere. */
    public static final String STATUS_URL = "https://app.example/wp-json/norlatec/v1/me";
    public static final long POLL_INTERVAL_MS = 60_000L;

    public final Context context;
    public final SyncListener listener;
    public final NavigationBarController navigation;
    public final SharedPreferences preferences;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String userAgent;
    /** The WebView shows an active site page (see WebLinks.isActivePage). */
    public boolean active;
    public boolean requestPending;
    /** Turned off when the endpoint answers 200 or 400 without JSON: the site has no status. */
    public boolean pollingEnabled = true;
    public boolean statusReceived;

    public SyncController(MainActivity activity, NavigationBarController navigation) {
        this.context = activity;
        this.listener = activity;
        this.navigation = navigation;
        this.preferences = activity.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /** A session cookie of a signed-in WordPress user for the site. */
    public static boolean isSignedIn() {
        String cookies = CookieManager.getInstance().getCookie(SITE_URL);
        return cookies != null && cookies.contains("wordpress_logged_in_");
    }

    public static boolean isEnabled() {
        return isSignedIn();
    }

    public static boolean isAvailable() {
        return isSignedIn();
    }

    public void start() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, POLL_INTERVAL_MS);
    }

    /** Stops polling; the posted check then signs out if the session is gone (logout links). */
    public void stop() {
        handler.removeCallbacks(this);
        handler.post(new DeferredAction(6, listener));
    }

    /** One polling tick. */
    @Override
    public void run() {
        refresh(false);
        handler.postDelayed(this, POLL_INTERVAL_MS);
    }

    /** Polling runs on active pages only. */
    public void update() {
        if (active) start();
        else stop();
    }

    /** A site page finished loading; the notifications page marks the unread items read. */
    public void sync(boolean notificationsPage) {
        if (notificationsPage) navigation.updateBadge(0);
        refresh(notificationsPage);
    }

    /** Asks for the status; force asks even after polling was turned off. */
    public void refresh(boolean force) {
        if (!isSignedIn()) {
            signOut();
            return;
        }
        if (requestPending || !(force || pollingEnabled)) return;
        requestPending = true;
        String statusUrl = preferences.getString("status_url", STATUS_URL);
        String cookies = CookieManager.getInstance().getCookie(SITE_URL);
        String agent = userAgent;
        new Thread(() -> request(statusUrl, cookies, agent), "status-sync").start();
    }

    private void request(String statusUrl, String cookies, String agent) {
        int code = -1;
        JSONObject json = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(statusUrl).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Cookie", cookies);
            if (agent != null) connection.setRequestProperty("User-Agent", agent);
            code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                in.close();
            }
            connection.disconnect();
            json = new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // No answer, or no JSON in it: DeferredDelivery gets the status code with a null body.
        }
        handler.post(new DeferredDelivery(this, code, json, 4));
    }

    public void signOut() {
        statusReceived = false;
        preferences.edit().remove("avatar_url").apply();
        navigation.clearProfileIcon();
        navigation.updateBadge(0);
    }

    /** Shows the stored avatar on the Profile tab, or the default icon when there is none. */
    public void refreshProfile() {
        String avatar = preferences.getString("avatar_url", null);
        if (avatar == null) {
            navigation.clearProfileIcon();
            return;
        }
        if (avatar.equals(navigation.profileTag)) return;
        navigation.profileTag = avatar;
        int size = Math.round(32f * navigation.density);
        Glide.with(context.getApplicationContext()).asBitmap().load(avatar).circleCrop()
                .into(new ProfileIconLoader(navigation, size, size, avatar, size));
    }
}
