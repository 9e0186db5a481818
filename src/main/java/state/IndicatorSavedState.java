/*
 * Carries six indicator values across an Android view state save and restore, stacked on the
 * superclass state. writeToParcel writes startX, startY, scale, mode, endX and endY after the
 * superclass data, and the Parcel constructor reads them back in that order, so the two lists must
 * change together. CREATOR is the static entry the framework uses to rebuild instances.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class IndicatorSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<IndicatorSavedState> CREATOR = new Parcelable.Creator<IndicatorSavedState>() {
        @Override // android.os.Parcelable.Creator
        public IndicatorSavedState createFromParcel(Parcel parcel) {
            return new IndicatorSavedState(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public IndicatorSavedState[] newArray(int i) {
            return new IndicatorSavedState[i];
        }
    };
    public float endX;
    public float endY;
    public int mode;
    public float scale;
    public float startX;
    public float startY;

    /**
     * Used when saving: wraps the superclass state and leaves every field at zero until the caller
     * sets it.
     */
    public IndicatorSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    public IndicatorSavedState(Parcel parcel) {
        super(parcel);
        this.startX = parcel.readFloat();
        this.startY = parcel.readFloat();
        this.scale = parcel.readFloat();
        // mode is the only int; reading it as a float would misalign endX and endY.
        this.mode = parcel.readInt();
        this.endX = parcel.readFloat();
        this.endY = parcel.readFloat();
    }

    @Override // android.view.View.BaseSavedState, android.view.AbsSavedState, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeFloat(this.startX);
        parcel.writeFloat(this.startY);
        parcel.writeFloat(this.scale);
        parcel.writeInt(this.mode);
        parcel.writeFloat(this.endX);
        parcel.writeFloat(this.endY);
    }
}
