/*
 * Location API exposed through SkyRanger that also carries every geofence operation of
 * SkyGeoFence. Adds setup from a Bundle, registering and removing location callbacks, location
 * requests, stopping, last known location and option updates.
 */
package com.solmevia.location.pub.api

import android.os.Bundle
import androidx.annotation.Keep
import com.solmevia.location.pub.data.LocationInfo
import com.solmevia.location.pub.data.LocationOption
import com.solmevia.skyranger.annotation.type.ValidityCheck

@Keep
@ValidityCheck
interface SkyLocation : SkyGeoFence {

    @Keep
    fun initSkyLocation(bundle: Bundle)

    @Keep
    fun receiveLocation(callBack: SkyLocationCallback)

    @Keep
    fun removeLocationBack(callBack: SkyLocationCallback)

    @Keep
    fun removeAllLocationBack()

    @Keep
    fun requestLocation()

    @Keep
    fun stop()

    @Keep
    fun getLastLocation():LocationInfo

    @Keep
    fun updateLocationConfig(option: LocationOption)
}
