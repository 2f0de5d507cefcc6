/* Stand-in for the shrunk library's LifecycleRegistry: only what k_2 kind 3 calls. d() handles an
 * event; the registry keeps the last one handled, which names the state it moved to (ON_PAUSE:
 * started, ON_STOP: created). */
package androidx.lifecycle;

public final class t_2 {
    public l_2 event;

    public void d(l_2 event) {
        this.event = event;
    }
}
