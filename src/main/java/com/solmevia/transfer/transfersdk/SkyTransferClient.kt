/*
 * Wraps one package's remote transfer service behind blocking calls that return either a value or
 * a numeric result code. Each public call records its methodId and returns early if the package
 * was not found at construction. It then calls bindRemoteService and waits a bounded time on the
 * returned latch, which onServiceConnected releases after filling remoteBinder, remoteService and
 * remoteVersion. Next it checks remoteVersion and OperatorCodes.isVersionSupported against
 * methodId before calling the service. Many paths end in unbindRemoteService, which clears the
 * shared connection fields so the next call binds again, and exceptions from the remote side
 * become TransferResultCodes values instead of being thrown.
 */
package com.solmevia.transfer.transfersdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.ParcelFileDescriptor
import com.solmevia.transfer.App
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PackageUtil
import app.transfer2.ISkyTransferService
import json.JsonUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Client for one package's transfer service, reached by binding the
 * "com.solmevia.transfersdk.TRANSFER" action restricted to that package. Every public call first
 * checks pkgSupported, binds, waits a bounded time for the connection, checks the remote version,
 * then calls the service.
 */
class SkyTransferClient(
    private val pkg: String,
    private val context: Context,
    private val type: String
) {

    /**
     * Suffixes the tag with type, so logs from clients built with different type values can be
     * told apart.
     */
    private val logTag = "SkyTClient$type"
    /**
     * Set by each public method before binding; isVersionSupported reads it together with
     * remoteVersion to decide whether that operation is available.
     */
    private var methodId = 0

    /**
     * Written in onServiceConnected on the binder callback thread and read by the calling thread
     * after the latch wait. It is not reset on unbind, so once initSession has raised it above
     * DEFAULT_VERSION later binds skip initSession, and values of zero or below are treated as no
     * remote version.
     */
    @Volatile
    private var remoteVersion = OperatorCodes.DEFAULT_VERSION

    /**
     * Only a cached value above zero short-circuits later calls; a stored zero or other
     * non-positive result sends the next call to the remote again.
     */
    private var cachedDataSize: Long = 0
    private var cachedDataCount: Long = 0

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected and unbindRemoteService;
     * bindRemoteService skips binding only while this, remoteBinder and serviceConnection are all
     * set.
     */
    @Volatile
    private var remoteService: ISkyTransferService? = null
    @Volatile
    private var remoteBinder: IBinder? = null

    /**
     * service's connection.
     */
    @Volatile
    private var serviceConnection: ServiceConnection? = null

    /**
     * True from the start of a bind attempt until the attempt returns or the connection callback
     * runs.
     */
    @Volatile
    private var binding = false

    @Volatile
    private var pkgSupported = false

    init {
        // Checked once per instance, so a package installed after construction still makes every
        // call return pkgNotSupported.
        pkgSupported = PackageUtil.isPackageInstalled(pkg)
    }

    /**
     * Binds only to learn the version that onServiceConnected obtains from initSession. If the
     * connection arrives after the 1500 ms wait, remoteVersion is still unchanged for this call,
     * and the method returns noRemoteVersion when it is zero or below.
     */
    fun getAidlSdkRemoteVersion(): Int {
        methodId = OperatorCodes.TYPE_ONE
        if (!pkgSupported) {
            return TransferResultCodes.pkgNotSupported()
        }

        // A null latch means a connection is already held, so there is nothing to wait for; a
        // timed-out await is not an error, and the method goes on with whatever state the callback
        // has set.
        bindRemoteService()?.apply {
            try {
                await(1500L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // When type is exactly "Old" the connection is kept, so the next bindRemoteService sees
        // all three fields set and returns null without binding again.
        if ("Old" != type) {
            unbindRemoteService()
        }

        if (remoteVersion <= 0) {
            return TransferResultCodes.noRemoteVersion()
        }

        Logger2.i(logTag, "getAidlSdkRemoteVersion, $pkg, $remoteVersion")
        return remoteVersion
    }

    /**
     * Leaves the connection bound after a successful query, so a following call can reuse it
     * without waiting; only the two version-check exits unbind.
     */
    fun getDataSize(map: Map<String?, String?>?): Long {
        methodId = OperatorCodes.TYPE_TWO
        if (!pkgSupported) {
            return TransferResultCodes.pkgNotSupported().toLong()
        }

        // Example: a first call that stores 2048 makes every later call return 2048 without
        // binding, while a first call that stores 0 lets the next call query again.
        if (cachedDataSize > 0) {
            return cachedDataSize
        }

        bindRemoteService()?.apply {
            try {
                await(3500L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Checked before isVersionSupported, so a connection that never reported a version yields
        // noRemoteVersion rather than methodNotSupported.
        if (remoteVersion <= 0) {
            unbindRemoteService()
            return TransferResultCodes.noRemoteVersion().toLong()
        }

        if (!OperatorCodes.isVersionSupported(methodId, remoteVersion)) {
            Logger2.w(logTag, "getDataSize method not support $pkg")
            unbindRemoteService()
            return TransferResultCodes.methodNotSupported().toLong()
        }

        cachedDataSize = try {
            // A null remoteService, for example when the wait timed out before onServiceConnected,
            // gives serviceNotConnected, and any exception from queryFileSize gives callFailed;
            // either code is stored in cachedDataSize.
            remoteService?.queryFileSize(map) ?: TransferResultCodes.serviceNotConnected().toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            TransferResultCodes.callFailed().toLong()
        }

        // Parameters are logged only when App.isDebugBuild is true.
        val showLogParams = if (!App.isDebugBuild) null else map
        Logger2.i(logTag, "getDataSize, result = $cachedDataSize, $pkg, $showLogParams")
        return cachedDataSize
    }

    /**
     * Follows the same steps as getDataSize but calls queryProgress and caches into
     * cachedDataCount, and it releases the connection after the remote call.
     */
    fun getDataCount(map: Map<String?, String?>?): Long {
        methodId = OperatorCodes.TYPE_THREE
        if (!pkgSupported) {
            return TransferResultCodes.pkgNotSupported().toLong()
        }

        if (cachedDataCount > 0) {
            return cachedDataCount
        }

        bindRemoteService()?.apply {
            try {
                await(3500L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (remoteVersion <= 0) {
            unbindRemoteService()
            return TransferResultCodes.noRemoteVersion().toLong()
        }

        if (!OperatorCodes.isVersionSupported(methodId, remoteVersion)) {
            Logger2.w(logTag, "getDataCount method not support $pkg")
            unbindRemoteService()
            return TransferResultCodes.methodNotSupported().toLong()
        }

        cachedDataCount = try {
            remoteService?.queryProgress(map) ?: TransferResultCodes.serviceNotConnected().toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            TransferResultCodes.callFailed().toLong()
        }

        val showLogParams = if (App.isDebugBuild) map else null
        Logger2.i(logTag, "getDataCount, result = $cachedDataCount, $pkg, $showLogParams")
        unbindRemoteService()
        return cachedDataCount
    }

    /**
     * Hands the pipe descriptor to receiveFile after waiting up to 3500 ms for the connection;
     * version gating here rests only on isVersionSupported with the current remoteVersion.
     */
    fun getData(pfdPipe: ParcelFileDescriptor, map: Map<String?, String?>?): Int {
        methodId = OperatorCodes.TYPE_FOUR
        if (!pkgSupported) {
            return TransferResultCodes.pkgNotSupported()
        }

        bindRemoteService()?.apply {
            try {
                await(3500L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (!OperatorCodes.isVersionSupported(methodId, remoteVersion)) {
            Logger2.w(logTag, "getData method not support $pkg")
            return TransferResultCodes.methodNotSupported()
        }

        val result = try {
            remoteService?.receiveFile(map, pfdPipe) ?: TransferResultCodes.serviceNotConnected()
        } catch (e: Exception) {
            e.printStackTrace()
            TransferResultCodes.callFailed()
        }

        val showLogParams = if (App.isDebugBuild) map else null
        Logger2.i(logTag, "getData, result = $result, $pkg, $showLogParams")
        unbindRemoteService()
        return result
    }

    /**
     * Counterpart of getData that passes the pipe to sendFile, with the shorter 1500 ms connection
     * wait.
     */
    fun setData(pfdPipe: ParcelFileDescriptor, params: Map<String?, String?>?): Int {
        methodId = OperatorCodes.TYPE_FIVE
        if (!pkgSupported) {
            return TransferResultCodes.pkgNotSupported()
        }

        bindRemoteService()?.apply {
            try {
                await(1500L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (!OperatorCodes.isVersionSupported(methodId, remoteVersion)) {
            Logger2.w(logTag, "setData method not support $pkg")
            return TransferResultCodes.methodNotSupported()
        }

        val result = try {
            remoteService?.sendFile(params, pfdPipe) ?: TransferResultCodes.serviceNotConnected()
        } catch (e: Exception) {
            e.printStackTrace()
            TransferResultCodes.callFailed()
        }

        val showLogParams = if (App.isDebugBuild) params else null
        Logger2.i(logTag, "setData, result = $result, $pkg, $showLogParams")
        unbindRemoteService()
        return result
    }

    fun transferStart(pkgList: List<String>?): Long {
        methodId = OperatorCodes.TYPE_SIX
        if (!pkgSupported) {
            return TransferResultCodes.pkgNotSupported().toLong()
        }

        bindRemoteService()?.apply {
            try {
                await(1500L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (remoteVersion <= 0) {
            unbindRemoteService()
            return TransferResultCodes.noRemoteVersion().toLong()
        }

        if (!OperatorCodes.isVersionSupported(methodId, remoteVersion)) {
            Logger2.w(logTag, "transferStart method not support $pkg")
            unbindRemoteService()
            return TransferResultCodes.methodNotSupported().toLong()
        }

        val result = try {
            // The list travels as one JSON string under "transferPkgs"; Gson turns a null list
            // into the text null, and any exception from serialization or queryStatus becomes
            // callFailed.
            val params = mapOf(
                "transferPkgs" to JsonUtils.gson.toJson(pkgList)
            )
            remoteService?.queryStatus(params) ?: TransferResultCodes.serviceNotConnected()
        } catch (e: Exception) {
            e.printStackTrace()
            TransferResultCodes.callFailed()
        }

        Logger2.i(logTag, "transferStart, result = $result, $pkg")
        unbindRemoteService()
        // queryStatus yields an Int, widened here to match the Long results of the other transfer
        // calls.
        return result.toLong()
    }

    /**
     * Sends the list and the rename map as two JSON strings; pkgList goes under the key
     * "installedPkgs" and renameFiles under "renameFiles".
     */
    fun transferEnd(pkgList: List<String>?, renameFiles: Map<String?, String?>?): Long {
        methodId = OperatorCodes.TYPE_SEVEN
        if (!pkgSupported) {
            return TransferResultCodes.pkgNotSupported().toLong()
        }

        bindRemoteService()?.apply {
            try {
                await(1500L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (remoteVersion <= 0) {
            unbindRemoteService()
            return TransferResultCodes.noRemoteVersion().toLong()
        }

        if (!OperatorCodes.isVersionSupported(methodId, remoteVersion)) {
            Logger2.w(logTag, "transferEnd method not support $pkg")
            unbindRemoteService()
            return TransferResultCodes.methodNotSupported().toLong()
        }

        val result = try {
            val transferPkgsStr = JsonUtils.gson.toJson(pkgList)
            val renameFileMapStr = JsonUtils.gson.toJson(renameFiles)
            val params = mapOf(
                "installedPkgs" to transferPkgsStr,
                "renameFiles" to renameFileMapStr
            )
            remoteService?.submit(params) ?: TransferResultCodes.serviceNotConnected()
        } catch (e: Exception) {
            e.printStackTrace()
            TransferResultCodes.callFailed()
        }

        Logger2.i(logTag, "transferEnd, result = $result, $pkg")
        unbindRemoteService()
        return result.toLong()
    }

    /**
     * Returns null when a connection is already held. Otherwise it returns a latch of count one,
     * released either by onServiceConnected or at once when the bind fails, so callers never wait
     * the full timeout on a failed bind.
     */
    private fun bindRemoteService(): CountDownLatch? {
        if (serviceConnection != null && remoteService != null && remoteBinder != null) {
            return null
        }

        val connectedWaitCounter = CountDownLatch(1)
        val service = Intent("com.solmevia.transfersdk.TRANSFER").apply {
            setPackage(pkg)
        }
        binding = true

        var retryBind = false
        var tryCount = 0
        // The body runs at most once: tryCount starts at 0, the check 0 < 1 passes and leaves
        // tryCount at 1, so the next check fails whether or not the bind succeeded.
        while (!retryBind && tryCount++ < 1) {
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, iBinder: IBinder?) {
                    Logger2.i(logTag, "onServiceConnected " + name + ", " + iBinder)

                    try {
                        // A callback carrying the binder already held returns here, leaving the
                        // stored service and version as they are.
                        if (remoteBinder == iBinder) {
                            Logger2.e(logTag, "onServiceConnected, already connected")
                            return
                        }
                        remoteBinder = iBinder
                        remoteService = ISkyTransferService.TransferStub.asInterface(iBinder)

                        // The version is requested only while it is at or below DEFAULT_VERSION,
                        // so after one successful initSession later connections reuse the stored
                        // value.
                        if (remoteVersion <= OperatorCodes.DEFAULT_VERSION) {
                            remoteVersion =
                                remoteService?.initSession(null) ?: OperatorCodes.DEFAULT_VERSION
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Also reached when asInterface or initSession throws, so the waiting caller
                    // is released and finds the fields in whatever state the exception left them.
                    binding = false
                    connectedWaitCounter.countDown()
                }

                // Clears the service and binder but keeps serviceConnection, so the next
                // bindRemoteService sees missing fields and binds again with a new connection
                // object.
                override fun onServiceDisconnected(name: ComponentName?) {
                    Logger2.w(logTag, "onServiceDisconnected $name")
                    remoteBinder = null
                    remoteService = null
                }
            }

            try {
                // A true result only means the bind was accepted; the service arrives later
                // through onServiceConnected, which is why callers wait on the latch.
                retryBind = context.bindService(service, serviceConnection!!, Context.BIND_AUTO_CREATE)
            } catch (e: Exception) {
                Logger2.e(logTag, "bindService error " + e.message)
            }
        }

        binding = false
        // After a failed attempt the latch is released at once, so the caller's await returns
        // immediately and its later checks report the missing connection through their result
        // codes.
        if (!retryBind && tryCount >= 1) {
            connectedWaitCounter.countDown()
        }

        return connectedWaitCounter
    }

    /**
     * If unbindService throws, control jumps to the catch before the clearing lines, so the three
     * connection fields keep their values.
     */
    private fun unbindRemoteService() {
        try {
            if (serviceConnection != null) {
                context.unbindService(serviceConnection!!)
            }
            serviceConnection = null
            remoteService = null
            remoteBinder = null
        } catch (e: Exception) {
            Logger2.i(logTag, "unBindSkyTService fail " + pkg + ", " + e.message)
            e.printStackTrace()
        }
    }
}
