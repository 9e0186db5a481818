/*
 * Installs an APK without user interaction and blocks the caller until the result arrives or a
 * size-based timeout runs out. installSilently records the expected package name, calls
 * startSilentInstall, then waits on the shared lock. The installer reports back through a
 * PendingIntent aimed at InstallBroadcastReceiver, which stores the status under the same lock and
 * wakes the waiting thread. Only one install is tracked at a time, since the pending name and
 * status are single shared fields.
 */
package com.solmevia.transfer.pickup

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import androidx.core.content.FileProvider
import com.solmevia.transfer.utils.Logger2
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object InstallSilentHelper {
    /**
     * Guards pendingPackageName and installStatus, and is the monitor the installing thread waits
     * on.
     */
    private val lock = Object()
    private var pendingPackageName = ""
    /**
     * Reset to STATUS_FAILURE before each install, so a timeout with no matching broadcast is
     * returned as failure.
     */
    private var installStatus = PackageInstaller.STATUS_FAILURE

    class InstallBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger2.debug(TAG, "onReceive=${intent?.extras}")
            dealInstallResult(intent)
        }

        fun dealInstallResult(intent: Intent?) {
            val extras = intent?.extras ?: return
            // Intents without extras or with another action are dropped before any shared state is
            // touched.
            if (ACTION_INSTALL_RECEIVER != intent.action) {
                Logger2.debug(TAG, "dealInstallResult skip action:${intent.action}")
                return
            }
            GlobalScope.launch {
                synchronized(lock) {
                    val packageName = extras.getString(EXTRA_PACKAGE_NAME)
                    val status = extras.getInt(PackageInstaller.EXTRA_STATUS)
                    val message = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE)
                    // A result for any package other than the one awaited leaves installStatus
                    // unchanged and does not wake the waiter.
                    if (pendingPackageName != packageName) {
                        Logger2.debug(
                            TAG,
                            "dealInstallResult skip packageName=$packageName,status=$status,message=$message"
                        )
                        return@launch
                    }
                    installStatus = status
                    Logger2.debug(
                        TAG,
                        "dealInstallResult packageName=$packageName,status=$status,message=$message"
                    )
                    // Wakes the thread waiting in installSilently
                    lock.notify()
                }
            }
        }
    }

    @JvmStatic
    fun installSilently(context: Context, file: File, packageName: String) : Int {
        synchronized(lock) {
            try {
                installStatus = PackageInstaller.STATUS_FAILURE
                pendingPackageName = packageName
                // Wait time grows with the file size, at least 20 seconds
                var delay = file.length() / 1000
                if (delay < 20000) delay = 20000
                Logger2.debug(TAG, "install:$pendingPackageName,wait:$delay")
                startSilentInstall(context, packageName, file)
                // wait releases the lock so the receiver's coroutine can enter, and returns on
                // notify or after delay milliseconds.
                lock.wait(delay)
                Logger2.debug(TAG, "install $pendingPackageName end")
            } catch (e: Exception) {
                Logger2.errorWithThrowable(TAG, "install exception", e)
            }
        }
        // This is the status the receiver stored, or STATUS_FAILURE from the reset if none
        // matched.
        return installStatus
    }

    @JvmStatic
    fun startSilentInstall(context: Context, packageName: String, file: File) {
        val apkPath = file.absolutePath
        // The content URI is built with the app's package name plus ".fileprovider" as authority
        // and is shared with the installer through the read-permission flag.
        val apkUri = FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            file
        )
        // The request code comes from the path hash, so installs of the same path reuse one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its package-name extra.
        val requestCode = apkPath.hashCode()
        val pendingUpdateIntent = Intent(context, InstallBroadcastReceiver::class.java)
        pendingUpdateIntent.action = ACTION_INSTALL_RECEIVER
        pendingUpdateIntent.putExtra(EXTRA_PACKAGE_NAME, packageName)
        // FLAG_MUTABLE lets the installer add the status extras that dealInstallResult reads.
        val piFlag = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        val intentSender = PendingIntent.getBroadcast(
            context,
            requestCode,
            pendingUpdateIntent,
            piFlag
        ).intentSender
        // The intent is addressed to the installer package by name and carries the status callback
        // and this app as installer.
        val silentIntent = Intent(ACTION_SILENT_INSTALL).apply {
            `package` = PACKAGE_INSTALLER
            setDataAndType(
                apkUri,
                APPLICATION_PACKAGE_ARCHIVE
            )
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra(EXTRA_STATUS_RECEIVER, intentSender)
            putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, context.packageName)
        }
        context.startForegroundService(silentIntent)
    }

    private const val TAG = "InstallSilentHelper"
    private const val ACTION_INSTALL_RECEIVER = "solmevia.transfer.install.receiver"
    private const val ACTION_SILENT_INSTALL = "android.intent.SILENT_INSTALL_PACKAGE"
    private const val APPLICATION_PACKAGE_ARCHIVE = "application/vnd.android.package-archive"
    private const val EXTRA_PACKAGE_NAME = "installPkg"
    private const val EXTRA_STATUS_RECEIVER = "EXTRA_STATUS_RECEIVER"
    private const val PACKAGE_INSTALLER = "com.android.packageinstaller"
}
