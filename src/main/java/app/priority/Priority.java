// The priority PriorityMapping maps to and from its codes (a message priority: default, very low, highest).
package app.priority;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
