/* Stand-in for the shrunk library's ProcessLifecycleOwner: what k_2 kind 3 reads and sets. f and g
 * count the started and resumed activities, h and i record that ON_PAUSE and ON_STOP were sent, k
 * is the process lifecycle they are sent to. */
package androidx.lifecycle;

public final class b0_2 {
    public int f;
    public int g;
    public boolean h;
    public boolean i;
    public final t_2 k = new t_2();
}
