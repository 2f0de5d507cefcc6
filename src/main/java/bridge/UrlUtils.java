/*
 * Tells which URLs from an intent MainActivity may load: absolute http and https URLs with a host.
 * Anything else (another scheme, a relative path, no host) makes the caller fall back to the start
 * page.
 */
package bridge;

import android.net.Uri;

public final class UrlUtils {

    public static boolean isHttpUrl(String url) {
        return url != null && isViewableUri(Uri.parse(url));
    }

    public static boolean isViewableUri(Uri uri) {
        if (uri == null || uri.getHost() == null || uri.getHost().isEmpty()) return false;
        String scheme = uri.getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }
}
