/*
 * Codes for sync direction and for FileInfo.operation, checked by isValid.
 */
package com.solmevia.cloud.common.entity

const val TYPE_DOWNLOAD = 1
const val TYPE_UPLOAD = 2

const val OPERATION_ADD = 1
const val OPERATION_MODIFY = 2
const val OPERATION_DELETE = 3
