/* Stand-in for the library's posted restart actions: the kinds DeferredAction kind 15 posts. Kind
 * 16 hands the restarting activity's token to its RestartCallbacks, kind 17 unregisters those
 * callbacks from the application once the restart is done. */
package actions;

import android.app.Application;

import recreate.RestartCallbacks;

public final class PostedAction implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object value;

    public PostedAction(Object owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        if (this.kind == 16) {
            ((RestartCallbacks) this.owner).token = this.value;
        } else {
            ((Application) this.owner).unregisterActivityLifecycleCallbacks((RestartCallbacks) this.value);
        }
    }
}
