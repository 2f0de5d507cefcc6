/* Stand-in for the library's RadialViewGroup: only what DeferredAction kind 5 calls, the
 * re-layout it posts after a child is added or removed. */
package com.google.android.material.timepicker;

import android.content.Context;

public class RadialLayoutGroup extends RadialViewGroup {
    public RadialLayoutGroup(Context context) {
        super(context);
    }

    public void updateLayout() {
        updateLayoutParams();
    }
}
