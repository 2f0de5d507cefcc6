/* Stand-in for the library's ClearTextEndIconDelegate: only what DeferredAction kind 12 calls,
 * fading the clear-text icon in or out. */
package endicon;

import android.view.View;

public final class ClearIconDelegate {
    public final View icon;

    public ClearIconDelegate(View icon) {
        this.icon = icon;
    }

    public void animateIcon(boolean show) {
        this.icon.animate().alpha(show ? 1.0f : 0.0f).setDuration(100L).start();
    }
}
