/* Stand-in for the library's handler holder: what DeferredDelivery kind 3 reads, the target its
 * messages go to. */
package handlers;

public final class HandlerHolder {
    public final MessageTarget target;

    public HandlerHolder(MessageTarget target) {
        this.target = target;
    }
}
