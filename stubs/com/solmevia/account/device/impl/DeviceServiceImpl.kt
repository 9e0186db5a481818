// Stand-in for the account app's device service; the app calls none of its methods.
package com.solmevia.account.device.impl

class DeviceServiceImpl private constructor() {
    companion object {
        private val single = DeviceServiceImpl()

        @JvmStatic
        fun getSingle(): DeviceServiceImpl = single
    }
}
