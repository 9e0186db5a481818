/*
 * IntentService whose worker thread is named "Sms"; each intent is received and ignored.
 */
package com.solmevia.transfer.pickup.sms.defaultapp

import android.app.IntentService
import android.content.Intent

class HeadlessSmsSendService : IntentService("Sms") {
    override fun onHandleIntent(intent: Intent?) {
    }
}
