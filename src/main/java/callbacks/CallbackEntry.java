/* Stand-in for the shrunk library's ActivityResultRegistry.CallbackAndContract: what m_2 kind 0
 * reads, the callback registered for a key. */
package callbacks;

public final class CallbackEntry {
    public final ResultCallback callback;

    public CallbackEntry(ResultCallback callback) {
        this.callback = callback;
    }
}
