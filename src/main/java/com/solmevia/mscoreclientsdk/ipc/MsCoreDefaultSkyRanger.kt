/*
 * Maps three service interfaces to implementation class names through the base class's add, under
 * a provider name that ServiceStateManager also lists. The category service gives only a class
 * name; the other two also give a method name and a true flag, as InitMsCoreSkyRanger does.
 */
package com.solmevia.mscoreclientsdk.ipc

import app.mscore.service.MsCoreServiceImpl
import app.service.data.MsServiceData
import com.solmevia.activatepub.api.IActivateService
import com.solmevia.appcategoryapi.IAppCategoryService
import com.solmevia.mscore.holiday.IHolidayService

class MsCoreDefaultSkyRanger: MsCoreServiceImpl("com.solmevia.mscoreservice", "com.solmevia.mscoreservice.RemoteProvider") {
    override fun initServiceData() {
        add(
            IAppCategoryService::class.java,
            MsServiceData("com.solmevia.appcategoryserver.AppCategoryService")
        )

        add(
            IActivateService::class.java,
            MsServiceData("com.solmevia.activateinternal.ActivateService", "getInstance", true)
        )

        add(
            IHolidayService::class.java,
            MsServiceData("com.solmevia.mscore.holiday.HolidayService", "getInstance", true)
        )
    }
}
