/*
 * A singleton holiday service adapter that, on setup, looks up the holiday service from the core
 * service and keeps it, while restart does nothing. The stored reference stays null until setup
 * runs, and also when the core service passed in is null.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import android.content.Context

import app.callback.HolidayService
import app.mscore.service.MsCoreService

import lifecycle.ServiceLifecycle

import com.solmevia.mscore.holiday.IHolidayService

class MsCoreHolidayServiceImpl private constructor(): HolidayService, ServiceLifecycle {
    private var holidayService: IHolidayService? = null

    fun initService(context: Context, msCoreService: MsCoreService?) {
      holidayService = msCoreService?.getService(IHolidayService::class.java)
    }

    override fun reStart() {

    }

    companion object {
        private val instance: Lazy<MsCoreHolidayServiceImpl> = lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            MsCoreHolidayServiceImpl()
        }

        fun getInstance(): MsCoreHolidayServiceImpl {
            return instance.value
        }
    }

}
