/* Stand-in for the library's message target: what DeferredDelivery kind 3 delivers a message to. */
package handlers;

public interface MessageTarget {
    void deliver(int what, Object data);
}
