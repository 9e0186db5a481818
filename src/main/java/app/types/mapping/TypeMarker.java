package app.types.mapping;

/**
 * Marker for a type constructor, the root of ConstructorMarker, ParameterMarker and ArgumentMarker.
 */
public interface TypeMarker {
}
