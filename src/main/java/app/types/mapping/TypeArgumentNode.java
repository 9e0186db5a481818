package app.types.mapping;

/**
 * Marker for a type argument (a projection) of a type.
 */
public interface TypeArgumentNode {
}
