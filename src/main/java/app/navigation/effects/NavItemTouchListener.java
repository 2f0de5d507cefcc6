/*
 * Gives a pressed item's icon a quick press-in tilt toward the touched side, then hands it back to
 * the controller to settle. The icon is looked up through the controller by item id on every
 * event, so touches are ignored while no icon view exists. On release or cancel the icon is
 * restored through animateItemState. That call picks the selected or unselected pose by comparing
 * the item id with the current selection.
 */
package app.navigation.effects;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Touch tilt for nav item icons.
 *
 * Tilts the icon on ACTION_DOWN and restores it on ACTION_UP/CANCEL.
 * Returns false so every touch still reaches the default handling.
 */
public final class NavItemTouchListener implements View.OnTouchListener {
    public final NavigationBarController host;
    public final int itemId;

    public NavItemTouchListener(NavigationBarController host, int itemId) {
        this.host = host;
        this.itemId = itemId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        View target = host.findItemIconView(itemId);
        if (target == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Maps the touch x across the view to -1..1. For example, x 25 of width 100 gives
                // (0.25 - 0.5) * 2 = -0.5, so rotationY becomes -11 degrees; the edges give ±22.
                float frac = (e.getX() / v.getWidth() - 0.5f) * 2f; // -1..1
                float tMax = 22f;
                target.animate()
                        .scaleX(0.86f)
                        .scaleY(0.86f)
                        .rotationX(tMax)
                        .rotationY(frac * tMax)
                        .setInterpolator(new DecelerateInterpolator())
                        .setDuration(120)
                        .start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                host.animateItemState(target, itemId);
                break;
            default:
                break;
        }
        return false; // never consume
    }
}
