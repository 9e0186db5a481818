/*
 * SkyRanger callback through which geofence creation results and fence notifications arrive as
 * Bundles.
 */
package com.solmevia.location.pub.api

import android.os.Bundle
import androidx.annotation.Keep
import com.solmevia.skyranger.annotation.type.Callback

@Callback
interface SkyGeoFenceCallback {

    @Keep
    fun onGeoFenceCreateFinished(data: Bundle, status: Int, fenceId: String)

    @Keep
    fun onReceiveNotify(data: Bundle)
}
