/*
 * Identifies a caller by package name, process name, uid and pid, and is Parcelable so it can
 * travel inside a Call. The parcel holds no field tags, so the parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.solmevia.skyranger.core.entity.ext;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming the class, whose CREATOR field Android looks
 * up by name when unparcelling.
 */
@Keep
public class CallerData implements Parcelable {

    private String packageName;
    private String processName;
    private int uid;
    private int pid;

    public CallerData() {

    }

    /**
     * Reads in the exact order writeToParcel writes: two strings, then uid, then pid; reordering
     * either side shifts every later field.
     */
    public CallerData(Parcel in) {
        this.packageName = in.readString();
        this.processName = in.readString();
        this.uid = in.readInt();
        this.pid = in.readInt();
    }

    public static final Creator<CallerData> CREATOR = new Creator<CallerData>() {
        @Override
        public CallerData createFromParcel(Parcel source) {
            return new CallerData(source);
        }

        @Override
        public CallerData[] newArray(int size) {
            return new CallerData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    public String getProcessName() {
        return processName;
    }

    public int getUid() {
        return uid;
    }

    public CallerData setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public CallerData setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public CallerData setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public CallerData setUid(int uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Unset strings print as null inside the quotes, and uid and pid print 0 until set.
     */
    @Override
    public String toString() {
        return "CallerData{" +
                "packageName='" + packageName + '\'' +
                ", processName='" + processName + '\'' +
                ", uid=" + uid +
                ", pid=" + pid +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.processName);
        dest.writeInt(this.uid);
        dest.writeInt(this.pid);
    }
}
