/*
 * Holds a reply code with optional message and details; toList and decode share the positional
 * order code, message, details, so both must change together.
 */
package com.solmevia.transfer

data class MessageResult (
    val code: Int,
    val message: String? = null,
    val details: Map<String, Any?>? = null
){
    fun toList(): List<Any?>{
        return listOf<Any?>(code, message, details)
    }
    companion object{
        fun decode(list: List<Any>): MessageResult{
            return MessageResult(list[0] as Int, list[1] as String?, list[2] as Map<String, Any?>?)
        }
    }
}
