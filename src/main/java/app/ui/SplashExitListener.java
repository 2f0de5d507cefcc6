/*
 * Animator listener (kind 10): when the splash screen's exit animation ends, the splash view is
 * removed and the activity shows.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.core.splashscreen.SplashScreenViewProvider;

public final class SplashExitListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public SplashExitListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        ((SplashScreenViewProvider) target).remove();
    }
}
