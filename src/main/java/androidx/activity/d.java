/* Stand-in for the shrunk library's back-press fallback runnable: p_2 makes kind 1, the only kind,
 * which runs the platform's own back press of the host activity (it finishes it). */
package androidx.activity;

import host.HostActivity;

public final class d implements Runnable {
    public final HostActivity activity;
    public final int kind;

    public d(HostActivity activity, int kind) {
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
