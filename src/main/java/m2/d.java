// The priority PriorityMapping maps to and from its codes (a message priority: default, very low, highest).
package m2;

public enum d {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
