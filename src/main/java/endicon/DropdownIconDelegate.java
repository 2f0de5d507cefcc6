/* Stand-in for the library's DropdownMenuEndIconDelegate: what DeferredAction kind 13 uses.
 * popupShowing is the last known popup state; updatePopupState() checks the end icon (its arrow
 * points up) while the popup shows, when that state changed. */
package endicon;

import android.widget.AutoCompleteTextView;

import com.google.android.material.internal.CheckableImageButton;

public final class DropdownIconDelegate {
    public final AutoCompleteTextView autoCompleteView;
    public final CheckableImageButton endIcon;
    public boolean popupShowing;

    public DropdownIconDelegate(AutoCompleteTextView autoCompleteView, CheckableImageButton endIcon) {
        this.autoCompleteView = autoCompleteView;
        this.endIcon = endIcon;
    }

    public void updatePopupState(boolean showing) {
        if (showing != this.popupShowing) {
            this.endIcon.setChecked(showing);
        }
    }
}
