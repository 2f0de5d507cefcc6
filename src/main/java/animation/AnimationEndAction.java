/*
 * End action of an animation (kind 2): the offline icon's shake swings back and settles at rest.
 */
package animation;

import android.view.View;
import android.view.animation.OvershootInterpolator;

public final class AnimationEndAction implements Runnable {
    public final View view;
    public final int kind;

    public AnimationEndAction(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        view.animate().translationX(0f).setInterpolator(new OvershootInterpolator(8f))
                .setDuration(300).start();
    }
}
