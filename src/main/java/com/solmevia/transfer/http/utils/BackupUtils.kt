/*
 * Moves per-app data between phones during a transfer. downloadAppData streams one package's data
 * from the remote phone's "/app_data" endpoint into a file under the backup store, reporting
 * traffic as it goes, and restoreAppData pipes that file into a backup-manager proxy. While a
 * restore runs, the package sits in the backup store's pending set, and that set is written out as
 * JSON to a global setting before and after each restore. A failed or cancelled restore clears the
 * package's data, and the downloaded file is deleted either way. EMPTY_FILE is the "no file"
 * sentinel passed between the two methods.
 */
package com.solmevia.transfer.http.utils

import android.os.ParcelFileDescriptor
import android.provider.Settings
import com.solmevia.transfer.App
import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.http.client.HttpClientHolder
import com.solmevia.transfer.http.client.result
import com.solmevia.transfer.http.server.UrlBuilder
import com.solmevia.transfer.utils.FileDescriptorUtils
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PackageUser
import com.solmevia.transfer.utils.PackageUtil
import app.transfer.BackupStore
import transfer.progress.ProgressMgr
import json.JsonUtils
import app.hotspot.PriProxyUtils
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean

object BackupUtils {
    private const val TAG = "BackupUtils"
    /**
     * Progress type passed to ProgressMgr for the bytes moved by the download.
     */
    @JvmField
    val TRAFFIC_TYPE = 6
    /**
     * Sentinel returned by downloadAppData on any failure; restoreAppData skips the restore when
     * given it, matched by equality.
     */
    @JvmField
    val EMPTY_FILE = File("")

    /**
     * Returns 0 when the proxy service package's version code is below the required one. Otherwise
     * it returns the global setting raised to at least 1, so a missing setting (default 0) or 1
     * both yield 1, and 3 yields 3.
     */
    fun getBackupVersion(): Int {
        if (PackageUtil.getVersionCode("com.solmevia.privproxyservice") < 1000015L) {
            return 0
        }

        val ver = Settings.Global.getInt(
            App.getInstance().contentResolver,
            "solmevia_backup_version", 0
        )
        if (ver <= 1) {
            return 1
        }
        return ver
    }

    /**
     * Lookup set read by isPackageDisabled; nothing in this object adds to it.
     */
    @JvmField
    val DISABLED_PACKAGES = LinkedHashSet<String>()

    fun isPackageDisabled(pkg: String): Boolean {
        // result is unused
        DISABLED_PACKAGES.isEmpty()
        return DISABLED_PACKAGES.contains(pkg)
    }

    /**
     * Synchronized so concurrent callers write one after another; the whole list is serialized
     * each time, replacing the stored value.
     */
    @Synchronized
    fun saveDisabledPackages(list: List<PackageUser>) {
        val json = JsonUtils.gson.toJson(list)
        PriProxyUtils.writeSettingsString(
            "Global",
            "solmevia_backup_disabled_packages",
            json
        )
    }

