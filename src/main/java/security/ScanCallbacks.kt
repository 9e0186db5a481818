package security

import virusscan.IScanCallback
import virusscan.ScanResult

/**
 * Passes the security manager's scan events to the caller's lambdas.
 */
class ScanCallbacks(
    private val onScanStarted: (Int) -> Unit,
    private val onScanProgress: (Int, Int, Int, String, String) -> Unit,
    private val onScanError: (Int) -> Unit,
    private val onScanPaused: (Int) -> Unit,
    private val onScanContinue: (Int) -> Unit,
    private val onScanCanceled: (Int) -> Unit,
    private val onScanFinished: (Boolean, List<ScanResult>) -> Unit
) : IScanCallback.Stub() {
    override fun onScanStarted(total: Int) {
        onScanStarted.invoke(total)
    }

    override fun onScanProgress(index: Int, total: Int, result: Int, packageName: String?, path: String?) {
        onScanProgress.invoke(index, total, result, packageName.orEmpty(), path.orEmpty())
    }

    override fun onScanError(code: Int) {
        onScanError.invoke(code)
    }

    override fun onScanPaused(code: Int) {
        onScanPaused.invoke(code)
    }

    override fun onScanContinue(code: Int) {
        onScanContinue.invoke(code)
    }

    override fun onScanCanceled(code: Int) {
        onScanCanceled.invoke(code)
    }

    override fun onScanFinished(success: Boolean, results: List<ScanResult>?) {
        onScanFinished.invoke(success, results.orEmpty())
    }
}
