/*
 * Declares the device operations on the service whose @ServiceName matches
 * AccountServiceNames.ACCOUNT_DEVICE_IMPL. Bind, unbind, update, trust-circle and certificate
 * requests answer through IDeviceCallback. getDevices returns the list directly as a string, and
 * listeners take the internal form, which also carries the list as a string.
 */
package com.solmevia.accountsdk

import androidx.annotation.Keep

import com.solmevia.accountbase.device.IDeviceCallback
import com.solmevia.accountbase.device.IDeviceListenerInternal
import com.solmevia.skyranger.annotation.type.AutoRecover
import com.solmevia.skyranger.annotation.type.ServiceName
import com.solmevia.skyranger.annotation.type.ValidityCheck

@ServiceName(value = "com.solmevia.account.device.impl.DeviceServiceImpl")
@AutoRecover
@ValidityCheck
@Keep
interface IDeviceService {

    /**
     * 绑定设备到已登陆的账号
     */
    @Keep
    fun bindDevice(device_name: String, device_type: String, uniq_device_id: String, callback: IDeviceCallback)

    /**
     * 解绑该设备
     */
    @Keep
    fun unbindDevice(sn: String, callback: IDeviceCallback)

    /**
     * 更新设备信息
     */
    @Keep
    fun updateDevice(device: String, callback: IDeviceCallback)

    /**
     * 将本机设备加入可信设备圈
     */
    @Keep
    fun bindTrustCircle(uniq_device_id: String, callback: IDeviceCallback)

    /***
     * 获取已绑定设备的列表
     */
    @Keep
    fun getDevices(): String

    /**
     * Takes IDeviceListenerInternal, whose list update is a raw string rather than the UserDevices
     * of IDeviceListener.
     */
    @Keep
    fun addDeviceListener(listener: IDeviceListenerInternal)

    @Keep
    fun removeDeviceListener(listener: IDeviceListenerInternal)

    /**
     * Like the other requests, the result arrives through callback.
     */
    @Keep
    fun getCert(ext: String, callback: IDeviceCallback)
}
