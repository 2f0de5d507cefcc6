/*
 * Holds a runnable until the activity's decor view next draws, and stops listening to draws once
 * the reporter's flag is set or ten seconds have passed. execute() stores the runnable and
 * triggers a redraw, and onDraw() runs it. run() removes this listener and is posted rather than
 * called, because a draw listener cannot be removed while draw listeners are being dispatched.
 */
package androidx.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import host.HostActivity;

import java.util.concurrent.Executor;

public final class ReportFullyDrawnExecutor implements ViewTreeObserver.OnDrawListener, Runnable, Executor {
    /**
     * When false, execute() posts a kind 0 DeferredAction for the next animation frame instead of
     * invalidating.
     */
    public boolean onDrawScheduled;
    public final HostActivity activity;
    /**
     * Deadline in uptime milliseconds, 10000 after construction; a draw with nothing stored after
     * this time detaches the listener.
     */
    public final long endWatchdog;
    /**
     * Only the latest runnable is kept, because execute() overwrites it.
     */
    public Runnable currentRunnable;

    public ReportFullyDrawnExecutor(HostActivity activity) {
        this.activity = activity;
        this.endWatchdog = SystemClock.uptimeMillis() + 10000;
    }

    @Override
    public final void execute(Runnable runnable) {
        this.currentRunnable = runnable;
        View decorView = this.activity.getWindow().getDecorView();
        if (this.onDrawScheduled) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate();
            } else {
                decorView.postInvalidate();
            }
        } else {
            decorView.postOnAnimation(new DeferredAction(0, this));
        }
    }

    @Override
    public final void onDraw() {
        Runnable runnable = this.currentRunnable;
        if (runnable != null) {
            runnable.run();
            this.currentRunnable = null;
            FullyDrawnReporter fullyDrawnReporter = (FullyDrawnReporter) this.activity.reporterProvider.getValue();
            boolean fullyDrawn;
            // The flag is read under the reporter's lock; once it is set, draw listening ends.
            synchronized (fullyDrawnReporter.lock) {
                fullyDrawn = fullyDrawnReporter.reportedFullyDrawn;
            }
            if (fullyDrawn) {
                this.onDrawScheduled = false;
                this.activity.getWindow().getDecorView().post(this);
                return;
            }
            return;
        }
        if (SystemClock.uptimeMillis() > this.endWatchdog) {
            this.onDrawScheduled = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override
    public final void run() {
        ViewTreeObserver viewTreeObserver = this.activity.getWindow().getDecorView().getViewTreeObserver();
        viewTreeObserver.removeOnDrawListener(this);
    }
}
