/* Stand-in for the library's private ActivityResultRegistry.CallbackAndContract: what
 * DeferredDelivery kind 0 reads, the callback registered for a key. */
package callbacks;

import androidx.activity.result.ActivityResultCallback;

public final class CallbackEntry {
    public final ActivityResultCallback<Object> callback;

    public CallbackEntry(ActivityResultCallback<Object> callback) {
        this.callback = callback;
    }
}
