/*
 * Marker type with no members; it narrows TypeMarker for argument-typed signatures.
 */
package app.types.mapping;

public interface ArgumentMarker extends TypeMarker {
}
