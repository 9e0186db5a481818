/*
 * Marker type with no members; it narrows TypeNode for simple-type signatures.
 */
package app.types.mapping;

public interface SimpleNode extends TypeNode {
}
