/* Stand-in for the shrunk library's Lazy: what l_2 reads the host's fully-drawn reporter through.
 * value() runs the producer once, on first use, and keeps what it made. */
package functions;

public final class LazyValue {
    public final Producer producer;
    private Object made;
    private boolean done;

    public LazyValue(Producer producer) {
        this.producer = producer;
    }

    public synchronized Object value() {
        if (!this.done) {
            this.made = this.producer.a();
            this.done = true;
        }
        return this.made;
    }
}
