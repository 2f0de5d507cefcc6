/* Stand-in for the shrunk library's Lifecycle.Event: only the two events k_2 kind 3 dispatches. */
package androidx.lifecycle;

public enum l_2 {
    ON_PAUSE,
    ON_STOP
}
