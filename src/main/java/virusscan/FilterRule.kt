/*
 * Parcelable filter rule with a type, lists of banned URL and IP strings, and a name.
 * writeToParcel and FilterRuleCreator use the same field order, so a change to one must be made in
 * the other.
 */
package virusscan

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class FilterRule constructor(
    var type: Int,
    var banUrls: ArrayList<String>?,
    var banIps: ArrayList<String>?,
    var name: String?
) : Parcelable {
    override fun describeContents(): Int {return 0}

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        // A null list is written as a -1 count, and createStringArrayList reads that back as null.
        dest.writeStringList(banUrls)
        dest.writeStringList(banIps)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterRule> = FilterRuleCreator()
    }

    class FilterRuleCreator : Parcelable.Creator<FilterRule> {
        override fun createFromParcel(source: Parcel?): FilterRule {
            source!!
            return FilterRule(
                source.readInt(),
                source.createStringArrayList(),
                source.createStringArrayList(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<FilterRule?> {
            return arrayOfNulls(size)
        }
    }
}
