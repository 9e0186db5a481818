/*
 * Result of a send attempt: a success flag plus optional server ResponseInfo, both final and fixed
 * at construction.
 */
package com.solmevia.android.sdk.track.middleware.http;

import com.solmevia.android.sdk.track.middleware.http.entity.ResponseInfo;

public class EventResponse {
    private final ResponseInfo responseInfo;
    private final boolean succeeded;

    /**
     * Leaves responseInfo null, so callers of getResponseInfo must handle a null reply even when
     * succeeded is true.
     */
    public EventResponse(boolean isSucceed) {
        this.succeeded = isSucceed;
        this.responseInfo = null;
    }

    public EventResponse(boolean isSucceed, ResponseInfo resp) {
        this.succeeded = isSucceed;
        this.responseInfo = resp;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

}
