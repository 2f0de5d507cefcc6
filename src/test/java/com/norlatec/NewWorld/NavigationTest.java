/*
 * Checks MainActivity's bottom navigation, its More sheet and the Notifications badge. Each test
 * starts the activity through TestSupport and moves time on with TestSupport.idle, so animations
 * and posted actions can finish. Tab and row taps are real view clicks, and the results are read
 * back from the WebView shadow's last loaded URL, the icon view's rotation and scale, the started
 * intents and the badge drawable.
 */
package com.norlatec.NewWorld;

import static com.norlatec.NewWorld.TestSupport.idle;
import static com.norlatec.NewWorld.TestSupport.launcher;
import static com.norlatec.NewWorld.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The bottom navigation, the More sheet and the Notifications badge. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Returns the URL of the latest loadUrl on the WebView, or null when nothing has been loaded.
     */
    private static String loaded(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void tabsLoadTheirPagesReselectSpinsAndTheLoadedUrlSelectsSilently() {
        MainActivity activity = start(launcher());
        BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);
        View dashboard = nav.findViewById(R.id.nav_dashboard);
        // The icon view comes from the controller, because the tilt, spin and scale are applied to
        // the icon and not to the whole item.
        View icon = activity.bottomNavController.findItemIconView(R.id.nav_dashboard);

        // Each item has its press tilt.
        long now = SystemClock.uptimeMillis();
        // The down event is sent at the item view; after 200 ms the icon is tilted 22 degrees on
        // X, and the cancel at 250 ms brings it back to 0.
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
        idle(200);
        assertEquals(22f, icon.getRotationX(), 0.01f);
        dashboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_CANCEL, 1f, 1f, 0));
        idle(500);
        assertEquals(0f, icon.getRotationX(), 0.01f);

        // performClick returns true because the item handles the click; the tab is selected and
        // its page loads, and after 500 ms the icon is at its selected scale of 1.22.
        assertTrue(dashboard.performClick());
        assertEquals(R.id.nav_dashboard, nav.getSelectedItemId());
        assertEquals("https://app.example/main-dashboard/", loaded(activity));
        idle(500);
        assertEquals(1.22f, icon.getScaleX(), 0.01f);

        // Reselect spins the icon; the spin's end settles it back to its selected pose.
        icon.setScaleX(1f);
        dashboard.performClick();
        idle(1000);
        assertEquals(0f, icon.getRotationY(), 0.01f);
        assertEquals(1.22f, icon.getScaleX(), 0.01f);

        nav.findViewById(R.id.nav_profile).performClick();
        assertEquals("https://app.example/main-dashboard/account/settings/?tab=account", loaded(activity));

        // The page moved on by itself: the tab follows without loading anything.
        activity.syncNavSelection("https://app.example/?notifications");
        // A URL with the notifications query maps to the Notifications tab, while the last loaded
        // URL stays the settings page.
        assertEquals(R.id.nav_notifications, nav.getSelectedItemId());
        assertEquals("https://app.example/main-dashboard/account/settings/?tab=account", loaded(activity));
    }

    /**
     * Taps More and runs the looper once so the sheet is shown, then returns the latest dialog;
     * every call opens a new sheet.
     */
    private static Dialog openMore(MainActivity activity) {
        activity.findViewById(R.id.nav_more).performClick();
        idle(0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    @Test
    public void moreOpensTheSheetAndEachRowActsAfterItsSpin() {
        MainActivity activity = start(launcher());
        Dialog sheet = openMore(activity);
        // More opens the sheet without becoming the selected tab, so Home stays selected.
        assertEquals(R.id.nav_home, activity.bottomNavController.navigationView.getSelectedItemId());

        // The row acts only after its spin, so the checks wait 500 ms; the sheet is dismissed and
        // the page loads in the WebView.
        sheet.findViewById(R.id.row_about).performClick();
        idle(500);
        assertFalse(sheet.isShowing());
        assertEquals("https://company.example/who-we-are/", loaded(activity));

        // Each row needs a new sheet, since the previous row's tap closed the old one.
        openMore(activity).findViewById(R.id.row_contact).performClick();
        idle(500);
        assertEquals("https://company.example/contact-us", loaded(activity));

        openMore(activity).findViewById(R.id.row_share).performClick();
        idle(500);
        // getNextStartedActivity pops the oldest intent the activity started; Share sends a
        // chooser that wraps a plain-text send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.more_share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void badgeShowsACountAboveZeroAndGoesAwayAtZero() {
        MainActivity activity = start(launcher());
        BottomNavigationView nav = activity.bottomNavController.navigationView;
        // The number is kept whole at 1234, while a maximum of 3 characters limits how it is
        // drawn.
        activity.bottomNavController.updateBadge(1234);
        BadgeDrawable badge = nav.getBadge(R.id.nav_notifications);
        assertTrue(badge.isVisible());
        assertEquals(1234, badge.getNumber());
        assertEquals(3, badge.getMaxCharacterCount());
        assertEquals(activity.getColor(R.color.brand_red), badge.getBackgroundColor());
        assertEquals(Color.WHITE, badge.getBadgeTextColor());

        // A count of 0 removes the badge, so getBadge returns null rather than a hidden badge.
        activity.bottomNavController.updateBadge(0);
        assertNull(nav.getBadge(R.id.nav_notifications));
    }
}
