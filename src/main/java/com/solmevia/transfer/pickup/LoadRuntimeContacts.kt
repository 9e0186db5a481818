/*
 * Loads contact data in the caller's scope: it first announces the contact type with 0, then
 * pushes the fetched contact file data.
 */
package com.solmevia.transfer.pickup

import android.content.Context
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.loadRuntimeContacts(context: Context)
{
    Logger2.debug(LocalDataHelper.tag, "loading contacts")
    val ld = LocalDataHelper
    ld.notifyPlugin(PickupType.CONTACT, 0,this)
    ld.notifyPluginData(PickupDataManager.getContactFileData(context, this),this)
}
