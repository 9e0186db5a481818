/*
 * Checked exception whose three constructors hand a message, a cause, or both unchanged to
 * Exception, so callers must catch or declare it.
 */
package com.solmevia.devicecheck.exception;

public class DeviceAttestCertException extends Exception {
    public DeviceAttestCertException(Throwable throwable){
        super(throwable);
    }

    public DeviceAttestCertException(String message){
        super(message);
    }

    public DeviceAttestCertException(String message, Throwable throwable){
        super(message,throwable);
    }
}
