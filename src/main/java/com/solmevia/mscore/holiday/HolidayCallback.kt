/*
 * Receives the outcome of a holiday lookup: integer-keyed holiday lists on success, or the raised
 * exception.
 */
package com.solmevia.mscore.holiday

import androidx.annotation.Keep
import com.solmevia.skyranger.annotation.type.Callback

@Callback
@Keep
interface HolidayCallback {
    @Keep
    fun onSuccess(holidays: Map<Int, MutableList<Holiday>>)

    @Keep
    fun onError(e: Exception)
}
