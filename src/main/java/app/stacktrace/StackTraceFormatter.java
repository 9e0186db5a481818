package app.stacktrace;

import app.format.ObjectFormatter;

/**
 * A formatter for a {@link StackTraceElement} array.
 */
public interface StackTraceFormatter extends ObjectFormatter<StackTraceElement[]> {}
