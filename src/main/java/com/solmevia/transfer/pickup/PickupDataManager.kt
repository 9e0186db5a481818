/*
 * Collects what this device holds for each transfer data type and returns it as a PostLocalData.
 * Media and document files come from MediaStore queries. SMS, call log, calendar and contacts are
 * exported into files. Installed third-party apps are filtered and marked checkable or not, and
 * registered system apps are queried through their transfer clients. In these getters a code of 1
 * means success and 2 means failure or cancellation. Only successful results are written into the
 * shared dataMap under their type number. A null CoroutineScope means cancellation is never
 * checked.
 */
package com.solmevia.transfer.pickup

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.graphics.drawable.toBitmap
import app.calendar.CalendarHelper
import calllog.CallLogReader
import app.calderel.ContactVcardExporter
import crypt.SessionKeyProvider
import sms.SmsReader
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.http.client.ReqMgr
import com.solmevia.transfer.pickup.bean.ApkData
import com.solmevia.transfer.pickup.bean.LocalData
import com.solmevia.transfer.pickup.bean.PostLocalData
import com.solmevia.transfer.transfersdk.AppInfoRegistry
import com.solmevia.transfer.transfersdk.OperatorCodes
import com.solmevia.transfer.transfersdk.SkyTClientManager
import com.solmevia.transfer.transfersdk.SkyTransferClient
import com.solmevia.transfer.transfersdk.bean.SysApkData
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.BitmapUtils
import com.solmevia.transfer.utils.ByteUtils
import com.solmevia.transfer.utils.CursorUtil
import com.solmevia.transfer.utils.FilePaths
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.io.File
import java.io.IOException

object PickupDataManager {
    private val TAG = "PickupDataManager"
    /**
     * Shared map from type number to the latest successful LocalData. Each getter overwrites its
     * own type's entry on success, and a failed call leaves the earlier entry in place. Entries
     * stay until clearDataMap empties the map.
     */
    val dataMap: HashMap<Int, LocalData> = HashMap()

    /**
     * Audio is type 3. getRecordFileDatas queries the same audio URI with a different selection
     * and stores its result under type 12.
     */
    @JvmStatic
    fun getAudioFileDatas(context: Context, coroutineScope: CoroutineScope?): PostLocalData {
        Logger2.info(TAG, "getAudioFileDatas begin")
        val data = queryFileDatas(
            context,
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            FileQueryHelper.excludeRecordSelection,
            null,
            null,
            3,
            coroutineScope
        )
        // Only a successful query is stored. A failed or cancelled result is returned to the
        // caller untouched.
        if (data.code == 1) {
            Logger2.info(TAG, "getAudioFileDatas end, count=${data.data.count}, size=${data.data.size}")
            dataMap[data.type] = data.data
        }
        return data
    }

    /**
     * Calendar is type 10. The hard-coded 10 in the failure results matches the type given to
     * CalendarHelper, so callers see the same type number either way.
     */
    @JvmStatic
    fun getCalendarFileData(context: Context, coroutineScope: CoroutineScope?): PostLocalData {
        Logger2.info(TAG, "getCalendarFileData begin")
        val file = FilePaths.getCalendarFile(context)
        // Removes any export left by an earlier run before writing. The Boolean result is ignored,
        // so a missing file is not an error.
        file.delete()
        return try {
            val data = CalendarHelper(context, 10, coroutineScope).backupCalendar(file)
            Logger2.info(TAG, "getCalendarFileData end, count=${data.count}, size=${data.size}")
            dataMap[data.type] = data
            PostLocalData(data.type, 1, data)
        } catch (e: IOException) {
            Logger2.error(TAG, "backupCalendar IOException", e)
            // Deletes a partly written export so no incomplete file is left for a later reader.
            // The two catch blocks differ only in their log text.
            file.delete()
            PostLocalData(10, 2)
        } catch (e: Exception) {
            Logger2.error(TAG, "backupCalendar Exception", e)
            file.delete()
            PostLocalData(10, 2)
        }
    }

