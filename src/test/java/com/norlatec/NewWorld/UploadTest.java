/*
 * Tests the page's file input. WebChromeClient.onShowFileChooser starts a chooser activity for a
 * result, and the activity's result handling answers the page's ValueCallback. Each answer is
 * appended to answers, so index n holds the nth answer, including null ones. Permissions are
 * granted through the shadow application before launch, or later before onRequestPermissionsResult
 * is delivered. Whether the camera is allowed decides if the chooser offers a camera intent.
 * FileProvider's static root cache is cleared before each test.
 */
package com.norlatec.NewWorld;

import static com.norlatec.NewWorld.TestSupport.launcher;
import static com.norlatec.NewWorld.TestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.FileChooserParams;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Uploads through the page's file input. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * ArrayList accepts null, so a null answer still takes an index.
     */
    private final List<Uri[]> answers = new ArrayList<>();
    /**
     * The same callback is passed for every file input, so answers from all inputs share one list
     * in order.
     */
    private final ValueCallback<Uri[]> page = answers::add;

    /** Each Robolectric test has its own data dir, but FileProvider keeps the roots it saw first. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, read by reflection; setAccessible is needed before
        // get(null).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * createIntent returns a generic GET_CONTENT for any type. Capture is off, so the camera offer
     * is up to the activity.
     */
    private static FileChooserParams params(boolean multiple, String... accept) {
        return new FileChooserParams() {
            public int getMode() { return multiple ? MODE_OPEN_MULTIPLE : MODE_OPEN; }
            public String[] getAcceptTypes() { return accept; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
        };
    }

    /**
     * Permissions are granted before launch, so they are already held when the first file input
     * opens.
     */
    private static MainActivity startWith(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return start(launcher());
    }

    /** Opens the page's file input and answers the chooser with the given result. */
    private Intent choose(MainActivity activity, FileChooserParams params, int resultCode, Intent data) {
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        chrome.onShowFileChooser(activity.webView, page, params);
        // getNextStartedActivityForResult removes the next started intent, so each call to choose
        // consumes exactly one launch.
        ShadowActivity.IntentForResult launched = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult delivers the result to the activity as if the launched intent had
        // finished.
        shadowOf(activity).receiveResult(launched.intent, resultCode, data);
        return launched.intent;
    }

    @Test
    public void picksOneOrSeveralFilesTheCameraPhotoOrNothing() throws Exception {
        // With both permissions held, no permission request comes first and the chooser starts at
        // once.
        MainActivity activity = startWith(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        Uri one = Uri.parse("content://media/external/images/1");
        Uri two = Uri.parse("content://media/external/images/2");

        // A single pick comes back as the result intent's data URI.
        Intent chooser = choose(activity, params(false, "image/*"), Activity.RESULT_OK, new Intent().setData(one));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertArrayEquals(new Uri[]{one}, answers.get(0));

        Intent several = new Intent();
        // Several picks come back as ClipData items, answered in item order.
        several.setClipData(new ClipData("picked", new String[]{"image/*"}, new ClipData.Item(one)));
        several.getClipData().addItem(new ClipData.Item(two));
        chooser = choose(activity, params(true, "image/*"), Activity.RESULT_OK, several);
        // The chooser wraps the content intent in EXTRA_INTENT; open-multiple mode sets
        // EXTRA_ALLOW_MULTIPLE on it.
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(true, content.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertArrayEquals(new Uri[]{one, two}, answers.get(1));

        // The camera is offered beside the picker; its photo answers when the file is not empty.
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        // An accept type of ".jpg" still gets the camera offered.
        chrome.onShowFileChooser(activity.webView, page, params(false, ".jpg"));
        ShadowActivity.IntentForResult launched = shadowOf(activity).getNextStartedActivityForResult();
        // The first initial intent is the camera's; its EXTRA_OUTPUT is the URI the photo must be
        // written to.
        Intent camera = ((Intent[]) launched.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The write goes to cache/camera under the URI's last path segment, which the test takes
        // to be the file the FileProvider URI maps to.
        try (FileOutputStream out = new FileOutputStream(new File(new File(activity.getCacheDir(), "camera"), photo.getLastPathSegment()))) {
            out.write(new byte[]{1, 2, 3});
        }
        // RESULT_OK with null data answers with the photo URI because the file now holds 3 bytes.
        shadowOf(activity).receiveResult(launched.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, answers.get(2));

        // A cancelled chooser answers null, here at index 3.
        choose(activity, params(false, "image/*"), Activity.RESULT_CANCELED, null);
        assertNull(answers.get(3));
    }

    @Test
    public void missingPermissionsAreAskedADeniedCameraToastsEmptyPhotosAndEarlierRequestsAnswerNull() {
        // No permissions are granted, so the first file input must request them.
        MainActivity activity = startWith();
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        chrome.onShowFileChooser(activity.webView, page, params(false, "image/*"));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Both are requested together, camera first.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, asked.requestedPermissions);

        // A second input before the first was answered: the first gets null.
        chrome.onShowFileChooser(activity.webView, page, params(false, "image/*"));
        // The first input's callback gets null as soon as the second input opens, before any
        // permission result.
        assertNull(answers.get(0));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The last request now belongs to the second input.
        asked = shadowOf(activity).getLastRequestedPermission();
        // The result array follows the requested order: camera denied, media read granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.permission_denied_camera), ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // With the camera denied, the chooser starts without initial intents.
        assertNull(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));

        // With the camera allowed, a photo file left empty answers null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Cancelling this chooser answers the second input with null and clears it before a new
        // input opens.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        chrome.onShowFileChooser(activity.webView, page, params(false, "image/png"));
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        // With the camera now granted, the chooser offers it again.
        assertNotNull(next.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
        // RESULT_OK with null data would pick the photo, but nothing was written to its file, so
        // the answer is null.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertNull(answers.get(answers.size() - 1));
    }
}
