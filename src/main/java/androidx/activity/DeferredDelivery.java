/*
 * Runs one of five deferred actions, chosen by kind and carrying an owner, an int and a data
 * object. The two constructors differ only in argument order. Kinds 0 and 1 complete a pending
 * activity result, kind 2 resets and animates a navigation item, kind 3 forwards to a message
 * target, and the default branch applies a sign-in status response to a SyncController.
 */
package androidx.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

import java.io.Serializable;

import org.json.JSONObject;

import app.ui.AppUtils;
import bridge.SyncController;
import callbacks.CallbackEntry;
import handlers.HandlerHolder;
import app.navigation.effects.NavigationBarController;

public final class DeferredDelivery implements Runnable {
    public final int kind;
    public final Object owner;
    public final int code;
    public final Object data;

    public DeferredDelivery(Object owner, int requestCode, Object data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.code = requestCode;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ResultRegistry registry = (ResultRegistry) this.owner;
                ActivityResultContract.SynchronousResult payload = (ActivityResultContract.SynchronousResult) this.data;
                Serializable serializable = (Serializable) payload.getValue();
                // The request code is looked up in rcToKey to find the key. With no callback registered,
                // the value is parked in parsedPendingResults and the key is removed from pendingResults.
                // With a callback, the value is delivered only if the key was still in launchedKeys, so
                // each result reaches the callback at most once.
                String key = registry.rcToKey.get(this.code);
                if (key != null) {
                    CallbackEntry entry = registry.keyToCallback.get(key);
                    ActivityResultCallback callback = entry != null ? entry.callback : null;
                    if (callback == null) {
                        registry.pendingResults.remove(key);
                        registry.parsedPendingResults.put(key, serializable);
                    } else if (registry.launchedKeys.remove(key)) {
                        callback.onActivityResult(serializable);
                    }
                }
                break;
            case 1:
                ResultRegistry resultRegistry = (ResultRegistry) this.owner;
                IntentSender.SendIntentException e = (IntentSender.SendIntentException) this.data;
                // A failed IntentSender launch is reported as result code 0, with an intent that
                // carries the exception under the contract's extra key.
                resultRegistry.dispatchResult(
                    this.code,
                    0,
                    new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        e
                    )
                );
                break;
            case 2:
                NavigationBarController navigationBarController = (NavigationBarController) this.owner;
                View view = (View) this.data;
                // The y rotation is reset before the item with id code is animated to its state.
                view.setRotationY(0.0f);
                navigationBarController.animateItemState(view, this.code);
                break;
            case 3:
                ((HandlerHolder) this.owner).target.deliver(this.code, this.data);
                break;
            default:
                SyncController syncController = (SyncController) this.owner;
                JSONObject json = (JSONObject) this.data;
                // requestPending is cleared before the response is examined, whatever it holds. A
                // null body means the response carried no usable JSON. Status 400 or 200 then
                // turns polling off, and any other code leaves polling as it was.
                syncController.requestPending = false;
                if (json == null) {
                    int statusCode = this.code;
                    if (statusCode == 400 || statusCode == 200) {
                        syncController.pollingEnabled = false;
                    }
                } else {
                    syncController.statusReceived = true;
                    // A missing loggedIn field counts as false and signs the user out.
                    if (!json.optBoolean("loggedIn", false)) {
                        syncController.signOut();
                    } else {
                        String avatar = json.optString("avatar", "");
                        // Only avatar values starting with http are stored; the empty default is
                        // never saved.
                        if (avatar.startsWith("http")) {
                            syncController.preferences.edit().putString("avatar_url", avatar).apply();
                        }
                        if (json.has("unread")) {
                            // A negative unread count is clamped to zero before it is shown, so -3
                            // becomes 0.
                            AppUtils.showUnreadCount(syncController.context, Math.max(0, json.optInt("unread", 0)));
                        }
                        syncController.refreshProfile();
                    }
                }
                break;
        }
    }

    public DeferredDelivery(Object owner, Object data, int requestCode, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.code = requestCode;
    }
}
