/*
 * Carries the same two updates as IDeviceListener, except that the full device list arrives as a
 * raw string.
 */
package com.solmevia.accountbase.device

import androidx.annotation.Keep

import com.solmevia.skyranger.annotation.type.Callback

@Callback
@Keep
interface IDeviceListenerInternal {
    @Keep
    fun onDeviceUpdate(deviceId: String, device_status: String, accountId: String)
    @Keep
    fun onDeviceListUpdate(data: String, accountId: String)
}
