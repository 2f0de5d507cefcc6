/* Stand-in for the library's holder that DeferredAction kind 8 reads: task is the task it listens
 * to. */
package messaging;

public final class ValueHolder {
    public final Object task;

    public ValueHolder(Object task) {
        this.task = task;
    }
}
