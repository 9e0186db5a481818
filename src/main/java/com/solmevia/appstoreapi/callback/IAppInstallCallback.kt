package com.solmevia.appstoreapi.callback

import com.solmevia.appstoreapi.model.ErrorInfo
import com.solmevia.appstoreapi.model.PackageInfo
import com.solmevia.appstoreapi.model.Status
import com.solmevia.skyranger.annotation.type.Callback
import com.solmevia.skyranger.api.IRecycle

/**
 * AppStore App Install Callbacks
 */
@Callback
interface IAppInstallCallback : IRecycle {

    /**
     * On Install Status changed
     * @param appId App Info
     * @param status Status
     * @param info Error Info
     */
    fun onStatusChanged(appId: String, status: Status, info: ErrorInfo?) {}

    /**
     * Update for progress only by which long long download
     * @param appId App Info
     * @param downloadBytes Downloading Bytes
     * @param totalBytes Total Bytes
     */
    fun onDownloadProgress(appId: String, downloadBytes: Long, totalBytes: Long) {}

    /**
     * A Install task been enqueue
     * @param target task package info
     */
    fun onTaskEnqueue(target: PackageInfo) {}

    /**
     * [target] has several versions and thea select one to be install
     * @param target the Target App Info
     */
    fun onInstallVersionDefine(target: PackageInfo) {}

    /**
     * Empty by default; CallbackManager overrides it to register its shared listener again.
     */
    override fun onRecycle() {}
}
