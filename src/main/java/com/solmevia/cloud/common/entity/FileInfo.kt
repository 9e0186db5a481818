/*
 * Describes one file to sync: its client and sync ids, names, paths, type and an operation code.
 * It writes these to a Parcel in a fixed field order that the Parcel constructor reads back.
 * toString leaves out name, path, downloadPath and metaData when DebugHelper reports an official
 * build. isValid checks the operation code and the required fields.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import util.DebugHelper

data class FileInfo(
    var clientId: String,
    var syncId: String = "",
    var name: String = "",
    var path: String = "",
    var downloadPath: String = "",
    var mimeType: String = "",
    var syncType: Int = 0,
    var metaData: String = "",
    var operation: Int,
    var ext: String = "",
) : Parcelable {

    /**
     * Every string is read with !!, so a null string read back throws NullPointerException. The
     * read order must match writeToParcel exactly.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readString()!!,
        source.readInt(),
        source.readString()!!,
        source.readInt(),
        source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(clientId)
            writeString(syncId)
            writeString(name)
            writeString(path)
            writeString(downloadPath)
            writeString(mimeType)
            writeInt(syncType)
            writeString(metaData)
            writeInt(operation)
            writeString(ext)
        }
    }

    override fun describeContents() = 0

    private fun toDebugString(): String {
        return "FileInfo(clientId='$clientId', syncId='$syncId', name='$name', " +
                "path='$path', downloadPath='$downloadPath', mimeType='$mimeType', syncType=$syncType, " +
                "metaData='$metaData', operation=$operation, ext='$ext')"
    }

    private fun toOfficialString(): String {
        return "FileInfo(clientId='$clientId', syncId='$syncId', mimeType='$mimeType', " +
                "syncType=$syncType, operation=$operation, ext='$ext')"
    }

    override fun toString(): String {
        return if (DebugHelper.isOfficialVersion()) {
            toOfficialString()
        } else {
            toDebugString()
        }
    }

    /**
     * check if the FileInfo is valid
     */
    fun isValid(): Boolean {
        if (TextUtils.isEmpty(clientId)) {
            return false
        }
        // Only 1 to 3 (OPERATION_ADD, OPERATION_MODIFY, OPERATION_DELETE) pass, so 0 or 4 is
        // rejected.
        if (operation <= 0 || operation > 3) {
            return false
        }
        // Add and modify need both a path and a name, while a delete needs only clientId and a
        // valid code. For example, operation 3 with an empty path is valid, but operation 1 with
        // an empty name is not.
        if ((operation == OPERATION_ADD || operation == OPERATION_MODIFY) && (TextUtils.isEmpty(
                path
            ) || TextUtils.isEmpty(name))
        ) {
            return false
        }

        return true
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FileInfo> {
            override fun createFromParcel(source: Parcel): FileInfo {
                return FileInfo(source)
            }

            override fun newArray(size: Int): Array<FileInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
