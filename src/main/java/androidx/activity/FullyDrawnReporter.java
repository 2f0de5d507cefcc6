/* Stand-in for the library's FullyDrawnReporter (served only from a later activity release): what
 * HostValueProducer kind 1 builds and ReportFullyDrawnExecutor reads. lock guards
 * reportedFullyDrawn, the flag set once the activity has reported itself fully drawn; the executor
 * and the report producer are the ones the reporter would run the report through. */
package androidx.activity;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;

public final class FullyDrawnReporter {
    public final Executor executor;
    public final Function0<Object> reportFullyDrawn;
    public final Object lock = new Object();
    public boolean reportedFullyDrawn;

    public FullyDrawnReporter(Executor executor, Function0<Object> reportFullyDrawn) {
        this.executor = executor;
        this.reportFullyDrawn = reportFullyDrawn;
    }
}
