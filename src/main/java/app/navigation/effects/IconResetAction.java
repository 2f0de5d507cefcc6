/*
 * End action of a row icon's spin (kind 2): the icon goes back to rest, then the row's action runs.
 */
package app.navigation.effects;

import android.view.View;

public final class IconResetAction implements Runnable {
    public final View view;
    public final int kind;
    public final Runnable action;

    public IconResetAction(View view, int kind, Runnable action) {
        this.view = view;
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        view.setRotationY(0f);
        action.run();
    }
}
