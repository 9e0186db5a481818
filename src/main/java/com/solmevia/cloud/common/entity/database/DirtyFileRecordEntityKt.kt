/*
 * Eight distinct integer status codes, 0 through 7, with the pending-merge state as 0.
 */
@file:JvmName("DirtyFileRecordEntityKt")

package com.solmevia.cloud.common.entity.database

const val FILE_STATUS_MERGING = 1

const val FILE_STATUS_PENDING_EXECUTE = 2

const val FILE_STATUS_SYNCING = 3

const val FILE_STATUS_PENDING_CONFIRM = 4

const val FILE_STATUS_COMPLETE = 5

const val FILE_STATUS_INTERRUPT = 6

const val FILE_STATUS_PENDING_REUSED = 7

const val FILE_STATUS_PENDING_MERGE = 0