    /**
     * Call log is type 9, with the same delete, export, store-or-clean-up sequence as the calendar
     * getter. Any exception yields code 2.
     */
    @JvmStatic
    fun getCallLogFileData(context: Context, coroutineScope: CoroutineScope?): PostLocalData {
        Logger2.info(TAG, "getCallLogFileData begin")
        val file = FilePaths.getCallLogFile(context)
        file.delete()
        return try {
            val data = CallLogReader(context, 9, coroutineScope).backupCallLog(file)
            Logger2.info(TAG, "getCallLogFileData end, count=${data.count}, size=${data.size}")
            dataMap[data.type] = data
            PostLocalData(data.type, 1, data)
        } catch (e: Exception) {
            Logger2.error(TAG, "backupCallLog Exception", e)
            file.delete()
            PostLocalData(9, 2)
        }
    }

    /**
     * Contacts are type 7. All three catch blocks log, delete the partial file and return the same
     * failure result.
     */
    @JvmStatic
    fun getContactFileData(context: Context, coroutineScope: CoroutineScope?): PostLocalData {
        Logger2.info(TAG, "getContactFileData begin")
        val file = FilePaths.getContactFile(context)
        file.delete()
        return try {
            val data = ContactVcardExporter(context, 7, coroutineScope).exportToFile(file)
            Logger2.info(TAG, "getContactFileData end, count=${data.count}, size=${data.size}")
            dataMap[data.type] = data
            PostLocalData(data.type, 1, data)
        } catch (e: IOException) {
            Logger2.error(TAG, e.toString(), e)
            file.delete()
            PostLocalData(7, 2)
        } catch (e: RuntimeException) {
            Logger2.error(TAG, e.toString(), e)
            file.delete()
            PostLocalData(7, 2)
        } catch (e: Exception) {
            Logger2.error(TAG, e.toString(), e)
            file.delete()
            PostLocalData(7, 2)
        }
    }

    /**
     * Documents are type 4 and use the generic external Files URI. The parentheses group the
     * document and archive selections as one OR term.
     */
    @JvmStatic
    fun getDocFileDatas(context: Context, coroutineScope: CoroutineScope?): PostLocalData {
        Logger2.info(TAG, "getDocFileDatas begin")
        val data = queryFileDatas(
            context,
            MediaStore.Files.getContentUri("external"),
            "(${FileQueryHelper.documentQuery} OR ${FileQueryHelper.archiveQuery})",
            null,
            null,
            4,
            coroutineScope
        )

        if (data.code == 1) {
            Logger2.info(TAG, "getDocFileDatas end, count=${data.data.count}, size=${data.data.size}")
            dataMap[data.type] = data.data
        }
        return data
    }

    /**
     * Images are type 1. Sorting by date_modified desc puts the newest files first in the
     * collected list.
     */
    @JvmStatic
    fun getImageFileDatas(context: Context, coroutineScope: CoroutineScope?): PostLocalData {
        Logger2.info(TAG, "getImageFileDatas begin")
        val data = queryFileDatas(
            context,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            FileQueryHelper.baseSelection,
            null,
            "date_modified desc",
            1,
            coroutineScope
        )
        if (data.code == 1) {
            Logger2.info(TAG, "getImageFileDatas end, count=${data.data.count}, size=${data.data.size}")
            dataMap.put(data.type, data.data)
        }
        return data
    }

