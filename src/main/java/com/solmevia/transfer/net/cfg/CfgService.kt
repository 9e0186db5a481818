package com.solmevia.transfer.net.cfg

import com.solmevia.transfer.net.cfg.bean.CfgBaseResponse
import kj.d_2
import kj.e_2
import kj.o_2
import kj.u_2

interface CfgService {
    /**
     * Keep this path in step with the one hashed in MngCfg.signRequest.
     */
    @o_2("api/1/iot/server/third_config")
    @e_2
    suspend fun fetchConfig(@u_2 parMap: Map<String, String>, @d_2 fieldMap:Map<String, String>): CfgBaseResponse
}
