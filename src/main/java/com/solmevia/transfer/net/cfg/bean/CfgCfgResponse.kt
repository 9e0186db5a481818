/*
 * Holds one config entry as flat fields that can be serialized or parcelled. writeToParcel writes
 * the six fields in a fixed order, and createFromParcel reads them back in that same order.
 */
package com.solmevia.transfer.net.cfg.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class CfgCfgResponse(
    var id: Long = 0,
    var key: String? = "",
    var value: String? = "",
    var value_type: String? = "0",
    var md5: String? = "",
    var file_size: String? = ""
) : Serializable, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(key)
        out.writeString(value)
        out.writeString(value_type)
        out.writeString(md5)
        out.writeString(file_size)
    }

    class CfgResponseCreator : Parcelable.Creator<CfgCfgResponse> {
        override fun createFromParcel(parcel: Parcel): CfgCfgResponse {
            // Reordering these arguments or the writes above shifts every later read onto the
            // wrong field.
            return CfgCfgResponse(
                id = parcel.readLong(),
                key = parcel.readString(),
                value = parcel.readString(),
                value_type = parcel.readString(),
                md5 = parcel.readString(),
                file_size = parcel.readString()
            )
        }

        override fun newArray(size: Int) = Array<CfgCfgResponse?>(size) {null}
    }

    companion object {
        /**
         * Exposed as a static field so Android's parcel machinery can find it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CfgCfgResponse> = CfgResponseCreator()
    }
}
