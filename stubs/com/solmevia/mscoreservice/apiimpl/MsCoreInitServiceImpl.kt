// Stand-in for the MsCore service app's init service, served by InitRemoteProvider.
package com.solmevia.mscoreservice.apiimpl

import com.solmevia.mscoreshare.api.MsCoreInitService

class MsCoreInitServiceImpl private constructor() : MsCoreInitService {

    override fun getMsCoreApkVersion(clientSdkVersion: String, packName: String): Int = VERSION_CODE

    companion object {
        /** The version code this stand-in reports for the MsCore service app. */
        const val VERSION_CODE = 1

        private val single = MsCoreInitServiceImpl()

        @JvmStatic
        fun getSingle(): MsCoreInitServiceImpl = single
    }
}
