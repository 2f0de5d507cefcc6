/* Stand-in for the library's ActivityRecreator lifecycle check: what DeferredAction kind 15
 * registers around a restart below SDK 28. When the restarted activity was destroyed without
 * having been started again, its stop is queued on the main thread, as the platform would have
 * done. */
package recreate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class RestartCallbacks implements Application.ActivityLifecycleCallbacks {
    /** The restarting activity's token, set by PostedAction kind 16; cleared once its stop is queued. */
    public Object token;
    public Activity activity;
    public final int hash;
    public boolean started;
    public boolean destroyed;
    public boolean stopQueued;

    public RestartCallbacks(Activity activity) {
        this.activity = activity;
        this.hash = activity.hashCode();
    }

    @Override
    public void onActivityStarted(Activity started) {
        if (started == this.activity) {
            this.started = true;
        }
    }

    @Override
    public void onActivityPaused(Activity paused) {
        if (this.destroyed && !this.stopQueued && !this.started && queueStop(paused)) {
            this.stopQueued = true;
            this.token = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == this.activity) {
            this.activity = null;
            this.destroyed = true;
        }
    }

    // Only the old instance, still under the restart's token, is stopped.
    private boolean queueStop(Activity paused) {
        try {
            Object pausedToken = ActivityRestarter.tokenField.get(paused);
            if (pausedToken != this.token || paused.hashCode() != this.hash) {
                return false;
            }
            Object mainThread = ActivityRestarter.mainThreadField.get(paused);
            ActivityRestarter.mainHandler.postAtFrontOfQueue(() -> {
                try {
                    if (ActivityRestarter.stopMethodWithReason != null) {
                        ActivityRestarter.stopMethodWithReason.invoke(mainThread, pausedToken, false, "AppCompat recreation");
                    } else {
                        ActivityRestarter.stopMethod.invoke(mainThread, pausedToken, false);
                    }
                } catch (Throwable ignored) {
                    // the platform stops it itself, or it is already gone
                }
            });
            return true;
        } catch (Throwable unreachable) {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
