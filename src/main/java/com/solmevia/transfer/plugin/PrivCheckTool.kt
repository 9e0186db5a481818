/*
 * Gates actions behind the system privacy credential. verifyPrivacy asks the user to confirm the
 * credential and reports the outcome asynchronously through a broadcast. checkPrivacyCredential
 * only reports whether such a credential exists. Both first check AppFeatures.isPrivacySupported
 * and treat a throwing hasPrivacyCredential as no credential.
 */
package com.solmevia.transfer.plugin

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.solmevia.securitycenter.privacy.password.ConfirmPrivacyCredentialManager
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.Logger2

class PrivCheckTool {
    private val tag = "PrivCheckTool"

    /**
     * Calls result with true straight away when privacy is unsupported or no credential is set, so
     * no prompt appears. Otherwise the result comes later from the receiver.
     */
    fun verifyPrivacy(activity: Activity, result: (Boolean) -> Unit) {
        if (AppFeatures.isPrivacySupported()) {
            val hasPriCred = try {
                ConfirmPrivacyCredentialManager.hasPrivacyCredential()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            Logger2.info(tag, "hasPriCred=$hasPriCred")
            if (!hasPriCred) {
                Logger2.info(tag, "no PriCred return")
                result.invoke(true)
                return
            }
            val source = "com.solmevia.transfer"
            val taskId = activity.taskId
            // The receiver is registered before the confirm request starts, so a reply sent right
            // after it is not missed. RECEIVER_NOT_EXPORTED stops other apps from delivering this
            // action to it.
            activity.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Unregisters on the first broadcast, so result is called at most once per
                    // verifyPrivacy call.
                    activity.unregisterReceiver(this)
                    // Only RESULT_OK counts as verified; cancel and any other result code give
                    // false.
                    val status: Boolean = when (resultCode) {
                        Activity.RESULT_OK -> {
                            Logger2.info(tag, "RESULT_OK")
                            true
                        }

                        Activity.RESULT_CANCELED -> {
                            Logger2.error(tag, "RESULT cancel")
                            false
                        }

                        else -> {
                            Logger2.error(tag, "RESULT NOT OK : $resultCode")
                            false
                        }
                    }
                    // The confirmResult extra is read only to log why a confirmation failed.
                    if (intent != null && !status) {
                        val reason: String? = intent.getStringExtra("confirmResult")
                        Logger2.error(tag, "error reason=$reason")
                    }
                    result.invoke(status)
                }
            }, IntentFilter("com.solmevia.securitycenter.action.confirm_privacy"), Context.RECEIVER_NOT_EXPORTED)
            Logger2.info(tag, "source=$source, taskId=$taskId")
            // An exception here is only logged. The receiver stays registered, and result runs
            // only if the broadcast still arrives.
            try {
                val bundle: Bundle? = null
                ConfirmPrivacyCredentialManager.moveTaskToFrontAfterVerifyPrivacy(
                    activity, source, taskId, bundle
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Logger2.info(tag, "request privacy confirm end")
        } else {
            result.invoke(true)
        }
    }

    /**
     * Unlike verifyPrivacy, an unsupported feature yields false here. The answer is given
     * synchronously, before this method returns.
     */
    fun checkPrivacyCredential(activity: Activity, result: (Boolean) -> Unit) {
        if (AppFeatures.isPrivacySupported()) {
            val hasPriCred = try {
                ConfirmPrivacyCredentialManager.hasPrivacyCredential()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            result.invoke(hasPriCred)
        } else {
            result.invoke(false)
        }
    }
}
