/*
 * The More sheet, opened by the bottom navigation's More item: a bottom sheet with the About,
 * Contact and Share rows. A row click spins its icon, then MenuActionRunnable dismisses the sheet
 * and runs the row's action (0 about, 1 contact, 2 share).
 */
package app.navigation.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norlatec.NewWorld.R;

public final class MoreSheet {
    public final Context activity;

    public MoreSheet(Context activity) {
        this.activity = activity;
    }

    public final BottomSheetDialog show() {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View sheet = LayoutInflater.from(activity).inflate(R.layout.more_sheet, null);
        int[] rows = {R.id.row_about, R.id.row_contact, R.id.row_share};
        for (int action = 0; action < rows.length; action++) {
            View row = sheet.findViewById(rows[action]);
            row.setOnClickListener(new RotatingIconClickListener(row, new MenuActionRunnable(dialog, this, action)));
        }
        dialog.setContentView(sheet);
        dialog.show();
        return dialog;
    }
}
