/*
 * Immutable result of one send: whether it succeeded and the byte count the sender reported, which
 * is 0 on early failures.
 */
package com.solmevia.android.sdk.track.middleware;

/**
 * IoT数据发送API返回实体
 **/
public class SendResponse {
    private final boolean mSucceeded;
    private final long mUsedBytes;

    public SendResponse(boolean isSucceeded, long usedBytes) {
        mSucceeded = isSucceeded;
        mUsedBytes = usedBytes;
    }

    public long getUsedBytes() {
        return mUsedBytes;
    }

    public boolean isSucceeded() {
        return mSucceeded;
    }
}
