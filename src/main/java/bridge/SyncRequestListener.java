/*
 * Receives the page's sync requests from JavascriptBridge, on the UI thread.
 */
package bridge;

public interface SyncRequestListener {
    void onSyncRequested();
}
