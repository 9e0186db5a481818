package app.types.mapping;

/**
 * Marker for any type; SimpleNode and FlexibleNode are its forms.
 */
public interface TypeNode {
}
