/* Stand-in for the shrunk library's Function0: what p_2 implements, a() produces the value. */
package functions;

public interface Producer {
    Object a();
}
