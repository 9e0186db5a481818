/*
 * Holds the sync record for one local file, with every field mutable.
 */
package com.solmevia.cloud.common.entity.database

data class SyncFileRecordEntity (
    var syncId: String,
    var localPath: String,

    var clientId: String,
    var fingerPrint: String,
    var metaData: String,
    var ext: String,
    ) {
}
