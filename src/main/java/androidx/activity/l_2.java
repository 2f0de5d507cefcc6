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

public final class l_2 implements ViewTreeObserver.OnDrawListener, Runnable, Executor {
    /**
     * When false, execute() posts a kind 0 k_2 for the next animation frame instead of
     * invalidating.
     */
    public boolean h;
    public final HostActivity i;
    /**
     * Deadline in uptime milliseconds, 10000 after construction; a draw with nothing stored after
     * this time detaches the listener.
     */
    public final long f;
    /**
     * Only the latest runnable is kept, because execute() overwrites it.
     */
    public Runnable g;

    public l_2(HostActivity activity) {
        this.i = activity;
        this.f = SystemClock.uptimeMillis() + 10000;
    }

    @Override
    public final void execute(Runnable runnable) {
        this.g = runnable;
        View decorView = this.i.getWindow().getDecorView();
        if (this.h) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate();
            } else {
                decorView.postInvalidate();
            }
        } else {
            decorView.postOnAnimation(new k_2(0, this));
        }
    }

    @Override
    public final void onDraw() {
        Runnable runnable = this.g;
        if (runnable != null) {
            runnable.run();
            this.g = null;
            t_2 fullyDrawnReporter = (t_2) this.i.reporterProvider.value();
            boolean fullyDrawn;
            // The flag is read under the reporter's lock a; once it is set, draw listening ends.
            synchronized (fullyDrawnReporter.a) {
                fullyDrawn = fullyDrawnReporter.b;
            }
            if (fullyDrawn) {
                this.h = false;
                this.i.getWindow().getDecorView().post(this);
                return;
            }
            return;
        }
        if (SystemClock.uptimeMillis() > this.f) {
            this.h = false;
            this.i.getWindow().getDecorView().post(this);
        }
    }

    @Override
    public final void run() {
        ViewTreeObserver viewTreeObserver = this.i.getWindow().getDecorView().getViewTreeObserver();
        viewTreeObserver.removeOnDrawListener(this);
    }
}
