/* Stand-in for the library's main-thread action: HostValueProducer posts kind 1, the only kind,
 * which adds the back dispatcher's observer to the host activity from the main thread. */
package dispatch;

import androidx.activity.BackInvokedObserver;
import androidx.activity.OnBackPressedDispatcher;

import host.HostActivity;

public final class MainThreadAction implements Runnable {
    public final HostActivity activity;
    public final int kind;
    public final OnBackPressedDispatcher dispatcher;

    public MainThreadAction(HostActivity activity, int kind, OnBackPressedDispatcher dispatcher) {
        this.activity = activity;
        this.kind = kind;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        if (this.kind == 1) {
            this.activity.lifecycleObservers.add(new BackInvokedObserver(this.dispatcher, this.activity));
        }
    }
}
