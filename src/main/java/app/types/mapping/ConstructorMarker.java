/*
 * Marker type with no members; it narrows TypeMarker for constructor-typed signatures.
 */
package app.types.mapping;

public interface ConstructorMarker extends TypeMarker {
}
