/*
 * On each click it spins the row icon to a Y rotation of 360 degrees over 350 ms, then runs an
 * IconResetAction built from the icon and endAction.
 */
package app.navigation.effects;

import android.view.View;

import com.norlatec.NewWorld.R;

public final class RotatingIconClickListener implements View.OnClickListener {

    public final View root;
    public final Runnable endAction;

    public RotatingIconClickListener(View root, Runnable endAction) {
        this.root = root;
        this.endAction = endAction;
    }

    @Override
    public final void onClick(View v) {
        // Looked up on every click, so root must hold a row_icon view at click time.
        View icon = this.root.findViewById(R.id.row_icon);

        icon.animate()
                .rotationY(360f)
                .setDuration(350)
                .withEndAction(new IconResetAction(icon, 2, this.endAction))
                .start();
    }

}
