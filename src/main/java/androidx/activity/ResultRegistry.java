/* Stand-in for the maps the served ActivityResultRegistry keeps private: what DeferredDelivery
 * kinds 0 and 1 use. rcToKey maps a request code to its key, keyToCallback a key to its callback,
 * launchedKeys holds the launched keys, pendingResults the raw pending results and
 * parsedPendingResults the parsed ones kept until a callback is registered. */
package androidx.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import callbacks.CallbackEntry;

public class ResultRegistry {
    public final Map<Integer, String> rcToKey = new HashMap<>();
    public final Map<String, CallbackEntry> keyToCallback = new HashMap<>();
    public final ArrayList<String> launchedKeys = new ArrayList<>();
    public final Bundle pendingResults = new Bundle();
    public final Map<String, Object> parsedPendingResults = new HashMap<>();

    // Delivers a result to the callback of the key launched under requestCode, or keeps it pending
    // when no callback waits for it; false when the request code is unknown.
    @SuppressWarnings("unchecked")
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = rcToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        CallbackEntry entry = keyToCallback.get(key);
        ActivityResult result = new ActivityResult(resultCode, data);
        if (entry != null && entry.callback != null && launchedKeys.remove(key)) {
            entry.callback.onActivityResult(result);
        } else {
            parsedPendingResults.remove(key);
            pendingResults.putParcelable(key, result);
        }
        return true;
    }
}
