/*
 * Serves as one callback whose behaviour depends on kind. Kind 4 answers a file chooser result,
 * other kinds take a permission map and then open the chooser, and shouldKeepOnScreen reports
 * whether to keep waiting. It works with FileChooserChromeClient, which stores filePathCallback and
 * fileChooserParams before the chooser launches; a pending callback is answered once here and then
 * cleared together with cameraPhotoUri.
 */
package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreen;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlatec.NewWorld.MainActivity;
import com.norlatec.NewWorld.R;

import bridge.SyncRequestListener;

import java.util.Map;

public final class MainActivityCallback implements SyncRequestListener, SwipeRefreshLayout.OnRefreshListener,
      SplashScreen.KeepOnScreenCondition, ActivityResultCallback {
   public final int kind;
   public final MainActivity activity;

   public MainActivityCallback(MainActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public void onActivityResult(Object result) {
      MainActivity activity = this.activity;
      switch (this.kind) {
         case 4: {
            ActivityResult chooserResult = (ActivityResult) result;
            if (activity.filePathCallback != null) {
               Intent data = chooserResult.getData();
               Uri[] uris;
               // Any result code other than RESULT_OK answers the page with null.
               if (chooserResult.getResultCode() == Activity.RESULT_OK) {
                  // Multiple selections arrive as ClipData, a single pick arrives through getData,
                  // and a camera capture arrives only through cameraPhotoUri.
                  if (data != null && data.getClipData() != null) {
                     ClipData clipData = data.getClipData();
                     uris = new Uri[clipData.getItemCount()];
                     for (int i = 0; i < clipData.getItemCount(); i++) {
                        uris[i] = clipData.getItemAt(i).getUri();
                     }
                  } else if (data != null && data.getData() != null) {
                     uris = new Uri[]{data.getData()};
                  } else if (activity.cameraPhotoUri != null) {
                     // Only hand back the camera output if something was actually written to it.
                     boolean hasPhoto;
                     try (ParcelFileDescriptor descriptor = activity.getContentResolver()
                           .openFileDescriptor(activity.cameraPhotoUri, "r")) {
                        // A missing or zero-size file means nothing was captured, so the page gets
                        // null instead of an empty file.
                        hasPhoto = descriptor != null && descriptor.getStatSize() > 0L;
                     } catch (Exception e) {
                        hasPhoto = false;
                     }
                     if (hasPhoto) {
                        uris = new Uri[]{activity.cameraPhotoUri};
                     } else {
                        uris = null;
                     }
                  } else {
                     uris = null;
                  }
               } else {
                  uris = null;
               }
               activity.filePathCallback.onReceiveValue(uris);
               // Clearing the callback after one answer keeps it from being invoked twice.
               activity.filePathCallback = null;
               activity.fileChooserParams = null;
               activity.cameraPhotoUri = null;
            }
            return;
         }
         default: {
            Map permissions = (Map) result;
            // A denied camera only shows a toast, and the chooser opens whatever was granted.
            if (Boolean.FALSE.equals(permissions.get("android.permission.CAMERA"))) {
               Toast.makeText(activity, R.string.permission_denied_camera, Toast.LENGTH_SHORT).show();
            }

            activity.openFileChooser();
            return;
         }
      }
   }

   @Override
   public boolean shouldKeepOnScreen() {
      MainActivity activity = this.activity;
      long startTime = activity.startTime;
      boolean keepWaiting;
      // Returns true only within 3500 ms of startTime and only while offlineShown is false; for
      // example, 2000 ms in with nothing shown gives true, and 4000 ms in gives false.
      if (activity.offlineShown) {
         keepWaiting = false;
      } else {
         keepWaiting = false;
         if (SystemClock.uptimeMillis() - startTime < 3500L) {
            keepWaiting = true;
         }
      }

      return keepWaiting;
   }

   // Kind 1, pull-to-refresh: with the overlay showing it retries the kept URL, else it reloads.
   @Override
   public void onRefresh() {
      MainActivity activity = this.activity;
      if (activity.offlineView.getVisibility() == View.VISIBLE) {
         activity.swipeRefresh.setRefreshing(false);
         activity.retryLoad();
      } else {
         activity.webView.reload();
      }
   }

   // Kind 3, the page's AndroidBridge asked for a sign-in sync.
   @Override
   public void onSyncRequested() {
      activity.syncController.refresh(true);
   }
}
