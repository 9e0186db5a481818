/*
 * Holds the outcome of one event-store read: a success flag, the last row id, a media type, the
 * raw payload bytes, a count and an event type. Every field has a getter and a setter, so an
 * instance can be filled in step by step after construction.
 */
package com.solmevia.android.sdk.track.middleware;

/**
 * IoT数据收集相关实体
 **/
public class EventDbResult {
    private boolean success;
    private long lastId;
    private String mediaType;
    private byte[] data;
    private int sum;
    private String eventType;

    /**
     * Only the flag is set here, so lastId and sum start at 0 and the object fields start at null.
     */
    public EventDbResult(boolean success) {
        this.success = success;
    }

    public EventDbResult() {

    }

    public byte[] getData() {
        return data;
    }

    public String getEventType() {
        return eventType;
    }

    public long getLastId() {
        return lastId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getSum() {
        return sum;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Stores the caller's array reference without copying it, so later changes to that array show
     * through getData.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