    /**
     * Installed apps are type 6. Each package passes a chain of exclusions: this app, registry
     * packages (which getSysAppFileData handles), system apps not on the special list, test-only
     * apps, system-uid apps, the no-show list and apps with no launcher entry. Survivors always
     * get an ApkData entry, but only checkable ones add to count and size.
     */
    @JvmStatic
    fun getInstallAppFileDatas(context: Context, coroutineScope: CoroutineScope?): PostLocalData {
        Logger2.info(TAG, "getInstallAppFileDatas begin")
        val data = LocalData(6)
        // Checks cancellation before the blocking remote lookup and the package scan.
        if (coroutineScope != null && !coroutineScope.isActive) {
            Logger2.warn(TAG, "getInstallAppFileDatas is cancelled")
            return PostLocalData(data.type, 2)
        }
        val packageManager = context.packageManager
        // A null result skips both remote checks below, because those checks use safe calls.
        val remoteAppInfos = ReqMgr.getRemoteAppInfoSync()

        val apkDatas = LinkedHashMap<String, ApkData>()
        // Signature flags are requested so the signing certificate can be hashed further down.
        val packages = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES or PackageManager.GET_META_DATA or PackageManager.GET_SIGNING_CERTIFICATES)
        packages.forEach {
            if (coroutineScope != null && !coroutineScope.isActive) {
                Logger2.warn(TAG, "getInstallAppFileDatas is cancelled")
                // This return leaves the whole function, not just the lambda, because forEach is
                // inline. Packages collected so far are dropped and dataMap is not touched.
                return PostLocalData(data.type, 2)
            }
            val appInfo = it.applicationInfo!!
            val pkgName = appInfo.packageName
            val pkgPath = appInfo.sourceDir
            // On API 28 and later the long version code is used; on older releases the int code is
            // widened.
            val verCode = if (Build.VERSION.SDK_INT >= 28) {
                it.longVersionCode
            } else {
                @Suppress("deprecation")
                it.versionCode.toLong()
            }

            if (pkgName == context.packageName || AppInfoRegistry.appInfos.keys.contains(it.applicationInfo!!.packageName)) {
                // Works as continue: skips this package and goes on with the next.
                return@forEach
            }

            // `or` on Booleans evaluates both sides. A package counts as system if it has the
            // system flag or its APK sits under /system/.
            if (((appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) or pkgPath.startsWith("/system/")) {
                if (!isSpecialPackage(it)) {
                    return@forEach
                }
            }

            if ((appInfo.flags and ApplicationInfo.FLAG_TEST_ONLY) != 0) {
                Logger2.warn(TAG, "exclude testOnly, $pkgName")
                return@forEach
            }

            if (appInfo.uid == Process.SYSTEM_UID) {
                Logger2.warn(TAG, "exclude system uid, $pkgName")
                return@forEach
            }

            if (isInNoShowList(pkgName, verCode, pkgPath)) {
                Logger2.warn(TAG, "exclude No Show List, $pkgName")
                return@forEach
            }

            // The iflytek input method package is exempt from both launcher checks, so it stays
            // listed without a launch intent or activity.
            if (packageManager.getLaunchIntentForPackage(pkgName) == null && "com.iflytek.inputmethod.nio" != pkgName) {
                Logger2.warn(TAG, "exclude no LaunchIntent, $pkgName")
                return@forEach
            }

            if (context.getSystemService(LauncherApps::class.java)!!.getActivityList(pkgName, Process.myUserHandle()).isNullOrEmpty()
                && "com.iflytek.inputmethod.nio" != pkgName
            ) {
                Logger2.warn(TAG, "exclude no Launch Activity, $pkgName")
                return@forEach
            }

            // Only the file at sourceDir is measured, so the size is that single APK file's
            // length.
            val dataSize = File(pkgPath).length()
            val appName = context.packageManager.getApplicationLabel(it.applicationInfo!!).toString()
            val versionName = it.versionName
            val signMD5: String
            val apkVerCode: Long
            if (Build.VERSION.SDK_INT >= 28) {
                apkVerCode = it.longVersionCode
                // Uses the first entry of the certificate history. When signingInfo is missing,
                // null is passed to ByteUtils.md5.
                val sign = it.signingInfo?.signingCertificateHistory?.get(0)?.toByteArray()
                signMD5 = ByteUtils.md5(sign)
            } else {
                apkVerCode = @Suppress("deprecation") it.versionCode.toLong()
                val sign = it.signatures?.get(0)?.toByteArray()
                signMD5 = ByteUtils.md5(sign)
            }
            val drawable = it.applicationInfo!!.loadIcon(context.packageManager)
            val iconData = BitmapUtils.toBytes(drawable?.toBitmap())

            // The first matching branch sets the reason. For example, remote versionCode 120
            // against local 100 gives reason 2 even if the signatures also differ.
            var checkAble: Boolean
            var reason: Int
            val appInfoNew = remoteAppInfos?.get(pkgName)
            if (appInfoNew != null && appInfoNew.versionCode > apkVerCode) {
                checkAble = false
                reason = 2
            } else if (appInfoNew?.signMd5 != null && !appInfoNew.signMd5.equals(signMD5)) {
                checkAble = false
                reason = 1
            } else if (hasMultipleApks(pkgPath, pkgName)) {
                checkAble = false
                reason = 3
            } else if (AppFeatures.isVivoDevice() && (pkgPath.startsWith("/preload/app/Xiaohongshu") && verCode == 7180047L
                || pkgPath.startsWith("/preload/app/Toutiao") && verCode == 8510L)
            ) {
                checkAble = false
                reason = 4
            } else if (isInBlackList(pkgName, verCode, pkgPath)) {
                checkAble = false
                reason = 3
                Logger2.warn(TAG, "in blackList, uncheckable, $pkgName")
            } else {
                // Only checkable apps add to the totals. An uncheckable app still appears in
                // apkDatas along with its reason.
                data.count++
                data.size += dataSize
                checkAble = true
                reason = 0
            }
            apkDatas[pkgName] = ApkData(
                pkgName,
                appName,
                pkgPath,
                dataSize,
                versionName,
                apkVerCode,
                signMD5,
                iconData,
                checkAble,
                reason
            )
        }
        data.data = apkDatas

        Logger2.info(TAG, "getInstallAppFileDatas end, count=${data.count}, size=${data.size}")
        dataMap.put(data.type, data)
        return PostLocalData(data.type, 1, data)
    }

