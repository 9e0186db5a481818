package com.solmevia.skyupdate.data

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * @property code 状态码
 * @property data 数据主体
 * @property msg 消息
 * @property timestamp 时间戳
 *
 */
@JsonClass(generateAdapter = true)
class BaseResponse<T> : Serializable {
    /**
     * Non-null fields default to 0, empty text and 0 when the keys are absent.
     */
    var code: Int = 0
    /**
     * T is fixed by the adapter's type argument; a null or missing data stays null.
     */
    var data: T? = null
    var msg:String=""
    var timestamp:Long=0


}
