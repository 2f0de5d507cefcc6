/* Stand-in for the library's Task implementation: only what DeferredAction kind 8 calls, the
 * listeners registered on the task. */
package taskimpl;

import java.util.ArrayList;
import java.util.List;

import queue.QueueTask;

public final class TaskRecord {
    public final List<QueueTask> listeners = new ArrayList<>();

    public void addListener(QueueTask listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }
}
