/* Stand-in for the shrunk library's ComponentActivity: what l_2 and p_2 use. reportExecutor runs
 * work on the next draw of its window, reporterProvider builds its fully-drawn reporter on first
 * use (p_2 kind 1), lifecycleObservers holds the back-dispatcher observers p_2 adds. */
package host;

import android.app.Activity;

import androidx.activity.h;
import androidx.activity.l_2;
import androidx.activity.p_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import functions.LazyValue;

public abstract class HostActivity extends Activity {
    public final Executor reportExecutor = new l_2(this);
    public final LazyValue reporterProvider = new LazyValue(new p_2(this, 1));
    public final List<h> lifecycleObservers = new ArrayList<>();
}
