/*
 * Hands every download the WebView starts to WebLinks.openExternal with the parsed URL, so no
 * download is handled inside the WebView; the user agent, content disposition, MIME type and
 * length are ignored.
 */
package app.ui;

import android.net.Uri;
import android.webkit.DownloadListener;

import com.norlatec.NewWorld.MainActivity;

import web.WebLinks;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String
            userAgent, String contentDisposition, String mimetype, long contentLength) {
        WebLinks.openExternal(this.activity, Uri.parse(url));
    }
}
