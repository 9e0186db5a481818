/*
 * Declares sixteen named event constants, from BACK_TO_IDLE to TO_CONNECTING, which carry no
 * fields or methods of their own.
 */
package com.solmevia.transfer.oldphone

enum class OldPhoneEvent {
    BACK_TO_IDLE,
    SCAN_QR,
    SCAN_QR_FAIL,
    MANUAL_CONNECT_WIFI,
    CONNECT_AP_FAIL,
    CONNECT_AP_SUCCESS,
    RECONNECT_AP,
    JOIN_SUCCESS,
    JOIN_FAIL,
    BEGIN,
    STOP_CONNECT,
    DEVICE_CHECK_SUCCESS,
    DEVICE_CHECK_FAIL,
    RESUME,
    SWITCH,
    TO_CONNECTING;
}
