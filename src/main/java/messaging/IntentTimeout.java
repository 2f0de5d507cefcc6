/* Stand-in for Firebase Messaging's bind request: what DeferredAction kind 11 reads, the intent
 * handed to the service and the completion finished when the service is done or took too long. */
package messaging;

import android.content.Intent;

import java.util.concurrent.CompletableFuture;

public final class IntentTimeout {
    public final Intent intent;
    public final CompletableFuture<Void> completion = new CompletableFuture<>();

    public IntentTimeout(Intent intent) {
        this.intent = intent;
    }
}
