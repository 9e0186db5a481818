/*
 * A FrameLayout subclass exposing a float `round` that starts at zero and can be set only from
 * inside the class.
 */
package com.solmevia.skydesign.datepicker.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class SkyDatePickerDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    companion object{

    }
    var round = 0.0f
        private set
}
