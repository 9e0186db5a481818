/*
 * Joins the app category API with the lifecycle restart hook, and adds a setup call that takes a
 * context and an optional core service.
 */
package com.solmevia.mscoreclientsdk.api

import android.content.Context

import androidx.annotation.Keep

import lifecycle.ServiceLifecycle

import com.solmevia.appcategoryapi.IAppCategoryService

import app.mscore.service.MsCoreService

@Keep
interface MsCoreAppCategoryService: IAppCategoryService, ServiceLifecycle {
    fun initService(context: Context, msCoreService: MsCoreService?)

    override fun reStart()
}
