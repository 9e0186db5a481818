/*
 * Holds a failure result as an integer code and a message, defaulting to code 4 and an empty
 * message, so it can cross process boundaries as a Parcel or be serialized.
 */
package com.solmevia.transfer.ap

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ApFailResult @JvmOverloads constructor(var errorCode: Int = 4, var errorMsg: String = "") : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The code is written before the message, and createFromParcel must read them back in that
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(errorCode)
        out.writeString(errorMsg)
    }

    class Creator : Parcelable.Creator<ApFailResult> {
        override fun createFromParcel(parcel: Parcel): ApFailResult {
            return ApFailResult(parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ApFailResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApFailResult> = Creator()
    }
}
