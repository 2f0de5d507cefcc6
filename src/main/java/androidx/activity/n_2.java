// Message helper PriorityMapping uses: e joins a message and a number into one string.
package androidx.activity;

public final class n_2 {
    public static String e(String message, int number) {
        return message + number;
    }
}
