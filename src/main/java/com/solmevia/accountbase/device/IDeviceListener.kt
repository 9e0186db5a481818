/*
 * Receives updates about an account's devices: one device's new status, or the whole list as a
 * parsed UserDevices.
 */
package com.solmevia.accountbase.device

import androidx.annotation.Keep

import com.solmevia.skyranger.annotation.type.Callback

@Callback
@Keep
interface IDeviceListener {
    @Keep
    fun onDeviceUpdate(deviceId: String, device_status: String, accountId: String)
    @Keep
    fun onDeviceListUpdate(userDevices: UserDevices, accountId: String)
}
