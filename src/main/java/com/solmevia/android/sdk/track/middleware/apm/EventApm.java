/*
 * Empty marker class with no fields or methods, so its instances carry no data.
 */
package com.solmevia.android.sdk.track.middleware.apm;

public class EventApm {}
