package com.solmevia.transfer.utils

import android.app.Activity
import android.app.AlertDialog

object DialogUtils {
    /**
     * A one-button tip that cannot be dismissed otherwise; the button runs onConfirm.
     */
    @JvmStatic
    fun showTipDialog(activity: Activity, title: String?, content: String, button: String, onConfirm: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setCancelable(false)
            .setPositiveButton(button) { _, _ -> onConfirm() }
            .show()
    }
}
