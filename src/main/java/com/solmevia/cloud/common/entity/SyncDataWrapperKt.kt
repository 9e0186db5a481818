/*
 * A wrapper counts as deleted only when its operation equals Operation.DELETE.
 */
@file:JvmName("SyncDataWrapperKt")

package com.solmevia.cloud.common.entity

fun SyncDataWrapper.isDeleted(): Boolean = operation == Operation.DELETE
