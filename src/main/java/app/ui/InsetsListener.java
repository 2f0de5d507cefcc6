/*
 * Applies the system bars' insets to the edge-to-edge root: the content is padded clear of the
 * status bar and the sides, the navigation floats its margin above the gesture area, and the
 * bottom inset is kept so the page's bottom spacing includes it.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.norlatec.NewWorld.MainActivity;

public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final int navMargin;
    public final MainActivity activity;

    public InsetsListener(int navMargin, MainActivity activity) {
        this.navMargin = navMargin;
        this.activity = activity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View root, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        root.setPadding(bars.left, bars.top, bars.right, 0);
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) activity.navContainer.getLayoutParams();
        params.bottomMargin = navMargin + bars.bottom;
        activity.navContainer.setLayoutParams(params);
        activity.bottomInset = bars.bottom;
        activity.injectBottomSpacing();
        return WindowInsetsCompat.CONSUMED;
    }
}
