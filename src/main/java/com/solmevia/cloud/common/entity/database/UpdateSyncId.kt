/*
 * Pairs a key with a sync id, both read-only strings.
 */
package com.solmevia.cloud.common.entity.database

class UpdateSyncId(val key: String, val syncId: String)
