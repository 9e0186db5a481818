// Stand-in for the MsCore service app's app category service (RemoteProvider): an installed app's
// category is the one its ApplicationInfo declares (id: the category number, key: its name, name:
// the phone's title for it).
package com.solmevia.appcategoryserver

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.solmevia.appcategoryapi.CategoryInfo
import com.solmevia.appcategoryapi.IAppCategoryService
import com.solmevia.skyranger.SkyRanger

class AppCategoryService : IAppCategoryService {
    private val keys = listOf("game", "audio", "video", "image", "social", "news", "maps", "productivity", "accessibility")

    private fun categoryOf(app: ApplicationInfo): CategoryInfo? = keys.getOrNull(app.category)?.let {
        CategoryInfo(app.category.toString(), ApplicationInfo.getCategoryTitle(SkyRanger.getContext(), app.category)?.toString() ?: it, it)
    }

    override fun queryAppCategory(packageNames: List<String>): Map<String, CategoryInfo> {
        val pm = SkyRanger.getContext().packageManager
        return packageNames.mapNotNull { name ->
            try {
                categoryOf(pm.getApplicationInfo(name, 0))?.let { name to it }
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }.toMap()
    }

    /** The installed apps whose category's key or title holds the keyword. */
    override fun queryAppCategoryByKeyword(keyword: String): Map<String, CategoryInfo> =
        SkyRanger.getContext().packageManager.getInstalledApplications(0).mapNotNull { app ->
            categoryOf(app)?.takeIf { it.key.contains(keyword, true) || it.name.contains(keyword, true) }?.let { app.packageName to it }
        }.toMap()
}
