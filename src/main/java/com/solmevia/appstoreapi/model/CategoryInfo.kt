/*
 * Models a category path as a chain of nested nodes, parcelled recursively so each child is
 * written inline after its parent's fields and read back through CREATOR in the same order.
 */
package com.solmevia.appstoreapi.model

import android.os.Parcel
import android.os.Parcelable

data class CategoryInfo(
    val id: String,
    val name: String,
    val child: CategoryInfo?
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        if (child == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            child.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CategoryInfo> {
        override fun createFromParcel(parcel: Parcel) = CategoryInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CategoryInfo?>(size)
    }
}
