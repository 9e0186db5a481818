/*
 * Registers the location interface against its implementation class, with factory method getSingle
 * and a false flag, for the location provider component.
 */
package app.mscore.service

import com.solmevia.location.pub.api.SkyLocation
import app.service.data.MsServiceData

class LocationProvider : MsCoreServiceImpl(
    "com.solmevia.mscoreservice",
    "com.solmevia.mscoreservice.SkyLocationProvider"
) {

    override fun initServiceData() {
        add(
            SkyLocation::class.java,
            MsServiceData(
                "com.solmevia.location.apiimpl.SkyLocationImpl",
                "getSingle",
                false
            )
        )
    }
}
