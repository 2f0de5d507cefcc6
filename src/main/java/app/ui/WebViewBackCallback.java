/*
 * Back: goes back in the WebView's history while it can, else hands the press on to the default
 * handling, which leaves the app.
 */
package app.ui;

import androidx.activity.OnBackPressedCallback;

import com.norlatec.NewWorld.MainActivity;

public final class WebViewBackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public WebViewBackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
            return;
        }
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        setEnabled(true);
    }
}
