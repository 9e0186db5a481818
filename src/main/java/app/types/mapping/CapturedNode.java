/*
 * Marker type with no members; it narrows SimpleNode for captured-type signatures.
 */
package app.types.mapping;

public interface CapturedNode extends SimpleNode {
}
