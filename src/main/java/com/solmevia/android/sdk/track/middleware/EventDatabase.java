package com.solmevia.android.sdk.track.middleware;

/**
 * One operation on the event queue: insert a formatted event, read the oldest batch, or delete a
 * sent batch up to its last id.
 */
public class EventDatabase {
    public static final int INSERT = 1;
    public static final int QUERY = 2;
    public static final int DELETE = 3;

    private final int action;
    private String eventType;
    private String mediaType;
    private byte[] data;
    private int limit;
    private long lastId;

    private EventDatabase(int action) {
        this.action = action;
    }

    public static EventDatabase insert(String eventType, String mediaType, byte[] data) {
        EventDatabase op = new EventDatabase(INSERT);
        op.eventType = eventType;
        op.mediaType = mediaType;
        op.data = data;
        return op;
    }

    public static EventDatabase query(int limit) {
        EventDatabase op = new EventDatabase(QUERY);
        op.limit = limit;
        return op;
    }

    public static EventDatabase delete(long lastId) {
        EventDatabase op = new EventDatabase(DELETE);
        op.lastId = lastId;
        return op;
    }

    public int getAction() {
        return action;
    }

    public String getEventType() {
        return eventType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public byte[] getData() {
        return data;
    }

    public int getLimit() {
        return limit;
    }

    public long getLastId() {
        return lastId;
    }
}
