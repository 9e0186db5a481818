/*
 * Groups a package name, its list of dirty files and a finish flag.
 */
package com.solmevia.cloud.common.entity

class BatchNotifyParam(
        val packageName: String,
        val dirtyFiles: ArrayList<FileInfo>,
        val isFinish: Boolean
)
