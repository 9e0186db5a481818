package com.solmevia.transfer.pickup

import android.content.Context
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

/**
 * Contacts are announced with a zero count first, then their loaded data is passed on in the same
 * scope.
 */
fun CoroutineScope.loadRuntimeContacts(context: Context)
{
    Logger2.debug(tag, "loading contacts")
    val ld = LocalDataHelper
    ld.callNotifyPlugin(PickupType.CONTACT, 0,this)
    ld.callNotifyPluginData(PickupDataManager.getContactFileData(context, this),this)
}
