/*
 * SkyRanger interface for managing geofences, with a ValidityCheck marker and a version tag.
 * Fences are added singly or in batches, each with an optional result callback, and removed by id,
 * by id list or in bulk. Keep protects each member from being renamed or stripped by code
 * shrinking.
 */
package com.solmevia.location.pub.api

import androidx.annotation.Keep
import com.solmevia.location.pub.data.SkyCreateGeoFenceData
import com.solmevia.skyranger.annotation.type.ValidityCheck
import com.solmevia.skyranger.annotation.type.VersionCode

@Keep
@ValidityCheck
@VersionCode("1.0.0")
interface SkyGeoFence {

    @Keep
    fun addGeoFence(data: SkyCreateGeoFenceData, callback: SkyGeoFenceCallback? = null)

    @Keep
    fun addGeoFence(dataList: MutableList<SkyCreateGeoFenceData>, callback: SkyGeoFenceCallback? = null)

    @Keep
    fun removeGeoFence(id: String)

    @Keep
    fun removeGeoFence(idList: List<String>)

    @Keep
    fun removeAllGeoFence(isTemporary: Boolean)

    @Keep
    fun getAllSkyGeoFence(): MutableList<SkyCreateGeoFenceData>
}
