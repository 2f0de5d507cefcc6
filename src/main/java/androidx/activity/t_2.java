/* Stand-in for the shrunk library's FullyDrawnReporter: what p_2 kind 1 builds and l_2 reads. a is
 * the lock that guards b, the flag set once the activity has reported itself fully drawn; the
 * executor and the report producer are the ones the reporter would run the report through. */
package androidx.activity;

import java.util.concurrent.Executor;

import functions.Producer;

public final class t_2 {
    public final Executor executor;
    public final Producer reportFullyDrawn;
    public final Object a = new Object();
    public boolean b;

    public t_2(Executor executor, Producer reportFullyDrawn) {
        this.executor = executor;
        this.reportFullyDrawn = reportFullyDrawn;
    }
}
