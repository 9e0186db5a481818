package com.solmevia.mscoreclientsdk

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.mscore.service.LocationProvider
import com.solmevia.account.intf.AccountProvider
import com.solmevia.appcategoryapi.IAppCategoryService
import com.solmevia.location.pub.api.SkyLocation
import com.solmevia.mscore.holiday.Holiday
import com.solmevia.mscore.holiday.HolidayCallback
import com.solmevia.mscore.holiday.HolidayService
import com.solmevia.mscore.holiday.IHolidayService
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreClientServiceImpl
import com.solmevia.mscoreclientsdk.ipc.MsCoreDefaultSkyRanger
import com.solmevia.mscoreservice.InitRemoteProvider
import com.solmevia.mscoreservice.RemoteProvider
import com.solmevia.mscoreservice.SkyLocationProvider
import com.solmevia.skyranger.SkyRanger
import com.solmevia.transfer.AppRun
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The MsCore client's calls answer from the apps installed on the phone and what the MsCore app holds. */
@RunWith(RobolectricTestRunner::class)
class MsCoreManagerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SkyRanger.init(app)
        for (provider in listOf(InitRemoteProvider::class.java, RemoteProvider::class.java,
                SkyLocationProvider::class.java, AccountProvider::class.java)) {
            Robolectric.buildContentProvider(provider).create(provider.name)
        }
        AppRun.installPackage("com.solmevia.mscoreservice", 10203)
        AppRun.installPackage("com.solmevia.account", 30100)
    }

    @Test
    fun versionsAreTheInstalledApps() {
        MsCoreManager.appCategoryService
        assertEquals(10203, MsCoreManager.mscoreApkVersion)
        assertEquals(30100, MsCoreClientServiceImpl.getInstance().getAccountApkVersion("1.2.7"))
    }

    @Test
    fun categoryIsTheInstalledAppsOwn() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.chess"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.chess"; category = ApplicationInfo.CATEGORY_GAME }
        })
        val categories = MsCoreManager.appCategoryService!!.queryAppCategory(listOf("com.example.chess", "com.example.absent"))
        assertEquals(setOf("com.example.chess"), categories.keys)
        assertEquals("game", categories["com.example.chess"]!!.key)
        assertEquals(categories, MsCoreManager.appCategoryService!!.queryAppCategoryByKeyword("GAM"))
    }

    @Test
    fun holidaysAreThoseHeldInTheRange() {
        val day = { m: Int, d: Int -> GregorianCalendar(2025, m, d).time }
        HolidayService.getInstance().hold(Holiday(day(0, 1), "New Year"), Holiday(day(9, 1), "National Day"))
        var answer: Map<Int, MutableList<Holiday>>? = null
        MsCoreDefaultSkyRanger().create(IHolidayService::class.java)!!.getHolidays(day(5, 1), day(11, 31), object : HolidayCallback {
            override fun onSuccess(holidays: Map<Int, MutableList<Holiday>>) { answer = holidays }
            override fun onError(e: Exception) {}
        })
        for (i in 0 until 100) if (answer == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(listOf("National Day"), answer!![2025]!!.map { it.holidayName })
    }

    @Test
    fun lastLocationIsThePhones() {
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(here)
        val last = LocationProvider().create(SkyLocation::class.java)!!.getLastLocation()
        assertEquals(31.23, last.latitude, 0.0)
        assertEquals(121.47, last.longitude, 0.0)
    }
}
