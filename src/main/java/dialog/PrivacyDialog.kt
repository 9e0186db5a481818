package dialog

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Asks the user to agree to the security manager's privacy terms on the security manager's own
 * screen; the answer comes back through the IPrivacyCallback registered on its privacy binder.
 */
object PrivacyDialog {
    private const val ACTION_PRIVACY = "nio.intent.action.securitymanager.privacy"
    private const val SECURITY_MANAGER = "com.solmevia.securitymanagerservice"

    /** Throws ActivityNotFoundException when the security manager offers no such screen. */
    fun show(context: Context) {
        val intent = Intent(ACTION_PRIVACY).setPackage(SECURITY_MANAGER)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
