/* Stand-in for the shrunk library's Kotlin Unit: what p_2 kind 0 returns. */
package results;

public enum NoValue {
    INSTANCE
}
