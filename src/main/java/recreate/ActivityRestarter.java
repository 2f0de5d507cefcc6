/* Stand-in for the library's ActivityRecreator: what DeferredAction kind 15 and RestartCallbacks
 * read, the main-thread handler and the hidden activity members a restart below SDK 28 goes
 * through (null where the platform lacks one). */
package recreate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public final class ActivityRestarter {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each static lookup runs once, when the class loads, and leaves null when the member cannot
     * be found or opened, so every reader must check for null first.
     */
    public static final Field tokenField = field("mToken");
    public static final Field mainThreadField = field("mMainThread");
    /**
     * The overloads with and without the reason string are looked up separately, so either, both
     * or neither may be null.
     */
    public static final Method stopMethodWithReason = method("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method stopMethod = method("performStopActivity", IBinder.class, boolean.class);
    /**
     * Only SDK 26 and 27 look this method up; on any other level it is null without a lookup.
     */
    public static final Method relaunchMethod = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
            ? method("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class, boolean.class,
                    Configuration.class, Configuration.class, boolean.class, boolean.class)
            : null;

    private static Field field(String name) {
        try {
            // getDeclaredField searches Activity's own fields only, not those of its superclasses.
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable missing) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... parameters) {
        try {
            // The class is found by name at run time, so a missing class also ends in null.
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod(name, parameters);
            method.setAccessible(true);
            return method;
        } catch (Throwable missing) {
            return null;
        }
    }
}
