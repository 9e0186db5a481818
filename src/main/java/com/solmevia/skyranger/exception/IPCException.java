/*
 * RuntimeException that carries an integer error code and optional extra text, and can cross a
 * binder as a Parcelable. writeToParcel writes the message, code, extra data and a serialized
 * stack trace, and the Parcel constructor reads them back in the same order. The receiving side
 * gets the stack trace back, while its cause stays null.
 */
package com.solmevia.skyranger.exception;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

@Keep
public class IPCException extends RuntimeException implements Parcelable {

  public static final Creator<IPCException> CREATOR =
      new Creator<IPCException>() {
        @Override
        public IPCException createFromParcel(Parcel source) {
          return new IPCException(source);
        }

        @Override
        public IPCException[] newArray(int size) {
          return new IPCException[size];
        }
      };

  private final int mErrorCode;

  private final String mExtraErrorData;

  public IPCException(int errorCode, String detailMessage) {
    super(detailMessage);
    this.mErrorCode = errorCode;
    this.mExtraErrorData = null;
  }

  public IPCException(int errorCode, String detailMessage, String extraErrorData) {
    super(detailMessage);
    this.mErrorCode = errorCode;
    this.mExtraErrorData = extraErrorData;
  }

  public IPCException(int errorCode, Throwable cause) {
    super(cause.getMessage(), cause);
    this.mErrorCode = errorCode;
    this.mExtraErrorData = null;
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them.
   */
  public IPCException(Parcel in) {
    super(in.readString());
    this.mErrorCode = in.readInt();
    this.mExtraErrorData = in.readString();
    StackTraceElement[] stackTrace = readStackTrace(in);
    if (stackTrace != null) {
      setStackTrace(stackTrace);
    }
    // Fixes the cause as null, so initCause can no longer set it later; the sender's cause object
    // itself is never transferred.
    initCause(null);
  }

  /**
   * Reads the layout written by Parcel.writeSerializable, a class name string followed by a byte
   * array. It returns null if either is null, and any read failure is rethrown as
   * BadParcelableException.
   */
  private static StackTraceElement[] readStackTrace(Parcel in) {
    String name = in.readString();
    if (name == null) {
      return null;
    }
    byte[] serializedData = in.createByteArray();
    if (serializedData == null) {
      return null;
    }
    try {
      ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(serializedData)) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc)
            throws IOException, ClassNotFoundException {
          // Only StackTraceElement and its array type may be resolved; any other class in the
          // stream throws InvalidClassException, which the catch below turns into
          // BadParcelableException.
          String className = desc.getName();
          if (!StackTraceElement.class.getName().equals(className)
              && !StackTraceElement[].class.getName().equals(className)) {
            throw new InvalidClassException(className, "unexpected class in stack trace");
          }
          return super.resolveClass(desc);
        }
      };
      Object object = ois.readObject();
      // A null object passes through, which leaves the default stack trace in place.
      if (object != null && !(object instanceof StackTraceElement[])) {
        throw new BadParcelableException("unexpected stack trace type " + name);
      }
      return (StackTraceElement[]) object;
    } catch (IOException | ClassNotFoundException e) {
      throw new BadParcelableException("Parcelable encountered exception reading stack trace "
          + name + ": " + e);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public int getErrorCode() {
    return this.mErrorCode;
  }

  public String getExtraErrorData() {
    return this.mExtraErrorData;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getMessage());
    dest.writeInt(mErrorCode);
    dest.writeString(mExtraErrorData);
    // When there is a cause, its frames are sent in place of this exception's own, as for an
    // exception built from a wrapped Throwable.
    if (getCause() != null) {
      dest.writeSerializable(getCause().getStackTrace());
    } else {
      dest.writeSerializable(getStackTrace());
    }
  }
}
