/*
 * Holds the three status codes from one environment check: network, power and storage. For each
 * field, 0 means ready. The codes are parcelled as three ints.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 一次环境mask结果：network,storage,power
 */
data class CloudSyncEnvironment(
    /**
     * 0：网络正常
     * 1：网络不可用
     * 2：wlan授权未开启
     */
    var network: Int = 0,
    /**
     * 同步环境电量ready的返回值：1：电量不足, 2: 温度过高
     */
    var power: Int = 0,
    /**
     * 0：存储空间正常
     * 1：手机空间不足
     * 2: 云空间不足
     */
    var storage: Int = 0
) : Parcelable {
    /**
     * Write order must match createFromParcel and the constructor: network, power, storage. This
     * differs from the network, storage, power order in the class comment.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(network)
        parcel.writeInt(power)
        parcel.writeInt(storage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudSyncEnvironment> {
        override fun createFromParcel(parcel: Parcel): CloudSyncEnvironment {
            return CloudSyncEnvironment(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CloudSyncEnvironment?> {
            return arrayOfNulls(size)
        }
    }
}
