/* Stand-in for the shrunk library's Task: the type k_2 kind 8 sees a holder's task as. */
package tasks;

public abstract class TaskHandle {
}
