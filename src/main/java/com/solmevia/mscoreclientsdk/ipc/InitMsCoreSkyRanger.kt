/*
 * Registers MsCoreInitService with the base class, mapping the interface to an implementation
 * class name, a method name and a true flag, under the package and provider names given to the
 * MsCoreServiceImpl constructor.
 */
package com.solmevia.mscoreclientsdk.ipc

import app.mscore.service.MsCoreServiceImpl
import app.service.data.MsServiceData
import com.solmevia.mscoreshare.api.MsCoreInitService

class InitMsCoreSkyRanger: MsCoreServiceImpl("com.solmevia.mscoreservice", "com.solmevia.mscoreservice.InitRemoteProvider") {
    override fun initServiceData() {
        add(
            MsCoreInitService::class.java,
            MsServiceData(
                "com.solmevia.mscoreservice.apiimpl.MsCoreInitServiceImpl",
                "getSingle",
                true,
            ),
        )
    }
}
