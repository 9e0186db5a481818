/*
 * A singleton location adapter keeps the location service obtained at setup and, on restart,
 * rebuilds its state from fields held here. It reinitializes the service with the saved
 * parameters, then posts a task that reattaches each stored location callback, repeats the
 * location request unless the initial-request flag is still set, and re-adds each stored geofence.
 * It finally sets ready to true. If setup got a null core service, every call on the location
 * service is skipped, but ready is still set.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import android.content.Context
import android.os.Bundle

import app.callback.LocationService
import app.mscore.service.MsCoreService

import lifecycle.ServiceLifecycle

import com.solmevia.location.pub.api.SkyGeoFenceCallback
import com.solmevia.location.pub.api.SkyLocation
import com.solmevia.location.pub.api.SkyLocationCallback
import com.solmevia.location.pub.data.SkyCreateGeoFenceData
import com.solmevia.mscoreshare.utils.MsCommonUtils

class MsCoreLocationServiceImpl private constructor(): LocationService, ServiceLifecycle{
    private var skyLocation: SkyLocation? = null
    private val locationCallbacks: MutableList<SkyLocationCallback> = mutableListOf()
    /**
     * While this is true, dispatchPending skips requestLocation, so a request is repeated only
     * after the flag has been cleared.
     */
    private var initialRequest: Boolean = true
    /**
     * Keyed by string; each entry pairs geofence creation data with its callback, and every entry
     * is re-added on restart.
     */
    private var geoFences: MutableMap<String, Pair<SkyCreateGeoFenceData, SkyGeoFenceCallback>> =
        mutableMapOf()
    private var ready = false
    /**
     * When this is null, reStart skips reinitialization but still posts the re-registration task.
     */
    private var savedState: Bundle? = null

    fun initService(context: Context, msCoreService: MsCoreService?) {
        skyLocation = msCoreService?.getService(SkyLocation::class.java)
    }

    override fun reStart() {
        // 用保存的参数重新初始化
        savedState?.let { skyLocation?.initSkyLocation(it) }
        // 重新注册回调、定位请求与地理围栏
        MsCommonUtils.post2 {
            dispatchPending()
        }
    }

    private fun dispatchPending() {
        locationCallbacks.forEach { callback ->
            skyLocation?.receiveLocation(callback)
        }
        if (!initialRequest) {
            skyLocation?.requestLocation()
        }
        geoFences.forEach { (_, v) ->
            skyLocation?.addGeoFence(v.first, v.second)
        }
        ready = true
    }


    companion object {
        private val instance: Lazy<MsCoreLocationServiceImpl> = lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            MsCoreLocationServiceImpl()
        }

        fun getInstance(): MsCoreLocationServiceImpl {
            return instance.value
        }
    }
}
