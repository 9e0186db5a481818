/*
 * Forwards app-category queries to an IAppCategoryService obtained from the MsCoreService given to
 * initService. Until that lookup yields a service, or whenever the service returns null, each
 * query returns an empty map; reStart does nothing.
 */
package app.category

import android.content.Context
import app.mscore.service.MsCoreService
import com.solmevia.appcategoryapi.CategoryInfo
import com.solmevia.appcategoryapi.IAppCategoryService
import com.solmevia.mscoreclientsdk.api.MsCoreAppCategoryService

object AppCategoryProvider : MsCoreAppCategoryService {
    private var appCategoryService: IAppCategoryService? = null
    override fun initService(context: Context, service: MsCoreService?) {
        // A null MsCoreService or failed lookup leaves the delegate null, so later queries fall
        // back to empty maps.
        appCategoryService = service?.getService(IAppCategoryService::class.java)
    }

    override fun reStart() {

    }

    override fun queryAppCategory(packageNames: List<String>): Map<String, CategoryInfo> {
        return appCategoryService?.queryAppCategory(packageNames) ?: emptyMap()
    }

    override fun queryAppCategoryByKeyword(keyword: String): Map<String, CategoryInfo> {
        return appCategoryService?.queryAppCategoryByKeyword(keyword) ?: emptyMap()
    }

}
