/* Stand-in for the shrunk library's RadialViewGroup: only what k_2 kind 5 calls, the re-layout it
 * posts after a child is added or removed. */
package com.google.android.material.timepicker;

import android.content.Context;

public class e_2 extends RadialViewGroup {
    public e_2(Context context) {
        super(context);
    }

    public void m() {
        updateLayoutParams();
    }
}
