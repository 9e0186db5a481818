/*
 * Registers two account services for the account provider component. Each is given an
 * implementation class name, the factory method name getSingle and a true flag.
 */
package app.mscore.service

import com.solmevia.accountsdk.IAccountService
import com.solmevia.accountsdk.IDeviceService
import app.service.data.MsServiceData

class AccountProvider : MsCoreServiceImpl(
    "com.solmevia.account",
    "com.solmevia.account.intf.AccountProvider"
) {

    /**
     * This runs from the base constructor before connecting, so entries exist before create can
     * look them up by simple interface name.
     */
    override fun initServiceData() {
        add(
            IAccountService::class.java,
            MsServiceData(
                "com.solmevia.account.intf.AccountServiceImpl",
                "getSingle",
                true
            )
        )
        add(
            IDeviceService::class.java,
            MsServiceData(
                "com.solmevia.account.device.impl.DeviceServiceImpl",
                "getSingle",
                true
            )
        )
    }
}
