/*
 * Holds a request naming a MethodType and its optional parameters, kept as a two-element list.
 */
package com.solmevia.transfer

data class MessageSource (
    val methodType: MethodType,
    val params: Map<String, Any?>? = null
){
    fun toList(): List<Any?>{
        return listOf<Any?>(methodType.raw, params)
    }
    companion object{
        fun decode(list: List<Any>): MessageSource{
            // An unknown raw number makes fromRaw return null, so the !! throws here.
            return MessageSource(MethodType.fromRaw(list[0] as Int)!!, list[1] as Map<String, Any?>?)
        }
    }
}
