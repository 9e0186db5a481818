/*
 * Sends one file and returns the outcome of that send.
 */
package com.solmevia.android.sdk.track.middleware;

import java.io.File;

public interface IUploadSender {
    SendResponse send(File file);
}
