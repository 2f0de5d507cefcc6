/* Stand-in for the shrunk library's ActivityResultContract.SynchronousResult: what
 * DeferredDelivery kind 0 reads, the result known without launching anything. */
package payload;

public final class ResultPayload {
    public final Object value;

    public ResultPayload(Object value) {
        this.value = value;
    }
}
