package com.solmevia.android.sdk.track.middleware.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request to the tracking server: host, path segments, query parameters, headers and body.
 */
public class EventUrl {
    private final String host;
    private final long timestamp;
    private final List<String> paths = new ArrayList<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private byte[] bodyData;
    private File bodyFile;
    private String mediaType = "application/json; charset=utf-8";

    public EventUrl(String host, long timestamp) {
        this.host = host;
        this.timestamp = timestamp;
    }

    public EventUrl addPath(String path) {
        paths.add(path);
        return this;
    }

    public EventUrl addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public EventUrl addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public EventUrl setBodyData(byte[] bodyData) {
        this.bodyData = bodyData;
        return this;
    }

    public EventUrl setBodyFile(File bodyFile) {
        this.bodyFile = bodyFile;
        return this;
    }

    public EventUrl setMediaType(String mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public String getHost() {
        return host;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<String> getPaths() {
        return paths;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getRequestBody() {
        return bodyData;
    }

    public File getBodyFile() {
        return bodyFile;
    }

    public String getMediaType() {
        return mediaType;
    }
}
