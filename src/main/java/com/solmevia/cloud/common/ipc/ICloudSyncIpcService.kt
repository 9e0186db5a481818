/*
 * Declares the calls a client makes into the cloud sync service across processes. They cover space
 * info, per-app and global sync switches, key-value data, dirty file notices, file queries, and
 * sync control such as request, interrupt, recover and progress. Several parameters have Kotlin
 * defaults, so callers may leave out the network and power strategies, forced sync, the logout
 * keys or the interrupt flag. Some data travels as plain strings instead of typed objects: the
 * batch dirty notice input, all app base configs and the second app list query.
 */
package com.solmevia.cloud.common.ipc

import android.os.Bundle
import androidx.annotation.Keep
import com.solmevia.cloud.common.entity.CloudAppSwitchInfo
import com.solmevia.cloud.common.entity.CloudSpaceInfo
import com.solmevia.cloud.common.entity.CloudSyncProgress
import com.solmevia.cloud.common.entity.FileInfo
import com.solmevia.cloud.common.entity.SyncFileInfo
import com.solmevia.cloud.common.entity.database.AppSyncBaseEntity
import com.solmevia.cloud.common.entity.database.SyncConfig
import com.solmevia.skyranger.annotation.type.AutoRecover
import com.solmevia.skyranger.annotation.type.ValidityCheck
import com.solmevia.skyranger.annotation.type.VersionCode
import java.util.ArrayList

const val MAX_QUERY_COUNT = 200

@AutoRecover
@ValidityCheck
@VersionCode("1.0.0")
@Keep
interface ICloudSyncIpcService {

    /**
     * @brief 更新空间数据
     */
    @Keep
    fun updateCloudSpaceInfo(cloudSpaceInfo: CloudSpaceInfo)

    /**
     * 获取空间数据
     */
    @Keep
    fun getCloudSpaceInfo(): CloudSpaceInfo

    /**
     * 修改应用的文件同步策略（网络、电量）
     */
    @Keep
    fun modifyAppFileStrategyConfig(packageName: String, netWorkStrategy: Int? = null, powerStrategy: Int? = null)

    /**
     * 修改开关状态
     */
    @Keep
    fun modifyAppCloudSwitch(packageName: String, isOpen: Boolean): Boolean

    /**
     * 修改开关状态
     */
    @Keep
    fun modifyAppCloudSwitchByPkg(switchList: Map<String, Boolean>): Boolean

    /**
     * 是否允许云同步
     */
    @Keep
    fun isCloudSyncAllowed(): Boolean

    /**
     * 通过修改开关状态, 附带选项
     */
    @Keep
    fun modifyAppCloudSwitchWithOption(switches: List<CloudAppSwitchInfo>): Boolean

    /**
     * 接收kv数据的修改
     *
     * @param packageName APP名字
     * @param source KV数据的场景
     * @param modify 需要修改的key-value
     * @param remove 需要删除的key
     *
     * @return 是否成功
     */
    @Keep
    fun modifyKeyValue(packageName: String, source: String, modify: Map<String, String>,
        remove: List<String>): Boolean

    /**
     * modifyKeyValue的异步版本
     */
    @Keep
    fun modifyKeyValueAsync(packageName: String, source: String, modify: Map<String, String>,
        delete: List<String>)

    /**
     * 查询kv数据
     *
     * @param packageName APP名字
     * @param source KV数据的场景
     * @param key 需要查询的Key
     * @return 查询结果
     */
    @Keep
    fun queryKeyValue(packageName: String, source: String, key: List<String>): Map<String, String>

    /**
     * 查询应用的文件同步配置
     */
    @Keep
    fun queryFileSyncConfig(packageName: String): SyncConfig

    /**
     * 通知Cloud业务的脏文件
     */
    @Keep
    fun notifyFileDirty(packageName: String, dirtyFiles: ArrayList<FileInfo>, forceSync: Boolean = false): List<FileInfo>

    /**
     * 批量通知脏文件
     */
    @Keep
    fun batchNotifyFileDirty(batchNotifyParam: String): List<FileInfo>

    /**
     * 查询所有应用的基础配置
     */
    @Keep
    fun queryAllAppBaseConfig(): String

    /**
     * keys defaults to null, so a caller may pass no list at all.
     */
    @Keep
    fun logoutClearData(keys: List<String>? = null)

    @Keep
    fun loginMergeData(packages: List<String>)

    @Keep
    fun requestSyncIgnoreLowPower(packageName: String, actionFlag: Long)

    /**
     * Both file queries take client ids as a concrete ArrayList. queryFileInfo returns
     * SyncFileInfo entries, while queryDirtyFileInfo returns FileInfo entries.
     */
    @Keep
    fun queryFileInfo(clientIds: ArrayList<String>): List<SyncFileInfo>

    @Keep
    fun queryDirtyFileInfo(clientIds: ArrayList<String>): List<FileInfo>

    @Keep
    fun requestSync(packageName: String)

    /**
     * isSync defaults to true, so a call with only the package name passes true.
     */
    @Keep
    fun interruptSync(packageName: String, isSync: Boolean = true)

    @Keep
    fun requestCloudSyncProgress(packageName: String): CloudSyncProgress

    @Keep
    fun recoverSync()

    @Keep
    fun enableSync(packageName: String, isSync: Boolean)

    /**
     * Takes one boolean status and no package name, unlike the per-app switch calls.
     */
    @Keep
    fun setTransferStatus(statusOpen: Boolean)

    @Keep
    fun queryAllAppCloudSyncSwitch(): List<CloudAppSwitchInfo>

    @Keep
    fun queryAppCloudSyncSwitch(packageName: String): Boolean

    /**
     * setSkyCloudSyncSwitch and querySkyCloudSyncSwitch act as a setter and getter for one global
     * boolean that has no package scope.
     */
    @Keep
    fun setSkyCloudSyncSwitch(statusOpen: Boolean)

    @Keep
    fun querySkyCloudSyncSwitch(): Boolean

    /**
     * @brief
     * 获取支持云空间的应用列表
     */
    @Keep
    fun queryContainingDataApps(): List<AppSyncBaseEntity>

    /**
     * 查询云空间的应用列表
     */
    @Keep
    fun queryContainingDataApps2(): String

    /**
     * @brief
     * 获取Cloud侧的共享配置
     */
    @Keep
    fun getCloudShareConfig(key: String): Bundle?

}
