// Stand-in for the MsCore service app's location service (SkyLocationProvider): the last location
// is the newest one the phone's LocationManager knows; it has no geocoder, so the address is empty.
package com.solmevia.location.apiimpl

import android.content.Context
import android.location.LocationManager
import com.solmevia.location.pub.cons.LocationConst
import com.solmevia.location.pub.data.LocationInfo
import com.solmevia.skyranger.SkyRanger

class SkyLocationImpl {
    fun getLastLocation(): LocationInfo {
        val manager = SkyRanger.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val last = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?: return LocationInfo("", "", "", "", "", "", "", "", 0.0, 0.0, 0.0, 0f, 0f, LocationConst.LOCATION_FAILED)
        return LocationInfo("", "", "", "", "", "", "", "", last.latitude, last.longitude, last.altitude,
            last.bearing, last.speed, LocationConst.LOCATION_SUC)
    }
}
