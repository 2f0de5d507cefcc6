/*
 * The push broadcast receiver (kind 2): a PUSH_RECEIVED broadcast from the app refreshes the
 * sign-in sync, so the badge shows the new unread count.
 */
package f;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatec.NewWorld.MainActivity;

public final class x_2 extends BroadcastReceiver {
    public final int a;
    public final Object b;

    public x_2(int kind, Object activity) {
        this.a = kind;
        this.b = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ((MainActivity) b).syncController.refresh(true);
    }
}
