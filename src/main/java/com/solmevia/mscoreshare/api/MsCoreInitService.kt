/*
 * Declares one call that returns an Int version for a client SDK version and a package name.
 */
package com.solmevia.mscoreshare.api

import androidx.annotation.Keep
import com.solmevia.skyranger.annotation.type.ValidityCheck

@ValidityCheck
@Keep
interface MsCoreInitService {

    /**
     * get mscore apk versioncode
     */
    fun getMsCoreApkVersion(clientSdkVersion: String, packName: String): Int
}
