/*
 * Drives the look of a BottomNavigationView's item icons, which it reaches by menu item id through
 * findItemIconView. The constructor turns off icon tinting, registers NavigationHostDelegate
 * instances for selection and reselection, and posts a DeferredAction to the view's queue. The touch
 * listener calls findItemIconView and animateItemState. ProfileIconLoader reads and clears
 * profileTag, which marks the one avatar request still allowed to change the profile icon.
 * updateBadge shows or removes the notifications badge through the bar's own badge API.
 */
package app.navigation.effects;

import android.content.Context;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.activity.DeferredAction;
import androidx.activity.DeferredDelivery;

import androidx.core.content.ContextCompat;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norlatec.NewWorld.MainActivity;
import com.norlatec.NewWorld.R;

/**
 * Bottom navigation bar controller (visual effects).
 *
 * What it does:
 *   - Animates the selected item (lift + scale) and dims the others.
 *   - Spins an icon 3D-style (one full Y-axis turn).
 *   - Profile icon can show a round gradient avatar; {@link #clearProfileIcon()}
 *     reverts it to the default icon.
 *   - Notification item shows a count badge.
 */
public final class NavigationBarController {

    public final BottomNavigationView navigationView;
    public final Context context;
    /**
     * Pixels per dp, used to turn the 3 dp lift and the avatar ring and padding sizes into pixels.
     */
    public final float density;

    /** Tag of the profile avatar being loaded; null when there is none. */
    public String profileTag;
    public boolean hasProfile;
    /** Set while the app selects a tab itself to follow the loaded URL: no page load. */
    public boolean silentSelection;

    public final View profileView;
    public final MainActivity activity;

    public NavigationBarController(
            BottomNavigationView navigationView,
            View profileView,
            MainActivity activity) {
        this.navigationView = navigationView;
        this.profileView = profileView;
        this.activity = activity;
        this.context = navigationView.getContext();
        this.density = context.getResources().getDisplayMetrics().density;

        // 1) Disable icon tinting so icons keep their own colors
        navigationView.setItemIconTintList(null);

        // 2) Listen for selection
        navigationView.setOnItemSelectedListener(new NavigationHostDelegate(this));
        navigationView.setOnItemReselectedListener(new NavigationHostDelegate(this));

        // 3) Deferred setup once the view is attached
        navigationView.post(new DeferredAction(4, this));
    }

    // ═══════════════════════════════════════════════════════════════════
    // Selection (active lift + slight scale). Visual only.
    // ═══════════════════════════════════════════════════════════════════
    public final void animateSelection(int selectedId) {
        // Every menu item is animated in one pass. The selected icon overshoots to 1.22 scale,
        // lifted 3 dp and fully opaque, and all others ease back to rest at 0.82 alpha. Zeroing
        // both rotations also cancels any tilt left by the touch listener. Items with no icon view
        // are skipped.
        BottomNavigationView nav = navigationView;
        for (int i = 0; i < nav.getMenu().size(); i++) {
            int id = nav.getMenu().getItem(i).getItemId();
            View itemView = findItemIconView(id);
            if (itemView == null) continue;
            if (id == selectedId) {
                itemView.animate()
                        .scaleX(1.22f).scaleY(1.22f)
                        .translationY(-3f * density)
                        .rotationX(0f)
                        .rotationY(0f)
                        .alpha(1.0f)
                        .setInterpolator(new OvershootInterpolator(3.5f))
                        .setDuration(420)
                        .start();
            } else {
                itemView.animate()
                        .scaleX(1f).scaleY(1f)
                        .translationY(0f)
                        .rotationX(0f)
                        .rotationY(0f)
                        .alpha(0.82f)
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(250)
                        .start();
            }
        }
    }

    public final View findItemIconView(int itemId) {
        // Two-step lookup: the item container carries the menu item id, and the icon is a child of
        // it. Null comes back if either lookup fails, and every caller checks for it.
        View container = navigationView.findViewById(itemId);
        if (container == null) return null;
        return container.findViewById(R.id.navigation_bar_item_icon_view);
    }

    // ═══════════════════════════════════════════════════════════════════
    // 3D spin (one full Y-axis turn)
    // ═══════════════════════════════════════════════════════════════════
    public final void spinItem(int itemId) {
        View iv = findItemIconView(itemId);
        if (iv == null) return;

        // ViewPropertyAnimator animates from the current value, so the reset makes every spin a
        // full turn; without it, an icon already at 360 would not move.
        iv.setRotationY(0f);
        iv.animate()
                .rotationY(360f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(500)
                .withEndAction(new DeferredDelivery(this, iv, itemId, 2))
                .start();
    }

    // ═══════════════════════════════════════════════════════════════════
    // Profile icon — revert to the default icon
    // ═══════════════════════════════════════════════════════════════════
    public final void clearProfileIcon() {
        // With no avatar tag set it returns at once, leaving the icon as it is. Clearing the tag
        // also makes any pending ProfileIconLoader result be dropped.
        if (profileTag == null) return;
        profileTag = null;
        MenuItem item = navigationView.getMenu().findItem(R.id.nav_profile);
        if (item != null) {
            item.setIcon(R.drawable.ic_3d_profile);
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // Misc
    // ═══════════════════════════════════════════════════════════════════
    public final void animateItemState(View iv, int itemId) {
        // Targets the same scale and lift as animateSelection for the current selection, but
        // leaves alpha alone and uses a stronger overshoot, so a released icon springs back into
        // place.
        final boolean active = itemId == navigationView.getSelectedItemId();
        float scale = active ? 1.22f : 1.0f;
        iv.animate()
                .scaleX(scale).scaleY(scale)
                .rotationX(0f).rotationY(0f)
                .translationY(active ? -3f * density : 0f)
                .setInterpolator(new OvershootInterpolator(4.0f))
                .setDuration(380)
                .start();
    }

    // Shows the count on the notifications item, or removes the badge when count <= 0.
    public final void updateBadge(int count) {
        BottomNavigationView nav = navigationView;
        if (count <= 0) {
            nav.removeBadge(R.id.nav_notifications);
            return;
        }
        // A brand_red badge with white text, at most 3 characters, visible.
        BadgeDrawable badgeDrawable = nav.getOrCreateBadge(R.id.nav_notifications);
        badgeDrawable.setBackgroundColor(ContextCompat.getColor(context, R.color.brand_red));
        badgeDrawable.setBadgeTextColor(Color.WHITE);
        badgeDrawable.setMaxCharacterCount(3);
        badgeDrawable.setNumber(count);
        badgeDrawable.setVisible(true);
    }
}
