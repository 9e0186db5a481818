/*
 * Forwards each collected value to notifySuccess, which rebuilds the caller's ResultWrapper and
 * calls onSuccess.
 */
package com.solmevia.skyupdate.utils

import com.solmevia.skyupdate.data.ResultWrapper
import kotlinx.coroutines.flow.FlowCollector

class ResultCollector<T>(private val result: (ResultWrapper<T>.() -> Unit)?) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        notifySuccess(result, value)
    }

}
