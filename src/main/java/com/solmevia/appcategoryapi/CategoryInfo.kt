/*
 * Describes an app category with id, name, key and an optional nested child, mapped from JSON by
 * Gson field names and transferable as a Parcelable. The child chain is written recursively, each
 * level preceded by a presence flag, and createFromParcel recurses the same way.
 */
package com.solmevia.appcategoryapi

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CategoryInfo(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("key") val key: String = "",
    @SerializedName("child") val child: CategoryInfo? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(key)
        // Flag 0 means no child and 1 means a full nested entry follows, so a two-level chain
        // writes three strings, 1, three strings, 0.
        if (child == null) out.writeInt(0) else {
            out.writeInt(1)
            child.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CategoryInfo> {
        override fun createFromParcel(parcel: Parcel): CategoryInfo {
            return CategoryInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CategoryInfo?> {
            return arrayOfNulls(size)
        }
    }

}
