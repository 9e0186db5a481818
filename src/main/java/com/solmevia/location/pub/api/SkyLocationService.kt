/*
 * Plain location and geofence contract without SkyRanger or Keep annotations; its addGeoFence
 * takes a SkyGeoFence plus callback.
 */
package com.solmevia.location.pub.api

import android.os.Bundle

interface SkyLocationService {

    fun initSkyLocationService(bundle: Bundle)

    fun receiveLocation(skyLocationCallback: SkyLocationCallback)

    fun requestLocation()

    fun addGeoFence(data: SkyGeoFence, skyGeoFenceCallback: SkyGeoFenceCallback)

    fun removeGeoFence()

    fun stop()
}
