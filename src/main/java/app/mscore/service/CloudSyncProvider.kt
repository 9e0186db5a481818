/*
 * Registers the cloud sync IPC interface for the cloud sync provider component, against one
 * service class name and with no factory method.
 */
package app.mscore.service

import com.solmevia.cloud.common.ipc.ICloudSyncIpcService
import app.service.data.MsServiceData

class CloudSyncProvider : MsCoreServiceImpl(
    "com.solmevia.mscoreservice",
    "com.solmevia.cloudsyncservice.CloudSyncServiceProvider"
) {

    override fun initServiceData() {
        add(
            ICloudSyncIpcService::class.java,
            MsServiceData("com.solmevia.cloudsyncservice.CloudSyncService")
        )
    }
}
