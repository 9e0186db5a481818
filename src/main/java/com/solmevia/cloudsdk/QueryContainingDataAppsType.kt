/*
 * Named Gson type token for deserializing a list of AppSyncBaseEntity.
 */
package com.solmevia.cloudsdk

import com.google.gson.reflect.TypeToken
import com.solmevia.cloud.common.entity.database.AppSyncBaseEntity

class QueryContainingDataAppsType : TypeToken<List<AppSyncBaseEntity>>() {
}
