/*
 * Marker type with no members; it narrows TypeMarker for parameter-typed signatures.
 */
package app.types.mapping;

public interface ParameterMarker extends TypeMarker {
}
