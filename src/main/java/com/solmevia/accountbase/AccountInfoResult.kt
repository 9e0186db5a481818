/*
 * Holds a user's profile (mobile, nickname, avatar, gender, city) and makes it Parcelable so it
 * can cross process boundaries. writeToParcel writes the five strings in declaration order, and
 * the Parcel constructor reads them back in that same order, so both must change together. CREATOR
 * is exposed as a static field through JvmField so Android can rebuild instances.
 */
package com.solmevia.accountbase

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 用户信息
 */
@Keep
class AccountInfoResult constructor(
    val mobile: String = "", //手机号
    val nickname: String = "", //昵称
    val avatar: String = "", //头像链接
    val gender: String = "", //性别
    val city: String = ""
) : Parcelable {

    /**
     * A null string in the parcel becomes the text "null" through toString(), not the empty
     * default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mobile)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
        parcel.writeString(gender)
        parcel.writeString(city)
    }

    companion object {
        @JvmField
        val CREATOR = AccountInfoResultCreator()
    }

    class AccountInfoResultCreator : Parcelable.Creator<AccountInfoResult> {
        override fun createFromParcel(parcel: Parcel): AccountInfoResult {
            return AccountInfoResult(parcel)
        }

        override fun newArray(size: Int): Array<AccountInfoResult?> {
            return arrayOfNulls(size)
        }
    }
}
