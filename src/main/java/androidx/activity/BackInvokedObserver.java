/* Stand-in for the library's lifecycle observer that hands the activity's back-invoked dispatcher
 * to a back dispatcher from SDK 33 on: what HostValueProducer adds to the host's observers. */
package androidx.activity;

import host.HostActivity;

public final class BackInvokedObserver {
    public final OnBackPressedDispatcher dispatcher;
    public final HostActivity activity;

    public BackInvokedObserver(OnBackPressedDispatcher dispatcher, HostActivity activity) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }
}
