/*
 * Keeps a two-way lookup between priority values of Priority and small integer codes, built once when the
 * class loads. a turns a priority into its code and b turns a code back into a priority, and each
 * throws when the value has no entry.
 */
package app.priority;

import android.util.SparseArray;

import androidx.activity.n_2;

import java.util.HashMap;
import java.util.Set;

public abstract class PriorityMapping {
    public static final SparseArray a = new SparseArray<>();
    public static final HashMap b = new HashMap<>();

    static {
        Integer defaultValue = 0;
        b.put(Priority.DEFAULT, defaultValue);
        Integer veryLowValue = 1;
        b.put(Priority.VERY_LOW, veryLowValue);
        Integer highestValue = 2;
        b.put(Priority.HIGHEST, highestValue);
        // The reverse SparseArray is filled from the forward map, so the two always agree, and a
        // new pair needs only one more b.put above; here DEFAULT maps to 0, VERY_LOW to 1 and
        // HIGHEST to 2.
        for (Priority priority : (Set<Priority>) b.keySet()) {
            a.append((Integer) b.get(priority), priority);
        }
    }

    public static int a(Priority priority) {
        Integer valueObj = (Integer) b.get(priority);
        if (valueObj == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        } else {
            return valueObj;
        }
    }

    public static Priority b(int value) {
        Priority priority = (Priority) a.get(value);
        if (priority == null) {
            // Only codes 0, 1 and 2 are registered, so for example b(5) throws.
            throw new IllegalArgumentException(n_2.e("Unknown Priority for value ", value));
        } else {
            return priority;
        }
    }
}
