package com.solmevia.service.installer.wrapper

import security.ScanCallbacks
import virusscan.IVirusScan
import virusscan.ScanResult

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
        // The callbacks are held strongly for as long as the service holds the binder, so an inline
        // lambda with no other reference still hears the scan's events.
        service.scan(
            threadCount,
            apkPathLists,
            ScanCallbacks(
                onScanStarted = onScanStarted,
                onScanProgress = onScanProgress,
                onScanError = onScanError,
                onScanPaused = onScanPaused,
                onScanContinue = onScanContinue,
                onScanCanceled = onScanCanceled,
                onScanFinished = onScanFinished
            ),
            timeout
        )
    }
}
