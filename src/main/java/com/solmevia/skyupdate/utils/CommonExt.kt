/*
 * Holds small Android and coroutine helpers. The main path runs a suspend request on GlobalScope's
 * IO dispatcher as a one-value flow. The outcome is reported through a ResultWrapper that the
 * caller's configuration lambda fills in. Each notify helper builds a fresh wrapper by running
 * that lambda again, then invokes one of its handlers.
 */
package com.solmevia.skyupdate.utils

import android.app.Activity
import android.content.Context
import app.log.LogFacade
import com.solmevia.skydesign.utils.getDensity
import com.solmevia.skyupdate.data.ResultWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlin.math.roundToInt

/**
 * A null context counts as destroyed, and so does an Activity that is destroyed or finishing. Any
 * other context is treated as live.
 */
fun Context?.isContextDestroyed(): Boolean {
    if (this == null) return true
    if (this is Activity) {
        // 判断 Activity 是否 Destroy
        return this.isDestroyed || this.isFinishing
    } else return false
}

/**
 * Converts dp to px using the density from getDensity, rounded to the nearest int. For example,
 * 1.5f at density 2.0 gives 3.
 */
fun Float.dp2px(): Int {
    val density = getDensity()
    return (this * density).roundToInt()
}

fun <T> GlobalScope.launch(
    showLoading: Boolean?,
    request: suspend () -> T,
    result: (ResultWrapper<T>.() -> Unit)?
) {
    GlobalScope.launch(Dispatchers.IO) {
        // 在此处执行请求
        flow {
            val data = request()
            emit(data)
        }.onStart {
            if (showLoading == true) {
                // loading 状态暂未处理
            }
        }.onCompletion {
            if (showLoading == true) {
                // loading 状态暂未处理
            }
            // This runs when the upstream ends, either normally or by exception, so onComplete is
            // invoked on both paths. On failure it comes before onFailed, because catch sits
            // downstream.
            notifyStart(result)
        }.flowOn(Dispatchers.IO).catch { e ->
            //处理异常逻辑
            e.localizedMessage?.let {
                LogFacade.error("GlobalScope FlowExtError", it)
            }

            // Every failure is reported with error code 0 and the exception's localized message,
            // which may be null.
            notifyError(result, errorCode = 0, errorMsg = e.localizedMessage)
        }.collect(ResultCollector(result))

    }
}


fun <T> notifyStart(result: (ResultWrapper<T>.() -> Unit)?) {
    if ( result != null){
        result.buildWrapper().onComplete.invoke()
    }
}

fun <T> notifyError(
    result: (ResultWrapper<T>.() -> Unit)?,
    errorCode: Int?,
    errorMsg: String?
) {
    if ( result != null){
        result.buildWrapper().onFailed(errorCode, errorMsg)
    }
}

/**
 * A Map payload reaches onSuccess as null; any other value, null included, is passed through
 * unchanged.
 */
fun <T> notifySuccess(result: (ResultWrapper<T>.() -> Unit)?, data: T) {
    if ( result != null){
        if (data is Map<*, *>) {
            // data是一个Map类型
            result.buildWrapper().onSuccess.invoke(null)
        } else {
            // data不是一个Map类型
            result.buildWrapper().onSuccess.invoke(data)
        }

    }
}

/**
 * Creates an empty ResultWrapper and applies the caller's lambda to it, so the returned wrapper
 * carries whatever handlers the lambda set.
 */
fun <T> ((ResultWrapper<T>).() -> Unit).buildWrapper(): ResultWrapper<T> {
    val resultWrapper = ResultWrapper<T>()
    this.invoke(resultWrapper)
    return resultWrapper
}
