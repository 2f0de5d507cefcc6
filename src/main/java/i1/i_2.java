/*
 * Receives the page's sync requests from JavascriptBridge, on the UI thread.
 */
package i1;

public interface i_2 {
    void onSyncRequested();
}
