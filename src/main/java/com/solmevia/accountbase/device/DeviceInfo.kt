/*
 * Holds one device record as twelve string fields and carries it between processes through an
 * Android Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor
 * reads them back in exactly that order, so the two lists must change together. The CREATOR
 * companion is how the framework and UserDevices rebuild instances.
 */
package com.solmevia.accountbase.device

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class DeviceInfo(
    var device_id: String = "",
    var device_type: String = "",
    var device_name: String = "",
    var public_key: String = "",
    var cipher_key: String = "",
    var security_level: String = "",
    var account_cert_sn: String = "",
    var permission: String = "",
    var uniq_device_id: String = "",
    var bind_status: String = "00",
    var trust_info: String = "",
    var ext: String = ""
) : Parcelable {

    /**
     * Starts from the all-default object, then overwrites each field. A null read from the parcel
     * becomes the text "null" through toString(), not the empty default.
     */
    constructor(parcel: Parcel) : this() {
        device_id = parcel.readString().toString()
        device_type = parcel.readString().toString()
        device_name = parcel.readString().toString()
        public_key = parcel.readString().toString()
        cipher_key = parcel.readString().toString()
        security_level = parcel.readString().toString()
        account_cert_sn = parcel.readString().toString()
        permission = parcel.readString().toString()
        uniq_device_id = parcel.readString().toString()
        bind_status = parcel.readString().toString()
        trust_info = parcel.readString().toString()
        ext = parcel.readString().toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the Parcel constructor. A mismatch shifts every later value into
     * the wrong field without raising an error. flags is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(device_id)
        parcel.writeString(device_type)
        parcel.writeString(device_name)
        parcel.writeString(public_key)
        parcel.writeString(cipher_key)
        parcel.writeString(security_level)
        parcel.writeString(account_cert_sn)
        parcel.writeString(permission)
        parcel.writeString(uniq_device_id)
        parcel.writeString(bind_status)
        parcel.writeString(trust_info)
        parcel.writeString(ext)
    }

    /**
     * Parcelable lookup expects the creator under the name CREATOR, and UserDevices passes
     * DeviceInfo.CREATOR to readTypedList.
     */
    companion object CREATOR : Parcelable.Creator<DeviceInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceInfo {
            return DeviceInfo(parcel)
        }

        /**
         * Entries start as null until the framework fills them.
         */
        override fun newArray(size: Int): Array<DeviceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
