/*
 * Runs one of many unrelated deferred actions, chosen by the integer kind given to the constructor
 * and applied to the single target object stored with it. Callers pair a kind with a matching
 * target and hand the instance to a handler, view or executor. run() casts the target to the type
 * that kind expects, so a mismatched pair fails with a ClassCastException when it runs. Kind 0
 * drains the pending runnable of a ReportFullyDrawnExecutor, kind 10 flushes a preference-backed
 * queue, kind 15 restarts an activity, and the other kinds forward to UI, lifecycle, emoji-font or
 * messaging objects.
 */
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestMetadataLoader;
import androidx.emoji2.text.MetadataRepo;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleCounter;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.timepicker.RadialLayoutGroup;
import com.norlatec.NewWorld.MainActivity;

import bridge.SyncController;
import actions.PostedAction;
import endicon.ClearIconDelegate;
import endicon.DropdownIconDelegate;
import messaging.IntentTimeout;
import messaging.ValueHolder;
import app.navigation.effects.NavItemTouchListener;
import app.navigation.effects.NavigationBarController;
import queue.PreferenceQueue;
import queue.QueueTask;
import recreate.ActivityRestarter;
import recreate.RestartCallbacks;
import taskimpl.TaskRecord;
import app.ui.ActivityRunnable;
import app.ui.NetworkRetryCallback;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public final class DeferredAction implements Runnable {
    /**
     * Selects the branch of run(); kinds 0 to 15 each have a case and any other value takes the
     * default branch.
     */
    public final int kind;
    /**
     * Target whose runtime type must match the kind; each branch casts it afresh and it is never
     * replaced.
     */
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Writes every queued entry, each followed by the separator, back to preferences.
    private final void syncQueue() {
        PreferenceQueue queue = (PreferenceQueue) this.target;
        // Holding the deque's monitor while iterating keeps other code that locks it from changing
        // the deque mid-join. For entries "a" and "b" with separator ";" the stored string is
        // "a;b;", with a trailing separator.
        synchronized (queue.items) {
            SharedPreferences.Editor editor = queue.preferences.edit();
            String key = queue.key;
            StringBuilder builder = new StringBuilder();
            for (String item : queue.items) {
                builder.append(item);
                builder.append(queue.separator);
            }
            // commit() writes synchronously on the calling thread and its boolean result is
            // ignored; an empty deque stores an empty string under the key.
            editor.putString(key, builder.toString()).commit();
        }
    }

    @Override
    public final void run() {
        // Used only by the kind 4 loop over menu items.
        int itemIndex = 0;
        switch (this.kind) {
            case 0:
                ReportFullyDrawnExecutor drawExecutor = (ReportFullyDrawnExecutor) this.target;
                // Runs the runnable stored by ReportFullyDrawnExecutor.execute unless onDraw already ran and cleared
                // it, then clears it so it runs at most once.
                Runnable runnable = drawExecutor.currentRunnable;
                if (runnable != null) {
                    runnable.run();
                    drawExecutor.currentRunnable = null;
                    break;
                } else {
                    break;
                }
            case 1:
                BackDispatchingDialog.onBackPressedFallback((BackDispatchingDialog) this.target);
                break;
            case 2:
                FontRequestMetadataLoader metadataLoader = (FontRequestMetadataLoader) this.target;
                synchronized (metadataLoader.lock) {
                    // Returns early when the callback is null, checked under the lock; every later
                    // read of the callback takes the same lock.
                    if (metadataLoader.callback == null) {
                        return;
                    }
                }
                try {
                    // Only status 0 goes on; any other status becomes a RuntimeException that the
                    // catch below passes to the failure callback.
                    FontsContractCompat.FontInfo fontResult = metadataLoader.retrieveFontInfo();
                    int resultCode = fontResult.getResultCode();
                    if (resultCode == FontsContractCompat.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        synchronized (metadataLoader.lock) {
                        }
                    }
                    if (resultCode != FontsContractCompat.Columns.RESULT_CODE_OK) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    MetadataRepo metadataRepo;
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = metadataLoader.context;
                        Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, new FontsContractCompat.FontInfo[]{fontResult}, Typeface.NORMAL);
                        ByteBuffer buffer = TypefaceCompatUtil.mmap(metadataLoader.context, null, fontResult.getUri());
                        // Both the typeface and the memory-mapped font file are needed, so a null
                        // from either one fails the load.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            // The nested trace sections are closed in reverse order by the two
                            // finally blocks, even when parsing throws.
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = MetadataRepo.create(typeface, buffer);
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    synchronized (metadataLoader.lock) {
                        // The callback is read again under the lock, so a callback cleared while
                        // the load ran receives nothing.
                        EmojiCompat.MetadataRepoLoaderCallback loadCallback = metadataLoader.callback;
                        if (loadCallback != null) {
                            loadCallback.onLoaded(metadataRepo);
                        }
                    }
                    // cleanUp() runs after success and after failure alike.
                    metadataLoader.cleanUp();
                } catch (Throwable failure) {
                    synchronized (metadataLoader.lock) {
                        EmojiCompat.MetadataRepoLoaderCallback failureCallback = metadataLoader.callback;
                        if (failureCallback != null) {
                            failureCallback.onFailed(failure);
                        }
                    }
                    metadataLoader.cleanUp();
                }
                break;
            case 3:
                ProcessLifecycleCounter processOwner = (ProcessLifecycleCounter) this.target;
                LifecycleRegistry registry = processOwner.registry;
                int resumedCount = processOwner.resumedCounter;
                Lifecycle.Event stopEvent = Lifecycle.Event.ON_STOP;
                Lifecycle.Event pauseEvent = Lifecycle.Event.ON_PAUSE;
                // When no activity is resumed, ON_PAUSE is dispatched and pauseSent records it. ON_STOP
                // follows only when none is started either and pauseSent is set, after which stopSent
                // is set. For example 0 resumed with 1 started dispatches only ON_PAUSE.
                if (resumedCount == 0) {
                    processOwner.pauseSent = true;
                    registry.handleLifecycleEvent(pauseEvent);
                }
                if (processOwner.startedCounter == 0 && processOwner.pauseSent) {
                    registry.handleLifecycleEvent(stopEvent);
                    processOwner.stopSent = true;
                }
                break;
            case 4:
                NavigationBarController navigationBarController = (NavigationBarController) this.target;
                float density = navigationBarController.density;
                BottomNavigationView bottomNavigationView = navigationBarController.navigationView;
                // The menu size is read again on every pass; items with no view in the navigation
                // view are skipped.
                while (itemIndex < bottomNavigationView.getMenu().size()) {
                    int itemId = bottomNavigationView.getMenu().getItem(itemIndex).getItemId();
                    View itemView = bottomNavigationView.findViewById(itemId);
                    if (itemView != null) {
                        View iconView = navigationBarController.findItemIconView(itemId);
                        if (iconView != null) {
                            // Camera distance is scaled by screen density, so at density 2.0 it is
                            // 16000.
                            iconView.setCameraDistance(density * 8000.0f);
                        }
                        // Each item gets its own touch listener, which is given the controller and
                        // that item's id.
                        itemView.setOnTouchListener(new NavItemTouchListener(navigationBarController, itemId));
                    }
                    itemIndex++;
                }
                // The selected item is animated before the profile view entrance starts.
                navigationBarController.animateSelection(bottomNavigationView.getSelectedItemId());
                View view = navigationBarController.profileView;
                // The profile view starts density × 140 pixels lower and transparent, then rises
                // and fades in after 150 ms over 650 ms with a slight overshoot. At density 3.0
                // the starting offset is 420 px.
                view.setTranslationY(density * 140.0f);
                view.setAlpha(0.0f);
                view.animate()
                        .translationY(0.0f)
                        .alpha(1.0f)
                        .setInterpolator(new OvershootInterpolator(1.2f))
                        .setStartDelay(150L)
                        .setDuration(650L)
                        .start();
                break;
            case 5:
                ((RadialLayoutGroup) this.target).updateLayout();
                break;
            case 6:
                // The target must be the MainActivity itself; signOut runs only when isSignedIn
                // reports false.
                MainActivity mainActivity = (MainActivity) this.target;
                SyncController syncController = mainActivity.syncController;
                if (!SyncController.isSignedIn()) {
                    syncController.signOut();
                }
                break;
            case 8:
                ValueHolder holder = (ValueHolder) this.target;
                ((TaskRecord) holder.task).addListener(new QueueTask(6, holder));
                break;
            case 10:
                syncQueue();
                break;
            case 11:
                IntentTimeout intentTimeout = (IntentTimeout) this.target;
                // Logs the intent's action, then completes the stored completion with null.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + intentTimeout.intent.getAction() + " finishing.");
                intentTimeout.completion.complete(null);
                break;
            case 12:
                ((ClearIconDelegate) this.target).animateIcon(true);
                break;
            case 13:
                DropdownIconDelegate dropdownDelegate = (DropdownIconDelegate) this.target;
                // updatePopupState receives the new state while popupShowing still holds the old
                // value, because the field is written only afterwards.
                boolean isPopupShowing = dropdownDelegate.autoCompleteView.isPopupShowing();
                dropdownDelegate.updatePopupState(isPopupShowing);
                dropdownDelegate.popupShowing = isPopupShowing;
                break;
            case 15:
                Activity activity = (Activity) this.target;
                // A finishing activity is left alone; from SDK 28 up, recreate() is called
                // directly.
                if (!activity.isFinishing()) {
                    Handler handler = ActivityRestarter.mainHandler;
                    Method method = ActivityRestarter.relaunchMethod;
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        activity.recreate();
                    } else {
                        // Older platforms: relaunch through the activity thread, falling back to a plain recreate.
                        if (((sdkInt != Build.VERSION_CODES.O && sdkInt != Build.VERSION_CODES.O_MR1) || method != null)
                                && (ActivityRestarter.stopMethodWithReason != null || ActivityRestarter.stopMethod != null)) {
                            // The reflective path needs the activity's token and its main-thread
                            // object. If either is null, or any reflection throws, control reaches
                            // the plain recreate below. Below SDK 28 it also needs one of the two
                            // stop methods, and on SDK 26 and 27 the relaunch method too.
                            try {
                                Object token = ActivityRestarter.tokenField.get(activity);
                                if (token != null) {
                                    Object mainThread = ActivityRestarter.mainThreadField.get(activity);
                                    if (mainThread != null) {
                                        Application application = activity.getApplication();
                                        RestartCallbacks callbacks = new RestartCallbacks(activity);
                                        // The callbacks are registered before the restart and a
                                        // kind 16 PostedAction carrying the token is posted. The
                                        // finally block posts kind 17 with the application and
                                        // callbacks, so that action is queued even if the restart
                                        // throws.
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        handler.post(new PostedAction(callbacks, 16, token));
                                        boolean relaunch = sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1;
                                        try {
                                            if (relaunch) {
                                                // On SDK 26 and 27 the relaunch method is invoked on
                                                // the main-thread object with the token and fixed
                                                // null, zero and false arguments in place of
                                                // recreate().
                                                method.invoke(mainThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            handler.post(new PostedAction(application, 17, callbacks));
                                        }
                                        // Returning skips the fallback recreate below.
                                        return;
                                    }
                                }
                            } catch (Throwable ignored) {
                                // falls through to a plain recreate
                            }
                        }
                        activity.recreate();
                    }
                    break;
                } else {
                    break;
                }
            default:
                // Any other kind expects a NetworkRetryCallback whose activity is the MainActivity.
                MainActivity hostActivity = (MainActivity) ((NetworkRetryCallback) this.target).activity;
                // When the offline view is visible, a kind 1 ActivityRunnable is posted to it
                // with an 800 ms delay; otherwise nothing happens.
                if (hostActivity.offlineView.getVisibility() == View.VISIBLE) {
                    hostActivity.offlineView.postDelayed(new ActivityRunnable(hostActivity, 1), 800L);
                    break;
                }
                break;
        }
    }
}
