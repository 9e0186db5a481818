package com.solmevia.android.sdk.track.middleware.format;

import com.solmevia.android.sdk.track.middleware.SEvent;

import java.util.List;

/**
 * What to format: one event, or stored events to merge into a batch.
 */
public class EventFormatData {
    private final SEvent event;
    private final List<byte[]> byteList;

    public EventFormatData(SEvent event) {
        this.event = event;
        this.byteList = null;
    }

    public EventFormatData(List<byte[]> byteList) {
        this.event = null;
        this.byteList = byteList;
    }

    public SEvent getEvent() {
        return event;
    }

    public List<byte[]> getByteList() {
        return byteList;
    }
}
