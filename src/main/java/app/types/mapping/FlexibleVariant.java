package app.types.mapping;

/**
 * Marker for the special form of a flexible type returned by variantOf.
 */
public interface FlexibleVariant {
}
