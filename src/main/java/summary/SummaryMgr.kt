/*
 * SummaryMgr builds the end-of-import summary and per-app detail lists and hands them out as JSON.
 * prepareResults seeds two package-to-code maps for types 6 and 11. The put and mark functions
 * update those maps during the run. generateSummaryInfo then merges the maps with ProgressMgr
 * counts into success and fail totals per type, and generateTypeDetailInfo posts one type's
 * per-app list to the native plugin. Nothing here clears the maps on its own, so clearResults must
 * run between runs or entries from the earlier run are still counted.
 */
package summary

import androidx.core.graphics.drawable.toBitmap
import app.model.SelectedAppInfo
import app.model.SkyTAppInfo
import com.google.gson.annotations.SerializedName
import com.solmevia.transfer.App
import com.solmevia.transfer.trans.bp.BpUtils
import com.solmevia.transfer.utils.BitmapUtils
import com.solmevia.transfer.utils.Logger2
import json.globalGson
import transfer.progress.ProgressMgr
import app.transfer.BackupStore

object SummaryMgr {

    private const val TAG = "SummaryMgr"

    /**
     * total is set by generateSummaryInfo to the sum of count over detail.
     */
    data class SummaryInfo @JvmOverloads constructor(
        @SerializedName("total") val total: Int,
        @SerializedName("detail") val detail: MutableList<SummaryType>
    )

    /**
     * One row per transfer type; the same type can appear once in the success list and once in the
     * fail list.
     */
    data class SummaryType @JvmOverloads constructor(
        @SerializedName("type") val type: Int,
        @SerializedName("size") val size: Long,
        @SerializedName("count") val count: Int
    )

    /**
     * code is 0 for a success item, otherwise the recorded code, or -1 when no code was ever
     * recorded; icon is only filled for success items.
     */
    data class SummaryAppItem @JvmOverloads constructor(
        @SerializedName("appName") val appName: String?,
        @SerializedName("icon") val icon: ByteArray?,
        @SerializedName("apkSize") val apkSize: Long,
        @SerializedName("dataSize") val dataSize: Long,
        @SerializedName("hasDoppelganger") val hasDoppelganger: Boolean,
        @SerializedName("code") val code: Int
    )

    /**
     * Same code and icon rules as SummaryAppItem, but system apps carry no apk size.
     */
    data class SummarySysAppItem @JvmOverloads constructor(
        @SerializedName("appName") val appName: String?,
        @SerializedName("icon") val icon: ByteArray?,
        @SerializedName("dataSize") val dataSize: Long,
        @SerializedName("code") val code: Int
    )

    /**
     * prepareResults seeds this map, the put and mark functions update it, and only clearResults
     * removes keys.
     */
    private val appResults = mutableMapOf<String, Int>() // <pkgName, code> 0:completed; otherwise not completed
    private val sysAppResults = mutableMapOf<String, Int>() // <pkgName, code> 0:completed; otherwise not completed

