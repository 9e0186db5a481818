package app.types.mapping;

/**
 * Marker for the argument list of a simple type, read with listSize and argumentInList.
 */
public interface ArgumentList {
}
