/* Stand-in for the library's task listener: what DeferredAction kind 8 registers on a holder's
 * task, its kind (6) and the holder it was given. */
package queue;

public final class QueueTask {
    public final int kind;
    public final Object target;

    public QueueTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
