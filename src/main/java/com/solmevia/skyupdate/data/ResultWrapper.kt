/*
 * Bundles success, failure and completion callbacks, each a no-op by default.
 */
package com.solmevia.skyupdate.data

class ResultWrapper<T> {
    var onSuccess: (data: T?) -> Unit = {}

    var onFailed: (code: Int?, errorMsg: String?) -> Unit = { _, _ -> }

    var onComplete: () -> Unit = { }
}
