/* Stand-in for the shrunk library's lifecycle observer that hands the activity's back-invoked
 * dispatcher to a back dispatcher from SDK 33 on: what p_2 adds to the host's observers. */
package androidx.activity;

import host.HostActivity;

public final class h {
    public final e0 dispatcher;
    public final HostActivity activity;

    public h(e0 dispatcher, HostActivity activity) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }
}
