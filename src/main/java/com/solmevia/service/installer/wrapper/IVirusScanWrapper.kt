package com.solmevia.service.installer.wrapper

import security.ScanCallbacks
import virusscan.IVirusScan
import virusscan.ScanResult
import java.lang.ref.WeakReference

class IVirusScanWrapper(val service: IVirusScan) {
    /**
     * Defaults allow six scan threads and a 30000 timeout, passed unchanged to service.scan.
     */
    fun scanUninstallApks(
        apkPathLists: List<String>,
        timeout: Long = 30000,
        threadCount: Int = 6,
        onScanStarted: (Int) -> Unit = {},
        onScanProgress: (Int, Int, Int, String, String) -> Unit = { _, _, _, _, _ -> },
        onScanError: (Int) -> Unit = {},
        onScanPaused: (Int) -> Unit = {},
        onScanContinue: (Int) -> Unit = {},
        onScanCanceled: (Int) -> Unit = {},
        onScanFinished: (Boolean, List<ScanResult>) -> Unit = { _, _ -> }
    ) {
        // Each callback is held only through a WeakReference, so a lambda with no other strong
        // reference can be collected before the scan reports, and that event is then lost; callers
        // should keep their lambdas referenced until onScanFinished.
        service.scan(
            threadCount,
            apkPathLists,
            ScanCallbacks(
                onScanStarted = WeakReference(onScanStarted),
                onScanProgress = WeakReference(onScanProgress),
                onScanError = WeakReference(onScanError),
                onScanPaused = WeakReference(onScanPaused),
                onScanContinue = WeakReference(onScanContinue),
                onScanCanceled = WeakReference(onScanCanceled),
                onScanFinished = WeakReference(onScanFinished)
            ),
            timeout
        )
    }
}
