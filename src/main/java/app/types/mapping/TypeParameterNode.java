package app.types.mapping;

/**
 * Marker for a type parameter of a constructor.
 */
public interface TypeParameterNode {
}
