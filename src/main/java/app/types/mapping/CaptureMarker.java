package app.types.mapping;

/**
 * Marker for a definitely-not-null form of a simple type, as returned by asCaptureMarker.
 */
public interface CaptureMarker {
}
