/*
 * Connects WebView progress and file-upload requests to MainActivity. Progress feeds the progress
 * bar, marks offlineShown at 70 and hides the bar at 100. A file chooser request stores the page's
 * callback and params, then either requests the missing camera or storage permissions through
 * permissionLauncher or opens the chooser at once; MainActivityCallback finishes the request.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.norlatec.NewWorld.MainActivity;

import java.util.ArrayList;

public final class FileChooserChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public FileChooserChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        MainActivity activity = this.activity;
        activity.progressBar.setProgressCompat(progress, true);
        if (progress >= 70) {
            activity.offlineShown = true;
        }

        if (progress >= 100) {
            activity.progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        MainActivity activity = this.activity;
        // An earlier unanswered request is answered with null first, so each WebView callback gets
        // exactly one answer.
        if (activity.filePathCallback != null) {
            activity.filePathCallback.onReceiveValue(null);
        }

        activity.filePathCallback = callback;
        activity.fileChooserParams = params;
        ArrayList<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.CAMERA");
        }

        String storagePermission;
        // From API 33 image reads are requested through READ_MEDIA_IMAGES, and older versions use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storagePermission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            storagePermission = "android.permission.READ_EXTERNAL_STORAGE";
        }

        if (ContextCompat.checkSelfPermission(activity, storagePermission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(storagePermission);
        }

        if (permissions.isEmpty()) {
            activity.openFileChooser();
        } else {
            String[] empty = new String[0];
            activity.permissionLauncher.launch(permissions.toArray(empty));
        }

        // Returning true tells the WebView the app will answer the callback itself.
        return true;
    }
}
