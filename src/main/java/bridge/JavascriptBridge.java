/*
 * The object the page reaches as window.AndroidBridge. Its methods run on a WebView thread, so a
 * request is handed to the callback on the UI thread.
 */
package bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public final class JavascriptBridge {
    public final Activity activity;
    public final SyncRequestListener callback;

    public JavascriptBridge(Activity activity, SyncRequestListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** The page asks for a sign-in sync, for example after it signed the user in or out. */
    @JavascriptInterface
    public void requestSync() {
        activity.runOnUiThread(callback::onSyncRequested);
    }
}
