/* Stand-in for Firebase Messaging's SharedPreferencesQueue: what DeferredAction kind 10 reads,
 * the queued items and where and how they are stored (preferences, key, separator). */
package queue;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

public final class PreferenceQueue {
    public final SharedPreferences preferences;
    public final String key;
    public final String separator;
    public final ArrayDeque<String> items = new ArrayDeque<>();

    public PreferenceQueue(SharedPreferences preferences, String key, String separator) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
    }
}
