/*
 * Shared helpers for the activity tests. The launcher intent matches what the home screen sends,
 * and start builds MainActivity with it through Robolectric's full lifecycle. idle and waitFor
 * drive Robolectric's paused main looper: idle advances its clock and runs tasks that become due.
 * waitFor alternates real sleeps, which let background threads finish, with short looper runs that
 * deliver what those threads posted. request builds a minimal WebResourceRequest for calling
 * shouldOverrideUrlLoading by hand.
 */
package com.norlatec.NewWorld;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Starts the app the way Android does and drives its main looper. */
final class TestSupport {

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    static MainActivity start(Intent intent) {
        // setup() drives create, start, postCreate, resume and visible in order.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // idle(0) runs tasks already due, such as those posted during the lifecycle calls.
        idle(0);
        return activity;
    }

    static void idle(long millis) {
        // Advances the looper's clock by the given time and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, giving background work real time. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds: about 15 seconds of real sleep plus 3 seconds of looper time,
        // stopping as soon as the condition holds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(10);
        }
        // The final check turns a timeout into an assertion failure.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The request always reports a user gesture, GET, no redirect and no headers, so only the URL
     * and main-frame flag vary.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
