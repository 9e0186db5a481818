/*
 * Declares category lookups by package names or by keyword, each returning a string-keyed map of
 * CategoryInfo; SERVICE_IMPL_NAME names the implementing class.
 */
package com.solmevia.appcategoryapi

import androidx.annotation.Keep

import com.solmevia.skyranger.annotation.type.ValidityCheck

@Keep
@ValidityCheck
interface IAppCategoryService {
    @Keep
    fun queryAppCategory(packageNames: List<String>): Map<String, CategoryInfo>

    @Keep
    fun queryAppCategoryByKeyword(keyword: String): Map<String, CategoryInfo>

    companion object {
        const val SERVICE_IMPL_NAME = "com.solmevia.appcategoryserver.AppCategoryService"
    }
}
