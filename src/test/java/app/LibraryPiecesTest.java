/*
 * Exercises four library pieces under Robolectric, using a Material Components light theme wrapped
 * around the test application: the navigation menu view's width split, the theme-overlay wrapper,
 * the priority mapping and the swipe-dismiss drag callback. Each test builds its own objects and
 * checks them directly. The swipe test drives a ViewDragHelper by hand with synthetic touch
 * events, then runs the main looper so the settle animation reaches its end before positions are
 * read.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.customview.widget.ViewDragHelper;
import app.navigation.menu.NavigationMenuView;
import app.priority.Priority;
import app.priority.PriorityMapping;
import app.theme.ThemeOverlayUtils;
import com.google.android.material.R;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.behavior.SwipeDragCallback;
import com.google.android.material.navigation.NavigationBarPresenter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own themed context;
     * only the first test writes to its application info flags.
     */
    private final Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);

    /**
     * Measures at an exact width and a fixed height of 100, then lays out, so each child gets real
     * bounds that getWidth and getRight can report; the return value lets callers check that the
     * exact width was kept.
     */
    private static int measure(NavigationMenuView view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), 100);
        return view.getMeasuredWidth();
    }

    @Test
    public void navigationMenuViewSplitsTheWidth() {
        // Wired the way NavigationBarView wires its menu view and presenter; RTL needs the app flag.
        themed.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        NavigationMenuView view = new NavigationMenuView(themed);
        NavigationBarPresenter presenter = new NavigationBarPresenter();
        MenuBuilder menu = new MenuBuilder(themed);
        // Presenter and view point at each other, and the presenter is then added to the menu, so
        // items added below reach the view.
        presenter.setMenuView(view);
        view.setPresenter(presenter);
        view.setLabelVisibilityMode(1);
        // With RTL the first child is laid out at the right end, which the getRight check below
        // relies on.
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        menu.addMenuPresenter(presenter);
        for (int i = 0; i < 3; i++) menu.add(0, i + 1, i, "Item " + i);

        // Even split: 301 over three gives 101, 100, 100; RTL puts the first item at the right.
        assertEquals(301, measure(view, 301));
        // The remainder of 301 over 3 is 1, and it lands on child 0, giving 101.
        assertEquals(101, view.getChildAt(0).getWidth());
        assertEquals(301, view.getChildAt(0).getRight());
        // A gone item gets no width.
        menu.getItem(2).setVisible(false);
        // The width stays 301 because the spec is EXACTLY; only the per-item split changes.
        assertEquals(301, measure(view, 301));
        // itemWidths is read straight from the view; index 2 is the hidden third item.
        assertEquals(0, view.itemWidths.get(2));
        // Shifting: the selected item gets the wider slot.
        menu.getItem(2).setVisible(true);
        view.setLabelVisibilityMode(0);
        view.setItemHorizontalTranslationEnabled(true);
        // Rebinding the items makes the new label mode and translation setting take effect before
        // the click.
        presenter.updateMenuView(true);
        // Clicking child 1 selects it, so in the 250-wide measure it gets the wider slot; only
        // relative widths are checked, not the exact split.
        view.getChildAt(1).performClick();
        assertEquals(250, measure(view, 250));
        assertTrue(view.getChildAt(1).getWidth() > view.getChildAt(0).getWidth());
    }

    @Test
    public void themeOverlayUtilsWrapsOnlyForANewOverlay() {
        // With no attributes and no style, no overlay is found and the same context comes back
        // unwrapped.
        assertSame(themed, ThemeOverlayUtils.wrapWithOverlay(themed, null, 0, 0));
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark").build();
        // The overlay attribute makes the wrapper return an appcompat ContextThemeWrapper carrying
        // the overlay's style id.
        Context wrapped = ThemeOverlayUtils.wrapWithOverlay(themed, attrs, 0, 0);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((androidx.appcompat.view.ContextThemeWrapper) wrapped).getThemeResId());
        // Wrapping a context that already carries this overlay returns it as is, so overlays do
        // not stack.
        assertSame(wrapped, ThemeOverlayUtils.wrapWithOverlay(wrapped, attrs, 0, 0));
    }

    @Test
    public void priorityMappingRoundTrips() {
        // Every Priority must map to its ordinal, and mapping that int back must return the same
        // constant.
        for (Priority priority : Priority.values()) {
            assertEquals(priority.ordinal(), PriorityMapping.toInt(priority));
            assertSame(priority, PriorityMapping.valueOf(PriorityMapping.toInt(priority)));
        }
        // 5 has no Priority, so valueOf throws; the message is compared word for word, so changing
        // its text breaks this check.
        assertEquals("Unknown Priority for value 5", assertThrows(IllegalArgumentException.class, () -> PriorityMapping.valueOf(5)).getMessage());
    }

    /**
     * Down at x 10, a move by dx at 10 ms, a second move to the same point at 1000 ms, then up, so
     * the release is judged on distance alone.
     */
    private static void drag(ViewDragHelper helper, int dx) {
        // The last move rests long enough for the release velocity to be zero.
        helper.processTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        helper.processTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        helper.processTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        helper.processTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        // Two seconds of looper time let the settle scroller run its posted frames to the end, so
        // getLeft reads the final position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void swipeDragCallbackClampsFadesAndSettles() throws Exception {
        // A set-up activity gives the views a window, and the idle below runs layout so the child
        // is 200 px wide.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        parent.addView(view, 200, 50);
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<>();
        SwipeDragCallback callback = new SwipeDragCallback(behavior);
        // The behaviour keeps its drag helper package-private; this one drives the callback.
        ViewDragHelper helper = ViewDragHelper.create(parent, callback);
        // The field name must match the behavior's private field; renaming it makes
        // getDeclaredField throw.
        Field helperField = SwipeDismissBehavior.class.getDeclaredField("viewDragHelper");
        helperField.setAccessible(true);
        helperField.set(behavior, helper);
        List<View> dismissed = new ArrayList<>();
        // The listener records each dismissed view, so the test can tell a settle back from a
        // dismiss.
        behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
            @Override public void onDismiss(View v) { dismissed.add(v); }
            @Override public void onDragStateChanged(int state) {}
        });

        // The view is captured first, as the helper would on touch down, before any clamping is
        // asked for.
        callback.onViewCaptured(view, 0);
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
        // Start to end keeps left within 0 to 200: -50 becomes 0 and 250 becomes 200.
        assertEquals(0, callback.clampViewPositionHorizontal(view, -50, 0));
        assertEquals(200, callback.clampViewPositionHorizontal(view, 250, 0));
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START);
        // End to start mirrors it, -200 to 0: 50 becomes 0 and -250 becomes -200.
        assertEquals(0, callback.clampViewPositionHorizontal(view, 50, 0));
        assertEquals(-200, callback.clampViewPositionHorizontal(view, -250, 0));
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY);
        // With any direction, -50 passes unchanged.
        assertEquals(-50, callback.clampViewPositionHorizontal(view, -50, 0));

        // Width 200, distances 0.1 and 0.6: opaque to 20 px, clear from 120 px, half at 70 px.
        behavior.setStartAlphaSwipeDistance(0.1f);
        behavior.setEndAlphaSwipeDistance(0.6f);
        // Alpha runs from 1 at 20 px to 0 at 120 px: at 70 it is 1 - (70 - 20) / (120 - 20) = 0.5.
        callback.onViewPositionChanged(view, 70, 0, 70, 0);
        assertEquals(0.5f, view.getAlpha(), 0.001f);
        // The distance counts in either direction: 150 px to the left is past 120, so the view is
        // fully clear.
        callback.onViewPositionChanged(view, -150, 0, -150, 0);
        assertEquals(0f, view.getAlpha(), 0f);

        // A 30 px drag released at rest settles back to 0 and dismisses nothing.
        drag(helper, 30);
        assertEquals(0, view.getLeft());
        assertTrue(dismissed.isEmpty());
        // A 120 px drag settles at the full width of 200 and reports the view once to the
        // listener.
        drag(helper, 120);
        assertEquals(200, view.getLeft());
        assertEquals(List.of(view), dismissed);
    }
}
