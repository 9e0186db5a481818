/*
 * Parcelable and Serializable holder pairing a package name and config version with a nullable
 * list of CfgCfgResponse entries.
 */
package com.solmevia.transfer.net.cfg.bean

import android.os.Parcelable
import java.io.Serializable

@kotlinx.parcelize.Parcelize
data class CfgDataResponse
    (
    var package_name:String? = "",
    var config_version:Long = 0,
    var config_data:List<CfgCfgResponse?>? = null
) : Serializable , Parcelable
