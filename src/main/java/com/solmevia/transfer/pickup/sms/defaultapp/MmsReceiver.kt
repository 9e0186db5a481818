/*
 * Broadcast receiver whose onReceive has an empty body, so any delivered broadcast is ignored.
 */
package com.solmevia.transfer.pickup.sms.defaultapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MmsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
