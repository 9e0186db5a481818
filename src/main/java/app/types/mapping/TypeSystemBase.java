/*
 * Root contract that declares only equality between two simple type nodes.
 */
package app.types.mapping;

public interface TypeSystemBase {
    boolean equalTypes(SimpleNode simpleNode, SimpleNode simpleNode2);
}
