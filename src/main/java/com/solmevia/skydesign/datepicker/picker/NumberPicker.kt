package com.solmevia.skydesign.datepicker.picker

import android.content.Context
import android.util.AttributeSet

/** Wheel of numbers that a date-time picker is built from. */
open class NumberPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.NumberPicker(context, attrs)
