/*
 * A singleton implements the internal cloud sync contract by forwarding both calls to
 * CloudInternalSdk. One call returns the SDK's app base configuration list as a mutable list, and
 * the other passes the transfer flag to the SDK's update call.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import com.solmevia.cloud.common.entity.database.AppSyncBaseEntity
import com.solmevia.cloudsdk.CloudInternalSdk
import com.solmevia.mscoreclientsdk.api.MsCoreCloudSyncInternalService

class MsCoreCloudSyncInternalServiceImpl : MsCoreCloudSyncInternalService {

    /**
     * Narrows the interface's nullable return type to non-null and passes a copy of the SDK
     * result.
     */
    override fun queryAllAppBaseConfig(): MutableList<AppSyncBaseEntity> {
        return CloudInternalSdk.queryAllAppBaseConfig().toMutableList()
    }

    override fun setTransferStatus(enable: Boolean) {
        CloudInternalSdk.updateTransferStatus(enable)
    }

    companion object {
        /**
         * The instance is built once, under a lock, on the first getInstance call.
         */
        private val instance: Lazy<MsCoreCloudSyncInternalServiceImpl> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MsCoreCloudSyncInternalServiceImpl()
        }

        fun getInstance(): MsCoreCloudSyncInternalServiceImpl {
            return instance.value
        }
    }
}
