/* Stand-in for the shrunk library's main-thread action: p_2 posts kind 1, the only kind, which adds
 * the back dispatcher's observer to the host activity from the main thread. */
package dispatch;

import androidx.activity.e0;
import androidx.activity.h;

import host.HostActivity;

public final class MainThreadAction implements Runnable {
    public final HostActivity activity;
    public final int kind;
    public final e0 dispatcher;

    public MainThreadAction(HostActivity activity, int kind, e0 dispatcher) {
        this.activity = activity;
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        if (this.kind == 1) {
            this.activity.lifecycleObservers.add(new h(this.dispatcher, this.activity));
        }
    }
}
