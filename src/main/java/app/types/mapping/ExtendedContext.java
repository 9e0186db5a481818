/*
 * Context type that adds no members to TypeSystemContext beyond its name.
 */
package app.types.mapping;

public interface ExtendedContext extends TypeSystemContext {
}
