/*
 * Holds one config API response that can be serialized or parcelled. writeToParcel and the
 * creator's createFromParcel must handle the same fields in the same order. The data list is
 * encoded as a presence flag, then a size, then a presence flag before each item.
 */
package com.solmevia.transfer.net.cfg.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class CfgBaseResponse(
    var request_id: String? = "",
    var result_code: String? = "",
    var message: String? = "",
    var server_time: Long = 0,
    var display_msg: String? = "",
    var debug_msg: String? = "",
    var data: List<CfgDataResponse?>? = null
) : Serializable, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(request_id)
        out.writeString(result_code)
        out.writeString(message)
        out.writeLong(server_time)
        out.writeString(display_msg)
        out.writeString(debug_msg)
        // The local copy lets the compiler smart-cast the mutable property to non-null.
        val data = data
        if (data == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For data = [x, null], the parcel gets 1, 2, 1, x's fields, then 0.
            out.writeInt(data.size)
            for (item in data) {
                if (item == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    item.writeToParcel(out, flags)
                }
            }
        }
    }

    class BaseResponseCreator : Parcelable.Creator<CfgBaseResponse> {
        override fun createFromParcel(parcel: Parcel): CfgBaseResponse {
            // Named arguments are evaluated in the order written, which must match the write order
            // above. Null strings come back as null, not as the defaults.
            return CfgBaseResponse(
                request_id = parcel.readString(),
                result_code = parcel.readString(),
                message = parcel.readString(),
                server_time = parcel.readLong(),
                display_msg = parcel.readString(),
                debug_msg = parcel.readString(),
                data = if (parcel.readInt() == 0) null else List(parcel.readInt()) {
                    if (parcel.readInt() == 0) null else kotlinx.parcelize.parcelableCreator<CfgDataResponse>().createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int) = Array<CfgBaseResponse?>(size) {null}
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CfgBaseResponse> = BaseResponseCreator()
    }
}