    /**
     * Returns the written file, or EMPTY_FILE when no remote phone is known, the response is not
     * successful, or the request or copy throws; no exception escapes. The query sends pkg, userId
     * and end as "1" or "0". An existing destination file is overwritten from the start.
     */
    fun downloadAppData(pkgName: String, userId: Int, end: Boolean): File {
        var ret = EMPTY_FILE
        var totalLen = 0L
        val pi = PhoneMgr.remotePhone
        if (pi != null) {
            try {
                val host = pi.hostname
                val url = UrlBuilder.buildHttpUrl(host, "/app_data")
                    .toHttpUrl()
                    .newBuilder()
                    .addQueryParameter("pkg", pkgName)
                    .addQueryParameter("userId", userId.toString())
                    .addQueryParameter("end", if (end) "1" else "0")
                    .build()
                    .toString()

                val request = Request.Builder()
                    .url(url)
                    .build()
                val call = HttpClientHolder.baseClient
                    .newCall(request)
                val response = call.execute()

                Logger2.info(TAG, "downloadData ${response.result()}, $pkgName, $userId, end=$end")
                if (response.isSuccessful) {
                    // use closes the response on every path, including a copy that fails midway.
                    response.use {
                        // Bytes already reported. A report is sent only once more than 10 MiB has
                        // built up, e.g. at 10 MiB plus one read, so a small download reports only
                        // once, in the finally block.
                        var lastProgress = 0L
                        try {
                            val dest = File(
                                BackupStore.basePath +
                                    "appdata" + File.separator + pkgName + "_" + userId
                            )
                            if (!dest.exists()) {
                                dest.parent?.let {
                                    val parent = File(it)
                                    if (!parent.exists()) {
                                        parent.mkdirs()
                                    }
                                }
                                dest.createNewFile()
                            }
                            // ret is set only after the whole stream is read, so a partial copy
                            // still returns EMPTY_FILE, although the partial file stays on disk.
                            FileOutputStream(dest).use { output ->
                                response.body!!.byteStream().use { input ->
                                    val buf = ByteArray(4096 * 8)
                                    var len: Int
                                    while (input.read(buf).also { len = it } > -1) {
                                        totalLen += len
                                        if (totalLen - lastProgress > 10 * 1024 * 1024L) {
                                            ProgressMgr.updateProgressByType(
                                                TRAFFIC_TYPE, totalLen - lastProgress
                                            )
                                            lastProgress = totalLen
                                        }
                                        output.write(buf, 0, len)
                                    }
                                    ret = dest
                                }
                            }
                        } catch (e: Exception) {
                            // The full stack trace is logged only while still connected; otherwise
                            // only the message is logged.
                            if (PhoneConnMgr.state == PhoneConnMgr.State.CONNECTED) {
                                Logger2.error(TAG, "download err", e)
                            } else {
                                Logger2.info(TAG, "download err, $e")
                            }
                        } finally {
                            // Reports the part not yet sent, so the total reported equals totalLen
                            // even after an exception.
                            if (totalLen > lastProgress) {
                                ProgressMgr.updateProgressByType(
                                    TRAFFIC_TYPE, totalLen - lastProgress
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger2.error(TAG, "downloadData err, $pkgName, $userId, end=$end", e)
            } finally {
                Logger2.info(
                    TAG, "download end, $pkgName, $userId, $totalLen" +
                            ", result=${ret != EMPTY_FILE}"
                )
            }
        }
        return ret
    }

    /**
     * Restores from a file produced by downloadAppData and returns true only if the whole file was
     * written to the pipe with no cancellation or error. The package is marked pending and saved
     * before the restore starts, and it is removed again on every path. The file is deleted even
     * when it was EMPTY_FILE, and on false the package's data is cleared.
     */
    fun restoreAppData(pkgName: String, userId: Int, file: File, isCancelled: AtomicBoolean): Boolean {
        Logger2.info(TAG, "restore $pkgName, $userId")
        var totalLen = 0L
        var ret = false
        if (file != EMPTY_FILE) {
            var pfds: Array<ParcelFileDescriptor>? = null
            try {
                BackupStore.getPendingPackages().add(PackageUser(pkgName, userId))
                saveDisabledPackages(BackupStore.getPendingPackages())
                // The read end goes to the restore call, and the local copy is closed once handed
                // over; this process only streams into the write end.
                pfds = ParcelFileDescriptor.createPipe()
                val bm = PriProxyUtils.getBackupManagerProxy()
                bm!!.restoreExt(
                    userId,
                    pfds[0],
                    null
                )

                FileDescriptorUtils.close(pfds[0])
                val pfdOut = ParcelFileDescriptor.AutoCloseOutputStream(pfds[1])

                pfdOut.use { output ->
                    BufferedInputStream(FileInputStream(file), 4096 * 8).use { input ->
                        val buf = ByteArray(4096 * 8)
                        // Cancellation is checked after each read and before writing, so a cancel
                        // stops within one buffer and leaves ret false.
                        while (true) {
                            val len = input.read(buf)
                            if (len == -1) {
                                ret = true
                                break
                            }
                            if (isCancelled.get()) {
                                Logger2.info(TAG, "cancel restore, $pkgName, $userId")
                                ret = false
                                break
                            }
                            totalLen += len
                            output.write(buf, 0, len)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger2.error(TAG, "restore err, $pkgName, $userId", e)
            } finally {
                // Closes both descriptors, which also covers exceptions thrown before pfdOut takes
                // over the write end.
                FileDescriptorUtils.closeAll(pfds)
            }
        }
        file.delete()

        Logger2.info(TAG, "restore end, $pkgName, $userId, $totalLen, result=$ret")
        // Runs even when the restore failed or was skipped, so the saved pending set never keeps
        // this package.
        BackupStore.getPendingPackages().remove(PackageUser(pkgName, userId))
        saveDisabledPackages(BackupStore.getPendingPackages())
        // Clears the partial data left by an incomplete restore.
        if (!ret) {
            PriProxyUtils.clearPkgData(pkgName, userId)
        }
        return ret
    }
}
