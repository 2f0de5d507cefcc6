/*
 * Produces values for a host activity on demand, chosen by kind. Kind 0 reports the activity fully
 * drawn and returns NoValue. Kind 1 builds a t_2 from the activity's report executor and a kind 0
 * producer, so reporting runs through that executor. Other kinds build an e0 dispatcher.
 */
package androidx.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import dispatch.MainThreadAction;
import functions.Producer;
import host.HostActivity;
import lambdas.LambdaBase;
import results.NoValue;

public final class p_2 extends LambdaBase implements Producer {
    public final int f;
    public final HostActivity g;

    public p_2(HostActivity activity, int kind) {
        super();
        this.f = kind;
        this.g = activity;
    }

    @Override
    public final Object a() {
        switch (this.f) {
            case 0:
                this.g.reportFullyDrawn();
                return NoValue.INSTANCE;
            case 1:
                HostActivity activity = this.g;
                return new t_2(activity.reportExecutor, new p_2(activity, 0));
            default:
                // Below SDK 33 the dispatcher is returned without an observer. From SDK 33 an h
                // wrapping it is added to the lifecycle observers. Off the main thread, a kind 1
                // MainThreadAction is posted instead, so the dispatcher can be returned before
                // that action runs.
                e0 dispatcher = new e0(new d(this.g, 1));
                if (Build.VERSION.SDK_INT >= 33) {
                    HostActivity hostActivity = this.g;
                    // The observer has to be registered from the main thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(new MainThreadAction(hostActivity, 1, dispatcher));
                    } else {
                        hostActivity.lifecycleObservers.add(new h(dispatcher, hostActivity));
                    }
                }
                return dispatcher;
        }
    }
}
