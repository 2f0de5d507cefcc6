/* Stand-in for the shrunk library's ActivityResultRegistry: what m_2 kinds 0 and 1 use. a maps a
 * request code to its key, e a key to its callback, d_2 holds the launched keys, g the raw pending
 * results and f the parsed ones kept until a callback is registered. */
package androidx.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import callbacks.CallbackEntry;

public class o_2 {
    public final Map<Integer, String> a = new HashMap<>();
    public final Map<String, CallbackEntry> e = new HashMap<>();
    public final ArrayList<String> d_2 = new ArrayList<>();
    public final Bundle g = new Bundle();
    public final Map<String, Object> f = new HashMap<>();

    // Delivers a result to the callback of the key launched under requestCode, or keeps it pending
    // when no callback waits for it; false when the request code is unknown.
    public final boolean a(int requestCode, int resultCode, Intent data) {
        String key = a.get(requestCode);
        if (key == null) {
            return false;
        }
        CallbackEntry entry = e.get(key);
        ActivityResult result = new ActivityResult(resultCode, data);
        if (entry != null && entry.callback != null && d_2.remove(key)) {
            entry.callback.onResult(result);
        } else {
            f.remove(key);
            g.putParcelable(key, result);
        }
        return true;
    }
}
