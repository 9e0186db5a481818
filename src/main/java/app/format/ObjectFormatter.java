package app.format;

/**
 * Formats an object of type T into a string.
 */
public interface ObjectFormatter<T> {
  String formatTree(T data);
}