    /**
     * Runs a MediaStore query that projects only the DATA path column. It counts each row whose
     * path is an existing regular file. For example, three rows where one file was deleted and the
     * others are 100 and 250 bytes give count 2 and size 350. This method does not write to
     * dataMap; its callers store the result themselves.
     */
    @JvmStatic
    fun queryFileDatas(context: Context, uri: Uri, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?, type: Int, coroutineScope: CoroutineScope?): PostLocalData {
        val data = LocalData(type)
        if (coroutineScope != null && !coroutineScope.isActive) {
            Logger2.warn(TAG, "getPath:$type is cancelled")
            return PostLocalData(type, 2)
        }
        val files: MutableList<File> = ArrayList()
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, selectionArgs, sortOrder)
            // An empty or null cursor skips the loop, so the result is code 1 with count 0 and an
            // empty list rather than a failure.
            if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    if (coroutineScope != null && !coroutineScope.isActive) {
                        Logger2.warn(TAG, "getPath:$type is cancelled")
                        // The cancellation return still runs the finally block, so the cursor is
                        // closed.
                        return PostLocalData(type, 2)
                    }
                    val path = CursorUtil.getString(cursor, MediaStore.MediaColumns.DATA)
                    if (path != null) {
                        val file = File(path)
                        // Paths that no longer exist on disk or name directories are skipped
                        // silently, with no effect on count or size.
                        if (file.exists() && !file.isDirectory) {
                            data.count++
                            data.size += file.length()
                            files.add(file)
                        }
                    }
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            // Any query or read error drops the partial list and reports code 2 instead of partial
            // totals.
            files.clear()
            Logger2.error(TAG, "getPath${type} Exception", e)
            return PostLocalData(type, 2)
        } finally {
            cursor?.close()
        }
        data.data = files
        return PostLocalData(type, 1, data)
    }

    /**
     * Recordings are type 12, read from the audio URI with the recording selection.
     */
    @JvmStatic
    fun getRecordFileDatas(context: Context, coroutineScope: CoroutineScope?): PostLocalData {
        Logger2.info(TAG, "getRecordFileDatas begin")
        val data = queryFileDatas(
            context,
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            FileQueryHelper.recordSelection,
            null,
            null,
            12,
            coroutineScope
        )
        if (data.code == 1) {
            Logger2.info(TAG, "getRecordFileDatas end, count=${data.data.count}, size=${data.data.size}")
            dataMap.put(data.type, data.data)
        }
        return data
    }

    /**
     * SMS is type 8, with the same delete, export, store-or-clean-up sequence as the other
     * exporters.
     */
    @JvmStatic
    fun getSmsFileData(context: Context, coroutineScope: CoroutineScope?): PostLocalData {
        Logger2.info(TAG, "getSmsFileData begin")
        val file = FilePaths.getSmsFile(context)
        file.delete()
        return try {
            val data = SmsReader(context, 8, coroutineScope).backupSms(file)
            Logger2.info(TAG, "getSmsFileData end, count=${data.count}, size=${data.size}")
            dataMap[data.type] = data
            PostLocalData(data.type, 1, data)
        } catch (e: IOException) {
            Logger2.error(TAG, "backupSms IOException", e)
            file.delete()
            PostLocalData(8, 2)
        } catch (e: Exception) {
            Logger2.error(TAG, "backupSms Exception", e)
            file.delete()
            PostLocalData(8, 2)
        }
    }

    /**
     * System apps are type 11. For each registry package that resolves on this device, it builds a
     * SysApkData and registers a SkyTransferClient. It then syncs old-phone and new-phone details
     * and counts the checkable entries. When type 13 is supported on both sides, the notes entry
     * is also split out and reported through the callback.
     */
    fun getSysAppFileData(context: Context, callback: ((PostLocalData) -> Unit)? = null): PostLocalData {
        Logger2.info(TAG, "getSysAppFileData begin")
        val data = LocalData(11)
        val sysApkDatas = LinkedHashMap<String, SysApkData>()
        AppInfoRegistry.appInfos.keys.forEach {
            var packageInfo: PackageInfo? = null
            try {
                // A package that cannot be resolved, for example one that is not installed, is
                // skipped because the exception is swallowed and packageInfo stays null.
                packageInfo = context.packageManager.getPackageInfo(it, PackageManager.GET_SIGNATURES or PackageManager.GET_META_DATA or PackageManager.GET_SIGNING_CERTIFICATES)
            } catch (e: Exception) {}
            packageInfo?.let {
                val pkgName = it.applicationInfo!!.packageName
                val verCode = if (Build.VERSION.SDK_INT >= 28) {
                    it.longVersionCode
                } else {
                    @Suppress("deprecation")
                    it.versionCode.toLong()
                }

                val iconData = BitmapUtils.toBytes(it.applicationInfo!!.loadIcon(context.packageManager)?.toBitmap())
                val appName = context.packageManager.getApplicationLabel(it.applicationInfo!!).toString()
                val versionName = it.versionName
                // The key came from appInfos and the package resolved to the same name, so
                // this lookup is expected to be non-null.
                val apkInfo = AppInfoRegistry.appInfos[pkgName]!!

                val sysApkData = SysApkData(
                    pkgName,
                    appName,
                    versionName,
                    verCode,
                    iconData,
                    apkInfo
                )
                // Registers the client under the package name, replacing any earlier one.
                // syncOldPhoneInfo looks clients up with !!, so this must happen first.
                SkyTClientManager.clients[pkgName] = SkyTransferClient(pkgName, context, "Old")
                sysApkDatas[pkgName] = sysApkData
            }
        }

        // The old-phone sync runs first and removes unsupported packages, so the new-phone sync
        // only marks the packages that remain.
        syncOldPhoneInfo(sysApkDatas)
        syncNewPhoneInfo(sysApkDatas)
        // This package is removed only after both syncs, so its client stays registered but it
        // never appears in the results.
        sysApkDatas.remove("com.solmevia.securitycenter")
        sysApkDatas.values.forEach {
            // checkAble is read right after this call, so calculateSupport has to run before each
            // entry is counted.
            it.calculateSupport()
            if (it.checkAble) {
                data.count++
                data.size += it.dataSize
            }
        }
        data.data = sysApkDatas
        dataMap[data.type] = data
        Logger2.info(TAG, "getSysAppFileData end, count=${data.count}, size=${data.size}")

        // 13 is the notes data type
        if (PhoneMgr.getBothSupportedTypes().contains(13)) {
            // Holds the notes result that is reported through the callback.
            val notesData = LocalData(13)
            sysApkDatas.let {
                if (it.containsKey("com.solmevia.notes")) {
                    // A checkable notes entry was counted in the system-app totals above, so its count and
                    // size are taken back out here before it is reported as its own type 13.
                    val notesData2 = sysApkDatas.remove("com.solmevia.notes")!!
                    if (notesData2.checkAble) {
                        data.count--
                        data.size -= notesData2.dataSize
                    }
                    if (notesData2.unCheckReason == 3) {
                        Logger2.warn(TAG, "remote no support notes")
                        // Reports code -5 with an empty notes LocalData and does not store it in
                        // dataMap.
                        callback?.invoke(PostLocalData(notesData.type, -5, notesData))
                    } else {
                        notesData.count = notesData2.dataCount.toInt()
                        // The size is forced to 0 when there are no items. For example, dataCount
                        // 0 with dataSize 4096 reports size 0.
                        notesData.size = if (notesData.count == 0) 0 else notesData2.dataSize
                        notesData.data = notesData2
                        dataMap[notesData.type] = notesData
                        Logger2.info(TAG, "notes file data, count=${notesData.count}, size=${notesData.size}")
                        callback?.invoke(PostLocalData(notesData.type, 1, notesData))
                    }
                } else {
                    Logger2.warn(TAG, "local no support notes")
                    // Without a notes entry on this device, code -4 is reported. With a null
                    // callback nothing is reported at all.
                    callback?.invoke(PostLocalData(notesData.type, -4, notesData))
                }
            }
        }
        return PostLocalData(data.type, 1, data)
    }

    /**
     * Videos are type 2, queried with the default selection and no sort order.
     */
    @JvmStatic
    fun getVideoFileDatas(context: Context, coroutineScope: CoroutineScope?): PostLocalData {
        Logger2.info(TAG, "getVideoFileDatas begin")
        val data = queryFileDatas(
            context,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            FileQueryHelper.defaultSelection,
            null,
            null,
            2,
            coroutineScope
        )
        if (data.code == 1) {
            Logger2.info(TAG, "getVideoFileDatas end, count=${data.data.count}, size=${data.data.size}")
            dataMap[data.type] = data.data
        }
        return data
    }

    /**
     * Empties every stored type. Later readers of dataMap see nothing until the getters run again.
     */
    fun clearDataMap() {
        dataMap.clear()
    }

    /**
     * Counts files ending in .apk, in any letter case, in the directory that holds the given APK.
     * It returns true as soon as a second one is found. For example, a folder with base.apk and
     * split.apk returns true at the second file.
     */
    fun hasMultipleApks(path: String, pkgName: String): Boolean {
        val file = File(path).parentFile
        if (!file.isDirectory) {
            return false
        }
        val apks = file.listFiles()
        if (apks.isNullOrEmpty()) {
            return false
        }
        var content = ""
        var apkCount = 0
        for (it in apks) {
            if (it != null && it.absolutePath.endsWith(".apk", true)) {
                apkCount++
                content += ", ${it.absolutePath}"
            }
            if (apkCount > 1) {
                Logger2.warn(TAG, "hasMultiApk pkgName=${pkgName}, apkCount = $apkCount")
                return true
            }
        }
        return false
    }

    /**
     * Decides by package name alone. Matching packages are left out of the app list entirely, not
     * shown as uncheckable.
     */
    fun isInNoShowList(pkgName: String, verCode: Long, path: String) = when (pkgName) {
        "com.miui.screenrecorder",
        "com.coloros.shortcuts",
        "com.miui.virtualsim",
        "com.redteamobile.roaming",
        "com.redteamobile.oneplus.roaming",
        "com.mipay.wallet",
        "com.coloros.compass2",
        "com.vivo.minigamecenter",
        "com.xiaomi.scanner",
            -> true
        else -> false
    }

    /**
     * System-installed packages are dropped from the installed-app list unless they match one of
     * these names.
     */
    fun isSpecialPackage(packageInfo: PackageInfo) = when (packageInfo.applicationInfo!!.packageName) {
        "com.google.android.gm",
        "com.iflytek.inputmethod.nio",
        "com.huawei.health",
        "com.hihonor.health",
            -> true
        else -> false
    }

    /**
     * Null or empty names count as blacklisted. So does any name containing the sensors substring,
     * and then the exact names below. Blacklisted apps stay listed but are uncheckable with reason
     * 3.
     */
    fun isInBlackList(pkg: String?, verCode: Long, path: String): Boolean {
        if (TextUtils.isEmpty(pkg)) {
            return true
        }
        if (pkg!!.contains("com.qualcomm.qti.sensors")) {
            return true
        }
        return when (pkg) {
            "com.android.email",
            "com.android.notes",
            "com.miui.notes",
            "com.meizu.notepaper",
            "com.coloros.note",
            "com.vivo.dream.clock",
            "com.vivo.timerwidget",
            "com.oneplus.soundrecorder",
            "com.huawei.android.totemweather",
            "com.coloros.alarmclock",
            "cn.nineton.recordpro",
            "com.android.BBKClock",
            "com.android.deskclock",
            "com.android.calendar",
            "com.sec.android.app.clockpackage",
            "com.coloros.soundrecorder",
            "com.coloros.calculator",
            "com.miui.weather2",
            "com.coloros.weather2",
            "com.example.mediarecorder",
            "com.coloros.weather.service",
            "com.vivo.weather.provider",
            "om.huawei.deskclock",
            "net.oneplus.weather",
            "com.android.alarmclock",
            "com.hihonor.deskclock",
            "com.miui.compass",
            "com.android.soundrecorder",
            "net.oneplus.weather.basiccolorblack.overlay",
            "net.oneplus.weather.basiccolorwhite.overlay",
            "com.miui.calculator",
            "com.oneplus.calculator",
            "com.vivo.weather",
            "com.coloros.filemanager",
            "com.oppo.community",
            "com.oneplus.brickmode",
            "com.oneplus.bbs",
            "com.hihonor.notepad",
            "com.oneplus.note",
            "com.vivo.dream.weather",
            "com.sec.android.daemonapp",
            "com.oneplus.deskclock",
            "com.oneplus.deskclock.white.overlay",
            "com.oneplus.deskclock.black.overlay",
            "com.miui.gallery",
            "com.xiaomi.gamecenter",
            "com.huawei.notepad",
            "com.heytap.themestore",
            "com.hihonor.android.totemweather",
            "com.oneplus.member",
            "com.heytap.music",
            "com.finshell.wallet",
            "com.vivo.widgetweather",
            "com.coloros.familyguard",
            "com.miui.player",
            "com.coloros.calendar",
                -> true
            else -> false
        }
    }

    /**
     * When the remote lookup returns null, every entry keeps its installedInNewPhone value
     * unchanged. Otherwise each entry is marked by whether the remote map has its package name.
     * Matching entries also take the remote SDK version.
     */
    fun syncNewPhoneInfo(appInfos: LinkedHashMap<String, SysApkData>) {
        val remoteSkyTAppInfos = ReqMgr.getRemoteSkyTAppInfoSync()
        remoteSkyTAppInfos?.let {
            appInfos.forEach {
                if (remoteSkyTAppInfos.keys.contains(it.value.pkgName)) {
                    it.value.sysInfo.installedInNewPhone = true
                    it.value.sysInfo.aidlVerSdkNew = remoteSkyTAppInfos[it.value.pkgName]!!.sdkVersion
                    // Falls back to OperatorCodes.VERSION_ONE when no remote phone version is
                    // known.
                    it.value.sysInfo.aidlVerNew = PhoneMgr.remotePhone?.skyt_version ?: OperatorCodes.VERSION_ONE
                } else {
                    it.value.sysInfo.installedInNewPhone = false
                }
            }
        }
    }

    /**
     * Each entry's client must already be registered, because of the !! lookup. aidlVerOld is set
     * to OperatorCodes.MIN_VERSION, and the SDK version comes from the client. Data size and count
     * are fetched only when both values are positive; otherwise the package is queued for removal.
     */
    fun syncOldPhoneInfo(appInfos: LinkedHashMap<String, SysApkData>) {
        val sessionKeys = SessionKeyProvider.getTransferParams()
        val needRemovePkgs = ArrayList<String>()
        appInfos.values.forEach {
            val skyTClient = SkyTClientManager.clients[it.pkgName]!!

            it.sysInfo.aidlVerOld = OperatorCodes.MIN_VERSION
            it.sysInfo.aidlVerSdkOld = skyTClient.getAidlSdkRemoteVersion()

            if (it.sysInfo.aidlVerOld > 0 && it.sysInfo.aidlVerSdkOld > 0) {
                it.dataSize = skyTClient.getDataSize(sessionKeys)
                it.dataCount = skyTClient.getDataCount(sessionKeys)
            } else {
                needRemovePkgs.add(it.pkgName)
                Logger2.warn(TAG, "syncGetAppInfoOldPhone, remove no support:${it.pkgName}")
            }
        }

        // Removal happens after the loop because removing entries while iterating appInfos.values
        // would throw ConcurrentModificationException.
        needRemovePkgs.forEach {
            appInfos.remove(it)
        }
    }
}
