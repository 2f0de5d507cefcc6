/* Stand-in for the shrunk library's Kotlin Lambda base class: what p_2 extends. */
package lambdas;

public abstract class LambdaBase {
}
