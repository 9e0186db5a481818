/*
 * Sends raw event bytes with an optional media type and returns the outcome.
 */
package com.solmevia.android.sdk.track.middleware;

/**
 * IoT数据网络发送
 **/
public interface IEventNetSender {
    SendResponse send(byte[] data, String mediaType);
}
