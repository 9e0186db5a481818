/*
 * Lists ten named event constants, and nothing here attaches behaviour or ordering to them.
 */
package com.solmevia.transfer.newphone

enum class NewPhoneEvent {
    BACK_TO_IDLE,
    OLD_TYPE_CHOOSE,
    OPEN_HOTSPOT_OK,
    HOTSPOT_FAIL,
    JOIN_SUCCESS,
    BEGIN,
    DEVICE_CHECK_SUCCESS,
    DEVICE_CHECK_FAIL,
    RESUME,
    TO_OPENHOTSPOT,
}
