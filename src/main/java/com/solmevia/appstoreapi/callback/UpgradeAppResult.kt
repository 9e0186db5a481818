/*
 * Callback that receives a list of upgradable apps through a single oneway success method.
 */
package com.solmevia.appstoreapi.callback

import com.solmevia.appstoreapi.model.UpgradeAppInfo
import com.solmevia.skyranger.annotation.method.oneway
import com.solmevia.skyranger.annotation.type.Callback

@Callback
interface UpgradeAppResult {

    @oneway
    fun success(apps: List<UpgradeAppInfo>)
    
}
