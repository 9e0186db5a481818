/*
 * Defines the codes held in the CloudSyncEnvironment fields and two checks on them. File sync is
 * allowed only when network, power and storage are all 0.
 */
@file:JvmName("CloudSyncEnvironmentKt")

package com.solmevia.cloud.common.entity

const val STATUS_NET_READY = 0
/** 未连接网络*/
const val STATUS_NO_NET = 1
const val STATUS_NO_WLAN = 2
const val STATUS_NET_ERROR = 3

const val STATUS_POWER_READY = 0
const val STATUS_LOW_POWER = 1
const val STATUS_TEMPERATURE_TOO_HIGH = 2

const val STATUS_STORAGE_READY = 0

const val STATUS_LOW_LOCAL_STORAGE = 1
const val STATUS_LOW_CLOUD_STORAGE = 2
const val STATUS_APP_IN_BACKGROUND = 3

const val STATUS_LOGIN_ERROR = 31


/**
 * Any nonzero field blocks sync. For example, power=2 with the other two at 0 still returns false.
 */
fun CloudSyncEnvironment.isFileSyncAllowed() = this.network == STATUS_NET_READY && this.power == STATUS_POWER_READY && this.storage == STATUS_STORAGE_READY

fun CloudSyncEnvironment.isLowCloudStorage() = this.storage == STATUS_LOW_CLOUD_STORAGE
