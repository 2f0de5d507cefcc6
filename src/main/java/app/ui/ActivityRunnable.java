/*
 * Runs one of two actions on MainActivity, chosen by kind: 0 hides the offline view, and any other
 * value runs the activity's deferred work.
 */
package app.ui;

import android.view.View;

import com.norlatec.NewWorld.MainActivity;

public final class ActivityRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public ActivityRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }


    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.offlineView.setVisibility(View.GONE);
                return;
            default:
                activity.runDeferred();
                return;
        }
    }
}
