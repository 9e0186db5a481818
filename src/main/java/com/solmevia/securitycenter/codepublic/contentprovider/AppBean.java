/*
 * Holds a package name, uid and user id as a Parcelable value that can travel in a Parcel, with
 * equality and hashing over all three fields.
 */
package com.solmevia.securitycenter.codepublic.contentprovider;

import android.os.Parcel;
import android.os.Parcelable;

public class AppBean implements Parcelable {
  public static final Parcelable.Creator<AppBean> CREATOR = new Parcelable.Creator<AppBean>() {
      public AppBean createFromParcel(Parcel parcel) {
        return new AppBean(parcel);
      }
      
      public AppBean[] newArray(int size) {
        return new AppBean[size];
      }
    };
  
  String packageName;
  
  int uid;
  
  int userId;
  
  public AppBean(String packageName, int uid, int userId) {
    this.packageName = packageName;
    this.uid = uid;
    this.userId = userId;
  }
  
  /**
   * Reads fields in the same order writeToParcel writes them (string, then uid, then user id);
   * reordering either side corrupts the data.
   */
  public AppBean(Parcel parcel) {
    this.packageName = parcel.readString();
    this.uid = parcel.readInt();
    this.userId = parcel.readInt();
  }
  
  public int describeContents() {
    return 0;
  }
  
  /**
   * packageName must be non-null here and in hashCode, which both dereference it; two beans are
   * equal only when all three fields match.
   */
  public boolean equals(Object object) {
    if (object == null)
      return false; 
    if (object instanceof AppBean) {
      if (this.packageName.equals(((AppBean)object).packageName) && this.uid == ((AppBean)object).uid && this.userId == ((AppBean)object).userId)
        return true; 
    } 
    return false;
  }
  
  public String getPackageName() {
    return this.packageName;
  }
  
  public int getUid() {
    return this.uid;
  }
  
  public int getUserId() {
    return this.userId;
  }
  
  /**
   * Example: packageName "a" has hash 97, so uid 10 and userId 0 give (97*31+10)*31+0 = 93527. The
   * setters change this value, so a bean should not be mutated while it sits in a hash-based
   * collection.
   */
  public int hashCode() {
    return (this.packageName.hashCode() * 31 + this.uid) * 31 + this.userId;
  }
  
  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }
  
  public void setUid(int uid) {
    this.uid = uid;
  }
  
  public void setUserId(int userId) {
    this.userId = userId;
  }
  
  public String toString() {
    return "AppBean{packageName='" + this.packageName + "', uid=" + this.uid + ", userId=" + this.userId + '}';
  }
  
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.packageName);
    parcel.writeInt(this.uid);
    parcel.writeInt(this.userId);
  }
}
