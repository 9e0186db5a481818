package privacywrapper

import android.os.RemoteException
import android.util.Log
import callback.IPrivacyCallback
import privacy.IPrivacy

/**
 * The security manager's privacy binder for the app: a failed call counts as not agreed.
 */
class PrivacyWrapper(val service: IPrivacy) {

    fun isPrivacyAgreed(): Boolean = try {
        service.isPrivacyAgreed()
    } catch (e: RemoteException) {
        Log.w(TAG, "isPrivacyAgreed $e")
        false
    }

    fun registerCallback(callback: IPrivacyCallback) {
        try {
            service.registerCallback(callback)
        } catch (e: RemoteException) {
            Log.w(TAG, "registerCallback $e")
        }
    }

    fun unregisterCallback(callback: IPrivacyCallback) {
        try {
            service.unregisterCallback(callback)
        } catch (e: RemoteException) {
            Log.w(TAG, "unregisterCallback $e")
        }
    }

    private companion object {
        const val TAG = "PrivacyWrapper"
    }
}
