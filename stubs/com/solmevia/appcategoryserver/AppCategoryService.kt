// Stand-in for the MsCore service app's app category service (RemoteProvider): it knows no
// categories.
package com.solmevia.appcategoryserver

import com.solmevia.appcategoryapi.CategoryInfo
import com.solmevia.appcategoryapi.IAppCategoryService

class AppCategoryService : IAppCategoryService {
    override fun queryAppCategory(packageNames: List<String>): Map<String, CategoryInfo> = emptyMap()

    override fun queryAppCategoryByKeyword(keyword: String): Map<String, CategoryInfo> = emptyMap()
}
