/*
 * Marker type with no members; it narrows FlexibleNode for signatures that need it.
 */
package app.types.mapping;

public interface FlexibleRef extends FlexibleNode {
}
