/*
 * Defines the numeric codes stored in SyncConfig's dataType and strategy fields, plus predicates
 * that classify a config by its dataType.
 */
@file:JvmName("SyncConfigKt")

package com.solmevia.cloud.common.entity.database

/**
 * Values for dataType; any other value makes all three predicates below return false.
 */
const val TYPE_FILE = 1
const val TYPE_DATABASE = 2
const val TYPE_PAIR = 3

// 数据库合并策略
const val DATA_BASE_MERGE_STRATEGY_SERVER_FIRST = 1
const val DATA_BASE_MERGE_STRATEGY_CLIENT_FIRST = 2
const val DATA_BASE_MERGE_STRATEGY_APP = 3    // 由应用实现

// 网络策略
const val NETWORK_CONDITION_NORMAL = 0
const val NETWORK_CONDITION_ONLY_WIFI = 1


const val POWER_CONDITION_LOW_POWER_SYNC = 0
const val POWER_CONDITION_LOW_POWER_NOT_SYNC = 1

// key value合并策略
const val KEY_VALUE_MERGE_STRATEGY_SERVER_FIRST = 1
const val KEY_VALUE_MERGE_STRATEGY_CLIENT_FIRST = 2

// 文件合并策略
const val FILE_MERGE_STRATEGY_SERVER_FIRST = 1
const val FILE_MERGE_STRATEGY_CLIENT_FIRST = 2
const val FILE_MERGE_STRATEGY_APP = 3
const val FILE_MERGE_STRATEGY_CREATE_NEW_FILE = 4

internal fun SyncConfig.isDatabaseType(): Boolean {
    return dataType == TYPE_DATABASE
}

internal fun SyncConfig.isFileType(): Boolean {
    return dataType == TYPE_FILE
}

internal fun SyncConfig.isKeyValueType(): Boolean {
    return dataType == TYPE_PAIR
}
