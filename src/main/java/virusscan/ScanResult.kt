/*
 * Parcelable record of one package's scan, with app identity, scan outcome, virus details, a list
 * of FilterRule entries, certificate MD5 strings and a size. writeToParcel and
 * ScanResultCreator.createFromParcel must match field by field and in the same order. The nullable
 * scanResult and the rule list are each preceded by a 0/1 presence flag. Each rule also has its
 * own flag, with the FilterRule fields nested inline. Equality and hashing use only packageName,
 * so results for the same package count as equal in sets and maps.
 */
package virusscan

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class ScanResult(
    var packageName: String?,
    var softName: String?,
    var version: String?,
    @JvmField var versionCode: Int,
    var path: String?,
    var scanResult: Int?,
    var virusName: String?,
    var virusDescription: String?,
    var virusUrl: String?,
    var plugins: List<FilterRule?>?,
    var officialPackName: String?,
    var officialCertMd5: String?,
    var certMd5: String?,
    var size: Int
) : Parcelable {
    override fun describeContents(): Int {return 0}

    override fun equals(other: Any?): Boolean {
        return packageName.equals((other as ScanResult).packageName)
    }

    /**
     * A null packageName hashes to 0, which matches the null-safe equals treating two null names
     * as equal.
     */
    override fun hashCode(): Int {return packageName.hashCode()}

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(packageName)
        dest.writeString(softName)
        dest.writeString(version)
        dest.writeInt(versionCode)
        dest.writeString(path)
        // Presence flag: 0 stands for null, and 1 means an Int follows; e.g. a scanResult of 5 is
        // written as 1 then 5.
        if (scanResult == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(scanResult!!)
        }
        dest.writeString(virusName)
        dest.writeString(virusDescription)
        dest.writeString(virusUrl)

        if (plugins == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // E.g. two rules where the second is null are written as 1, 2, 1, the first rule's
            // fields, then 0.
            dest.writeInt(plugins!!.size)
            for (next in plugins!!) {
                if (next == null) {
                    dest.writeInt(0)
                } else  {
                    dest.writeInt(1)
                    next.writeToParcel(dest, flags)
                }
            }
        }

        dest.writeString(officialPackName)
        dest.writeString(officialCertMd5)
        dest.writeString(certMd5)
        dest.writeInt(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScanResult> = ScanResultCreator()
    }

    class ScanResultCreator : Parcelable.Creator<ScanResult> {
        override fun createFromParcel(source: Parcel?): ScanResult {
            source!!

            val result = source.readString()
            val result2 = source.readString()
            val result3 = source.readString()
            val result4 = source.readInt()
            val result5 = source.readString()
            // The flag is read first, and the value is read only when the flag is nonzero,
            // matching the write side.
            val result6 = if (source.readInt() == 0) null else source.readInt()
            val result7 = source.readString()
            val result8 = source.readString()
            val result9 = source.readString()

            val result10: ArrayList<FilterRule?>? = if (source.readInt() == 0) {
                null
            } else {
                val size = source.readInt()
                val result11 = ArrayList<FilterRule?>(size)
                for (i in 0 until size) {
                    // The rule's fields are read straight from this parcel, because writeToParcel
                    // wrote them inline with no header of their own.
                    val rule = if (source.readInt() == 0) null else FilterRule.CREATOR.createFromParcel(source)
                    result11.add(rule)
                }
                result11
            }

            val result12 = source.readString()
            val result13 = source.readString()
            val result14 = source.readString()
            val result15 = source.readInt()

            // result11 is only the list built inside the branch and is passed as result10, which
            // is why result11 is absent from the arguments.
            return ScanResult(
                result,
                result2,
                result3,
                result4,
                result5,
                result6,
                result7,
                result8,
                result9,
                result10,
                result12,
                result13,
                result14,
                result15
            )
        }

        override fun newArray(size: Int): Array<ScanResult?> {
            return arrayOfNulls<ScanResult?>(size)
        }
    }
}
