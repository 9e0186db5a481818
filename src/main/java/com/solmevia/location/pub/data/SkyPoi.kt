/*
 * A plain parcelable record of a point of interest's name, tags and address, with a readable
 * toString.
 */
package com.solmevia.location.pub.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class SkyPoi(
    val mName: String,
    val mTags: String,
    val mAddr: String
) : Parcelable {
    override fun toString(): String {
        return "SkyPoi(mName='$mName', mTags='$mTags', mAddr='$mAddr')"
    }
}
