package com.solmevia.location.pub.cons

/**
 * 地理围栏状态
 */
class GeoFenceStatus {
    /**
     * Values are strings rather than ints, so callers must compare with equals on the string, not
     * numerically.
     */
    companion object{
        const val STATUS_UNKOWN = "1" //状态未知
        const val STATUS_STAYED_OUT = "2" //停留在围栏外
        const val STATUS_OUT_SIDE = "3"//在围栏外
        const val STATUS_STAYED = "17"//停留在围栏内
        const val STATUS_IN = "15"//进入围栏
        const val STATUS_OUT = "16"//离开围栏
        const val INIT_STATUS_IN = "24"//设备在围栏内
        const val INIT_STATUS_OUT = "25"//设备在围栏外部
        const val STATUS_LOCFAIL = "18"//定位失败
    }
}
