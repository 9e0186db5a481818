package com.solmevia.skydesign.datepicker.dialog

import android.widget.FrameLayout

open class SkyDatePickerDialog protected constructor(): FrameLayout(null) {
    companion object{

    }
    /**
     * Starts at 0 and can only be changed from inside this class.
     */
    var round = 0.0f
        private set
}
