package com.solmevia.android.sdk.track.middleware.format;

/**
 * Formatted bytes of one event or of a merged batch, with their media type.
 */
public class EventByteArray {
    private final byte[] data;
    private final String mediaType;

    public EventByteArray(byte[] data, String mediaType) {
        this.data = data;
        this.mediaType = mediaType;
    }

    public byte[] getData() {
        return data;
    }

    public String getMediaType() {
        return mediaType;
    }
}
