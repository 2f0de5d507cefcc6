/*
 * Handles one choice from a dialog and always dismisses the dialog before acting. The MainActivity
 * is reached by casting host.activity, which throws ClassCastException if it holds anything else.
 */
package app.navigation.effects;

import android.content.Intent;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norlatec.NewWorld.MainActivity;
import com.norlatec.NewWorld.R;

// Dismisses the dialog, then runs the action: 0 = about page, 1 = contact page, otherwise share.
public final class MenuActionRunnable implements Runnable {

    public final int action;

    public final BottomSheetDialog dialog;
    public final MoreSheet host;

    public MenuActionRunnable(BottomSheetDialog dialog, MoreSheet host, int action) {
        this.action = action;
        this.dialog = dialog;
        this.host = host;
    }

    @Override
    public final void run() {
        int action = this.action;
        MoreSheet host = this.host;
        BottomSheetDialog dialog = this.dialog;

        switch (action) {

            case 0:
                dialog.dismiss();
                ((MainActivity) host.activity).loadPage("https://company.example/who-we-are/");
                break;

            case 1:
                dialog.dismiss();
                ((MainActivity) host.activity).loadPage("https://company.example/contact-us");
                break;


            // Any action value other than 0 or 1, including negatives, falls through to sharing.
            default:

                dialog.dismiss();

                MainActivity activity = (MainActivity) host.activity;

                // A plain-text ACTION_SEND wrapped in a chooser titled with the more_share string,
                // so the user picks the receiving app each time.
                Intent intent = new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));

                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.more_share)));

                break;
        }
    }
}
