/*
 * Callback that receives a latest-version query result through a single oneway success method.
 */
package com.solmevia.appstoreapi.callback

import com.solmevia.appstoreapi.model.AppVersionInfo
import com.solmevia.skyranger.annotation.method.oneway
import com.solmevia.skyranger.annotation.type.Callback

@Callback
interface LatestVersionResult {

    @oneway
    fun success(versionInfo: AppVersionInfo)
    
}
