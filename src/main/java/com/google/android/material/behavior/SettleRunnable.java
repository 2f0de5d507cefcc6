/*
 * The settle runnable SwipeDragCallback posts on release, as SwipeDismissBehavior's private
 * SettleRunnable: it keeps the behaviour's drag helper settling, one animation frame at a time,
 * and once the settle ends after a dismissing release tells the behaviour's listener.
 */
package com.google.android.material.behavior;

import android.view.View;

public final class SettleRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    public final boolean dismiss;

    public SettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public final void run() {
        SwipeDismissBehavior behavior = this.behavior;
        if (behavior.viewDragHelper != null && behavior.viewDragHelper.continueSettling(true)) {
            this.view.postOnAnimation(this);
        } else if (this.dismiss && behavior.listener != null) {
            behavior.listener.onDismiss(this.view);
        }
    }
}
