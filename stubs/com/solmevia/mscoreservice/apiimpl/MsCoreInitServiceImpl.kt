// Stand-in for the MsCore service app's init service, served by InitRemoteProvider: it answers the
// version of the MsCore service app installed on the phone.
package com.solmevia.mscoreservice.apiimpl

import com.solmevia.mscoreshare.api.MsCoreInitService
import com.solmevia.skyranger.SkyRanger

class MsCoreInitServiceImpl private constructor() : MsCoreInitService {

    override fun getMsCoreApkVersion(clientSdkVersion: String, packName: String): Int =
        SkyRanger.getContext().packageManager.getPackageInfo("com.solmevia.mscoreservice", 0).longVersionCode.toInt()

    companion object {
        private val single = MsCoreInitServiceImpl()

        @JvmStatic
        fun getSingle(): MsCoreInitServiceImpl = single
    }
}
