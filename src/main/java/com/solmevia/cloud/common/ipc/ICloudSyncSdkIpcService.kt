/*
 * Declares callbacks in the other direction, from the cloud service into an app's SDK. They report
 * file upload and download results, database and file merge conflicts, sync progress, login merge,
 * and switch changes. Progress comes in a typed form and in a string form. notifyFileDownload and
 * notifyFileMergeConflict return a value to the caller, and the other callbacks return nothing.
 */
package com.solmevia.cloud.common.ipc

import androidx.annotation.Keep
import com.solmevia.cloud.common.entity.CloudSyncProgress
import com.solmevia.cloud.common.entity.FileInfo
import com.solmevia.cloud.common.entity.SyncDataWrapper
import com.solmevia.skyranger.annotation.type.AutoRecover
import com.solmevia.skyranger.annotation.type.ValidityCheck
import com.solmevia.skyranger.annotation.type.VersionCode

@AutoRecover
@ValidityCheck
@VersionCode("1.0.0")
@Keep
interface ICloudSyncSdkIpcService {

    /**
     * 通知执行完文件上传后的回调
     */
    @Keep
    fun notifyFileUpload(fileInfo: FileInfo, type: Int, status: Int)

    /**
     * 通知文件下载的回调
     */
    @Keep
    fun notifyFileDownload(file: FileInfo, status: Int, progress: Int): FileInfo

    /**
     * 通知数据库合并冲突
     */
    @Keep
     fun notifyDatabaseMergeConflict(local: List<SyncDataWrapper>, server: List<SyncDataWrapper>)

    /**
     * 通知应用sdk回调cloud脏数据同步的进度
     */
    @Keep
    fun notifyCloudSyncProgress(cloudSyncProgress: CloudSyncProgress)

    /**
     * 通知应用sdk回调cloud脏数据同步的进度，以字符串形式传递
     */
    @Keep
    fun notifyCloudSyncProgressV2(cloudSyncProgress: String)

    /**
     * 通知文件合并冲突，返回合并结果
     */
    @Keep
    fun notifyFileMergeConflict(clientModify: String, serverModify: String): String

    /**
     * 通知登录后合并数据
     */
    @Keep
    fun notifyLoginMergeData()

    /**
     * @brief 云空间总开关改变，true为打开
     */
    @Keep
    fun notifySkyCloudSyncSwitchChange(status: Boolean)

    /**
     * @brief 单个应用云空间开关改变
     * @param status, 新的状态，true为打开
     */
    @Keep
    fun notifyAppCloudSyncSwitchChange(status: Boolean)
}
