/*
 * Carries a login token and its data center and makes them Parcelable. writeToParcel writes token
 * and then dataCenter, and the Parcel constructor reads them in the same order, so reordering only
 * one side would swap the fields. CREATOR is static through JvmField so Android can rebuild
 * instances and arrays, and a null string in the parcel becomes "null" through toString().
 */
package com.solmevia.accountbase

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 登录结果
 */
@Keep
class LoginResult constructor(
    val token: String = "", //登录token
    val dataCenter: String = "" //所属数据中心
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(dataCenter)
    }

    companion object {
        @JvmField
        val CREATOR = LoginResultCreator()
    }

    class LoginResultCreator : Parcelable.Creator<LoginResult> {
        override fun createFromParcel(parcel: Parcel): LoginResult {
            return LoginResult(parcel)
        }

        override fun newArray(size: Int): Array<LoginResult?> {
            return arrayOfNulls(size)
        }
    }
}
