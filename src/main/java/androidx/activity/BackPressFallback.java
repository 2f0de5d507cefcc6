/* Stand-in for the library's back-press fallback runnable: HostValueProducer makes kind 1, the
 * only kind, which runs the platform's own back press of the host activity (it finishes it). */
package androidx.activity;

import host.HostActivity;

public final class BackPressFallback implements Runnable {
    public final HostActivity activity;
    public final int kind;

    public BackPressFallback(HostActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 1) {
            this.activity.onBackPressed();
        }
    }
}
