/*
 * Holds the flag telling TransferGuardService how to treat its own creation.
 */
package com.solmevia.transfer.guard

object GuardState {
    /**
     * 为true时，守护服务启动被视为异常终止后的重启
     */
    var isKeepAliveEnabled = true
}
