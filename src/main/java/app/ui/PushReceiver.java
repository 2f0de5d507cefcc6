/*
 * The push broadcast receiver (kind 2): a PUSH_RECEIVED broadcast from the app refreshes the
 * sign-in sync, so the badge shows the new unread count.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatec.NewWorld.MainActivity;

public final class PushReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object activity;

    public PushReceiver(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ((MainActivity) activity).syncController.refresh(true);
    }
}
