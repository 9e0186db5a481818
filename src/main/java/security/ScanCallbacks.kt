package security

import virusscan.IScanCallback
import virusscan.ScanResult
import java.lang.ref.WeakReference

/**
 * Passes the security manager's scan events to the caller's lambdas, each held weakly.
 */
class ScanCallbacks(
    private val onScanStarted: WeakReference<(Int) -> Unit>,
    private val onScanProgress: WeakReference<(Int, Int, Int, String, String) -> Unit>,
    private val onScanError: WeakReference<(Int) -> Unit>,
    private val onScanPaused: WeakReference<(Int) -> Unit>,
    private val onScanContinue: WeakReference<(Int) -> Unit>,
    private val onScanCanceled: WeakReference<(Int) -> Unit>,
    private val onScanFinished: WeakReference<(Boolean, List<ScanResult>) -> Unit>
) : IScanCallback.Stub() {
    override fun onScanStarted(total: Int) {
        onScanStarted.get()?.invoke(total)
    }

    override fun onScanProgress(index: Int, total: Int, result: Int, packageName: String?, path: String?) {
        onScanProgress.get()?.invoke(index, total, result, packageName.orEmpty(), path.orEmpty())
    }

    override fun onScanError(code: Int) {
        onScanError.get()?.invoke(code)
    }

    override fun onScanPaused(code: Int) {
        onScanPaused.get()?.invoke(code)
    }

    override fun onScanContinue(code: Int) {
        onScanContinue.get()?.invoke(code)
    }

    override fun onScanCanceled(code: Int) {
        onScanCanceled.get()?.invoke(code)
    }

    override fun onScanFinished(success: Boolean, results: List<ScanResult>?) {
        onScanFinished.get()?.invoke(success, results.orEmpty())
    }
}
