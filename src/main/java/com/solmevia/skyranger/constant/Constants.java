package com.solmevia.skyranger.constant;

/**
 * Names and transaction codes shared by the client proxies, the providers and the callback
 * binders.
 */
public final class Constants {

    public static final String CLIENT_SERVICE_DESCRIPTOR = "com.solmevia.skyranger.ipc.ClientService";

    /** ContentProvider.call method that hands out the provider's binder, under KEY_BINDER. */
    public static final String METHOD_CONNECT = "skyranger_connect";
    public static final String KEY_BINDER = "binder";

    /** A provider announces its start on this prefix followed by its encoded component name. */
    public static final String PROVIDER_STATE_URI = "content://com.solmevia.skyranger.state/";

    /** Provider binder: a Call in, a Reply out. */
    public static final int TRANSACT_CALL = 1;
    /** Provider binder: drop the instances with the given ids. */
    public static final int TRANSACT_RECYCLE = 2;
    /** ClientService binder: a Callback in, a Reply out (see ClientServiceProxy). */
    public static final int TRANSACT_CALLBACK = 3;
    /** ClientService binder: drop the callbacks with the given ids. */
    public static final int TRANSACT_CALLBACK_RECYCLE = 4;

    private Constants() {
    }
}
