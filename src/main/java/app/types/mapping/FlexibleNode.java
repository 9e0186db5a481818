/*
 * Marker type with no members; it narrows TypeNode for flexible-type signatures.
 */
package app.types.mapping;

public interface FlexibleNode extends TypeNode {
}
