/*
 * Mutable record of a name, number, date, duration and integer type; fields default to null or
 * zero.
 */
package com.solmevia.transfer.pickup.calllog

class CallLogInfo {
    var name: String? = null
    var number: String? = null
    var date: Long = 0
    var duration: Long = 0
    var type = 0
}
