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

import java.io.Serializable;

import org.json.JSONObject;

import app.ui.AppUtils;
import bridge.SyncController;
import callbacks.CallbackEntry;
import callbacks.ResultCallback;
import handlers.HandlerHolder;
import handlers.MessageTarget;
import app.navigation.effects.NavigationBarController;
import payload.ResultPayload;

public final class m_2 implements Runnable {
    public final int f;
    public final Object g;
    public final int h;
    public final Object i;

    public m_2(Object owner, int requestCode, Object data, int kind) {
        this.f = kind;
        this.g = owner;
        this.h = requestCode;
        this.i = data;
    }

    @Override
    public final void run() {
        switch (this.f) {
            case 0:
                o_2 registry = (o_2) this.g;
                ResultPayload payload = (ResultPayload) this.i;
                Serializable serializable = (Serializable) payload.value;
                // The request code is looked up in registry.a to find the key. With no callback
                // registered, the value is parked in f and the key is removed from g. With a
                // callback, the value is delivered only if the key was still present in d_2, so
                // each result reaches the callback at most once.
                String str = (String) registry.a.get(this.h);
                if (str != null) {
                    CallbackEntry entry = (CallbackEntry) registry.e.get(str);
                    ResultCallback callback = entry != null ? entry.callback : null;
                    if (callback == null) {
                        registry.g.remove(str);
                        registry.f.put(str, serializable);
                    } else if (registry.d_2.remove(str)) {
                        callback.onResult(serializable);
                    }
                }
                break;
            case 1:
                o_2 resultRegistry = (o_2) this.g;
                IntentSender.SendIntentException e = (IntentSender.SendIntentException) this.i;
                // A failed IntentSender launch is reported as result code 0, with an intent that
                // carries the exception under the contract's extra key.
                resultRegistry.a(
                    this.h,
                    0,
                    new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        e
                    )
                );
                break;
            case 2:
                NavigationBarController navigationBarController = (NavigationBarController) this.g;
                View view = (View) this.i;
                // The y rotation is reset before the item is animated to state h.
                view.setRotationY(0.0f);
                navigationBarController.animateItemState(view, this.h);
                break;
            case 3:
                ((MessageTarget) ((HandlerHolder) this.g).target).deliver(this.h, this.i);
                break;
            default:
                SyncController syncController = (SyncController) this.g;
                JSONObject jSONObject = (JSONObject) this.i;
                // requestPending is cleared before the response is examined, whatever it holds. A
                // null body means the response carried no usable JSON. Status 400 or 200 then
                // turns polling off, and any other code leaves polling as it was.
                syncController.requestPending = false;
                if (jSONObject == null) {
                    int statusCode = this.h;
                    if (statusCode == 400 || statusCode == 200) {
                        syncController.pollingEnabled = false;
                    }
                } else {
                    syncController.statusReceived = true;
                    // A missing loggedIn field counts as false and signs the user out.
                    if (!jSONObject.optBoolean("loggedIn", false)) {
                        syncController.signOut();
                    } else {
                        String avatar = jSONObject.optString("avatar", "");
                        // Only avatar values starting with http are stored; the empty default is
                        // never saved.
                        if (avatar.startsWith("http")) {
                            syncController.preferences.edit().putString("avatar_url", avatar).apply();
                        }
                        if (jSONObject.has("unread")) {
                            // A negative unread count is clamped to zero before showUnreadCount is called, so -3
                            // becomes 0.
                            AppUtils.showUnreadCount(syncController.context, Math.max(0, jSONObject.optInt("unread", 0)));
                        }
                        syncController.refreshProfile();
                    }
                }
                break;
        }
    }

    public m_2(Object owner, Object data, int requestCode, int kind) {
        this.f = kind;
        this.g = owner;
        this.i = data;
        this.h = requestCode;
    }
}
