/*
 * Callback that receives a list of suggested apps through a single oneway success method.
 */
package com.solmevia.appstoreapi.callback

import com.solmevia.appstoreapi.model.SuggestAppInfo
import com.solmevia.skyranger.annotation.method.oneway
import com.solmevia.skyranger.annotation.type.Callback

@Callback
interface QuerySuggestResult {
    @oneway
    fun success(apps: List<SuggestAppInfo>)
}
