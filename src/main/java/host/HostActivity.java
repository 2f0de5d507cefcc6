/* Stand-in for the library's ComponentActivity, whose members here are private in the served one:
 * what ReportFullyDrawnExecutor and HostValueProducer use. reportExecutor runs work on the next
 * draw of its window, reporterProvider builds its fully-drawn reporter on first use
 * (HostValueProducer kind 1), lifecycleObservers holds the back-dispatcher observers
 * HostValueProducer adds. */
package host;

import android.app.Activity;

import androidx.activity.BackInvokedObserver;
import androidx.activity.HostValueProducer;
import androidx.activity.ReportFullyDrawnExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class HostActivity extends Activity {
    public final Executor reportExecutor = new ReportFullyDrawnExecutor(this);
    public final Lazy<Object> reporterProvider = LazyKt.lazy(new HostValueProducer(this, 1));
    public final List<BackInvokedObserver> lifecycleObservers = new ArrayList<>();
}
