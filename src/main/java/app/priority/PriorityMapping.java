/*
 * Keeps a two-way lookup between Priority values and small integer codes, built once when the
 * class loads. toInt turns a priority into its code and valueOf turns a code back into a priority,
 * and each throws when the value has no entry.
 */
package app.priority;

import android.util.SparseArray;

import java.util.HashMap;

public abstract class PriorityMapping {
    public static final SparseArray<Priority> PRIORITY_MAP = new SparseArray<>();
    public static final HashMap<Priority, Integer> PRIORITY_INT_MAP = new HashMap<>();

    static {
        PRIORITY_INT_MAP.put(Priority.DEFAULT, 0);
        PRIORITY_INT_MAP.put(Priority.VERY_LOW, 1);
        PRIORITY_INT_MAP.put(Priority.HIGHEST, 2);
        // The reverse SparseArray is filled from the forward map, so the two always agree, and a
        // new pair needs only one more put above; here DEFAULT maps to 0, VERY_LOW to 1 and
        // HIGHEST to 2.
        for (Priority priority : PRIORITY_INT_MAP.keySet()) {
            PRIORITY_MAP.append(PRIORITY_INT_MAP.get(priority), priority);
        }
    }

    public static int toInt(Priority priority) {
        Integer valueObj = PRIORITY_INT_MAP.get(priority);
        if (valueObj == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        } else {
            return valueObj;
        }
    }

    public static Priority valueOf(int value) {
        Priority priority = PRIORITY_MAP.get(value);
        if (priority == null) {
            // Only codes 0, 1 and 2 are registered, so for example valueOf(5) throws.
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        } else {
            return priority;
        }
    }
}
