/*
 * Decides which links belong to the site. Site pages (app.example and its subdomains, over http or
 * https) stay in the WebView and get the app's setup; every other host, and every other scheme
 * such as mailto: or tel:, goes to an external app. Active pages are the site pages outside the
 * sign-in flow, the ones where the sign-in sync runs.
 */
package web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public final class WebLinks {
    public static final String SITE_HOST = "app.example";

    public static boolean isSiteUrl(String url) {
        return url != null && isInternal(Uri.parse(url));
    }

    public static boolean isActivePage(String url) {
        if (!isSiteUrl(url)) return false;
        String lower = url.toLowerCase(Locale.ROOT);
        return !lower.contains("login") && !lower.contains("logout") && !lower.contains("loggedout");
    }

    public static boolean isInternal(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(SITE_HOST) || host.endsWith("." + SITE_HOST);
    }

    public static void openExternal(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app takes this link; the WebView stays where it is.
        }
    }
}
