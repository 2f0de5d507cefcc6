/* Stand-in for the counters the served ProcessLifecycleOwner keeps private: what DeferredAction
 * kind 3 reads and sets. startedCounter and resumedCounter count the started and resumed
 * activities, pauseSent and stopSent record that ON_PAUSE and ON_STOP were sent, registry is the
 * process lifecycle they are sent to. */
package androidx.lifecycle;

public final class ProcessLifecycleCounter implements LifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public final LifecycleRegistry registry = LifecycleRegistry.createUnsafe(this);

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
