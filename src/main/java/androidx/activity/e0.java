/* Stand-in for the shrunk library's OnBackPressedDispatcher: what p_2 builds, with the fallback it
 * runs when no callback takes a back press. */
package androidx.activity;

public final class e0 {
    public final d fallback;

    public e0(d fallback) {
        this.fallback = fallback;
    }
}
