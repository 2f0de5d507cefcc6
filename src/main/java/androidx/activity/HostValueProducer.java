/*
 * Produces values for a host activity on demand, chosen by kind. Kind 0 reports the activity fully
 * drawn and returns Unit. Kind 1 builds a FullyDrawnReporter from the activity's report executor
 * and a kind 0 producer, so reporting runs through that executor. Other kinds build an
 * OnBackPressedDispatcher.
 */
package androidx.activity;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import dispatch.MainThreadAction;
import host.HostActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HostValueProducer extends Lambda<Object> implements Function0<Object> {
    public final int kind;
    public final HostActivity activity;

    public HostValueProducer(HostActivity activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.activity.reportFullyDrawn();
                return Unit.INSTANCE;
            case 1:
                return new FullyDrawnReporter(activity.reportExecutor, new HostValueProducer(activity, 0));
            default:
                // Below SDK 33 the dispatcher is returned without an observer. From SDK 33 a
                // BackInvokedObserver wrapping it is added to the lifecycle observers. Off the main
                // thread, a kind 1 MainThreadAction is posted instead, so the dispatcher can be
                // returned before that action runs.
                OnBackPressedDispatcher dispatcher = new OnBackPressedDispatcher(new BackPressFallback(this.activity, 1));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The observer has to be registered from the main thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        new Handler(Looper.getMainLooper()).post(new MainThreadAction(activity, 1, dispatcher));
                    } else {
                        activity.lifecycleObservers.add(new BackInvokedObserver(dispatcher, activity));
                    }
                }
                return dispatcher;
        }
    }
}
