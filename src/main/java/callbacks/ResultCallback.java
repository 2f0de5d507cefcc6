/* Stand-in for the shrunk library's ActivityResultCallback: what m_2 kind 0 and o_2 call. */
package callbacks;

public interface ResultCallback {
    void onResult(Object result);
}
