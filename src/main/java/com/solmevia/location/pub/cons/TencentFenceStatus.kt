/*
 * Holds two string status values whose text equals their constant names.
 */
package com.solmevia.location.pub.cons

class TencentFenceStatus {
    companion object {
        const val STATUS_IN = "STATUS_IN"
        const val STATUS_OUT = "STATUS_OUT"
    }
}
