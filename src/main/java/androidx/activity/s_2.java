/* Stand-in for the shrunk library's ComponentDialog: only what k_2 kind 1 calls. b() is the
 * fallback its back dispatcher runs when no callback takes the press: the platform dialog's own
 * back press, which cancels a cancelable dialog. */
package androidx.activity;

import android.app.Dialog;
import android.content.Context;

public class s_2 extends Dialog {
    public s_2(Context context) {
        super(context);
    }

    public static void b(s_2 dialog) {
        dialog.onBackPressed();
    }
}
