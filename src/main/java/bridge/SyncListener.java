/*
 * Marks the activity that the sign-in sync reports to; SyncController hands it to the deferred
 * sign-out check (DeferredAction kind 6).
 */
package bridge;

public interface SyncListener {
}
