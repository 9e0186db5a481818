/*
 * Checked exception with the same three constructor forms, each passing its message and/or cause
 * straight to the Exception superclass.
 */
package com.solmevia.devicecheck.exception;

public class DeviceCheckCommonException extends Exception {

    public DeviceCheckCommonException(Throwable throwable){
        super(throwable);
    }

    public DeviceCheckCommonException(String message){
        super(message);
    }

    public DeviceCheckCommonException(String message, Throwable throwable){
        super(message,throwable);
    }
}
