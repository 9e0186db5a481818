// Stand-in for the MsCore service app's activation service (RemoteProvider); the app calls none of
// its methods.
package com.solmevia.activateinternal

import com.solmevia.activatepub.api.IActivateService

class ActivateService private constructor() : IActivateService {
    companion object {
        private val instance = ActivateService()

        @JvmStatic
        fun getInstance(): ActivateService = instance
    }
}
