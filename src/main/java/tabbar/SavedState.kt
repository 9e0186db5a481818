package tabbar

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/** Saved state of a tab strip: the current position. */
class SavedState : View.BaseSavedState {
    var position = 0

    constructor(superState: Parcelable?) : super(superState)

    private constructor(source: Parcel) : super(source) {
        position = source.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(position)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SavedState> {
            override fun createFromParcel(source: Parcel) = SavedState(source)
            override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
        }
    }
}
