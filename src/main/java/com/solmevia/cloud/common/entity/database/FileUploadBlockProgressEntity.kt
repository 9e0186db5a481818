/*
 * Records the upload state of one block of a file: its index under a syncId, the upload URL with
 * its headers, HTTP method and expiry time, and a status code. equals and hashCode are written out
 * by hand over all eight fields.
 */
package com.solmevia.cloud.common.entity.database

/**
 * status:上传状态
 */
data class FileUploadBlockProgressEntity(
    var syncId: String, var blockIndex: Int,
    var uploadUrl: String, var expiredTime: Long,
    var headers: String, var httpMethod: String, var status: Int, var id: Int = 0
) {
    /**
     * Compares all eight fields, including id, so the same block stored under two different ids is
     * not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileUploadBlockProgressEntity) return false

        if (syncId != other.syncId) return false
        if (blockIndex != other.blockIndex) return false
        if (uploadUrl != other.uploadUrl) return false
        if (expiredTime != other.expiredTime) return false
        if (headers != other.headers) return false
        if (httpMethod != other.httpMethod) return false
        if (status != other.status) return false
        if (id != other.id) return false

        return true
    }

    /**
     * Hashes the same eight fields as equals and adds the Int fields directly.
     */
    override fun hashCode(): Int {
        var result = syncId.hashCode()
        result = 31 * result + blockIndex
        result = 31 * result + uploadUrl.hashCode()
        result = 31 * result + expiredTime.hashCode()
        result = 31 * result + headers.hashCode()
        result = 31 * result + httpMethod.hashCode()
        result = 31 * result + status
        result = 31 * result + id
        return result
    }

    override fun toString(): String {
        return "FileUploadBlockProgressEntity(syncId=$syncId, blockIndex=$blockIndex, uploadUrl=$uploadUrl, " +
                "expiredTime=$expiredTime, headers=$headers, httpMethod=$httpMethod, status=$status, id=$id)"
    }
}