    /**
     * Runs per type over importProgressMap keys, so a type missing there is never summarized, and
     * a type not matched by the when adds nothing. An exception inside one type is logged and only
     * drops that type; the others are still returned under "success" and "fail".
     */
    fun generateSummaryInfo(): Map<String, Any> {
        val sucList = mutableListOf<SummaryType>()
        val failList = mutableListOf<SummaryType>()
        try {
            for (type in ProgressMgr.importProgressMap.keys) {
                try {
                    // If transferProgressMap lacks this type, the !! throws, the inner catch
                    // handles it, and the type is skipped.
                    val transProgress = ProgressMgr.transferProgressMap[type]!!
                    val importProgress = ProgressMgr.importProgressMap[type]!!

                    when (type) {

                        // count and size come from the transfer progress
                        1, 2, 3, 4, 12, 13 -> {
                            val count = transProgress.curCount
                            // Failures are whatever did not finish. For example, totalCount 10 and
                            // curCount 7 give 3 failed, and sizes follow the same subtraction.
                            val failCount = transProgress.totalCount - count
                            val size = transProgress.curSize
                            val failSize = transProgress.totalSize - size

                            // Zero counts are left out, so an empty list still serializes with
                            // total 0.
                            if (count > 0) {
                                sucList.add(SummaryType(type, size, count))
                            }
                            if (failCount > 0) {
                                failList.add(SummaryType(type, failSize, failCount))
                            }
                        }

                        6 -> {
                            // size of a selected app includes apk + data
                            val selectedMap = BackupStore.selectedMap[type]!!.data as Map<String, SelectedAppInfo>
                            // Counts come from import progress, while sizes are summed from
                            // appResults below, so the two can disagree if the map and progress
                            // drift apart.
                            val count = importProgress.curCount
                            val failCount = importProgress.totalCount - count
                            var size = 0L
                            var failSize = 0L

                            // Walks appResults, not selectedMap, so recorded packages that are not
                            // in selectedMap (e.g. unselected baseline apps) are skipped.
                            for (entry in appResults) {
                                val selectedApp = selectedMap[entry.key] ?: continue
                                // For example, apkSize 50, selectDataSize 30 and
                                // selectDoppelgangerDataSize 20 add 100 to size when the code is
                                // 0, or 100 to failSize otherwise, including the -1 seed.
                                val totalSize = selectedApp.apkSize + selectedApp.selectDataSize + selectedApp.selectDoppelgangerDataSize

                                if (entry.value == 0) {
                                    size += totalSize
                                } else {
                                    failSize += totalSize
                                }
                            }

                            if (count > 0) {
                                sucList.add(SummaryType(type, size, count))
                            }
                            if (failCount > 0) {
                                failList.add(SummaryType(type, failSize, failCount))
                            }
                        }

                        7, 8, 9, 10 -> {
                            // just calculate transferred data size
                            val count = importProgress.curCount
                            val failCount = importProgress.totalCount - count
                            // Sizes are prorated by count. For example, curCount 3 of totalCount 4
                            // with totalSize 1000 gives 3*1000/4 = 750 succeeded and 250 failed.
                            val size = (importProgress.curCount.toFloat() * transProgress.totalSize / importProgress.totalCount).toLong()
                            val failSize = transProgress.totalSize - size

                            if (count > 0) {
                                sucList.add(SummaryType(type, size, count))
                            }
                            if (failCount > 0) {
                                failList.add(SummaryType(type, failSize, failCount))
                            }
                        }

                        11 -> {
                            // Only dataSize is summed for type 11, since these entries have no apk
                            // part.
                            val selectedMap = BackupStore.selectedMap[type]!!.data as Map<String, SkyTAppInfo>

                            val count = importProgress.curCount
                            val failCount = importProgress.totalCount - count
                            var size = 0L
                            var failSize = 0L

                            // Keys of sysAppResults that are not in selectedMap are skipped, as
                            // with type 6.
                            for (entry in sysAppResults) {
                                val sysApp = selectedMap[entry.key] ?: continue

                                if (entry.value == 0) {
                                    size += sysApp.dataSize
                                } else {
                                    failSize += sysApp.dataSize
                                }
                            }

                            if (count > 0) {
                                sucList.add(SummaryType(type, size, count))
                            }
                            if (failCount > 0) {
                                failList.add(SummaryType(type, failSize, failCount))
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Dumps the selected map and result maps for this type, then continues with
                    // the next key.
                    Logger2.error(TAG, "generateSummaryInfo type=$type err", e)
                    printTypeInfoWhenError(type)
                }
            }

            return mapOf(
                "success" to globalGson.toJson(SummaryInfo(sucList.sumOf { it.count }, sucList)),
                "fail" to globalGson.toJson(SummaryInfo(failList.sumOf { it.count }, failList))
            )
        } catch (e: Exception) {
            // Reached only by errors outside the per-type catch, such as serialization; the error
            // is logged and rethrown to the caller.
            Logger2.error(TAG, "generateSummaryInfo exception", e)
            throw e
        }
    }

    /**
     * Walks the selected map of type 6 or 11, keeps either the code-0 items or all the others, and
     * posts the JSON list. If nativePlugin is null, nothing is posted and no error is raised. Any
     * other type throws; that error, like any other, is logged and rethrown.
     */
    fun generateTypeDetailInfo(type: Int, success: Boolean) {
        try {
            when (type) {
                6 -> {
                    val selectedMap = BackupStore.selectedMap[6]!!.data as Map<String, SelectedAppInfo>

                    val list = mutableListOf<SummaryAppItem>()

                    for (entry in selectedMap.values) {
                        if (success) {
                            // A missing key yields null, not 0, so an app with no recorded result
                            // never counts as a success.
                            if (appResults[entry.pkgName] == 0) {
                                list.add(SummaryAppItem(
                                    entry.appName,
                                    getIcon(entry.pkgName),
                                    entry.apkSize,
                                    (entry.selectDataSize + entry.selectDoppelgangerDataSize),
                                    entry.hasDoppelganger,
                                    0
                                ))
                            }
                        } else {
                            // The expression is false only for code 0: null != false is true, and
                            // a nonzero code gives true. An unrecorded app therefore lands in the
                            // fail list with code -1.
                            if (appResults[entry.pkgName]?.let { it != 0 } != false) {
                                list.add(SummaryAppItem(
                                    entry.appName,
                                    null,
                                    entry.apkSize,
                                    (entry.selectDataSize + entry.selectDoppelgangerDataSize),
                                    entry.hasDoppelganger,
                                    appResults[entry.pkgName] ?: -1
                                ))
                            }
                        }
                    }

                    // The list is posted even when empty.
                    App.instance.nativePlugin?.postTransSummaryDetail(globalGson.toJson(list))
                }

                11 -> {
                    val selectedMap = BackupStore.selectedMap[11]!!.data as Map<String, SkyTAppInfo>

                    val list = mutableListOf<SummarySysAppItem>()

                    for (entry in selectedMap.values) {
                        if (success) {
                            if (sysAppResults[entry.pkgName] == 0) {
                                list.add(SummarySysAppItem(entry.appName, getIcon(entry.pkgName), entry.dataSize, 0))
                            }
                        } else {
                            // Same rule as type 6: only an explicit 0 keeps a system app out of
                            // the fail list.
                            if (sysAppResults[entry.pkgName]?.let { it != 0 } != false) {  // in fail list OR not in success list, all is fail
                                list.add(SummarySysAppItem(entry.appName, null, entry.dataSize, sysAppResults[entry.pkgName] ?: -1))
                            }
                        }
                    }

                    App.instance.nativePlugin?.postTransSummaryDetail(globalGson.toJson(list))
                }

                else -> {
                    throw Exception("unsupported type:$type")
                }
            }

        } catch (e: Exception) {
            Logger2.error(TAG, "generateTypeDetailInfo type=$type err", e)
            printTypeInfoWhenError(type)
            throw e
        }
    }

    /**
     * Loads the installed app's icon through PackageManager and turns it into bytes via a bitmap.
     * A null pkgName hits the !!, and an uninstalled package makes getPackageInfo throw; both are
     * logged and return null.
     */
    fun getIcon(pkgName: String?): ByteArray? {
        return try {
            val pm = App.instance.packageManager
            val appInfo = pm.getPackageInfo(pkgName!!, 0).applicationInfo!!
            BitmapUtils.toBytes(appInfo.loadIcon(pm)?.toBitmap())
        } catch (e: Exception) {
            Logger2.error(TAG, "fail to getIcon, pkg=$pkgName", e)
            null
        }
    }

    /**
     * Overwrites any earlier code; a nonzero code marks the app as failed in every summary.
     */
    fun putAppResult(pkgName: String, code: Int) {
        appResults[pkgName] = code
    }

    fun markAppDone(pkgName: String) {
        appResults[pkgName] = 0
    }

    /**
     * True only for an explicit 0; an absent package or the -1 seed is false.
     */
    fun isAppCompleted(pkgName: String): Boolean {
        return appResults[pkgName].let { it != null && it == 0 }
    }

    /**
     * Seeds every selected type 6 and type 11 package with -1, so anything never reported later
     * shows as failed. With the flag set and a baseline present, baseline packages are then set to
     * 0. Because this runs after the seeding, the 0 overrides a -1 for a package that is both
     * selected and in the baseline. Existing keys from a previous run are not removed.
     */
    fun prepareResults(isB2wProgress: Boolean) {
        if (BackupStore.selectedMap.containsKey(6)) {
            val result = BackupStore.selectedMap[6]!!.data as Map<String, SelectedAppInfo>
            result.values.forEach { appResults[it.pkgName] = -1 }
        }
        if (BackupStore.selectedMap.containsKey(11)) {
            val result = BackupStore.selectedMap[11]!!.data as Map<String, SkyTAppInfo>
            result.values.forEach { sysAppResults[it.pkgName] = -1 }
        }

        if (isB2wProgress) {
            val baseline = BpUtils.baseline
            if (baseline != null) {
                baseline[6]?.also { list ->
                    list.forEach { appResults[it.pkgName] = 0 }
                }
                baseline[11]?.also { list ->
                    list.forEach { sysAppResults[it.pkgName] = 0 }
                }
            }
        }
    }

    /**
     * Debug dump used by both generators when a type fails; only types 6 and 11 print their result
     * map.
     */
    fun printTypeInfoWhenError(type: Int) {
        Logger2.debug(TAG, "printTypeInfoWhenError")
        Logger2.debug(TAG, "selectedMap[$type] = ${BackupStore.selectedMap[type]}")
        if (type == 6) {
            Logger2.debug(TAG, "appResults = $appResults")
        }
        if (type == 11) {
            Logger2.debug(TAG, "sysAppResults = $sysAppResults")
        }
    }

    /**
     * Must run before a new prepareResults, because seeding only adds and overwrites keys.
     */
    fun clearResults() {
        appResults.clear()
        sysAppResults.clear()
    }

    /**
     * System-app version of putAppResult; a nonzero code marks the package as failed.
     */
    fun putSysAppResult(pkgName: String, code: Int) {
        sysAppResults[pkgName] = code
    }

    fun markSysAppDone(pkgName: String) {
        sysAppResults[pkgName] = 0
    }

}
