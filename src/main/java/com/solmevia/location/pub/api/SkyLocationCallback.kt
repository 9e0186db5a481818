/*
 * SkyRanger callback that delivers a location result as an integer code and an optional Bundle.
 */
package com.solmevia.location.pub.api

import android.os.Bundle
import androidx.annotation.Keep
import com.solmevia.skyranger.annotation.type.Callback

@Callback
interface SkyLocationCallback {

    @Keep
    fun receiveBaiduLocation(code: Int, bundle: Bundle?)
}
