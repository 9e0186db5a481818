/*
 * Block status codes: 0 for pending, 1 for finished.
 */
@file:JvmName("FileUploadBlockProgressEntityKt")

package com.solmevia.cloud.common.entity.database

val STATUS_PENDING = 0
val STATUS_FINISH = 1
