/*
 * Wraps a Context in a ContextThemeWrapper carrying the materialThemeOverlay of the attributes.
 * The context comes back unchanged when there is no overlay, or when it is already one with that
 * same overlay, which keeps identical wrappers from stacking. When wrapping, an explicit theme
 * attribute from the attributes is re-applied on top.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.norlatec.NewWorld.R;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlayUtils {
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    public static Context wrapWithOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int themeOverlay = ta.getResourceId(0, 0);
        ta.recycle();
        boolean alreadyWrapped = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeOverlay;
        if (themeOverlay == 0 || alreadyWrapped) {
            return context;
        } else {
            ContextThemeWrapper wrapped = new ContextThemeWrapper(context, themeOverlay);
            TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
            int android = a.getResourceId(0, 0);
            int app = a.getResourceId(1, 0);
            a.recycle();
            // The android:theme id wins over the app theme id; for example, android 0 with a
            // nonzero app id applies the app id.
            int themeToApply = android != 0 ? android : app;
            if (themeToApply != 0) {
                wrapped.getTheme().applyStyle(themeToApply, true);
            }
            return wrapped;
        }
    }
}
