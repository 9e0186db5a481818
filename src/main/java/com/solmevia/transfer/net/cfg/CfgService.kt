/*
 * Declares the config fetch as a suspend, form-encoded POST: the query map goes into the URL and
 * the field map into the body.
 */
package com.solmevia.transfer.net.cfg

import com.solmevia.transfer.net.cfg.bean.CfgBaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface CfgService {
    @POST("api/1/iot/server/third_config")
    @FormUrlEncoded
    suspend fun fetchConfig(@QueryMap parMap: Map<String, String>, @FieldMap fieldMap:Map<String, String>): CfgBaseResponse
}
