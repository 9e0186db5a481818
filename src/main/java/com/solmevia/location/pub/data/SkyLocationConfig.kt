/*
 * Holds which location provider type to use along with its options, and passes both across Android
 * parcels through a hand-written parceler.
 */
package com.solmevia.location.pub.data

import android.os.Parcel
import android.os.Parcelable
import com.solmevia.location.pub.cons.LocationConst
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Parcelize
class SkyLocationConfig(
    val chooseType: LocationConst.SkyLocationType = LocationConst.SkyLocationType.Baidu,
    val locationOption: LocationOption
) : Parcelable {
    override fun toString(): String {
        return "SkyLocationConfig(chooseType=$chooseType, locationOption=$locationOption)"
    }

    private companion object : Parceler<SkyLocationConfig> {
        /**
         * The type is written first and the option second, with zero flags; create reads them back
         * in this same order, so changing either side breaks reading.
         */
        override fun SkyLocationConfig.write(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(chooseType, 0)
            parcel.writeParcelable(locationOption, 0)
        }

        /**
         * If either read returns null, the value falls back to Baidu or to the default option, so
         * creation still succeeds.
         */
        override fun create(parcel: Parcel): SkyLocationConfig {
            return SkyLocationConfig(
                parcel.readParcelable<LocationConst.SkyLocationType>(Companion::class.java.classLoader) ?: LocationConst.SkyLocationType.Baidu,
                parcel.readParcelable<LocationOption>(Companion::class.java.classLoader) ?: generateLocation()
            )
        }

        // Fallback option used when none was written to the parcel
        private fun generateLocation() = LocationOption(3000)
    }
}
