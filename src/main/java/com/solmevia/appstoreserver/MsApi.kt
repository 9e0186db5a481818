/*
 * Declares a service for storing, deleting and listing install metadata by package. Listing
 * answers through a DaoCallback rather than a return value.
 */
package com.solmevia.appstoreserver

import androidx.annotation.Keep
import com.solmevia.appstoreapi.model.InstallMetaParams
import com.solmevia.appstoreserver.callback.DaoCallback
import com.solmevia.skyranger.annotation.method.oneway
import com.solmevia.skyranger.annotation.type.AutoRecover
import com.solmevia.skyranger.annotation.type.ValidityCheck

@Keep
@AutoRecover
@ValidityCheck
interface MsApi {
    @Keep
    @oneway
    fun insertMetaInfo(params: InstallMetaParams)
    @Keep
    @oneway
    fun deleteMetaInfo(packageName:String)
    @Keep
    @oneway
    fun queryMetaInfo(daoCallback: DaoCallback)

    /**
     * Unlike the other three calls, this one hands its answer back directly as a Boolean.
     */
    @Keep
    fun isWlanAutoInstall(targetAppId: String): Boolean
}
