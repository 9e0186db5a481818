/*
 * Receives the answer to MsApi.queryMetaInfo: all returned install metadata entries arrive
 * together as one list.
 */
package com.solmevia.appstoreserver.callback

import androidx.annotation.Keep
import com.solmevia.appstoreapi.model.InstallMetaParams
import com.solmevia.skyranger.annotation.method.oneway
import com.solmevia.skyranger.annotation.type.Callback

@Keep
@Callback
interface DaoCallback {
    @Keep
    @oneway
    fun queryMetaInfoCallback(result : ArrayList<InstallMetaParams>)
}
