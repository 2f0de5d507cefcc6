/* Stand-in for the library's ComponentDialog: only what DeferredAction kind 1 calls.
 * onBackPressedFallback() is the fallback its back dispatcher runs when no callback takes the
 * press: the platform dialog's own back press, which cancels a cancelable dialog. */
package androidx.activity;

import android.app.Dialog;
import android.content.Context;

public class BackDispatchingDialog extends Dialog {
    public BackDispatchingDialog(Context context) {
        super(context);
    }

    public static void onBackPressedFallback(BackDispatchingDialog dialog) {
        dialog.onBackPressed();
    }
}
