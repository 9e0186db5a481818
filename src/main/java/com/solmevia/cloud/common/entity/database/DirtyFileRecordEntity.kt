/*
 * Holds one file's sync record as a Parcelable, with its paths, syncId, sizes, fingerprint and the
 * dirty and delete flags. getOperation turns the flags into an add, update or delete code, and
 * convertFileInfo packs that code into a FileInfo. equals and hashCode use all eighteen
 * constructor fields. writeToParcel and createFromParcel must keep the same field order, since the
 * parcel is read back by position.
 */
package com.solmevia.cloud.common.entity.database

import android.os.Parcel
import android.os.Parcelable
import com.solmevia.cloud.common.entity.FileInfo

/**
 * fingerPrint 用于描述文件内容的精确指纹；totalSize：总大小，finishSize：当前已完成大小
 * status：文件上传的完成状态
 */
data class DirtyFileRecordEntity (
    var syncType: Int,
    var status: Int,// 待重新合并、合并中、待重新上传，重新上传，待确认, 完成
    var fileName: String,
    var localPath: String,
    var remotePath: String,
    var mimeType: String,
    var metaData: String,
    var syncId: String,
    var totalSize: Long,
    var finishSize: Long,
    var fingerPrint: String,
    var dirty: Int,
    var delete: Int,
    var ext: String,
    var clientId: String,
    var id: Int = 0,
    var decryptInfo: String = "",
    var priority: Int = 0) : Parcelable {
    /**
     * serverUpdateTime and packageName are declared in the body, so they are left out of equals,
     * hashCode, toString and the parcel. A record rebuilt from a parcel gets them back as 0 and an
     * empty string.
     */
    var serverUpdateTime: Long = 0
    var packageName: String = ""

    /**
     * The operation code is computed from the flags at call time, so setting dirty or delete
     * beforehand changes what the FileInfo carries.
     */
    fun convertFileInfo(): FileInfo {
        return FileInfo(clientId, syncId, fileName, localPath, "", mimeType, syncType, metaData, getOperation(), ext)
    }

    // 1：新增，2：更新，3：删除
    fun getOperation() : Int {
        // Delete wins over every other state: delete = 1 gives 3 even when dirty = 1.
        return if (delete == 1) {
            3
        } else if (dirty == 1 && syncId != "") {
            2
        } else {
            1
        }
    }

    /**
     * Two records clash when either their syncId or their localPath matches; one shared key is
     * enough.
     */
    fun isConflict(other: DirtyFileRecordEntity) : Boolean {
        return syncId == other.syncId || localPath == other.localPath
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the eighteen constructor fields one by one and returns false at the first
     * difference; serverUpdateTime and packageName are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DirtyFileRecordEntity) return false

        if (syncType != other.syncType) return false
        if (status != other.status) return false
        if (fileName != other.fileName) return false
        if (localPath != other.localPath) return false
        if (remotePath != other.remotePath) return false
        if (mimeType != other.mimeType) return false
        if (metaData != other.metaData) return false
        if (syncId != other.syncId) return false
        if (totalSize != other.totalSize) return false
        if (finishSize != other.finishSize) return false
        if (fingerPrint != other.fingerPrint) return false
        if (dirty != other.dirty) return false
        if (delete != other.delete) return false
        if (ext != other.ext) return false
        if (clientId != other.clientId) return false
        if (id != other.id) return false
        if (decryptInfo != other.decryptInfo) { return false }
        if (priority != other.priority) { return false }
        return true
    }

    /**
     * Uses the same eighteen fields as equals in a multiply-by-31 chain, so equal records get
     * equal hashes; the Int fields id and priority are added directly.
     */
    override fun hashCode(): Int {
        var result = syncType.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + fileName.hashCode()
        result = 31 * result + localPath.hashCode()
        result = 31 * result + remotePath.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + metaData.hashCode()
        result = 31 * result + syncId.hashCode()
        result = 31 * result + totalSize.hashCode()
        result = 31 * result + finishSize.hashCode()
        result = 31 * result + fingerPrint.hashCode()
        result = 31 * result + dirty.hashCode()
        result = 31 * result + delete.hashCode()
        result = 31 * result + ext.hashCode()
        result = 31 * result + clientId.hashCode()
        result = 31 * result + id
        result = 31 * result + decryptInfo.hashCode()
        result = 31 * result + priority
        return result
    }

    /**
     * Prints sixteen fields; decryptInfo, priority and the two body properties do not appear in
     * the text.
     */
    override fun toString(): String {
        return "DirtyFileRecordEntity(syncType=$syncType, status=$status, fileName=$fileName, localPath=$localPath, " +
                "remotePath=$remotePath, mimeType=$mimeType, metaData=$metaData, syncId=$syncId, " +
                "totalSize=$totalSize, finishSize=$finishSize, fingerPrint=$fingerPrint, dirty=$dirty, " +
                "delete=$delete, ext=$ext, clientId=$clientId, id=$id)"
    }

    /**
     * Writes the fields in constructor order. createFromParcel reads them back in exactly this
     * sequence, so a new field must be added at the same place in both.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(syncType)
        out.writeInt(status)
        out.writeString(fileName)
        out.writeString(localPath)
        out.writeString(remotePath)
        out.writeString(mimeType)
        out.writeString(metaData)
        out.writeString(syncId)
        out.writeLong(totalSize)
        out.writeLong(finishSize)
        out.writeString(fingerPrint)
        out.writeInt(dirty)
        out.writeInt(delete)
        out.writeString(ext)
        out.writeString(clientId)
        out.writeInt(id)
        out.writeString(decryptInfo)
        out.writeInt(priority)
    }

    companion object CREATOR : Parcelable.Creator<DirtyFileRecordEntity> {
        /**
         * Reads values back by position, in the order writeToParcel wrote them. Each !! would
         * throw on a null string, but every String field is non-null, so none is written.
         */
        override fun createFromParcel(parcel: Parcel): DirtyFileRecordEntity {
            return DirtyFileRecordEntity(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt())
        }

        override fun newArray(size: Int): Array<DirtyFileRecordEntity?> {
            return arrayOfNulls(size)
        }
    }
}
