/*
 * Mutable bean for a server reply: a JSON data payload, debug, display and plain messages, a
 * request id, a result code and a server time. The no-argument constructor sets nothing, so every
 * field is filled one by one through its setter.
 */
package com.solmevia.android.sdk.track.middleware.http.entity;

import org.json.JSONObject;

public class ResponseInfo {
    private JSONObject data;
    private String debugMsg;
    private String displayMsg;
    private String message;
    private String requestId;
    private String resultCode;
    /**
     * Primitive int, so it reads 0 until setServerTime is called, while the object fields start
     * out null.
     */
    private int serverTime;

    public ResponseInfo() {
    }

    /**
     * Returns the stored JSONObject itself, so changes the caller makes to it also show in this
     * instance.
     */
    public JSONObject getData() {
        return this.data;
    }

    public String getDebugMsg() {
        return this.debugMsg;
    }

    public String getDisplayMsg() {
        return this.displayMsg;
    }

    public String getMessage() {
        return this.message;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    public int getServerTime() {
        return this.serverTime;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setDebugMsg(String debugMsg) {
        this.debugMsg = debugMsg;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }
}
